package com.tencent.mtt.form.control;

import com.tencent.mtt.graphics.model.ImageRef;

/**
 * The page settings the render items read while they lay out and paint: whether images load,
 * and whether visited-link colours are overridden (the font size level is IconCache.count).
 */
public class FlingHandler {
    public static boolean imagesEnabled = true;
    public static boolean linkColorOverride = false;

    /** The icon drawn in place of an image that is not shown. */
    public static ImageRef getPlaceholderIcon() {
        return IconCache.getPicIcon();
    }
}
