package com.tencent.mtt.graphics.drawable;

import android.graphics.drawable.Drawable;

/**
 * Picks single states out of a state drawable (a StateListDrawable from a selector).
 */
public class DrawableUtils {

    /**
     * The drawable the given drawable shows in the given state; the drawable itself when it has no
     * states. The given drawable keeps its own state.
     */
    public static Drawable getStateDrawable(Drawable drawable, int[] state) {
        if (drawable == null)
            return null;
        int[] old = drawable.getState();
        drawable.setState(state);
        Drawable current = drawable.getCurrent();
        drawable.setState(old);
        return current;
    }
}
