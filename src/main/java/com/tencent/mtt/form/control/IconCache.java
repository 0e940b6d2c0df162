package com.tencent.mtt.form.control;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.PageSettings;
import com.tencent.mtt.pagecontrol.ThemeManager;
import com.tencent.mtt.graphics.model.ImageRef;

/**
 * Shared rendering settings and lazily created icons.
 */
public class IconCache {

    public static boolean showIcon = false;

    public static boolean showBorder;

    public static boolean enabled = false;

    public static boolean visible = true;

    public static int count;

    /** Whether a page of an open mode other than 101 is loaded (else its error page shows). */
    public static boolean directLoadEnabled = true;

    /**
     * Whether a loaded main page starts its sub page (the preread next page) and the auto fill of
     * its submit items.
     */
    public static boolean subPageEnabled = true;

    // Caches for commonly used icons
    private static ImageRef iconPic, expandIcon, unexpandIcon;
    
    /**
     * Initializes the theme.
     */
    public IconCache() {
        // Constructing an instance initializes the theme.
        ThemeManager.initTheme(
                AppEngine2.getInstance().getContext());
    }
    
    /**
     * Applies the changed values of the settings.
     * 
     * @param prefs The settings
     */
    public void applyConfig(PageSettings prefs) {

        // Each setting is applied only when its condition holds. Otherwise the static keeps its
        // previous value, which every item reads.
        if (prefs.isMuteChanged()) {
            showBorder = prefs.isMute();
        }
        if (prefs.isTextSizeChanged()) {
            ThemeManager.applyTheme(
                    AppEngine2.getInstance().getContext(),
                    prefs.getTextSize());
        }
        if (prefs.isNightModeChanged()) {
            showIcon = prefs.isNightMode();
        }
        if (prefs.isZoomChanged()) {
            count = prefs.getZoom();
        }
    }

    /**
     * Gets the picture icon.
     */
    public static ImageRef getPicIcon() {
        // The icons are created on first request and then shared by every item.
        if (iconPic == null)
            iconPic = new ImageRef(R.drawable.icon_pic);
        return (iconPic);
    }

    /**
     * Gets the "expand" icon.
     */
    public static ImageRef getExpandIcon() {
        if (expandIcon == null)
            expandIcon = new ImageRef(R.drawable.mttmore_expand_icon);
        return (expandIcon);
    }

    /**
     * Gets the "unexpand" icon.
     */
    public static ImageRef getUnexpandIcon() {
        if (unexpandIcon == null)
            unexpandIcon = new ImageRef(R.drawable.mttmore_unexpand_icon);
        return (unexpandIcon);
    }
    

    /** The names the engine uses to hand its page settings over. */
    public void setPageSettings(PageSettings prefs) {
        applyConfig(prefs);
    }

    public void sendPageSettings(PageSettings prefs) {
        applyConfig(prefs);
    }

    public void dispatch(PageSettings prefs) {
        applyConfig(prefs);
    }
}
