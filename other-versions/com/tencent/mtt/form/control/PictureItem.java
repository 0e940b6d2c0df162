/*
 * Turns a picture node from the page tree into an inline item that is measured, laid out into a
 * line box and drawn. refreshFromNode copies the source address and attributes from the node and
 * starts a picture download, or in form mode queues the address on the owner. layout builds the
 * image reference once and sizes the item from the image: at its natural size, shrunk to the line
 * width, or at a fixed size from the width and height specs. It records the chosen case in shrunk,
 * fixedSize and scale2, and draw reads them back to place the image. Without a loaded image, draw
 * shows a placeholder icon, frame and alt text, and items whose flag is "1" are never laid out.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.download.HttpTask;
import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;
import com.tencent.mtt.dom.element.BoxTag;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.ImageRef;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;

/**
 * This class represents images in a page.
 */
public class PictureItem extends PictureItem2 {

    /**
     * Set by layout when the image plus margins and border is wider than the line; draw then
     * scales the image by scale2 instead of drawing it at its natural size.
     */
    protected boolean shrunk;
    /**
     * Ratio of the line's maximum width to the natural width; draw uses it only while shrunk is
     * true.
     */
    protected double scale2;
    /**
     * Set by layout when both size specs apply; it takes priority over shrunk, and draw then fits
     * the image into the bounds.
     */
    protected boolean fixedSize;
    /**
     * Created lazily in layout from url and kept for later layouts and draws.
     */
    private ImageRef image2;
    /**
     * Becomes true only after layout has sized a non-missing image; until then draw shows the
     * placeholder.
     */
    private boolean imageLoaded;

    /**
     * Each of these attributes is read from the node only while it is still null, so a value set
     * before refreshFromNode is kept.
     */
    public String text;
    public String top;
    public String flag;
    public String extra;
    public String link;
    public String code;

    /**
     * Creates an instance.
     * 
     * @param ctlr The page controller
     */
    public PictureItem(BrowserPageController ctlr) {
        super(ctlr);
    }

    /**
     * Always true here; refreshFromNode registers the link with the web view only when this
     * returns true.
     */
    public boolean canLoadImage() {
    	return true;
    }
    
    /**
     * Refresh the element with new data from the DOM Node.
     */
    @Override
    public void refreshFromNode() {

        // Only node type 160 is handled, and the BoxTag casts below rely on that check.
        if (node.type == 160) {

            // Get the URL of the picture
            if (url == null)
                url = ((BoxTag) node).src;
            // Normalization runs on every refresh, including when url was already set before the
            // call.
            url = UrlUtils.normalize(
                        url);
           
            // The download is skipped when the preferences manager already holds the address.
            // Every other call raises the owner's pending count, so refreshing twice counts the
            // picture twice.
            if (url != null && !(AppEngine2.getInstance().
                    getPrefsManager().contains(
                            url))) {
                getOwner().incrementPendingCount();
                // Outside form mode an HttpTask owned by the web view is queued on the picture
                // manager; in form mode only the address is handed to the owner's pending list.
                if (!getOwner().isFormMode()) {
                    HttpTask task = new HttpTask(getOwner(), url,
                            (byte) 0);
                    task.setOwner(getOwner().
                            getWebView());
                    AppEngine2.getInstance().getPicManager().addTask(task);
                } else {
                    getOwner().addPendingUrl(url);
                }
            }

            if (text == null)
                text = ((BoxTag) node).alt;

            if (top == null) {
                top = ((BoxTag) node).top;
            }

            if (flag == null)
                flag = ((BoxTag) node).flag;

            if (extra == null)
                extra = ((BoxTag) node).extra;

            if (link == null)
                link = ((BoxTag) node).link;

            // The link registration is nested inside this null check, so it can only run on the
            // refresh that first fills code.
            if (code == null) {
                code = ((BoxTag) node).code;

                // With flag "1" and a code, hand the link to the web view
                if (!StringUtils.isEmpty(flag) && flag.trim()
                                .equalsIgnoreCase("1"))
                        {
                            if (!StringUtils.isEmpty(code))
                            {
                            	if(canLoadImage()){
                            		// Runs only when flag trims to "1" (ignoring case) and code is
                            		// not empty; the code is converted with NumberUtils.parseInt
                            		// and passed with the link.
                            		getOwner().getWebView().registerLink(link, NumberUtils.parseInt(code, 1));
                            	}
                            }
                        }            	

            }
        }	
    }

    /**
     * Renders itself.
     */
    @Override
    public void draw(Canvas2 canvas,
            int originX, int originY, boolean clip) {
        // Nothing is drawn until layout has added the item to a line and set laidOut.
        if (laidOut) {
            // The bounds are relative to the item's parent, so the copy is moved by the origin
            // before the viewport test and before drawing.
            Frame frame = copyBounds();
            frame.move(originX, originY);
            if (!clip || getOwner().isInViewport(frame)) {
                // All three conditions are needed: layout sets imageLoaded only after sizing a
                // usable image.
                if (image2 != null && !image2.isMissing() &&
                        imageLoaded) {
                    // The image is scaled by density times scale2 and centered. For example, with
                    // density 1, a 400 px image, zero margins and a 300 px line, layout gets minw
                    // 404 and scale2 about 0.743; the drawn width is about 297, so the left offset
                    // is (300 - 297) / 2 = 1.
                    if (shrunk) {
                        canvas.drawImage(
                                frame.getLeft() + (int) ((bounds.getWidth() - image2.getWidth()
                                                * scale2 * density) / 2.0),
                                frame.getTop() + (int) ((bounds.getHeight() -
                                        image2.getHeight() * scale2 
                                                * density) / 2.0),
                                image2, (float)(density * scale2));
                    } else if (fixedSize) {
                        // With size specs the image is stretched or squeezed to the item's bounds
                        // instead of being centered at its own size.
                        canvas.drawImageInFrame(frame.getLeft(),
                                frame.getTop(), image2, bounds);
                    } else {
                        // The image is centered at density scale. With density 1, a 100 px image
                        // and zero margins, the bounds are 104 wide and the offset is 2, half of
                        // the 4 px border that layout added.
                        canvas.drawImage(
                                frame.getLeft() + (int) ((bounds.getWidth() - image2.getWidth()
                                                * density) / 2.0f),
                                frame.getTop() + (int) ((bounds.getHeight() -
                                        image2.getHeight() * density)
                                		/ 2.0f),
                                		image2, density);
                    }
                } else {
                    // Placeholder for a missing or not yet sized image: the icon sits at the
                    // top-left, a frame is drawn in the separator color, and the alt text starts 5
                    // px right of the icon.
                    ImageRef iconPic = IconCache.getPicIcon();
                    canvas.drawImage(frame.getLeft(),
                            frame.getTop(), iconPic, 1.0f);
                    canvas.setBold(false);
                    // Same text size rule as measure and layout: the page renderer's size times
                    // density.
                    canvas.setTextSize((int) (getOwner().getPageRenderer().size * density));
                    canvas.setFontStyle(false, false);
                    canvas.setColor(ThemeManager.separatorColor);
                    canvas.drawRect(frame, false);
                    canvas.setColor(ThemeManager.textColor);
                    if (!StringUtils.isEmpty(text))
                        canvas.drawString(
                                iconPic.getWidth() + (frame.getLeft() + 5),
                                frame.getTop() + 5, text);	
                }
            }
        }
    }

    /**
     * Gets whether the control is clickable.
     */
    @Override
    public boolean isClickable() {
        // Clickable everywhere except in the owner's special mode.
        return (!getOwner().isSpecialMode());
    }

    /**
     * Notifies it is clicked on. Nothing is done.
     */
    @Override
    public void onClick() {
        if (!StringUtils.isEmpty(link)) {
        }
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

        // With images disabled the measured sizes are left untouched.
        if (imagesEnabled) {
            if (image2 != null && !image2.isMissing()) {
                // With the border option on, the item measures as a square whose side is the
                // scaled image width plus 4.
                if (IconCache.showBorder) {
                    measuredWidth = measuredHeight = (int)
                    (image2.getWidth() * density + 2 * 2);

                    // Both specs must be present, be in unit 1 and have a raw value other than
                    // -2147483503. Only then does the width spec times density replace the
                    // square's side.
                    if (widthSpec != null && widthSpec.getRawValue() != -2147483503 &&
                            widthSpec.getUnit() == 1 &&
                            heightSpec != null && heightSpec.getRawValue() != -2147483503 &&
                            heightSpec.getUnit() == 1) {
                        measuredWidth = measuredHeight = 
                                (int) (widthSpec.getValue() * density);
                    }
                } else {
                    // With the border option off, the square is sized from the font instead, even
                    // when an image is present.
                    measurer.setTextSize(
                            (int) (getOwner().getPageRenderer().size * density));
                    measuredHeight = measuredWidth =
                        measurer.getCharHeight() + 10;
                }
            } else {
                // The no-image case with the border option on. measuredWidth takes the larger of
                // the character height and the icon width, plus 10. measuredHeight takes the alt
                // text width plus 10 plus the icon width.
                if (IconCache.showBorder) {
                    measurer.setTextSize(
                            (int) (getOwner().getPageRenderer().size * density));
                    measuredWidth = Math.max(measurer.getCharHeight(), 
                            IconCache.getPicIcon().getWidth()) + 10;
                    measuredHeight = measurer.stringWidth(text) + 10
                            + IconCache.getPicIcon().getWidth();
                } else {
                    measurer.setTextSize((int) (
                            getOwner().getPageRenderer().size * density));
                    measuredHeight = measuredWidth =
                        measurer.getCharHeight() + 10;
                    
                }
            }

            // Both results pass through adjustSize, whichever branch produced them.
            measuredWidth = adjustSize(measuredWidth);
            measuredHeight = adjustSize(measuredHeight);
        }

    }

    /**
     * Lays out the item into the line box.
     */
    @Override
    public void layout(TextMeasurer measurer, LineBox line) {

    	// Layout needs images enabled, a measurer, a line, visibility, and a flag that does not
    	// trim to "1". Otherwise the item is not added to the line, and draw skips it because
    	// laidOut stays false.
    	if (imagesEnabled && measurer !=null && line != null && 
                visible &&
                !(!StringUtils.isEmpty(flag) && 
                    flag.trim().equalsIgnoreCase("1"))) {
            // Sizing happens only on the first successful layout; later calls just add the
            // existing bounds to the new line.
            if (!laidOut) {

                if (image2 == null)
                    image2 = new ImageRef(url);

                if (!image2.isMissing()) {
                    // In special mode, images under 30 px in either dimension return before being
                    // added to the line, so they are neither laid out nor drawn.
                    if (getOwner().isSpecialMode()) {
                        // It is too small
                        if (image2.getWidth() < 30 ||
                                image2.getHeight() < 30) {
                            return;
                        }
                    }

                    // get image width, add margins and background frame
                    int minw = (int) (image2.getWidth() * 
                            density + getMarginLeft() + getMarginRight() + 2 * 2);
                    int minh = (int) (image2.getHeight() * 
                            density + getMarginTop() + getMarginBottom() + 2 * 2);
                    int w = minw;
                    int h = minh;

                    // Example: minw 404 on a 300 px line gives w 300, scale2 about 0.743, and the
                    // height scaled by the same ratio.
                    if (w > line.maxWidth) {
                        shrunk = true;
                        w = (int) line.maxWidth;
                        scale2 = (double) line.maxWidth / (double) minw;
                        // The compound assignment truncates the scaled height back to an int.
                        h *= scale2;

                    } else {
                        shrunk = false;
                    }

                    // Same spec test as measure. When it passes, it overrides the shrink result
                    // computed above.
                    if (widthSpec != null && widthSpec.getRawValue() != -2147483503 &&
                            widthSpec.getUnit() == 1 &&
                            heightSpec != null && heightSpec.getRawValue() != -2147483503 &&
                            heightSpec.getUnit() == 1) {
                        int specWidth = (int) (widthSpec.getValue() * density);
                        h = (int) (heightSpec.getValue() * density);
                        // If the spec width exceeds the view, the item fills the line and the
                        // height keeps the spec's proportions. For example, a 400 x 200 spec at
                        // density 1 on a 300 px line gives h = 300 / 400 * 200 = 150.
                        if (specWidth > getOwner().getViewWidth()) {
                            w = line.maxWidth - getMarginRight() - 2 * 2;
                            h = (int) ((double) line.maxWidth / specWidth * h);
                        } else {
                            w = specWidth;
                        }
                        // Clearing shrunk here makes draw take the fitting branch rather than the
                        // scaled one.
                        fixedSize = true;
                        shrunk = false;
                    }

                    // imageLoaded is set only on this path, which is what lets draw show the image
                    // instead of the placeholder.
                    setSize(new Size(w, h));
                    imageLoaded = true;
                } else {
                    // It is not recognized, let's use an icon
                    if (!StringUtils.isEmpty(text)) {
                        measurer.setTextSize((int) (
                                getOwner().getPageRenderer().size * density));
                        setSize(new Size(
                                measurer.stringWidth(text) + 10 + 
                                    IconCache.getPicIcon().getWidth(),
                                Math.max(measurer.getLineHeight() + 10,
                                        IconCache.getPicIcon().getHeight())));

                    }
                }

            }

            // The bounds are added on every call that passes the checks above, not only on the
            // first layout.
            line.addElement(bounds, (short) 9);
            laidOut = true;
        }
    }

    /*
     * The type code of the element.
     */
    @Override
    public byte getItemType() {
        // Type code 1 identifies this item kind to callers of getItemType.
        return 1;
    }

}
