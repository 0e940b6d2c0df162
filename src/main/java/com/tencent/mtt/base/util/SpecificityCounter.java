package com.tencent.mtt.base.util;

/**
 * The weight a style selector adds up while it is matched: 0x10000 per id, 0x100 per class or
 * attribute, 1 per tag (DomElement.matchPart).
 */
public class SpecificityCounter {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
