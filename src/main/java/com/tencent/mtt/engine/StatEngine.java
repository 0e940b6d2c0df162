package com.tencent.mtt.engine;

/**
 * The name the multi-window classes use for the AppEngine2 singleton (its statistics recorder).
 */
public class StatEngine {

    private StatEngine() {
    }

    public static AppEngine2 getInstance() {
        return AppEngine2.getInstance();
    }
}
