package com.tencent.mtt.form.control;

import android.os.Bundle;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;
import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.ParamTag;
import com.tencent.mtt.dom.element.ObjectTag;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;

/**
 * Placeholder panel with a caption. Clicking starts a plugin with parameters built from the node.
 */
public class PluginItem extends FormElement {

    private String caption;

    /**
     * Creates an instance.
     * 
     * @param ctlr The page controller that manages it
     */
    public PluginItem(BrowserPageController ctlr) {
        super(ctlr);
        caption = AppEngine.getInstance().getContext().getResources()
                .getString(R.string.plugin_render_caption);
    }

    /**
     * Gets whether the control is clickable.
     */
    @Override
    public boolean isClickable() {
        return true;
    }

    /**
     * Generates the bundle to use for the plugin.
     * @return A Bundle specific for the plugin, or null if the node is not
     *         a plugin node
     */
    public Bundle buildPluginBundle() {
        Bundle bundle = null;
        // Only nodeType 110 gives a bundle. For other nodes it is null, and onClick does nothing.
        if (node.type == 110) {
            ObjectTag objectTag = (ObjectTag) node;
            bundle = new Bundle();

            bundle.putString("qua", 
                    AppEngine2.getInstance().
                        getNetManager().getQua());

            bundle.putString("guid", 
                    AppEngine2.getInstance().
                        getNetManager().getGuid());

            // Move on to the page parameters
            if (objectTag.imageUrl != null) {
                // src is stored under both "src" and "data".
                bundle.putString("src", objectTag.imageUrl);
            }

            // The "cookie" key is always present, with a null value.
            bundle.putString("cookie", null);

            if (objectTag.imageUrl != null) {
                bundle.putString("data", objectTag.imageUrl);
            }

            if (objectTag.mimeType != null) {
                // For example, "x-shockwave-flash" becomes "application/x-shockwave-flash". The
                // node itself is changed, so later builds see the prefixed value and do not prefix
                // again.
                if (objectTag.mimeType.indexOf("x-shockwave-flash") != -1 && 
                        objectTag.mimeType.indexOf("application") == -1) {
                    objectTag.mimeType = "application/" + objectTag.mimeType;
                } 
                bundle.putString("type", objectTag.mimeType);
            }

            if (objectTag.codebase != null) {
                bundle.putString("codebase", objectTag.codebase);
            }

            // Loop to pull out all PARAM elements from this container
            if (objectTag != null) {
                if (objectTag.type == 110) {

                    // Reads only the leading run of nodeType 115 children and stops at the first
                    // other child. Their names are written last, so a param can replace keys such
                    // as "src" or "type".
                    DomElement child = (DomElement) objectTag.firstChild;
                    for (; child != null && child.type == 115;
                        child = (DomElement) child.nextSibling) {

                        bundle.putString(
                                ((ParamTag) child).name, ((ParamTag) child).value);
                    }
                }
            }            
        }
        return (bundle);
    }

    @Override
    public void refreshFromNode() {
    }

    /**
     * Notifies it is clicked on. Starts the plugin for the bundle's type.
     */
    @Override
    public void onClick() {     
        Bundle bundle = buildPluginBundle();
        if (bundle != null) {
            String cat = null;
            // The plugin starts only when the bundle has a type.
            if (bundle.containsKey("type")) {
                cat = bundle.getString("type");
                AppEngine.getInstance().getPluginManager().startPlugin(cat, bundle);
            }
        }
    }

    /**
     * There is nothing to do when return is pressed.
     */
    @Override
    public void onReturnPressed(InputEvent event) {
    }

    /*
     * Gets whether the item will exhibit special color scheme in night mode.
     */
    @Override
    public boolean inverts() {
        return (false);
    }

    /**
     * Defines minimum dimensions.
     */
    @Override
    public void measure(TextMeasurer measurer) {
        measuredHeight = measuredWidth =
            getOwner().getViewWidth() - 0;
    }

    /**
     * Lays out the item into the line box.
     */
    @Override
    public void layout(TextMeasurer measurer, LineBox line) {
        if (!getOwner().isSpecialMode() && 
                measurer != null && line != null && 
                visible) {
            if (!laidOut) {
                // For example, a 480-pixel view gives a 320 x 106 item. Integer division
                // truncates.
                int w = getOwner().getViewWidth() * 2 / 3;
                int h = w / 3;

                setSize(new Size(w, h));
            }

            line.addElement(bounds, (short) 9);
            laidOut = true;
        }
    }

    /**
     * Paints itself. 
     * 
     * @param canvas The graphics object
     * @param originX The absolute screen X position of the relative origo
     * @param originY The absolute screen Y position of the relative origo
     * @param clip Whether to skip drawing outside the view port
     */
    @Override
    public void draw(Canvas2 canvas,
            int originX, int originY, boolean clip) {

        if (visible) {
            Frame frame = copyBounds();
            frame.move(originX, originY);
            if (!clip || getOwner().isInViewport(frame)) {

                // The panel is inset 1 pixel on every side of the frame.
                canvas.drawPanel(
                        frame.getLeft() + (1),
                        frame.getTop() + (1),
                        frame.getWidth() - (2),
                        frame.getHeight() - (2), (byte) 0);

                canvas.setColor(ThemeManager.buttonTextColor);
                canvas.setBold(false);
                canvas.setFontStyle(false, false);
                canvas.setTextSize((int) (
                        getOwner().getPageRenderer().size * density));
                canvas.drawText(frame, caption,
                        (byte) 1);
            }
        }
    }

    /**
     * The type code of the element.
     */
    @Override
    public byte getItemType() {
        return 23;
    }

}
