/*
 * Turns an object tag (node type 43) or a link element (node type 154) into an inline embedded
 * item. refreshFromNode copies link, image address, title and type from the node. When the type is
 * "image", it also starts a download of the normalized address unless the preferences manager
 * already holds it. layout creates the image reference once and sizes the item from the image
 * scaled by 1.2, or from the caption and placeholder icon when the image is missing. draw either
 * centers the image at the same 1.2 scale or paints the icon, frame and caption. A click compares
 * the link against an update address and starts the scheduler's update check on a match.
 */
package com.tencent.mtt.form.control;

import android.text.TextUtils;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.download.HttpTask;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.dom.element.LinkElement;
import com.tencent.mtt.dom.element.ObjectTag;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.ImageRef;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;

public class ImageItem extends FormElement {

    /**
     * Created once in layout from imageUrl and then reused; draw checks only whether it is
     * non-null.
     */
    private ImageRef image;
    public String link;

    /**
     * Caption shown next to the placeholder icon when there is no image.
     */
    public String label;
    /**
     * For node types 43 and 154 these are overwritten on every refresh; other node types leave
     * them as they were.
     */
    public String imageUrl;
    public String title;
    public String type;

    /**
     * Creates an instance.
     * 
     * @param ctlr
     *            The page controller that manages it
     */
    public ImageItem(BrowserPageController ctlr) {
        super(ctlr);
        // Default caption read from a string resource, drawn beside the placeholder icon.
        label = StringUtils.getString(
                R.string.mttlite_compatibility_embedded_component);
    }

    /**
     * Renders itself.
     */
    @Override
    public void draw(Canvas2 canvas,
            int originX, int originY, boolean clip) {

        // Skipped only in special mode with the item invisible; draw does not check laidOut.
        if ((!getOwner().isSpecialMode() || visible)) {
            Frame frame = copyBounds();
            frame.move(originX, originY);
            if (!clip || getOwner().isInViewport(frame)) {
                if (image != null) {
                    // Center the image, scaled by 1.2, inside the bounds
                    int xOffset = (int) (
                            (bounds.getWidth()-image.getWidth() * 1.2f) / 2);
                    int yOffset = (int) (
                            (bounds.getHeight() - image.getHeight() * 1.2f) / 2);
                    canvas.drawImage(
                            frame.getLeft() + xOffset, 
                            frame.getTop() + yOffset, image, 1.2f);
                } else {
                    // The placeholder uses the same 1.2 scale for the icon and the page text size.
                    // It draws a frame in 0xCccccc and the caption in 0x333333, starting 5 px
                    // right of the scaled icon.
                    ImageRef iconPic = IconCache.getPicIcon();
                    canvas.drawImage(frame.getLeft(), frame.getTop(), iconPic, 1.2f);
                    canvas.setBold(false);
                    canvas.setTextSize(
                            (int) (getOwner().getPageRenderer().size * 1.2f));
                    canvas.setFontStyle(false, false);
                    canvas.setColor(0xCccccc);
                    canvas.drawRect(frame, false);
                    canvas.setColor(0x333333);
                    float left = frame.getLeft() + 5;
                    canvas.drawString(
                            (int) (iconPic.getWidth() * 1.2f + left),
                            frame.getTop() + 5, label);
                }
            }
        }
    }

    /**
     * Gets whether the control is clickable.
     */
    @Override
    public boolean isClickable() {
        return !getOwner().isSpecialMode();
    }

    /**
     * Does nothing on return press.
     */
    @Override
    public void onReturnPressed(InputEvent event) {
    }

    /**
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
        // Only measuredHeight is computed, from the scaled image width plus 4 or from the caption
        // and icon; measuredWidth keeps its earlier value and is only passed through adjustSize.
        if (image != null && !image.isMissing()) {
            measuredHeight = (int) (image.getWidth()
                    * 1.2f + 2 * 2);
        } else if (!TextUtils.isEmpty(label)) {
            measuredHeight = (int) (
                    measurer.stringWidth(label) + 10 +
                IconCache.getPicIcon().getWidth() * 1.2f);
        }

        measuredWidth = adjustSize(measuredWidth);
        measuredHeight = adjustSize(measuredHeight);
    }

    /**
     * Lays out the item into the line box.
     */
    @Override
    public void layout(TextMeasurer measurer, LineBox line) {

        // Nothing is added to the line in special mode or when the measurer or line is null.
        if (measurer != null &&  line != null &&
                !getOwner().isSpecialMode()) {

            if (!laidOut) {

                // Created on the first layout only; a later change to imageUrl does not replace an
                // existing reference.
                if (image == null) {
                    image = new ImageRef(imageUrl);
                }

                // The width is capped at the line's maximum but the height is not reduced. For
                // example, a 300 x 200 image on a 320 px line gives minw 364, so w is 320 and h is
                // 244.
                if (!image.isMissing()) {
                    // get image width, add margins and background frame
                    int minw = (int) (
                        image.getWidth() * 1.2f + getMarginLeft() + getMarginRight() + 2 * 2);
                    int w = minw;
                    if (w > line.maxWidth) {
                        w = (int) line.maxWidth;
                    }
                    int h = (int) (image.getHeight() * 1.2f
                            + getMarginTop() + getMarginBottom() + 2 * 2);
                    setSize(new Size(w, h));
                } else {
                    // Missing-image size: caption width + 10 + icon width * 1.2, by the larger of
                    // line height + 10 and icon height * 1.2.
                    measurer.setTextSize((int) (
                            getOwner().getPageRenderer().size * 1.2f));
                    setSize(new Size(
                            (int) (measurer.stringWidth(label) + 10 + IconCache.getPicIcon().
                                getWidth() * 1.2f), Math.max(measurer.getLineHeight() + 10, 
                                        (int) (IconCache.getPicIcon().
                                        getHeight() * 1.2f))));
                }
            }

            // The bounds are added on every call that passes the checks above, including
            // re-layouts that skip sizing.
            line.addElement(bounds, (short) 9);
            laidOut = true;
        }
    }

    /**
     * Reads the link, image, title and type from the node and starts
     * loading the image if needed.
     */
    @Override
    public void refreshFromNode() {

        // The link element's fields map as follows: rel becomes link, href the image address, type
        // the title and media the type.
        switch (node.type) {
        case 43: {
            ObjectTag o = (ObjectTag) node;
            link = o.link;
            imageUrl = o.imageUrl;
            title = o.title;
            type = o.mimeType;
            break;
        }
        case 154: {
            LinkElement lnk = (LinkElement) node;
            link = lnk.rel;
            imageUrl = lnk.href;
            title = lnk.type;
            type = lnk.media;
            break;
        }
        default:
            break;
        }

        // Only an "image" type (ignoring case) starts a download, and every such call raises the
        // owner's pending count.
        if (type != null && type.equalsIgnoreCase("image")) {
            imageUrl = UrlUtils.normalize(imageUrl);
            if (imageUrl != null && 
                    !(AppEngine2.getInstance().getPrefsManager().contains(
                            imageUrl))) {
                getOwner().incrementPendingCount();
                HttpTask task = new HttpTask(getOwner(), imageUrl,
                        (byte) 0);
                task.setOwner(getOwner().getWebView());
                AppEngine2.getInstance().getPicManager().addTask(task);
            }
        }
    }

    // -----------------------------------------------------------------------
    // DYNAMIC PROPERTIES
    // -----------------------------------------------------------------------

    /*
     * The type code of the element.
     */
    @Override
    public byte getItemType() {
        // Type code 17 identifies this item kind to callers of getItemType.
        return 17;
    }

    /*
     * Starts the update check when the link asks for it.
     */
    @Override
    public void onClick() {
        // Both handled node types share the same check: the link must equal the update address
        // (ignoring case) to start the update check.
        if (link != null) {
            switch (node.type) {
            case 43:
            case 154:
                if (link.equalsIgnoreCase("mtt://update")) {
                    AppEngine2.getInstance().getScheduler().checkUpdate();
                }
                break;
            default:
                break;
            }
        }
    }

}
