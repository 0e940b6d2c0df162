package com.tencent.mtt.form.control;

import com.tencent.mtt.graphics.model.ImageRef;

/**
 * The page settings the render items read while they lay out and paint: the font size level,
 * whether images load, and whether visited-link colours are overridden.
 */
public class FlingHandler {
    /** -1 keeps the page's own sizes; 0, 1 and 2 are small, medium and large. */
    public static int fontSizeLevel = -1;
    public static boolean imagesEnabled = true;
    public static boolean linkColorOverride = false;

    /** The icon drawn in place of an image that is not shown. */
    public static ImageRef getPlaceholderIcon() {
        return IconCache.getPicIcon();
    }
}
