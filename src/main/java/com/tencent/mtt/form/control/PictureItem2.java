/*
 * Shows a page picture as a layout item. A bordered placeholder with an icon and the title takes
 * its place when pictures are off without fallback or the image is null or missing.
 * refreshFromNode reads url, title and clickable from the bound node and requests the image.
 * layout sizes the item once, scaling a too-wide image down to the line, and hands its bounds to
 * the LineBox; draw paints the form layout chose. onClick and showContextMenu act on the node, and
 * reload clears the layout and requests a missing image again.
 */
package com.tencent.mtt.form.control;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.download.HttpTask;
import com.tencent.mtt.engine.http.PicRequest;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;
import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.ElementNode;
import com.tencent.mtt.dom.element.ImageElement;
import com.tencent.mtt.dom.element.ImageNode;
import com.tencent.mtt.dom.element.InputTag;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.ImageRef;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;

public class PictureItem2 extends FormElement {
    /**
     * Scales the page font size for placeholder text: a size of 16 at density 1 gives a 12-pixel
     * font.
     */
    private double maxWidthRatio;
    /**
     * Lets the real image be used while FlingHandler.imagesEnabled is off; nothing in this class
     * sets it.
     */
    boolean useFallback;
    public boolean clickable;
    protected double scale;
    protected boolean scaledToFit;
    public String url;
    public String title;
    public ImageRef image;
    /**
     * Set by layout when the style fixes both dimensions; draw then fits the image into the bounds
     * with drawImageInFrame.
     */
    protected boolean tiled;
    protected String placeholderText;
    /**
     * True only once layout has sized a real image; draw and the context menu keep the placeholder
     * while it is false.
     */
    private boolean fixedSize;
    private boolean hasMenu;

    public PictureItem2(final BrowserPageController owner) {
        super(owner);
        this.maxWidthRatio = 0.75;
        this.scaledToFit = false;
        this.tiled = false;
        this.placeholderText = StringUtils.getString(R.string.picture);
        this.fixedSize = false;
        this.hasMenu = false;
    }
    
    @Override
    public void refreshFromNode() {
        // Each node kind supplies url, title and clickable; any other type keeps the values
        // already held.
        switch (this.node.type) {
            case 14: {
                ImageNode node = (ImageNode)this.node;
                this.url = node.src;
                this.title = node.alt;
                this.clickable = node.linked;
                break;
            }
            case 96: {
                ImageElement imageElement = (ImageElement)this.node;
                this.url = imageElement.src;
                this.title = imageElement.alt;
                // A width above -1 also makes the picture clickable; onClick then passes that
                // width to loadNodeById.
                this.clickable = (imageElement.loaded || imageElement.width > -1);

                break;
            }
            case 97: {
                InputTag input = (InputTag)this.node;
                this.url = input.imageSrc;
                this.title = input.value;
                this.clickable = true;
                break;
            }
        }
        this.url = UrlUtils.normalize(this.url);
        if (this.title == null) {
            this.title = this.placeholderText;
        }
        // A url the prefs manager does not contain adds one to the owner's pending count and is
        // fetched, as a queued HttpTask outside form mode or as a pending url of the owner in form
        // mode. Each call counts and requests again.
        if (this.url != null && FlingHandler.imagesEnabled && 
            !AppEngine2.getInstance().getPrefsManager().contains(this.url)) {
            this.getOwner().incrementPendingCount();
            if (!this.getOwner().isFormMode()) {
                final HttpTask task = new HttpTask(this.getOwner(), this.url, (byte)0);
                task.setOwner(this.getOwner().getWebView());
                AppEngine2.getInstance().getPicManager().addTask(task);
            }
            else {
                this.getOwner().addPendingUrl(this.url);
            }
        }
    }
    
    @Override
    public void measure(final TextMeasurer measurer) {
        // The first clause reduces to pictures off without useFallback. Together with a null or
        // missing image it picks the placeholder size, built from the title font and the
        // placeholder icon with 10 pixels of padding. Otherwise the size comes from the
        // density-scaled image or, when both style dimensions are fixed, from the style width.
        if (!FlingHandler.imagesEnabled && (FlingHandler.imagesEnabled || !this.useFallback) || this.image == null || this.image.isMissing()) {
            measurer.setFontSize((int)(this.getOwner().getPageRenderer().size * this.density * this.maxWidthRatio));
            this.measuredWidth = Math.max(measurer.getCharWidth(), FlingHandler.getPlaceholderIcon().getWidth()) + 10;
            this.measuredHeight = measurer.measureWidth(this.title) + 10 + FlingHandler.getPlaceholderIcon().getWidth();
        }
        else {
            this.measuredWidth = this.measuredHeight = (int)(this.image.getWidth() * this.density + 4.0f);
            // both width and height are given explicitly by the style
            if (this.styleWidth != null && this.styleWidth.getRawValue() != -2147483503 && this.styleWidth.getUnit() == 1 && this.styleHeight != null && this.styleHeight.getRawValue() != -2147483503 && this.styleHeight.getUnit() == 1) {
                this.measuredWidth = this.measuredHeight = (int)(this.styleWidth.getValue() * this.density);
            }
        }
        this.measuredWidth = this.adjustSize(this.measuredWidth);
        this.measuredHeight = this.adjustSize(this.measuredHeight);
    }
    
    @Override
    public void layout(final TextMeasurer measurer, final LineBox layout) {
        // Returns without touching the line when the measurer or the line is null or the item is
        // invisible. The size is computed only while laidOut is false; later calls re-add the same
        // bounds.
        if (measurer == null || layout == null || !this.visible) {
            return;
        }
        if (!this.laidOut) {
            if (this.image == null) {
                this.image = new ImageRef(this.url);
            }
            if (!FlingHandler.imagesEnabled && (FlingHandler.imagesEnabled || !this.useFallback) || this.image.isMissing()) {
                measurer.setFontSize((int)(this.getOwner().getPageRenderer().size * this.density * this.maxWidthRatio));
                // E.g. a 120-wide title and a 16-wide icon give 146, cut to 100 when only 100
                // remain on the line. Height is the larger of line height plus 10 and the icon
                // height.
                final int width = measurer.measureWidth(this.title) + 10 + FlingHandler.getPlaceholderIcon().getWidth();
                final short remainingWidth = layout.getRemainingWidth();
                final Size size = new Size((width >= remainingWidth) ? remainingWidth : width, Math.max(measurer.getLineHeight() + 10, FlingHandler.getPlaceholderIcon().getHeight()));
                this.setSize(size);
                this.laidOut = true;
            }
            else {
                // In special mode an image under 30 pixels on either side is left out. laidOut
                // stays false, so each later layout tests it again, and nothing is added to the
                // line.
                if (this.getOwner().isSpecialMode() && (this.image.getWidth() < 30 || this.image.getHeight() < 30)) {
                    return;
                }
                int width = (int)(this.image.getWidth() * this.density + this.getLeftInset() + this.getRightInset() + 4.0f);
                int height = (int)(this.image.getHeight() * this.density + this.getTopInset() + this.getBottomInset() + 4.0f);
                // Shrinks both sides by one factor. E.g. at density 1 with no insets, a 400 by 200
                // image gives 404 by 204; with maxWidth 300 the scale is about 0.743 and the size
                // 300 by 151.
                if (width > layout.maxWidth) {
                    this.scaledToFit = true;
                    this.scale = layout.maxWidth / (double)width;
                    height = (int)(height * this.scale);
                    width = layout.maxWidth;
                }
                else {
                    this.scaledToFit = false;
                }
                // both width and height are given explicitly by the style
                if (this.styleWidth != null && this.styleWidth.getRawValue() != -2147483503 && this.styleWidth.getUnit() == 1 && this.styleHeight != null && this.styleHeight.getRawValue() != -2147483503 && this.styleHeight.getUnit() == 1) {
                    final int specifiedWidth = (int)(this.styleWidth.getValue() * this.density);
                    height = (int)(this.styleHeight.getValue() * this.density);
                    if (specifiedWidth > this.getOwner().getViewWidth()) {
                            width = layout.maxWidth - this.getRightInset() - 4;
                            height = (int)(layout.maxWidth / (double)specifiedWidth * height);
                    }
                    else {
                            width = specifiedWidth;
                    }
                    this.tiled = true;
                    this.scaledToFit = false;
                }
                this.setSize(new Size(width, height));
                this.fixedSize = true;
                this.laidOut = true;
            }
        }
        if (this.laidOut) {
            // Alignment 9 centres the picture in the line height.
            layout.addElement(this.bounds, (short)9);
        }
        else {
            this.bounds = new Frame();
        }
    }
    
    @Override
    public void draw(final Canvas2 canvas, final int x, final int y, final boolean clip) {
        if (!this.laidOut) {
            return;
        }
        // Positions come from a frame copy moved by x and y, while the unmoved bounds give the
        // sizes used for centring.
        final Frame bounds = this.getFrameCopy();
        bounds.move(x, y);
        if (clip && !this.getOwner().isInViewport(bounds)) {
            return;
        }
        // The same test as in layout plus fixedSize, so an item laid out as a placeholder keeps
        // that look until layout runs again. The icon is centred vertically at the left, the
        // border goes round the frame and the title starts 5 pixels right of the icon.
        if (!FlingHandler.imagesEnabled && (FlingHandler.imagesEnabled || !this.useFallback) || this.image == null || this.image.isMissing() || !this.fixedSize) {
            final ImageRef errorIcon = FlingHandler.getPlaceholderIcon();
            canvas.drawImage(bounds.getLeft(), bounds.getTop() + (bounds.getHeight() - errorIcon.getHeight()) / 2, errorIcon, 1.0f);
            canvas.setBold(false);
            canvas.setFontSize((int)(this.getOwner().getPageRenderer().size * this.density * this.maxWidthRatio));
            canvas.setTextFlags(false, false);
            canvas.setColor(ThemeManager.separatorColor);
            canvas.drawRect(bounds, false);
            canvas.setColor(ThemeManager.hintTextColor);
            final Frame textFrame = new Frame(bounds);
            textFrame.setLeft(bounds.getLeft() + 5 + errorIcon.getWidth());
            textFrame.setTop(bounds.getTop());
            textFrame.size.width -= errorIcon.getWidth() + 5;
            canvas.drawText(textFrame, this.title, (byte)8);
        }
        else if (this.scaledToFit) {
            // E.g. with bounds 300 wide, a 400-wide image, scale 0.743 and density 1, the drawn
            // width is about 297, so xOffset is 1.
            final int xOffset = (int)((this.bounds.getWidth() - this.image.getWidth() * this.scale * this.density) / 2.0);
            final int yOffset = (int)((this.bounds.getHeight() - this.image.getHeight() * this.scale * this.density) / 2.0);
            canvas.drawImage(xOffset + bounds.getLeft(), yOffset + bounds.getTop(), this.image, (float)(this.density * this.scale));
        }
        else if (this.tiled) {
            canvas.drawImageInFrame(bounds.getLeft(), bounds.getTop(), this.image, this.bounds);
        }
        else {
            final int xOffset = (int)((this.bounds.getWidth() - this.image.getWidth() * this.density) / 2.0f);
            final int yOffset = (int)((this.bounds.getHeight() - this.image.getHeight() * this.density) / 2.0f);
            canvas.drawImage(xOffset + bounds.getLeft(), yOffset + bounds.getTop(), this.image, this.density);
        }
    }
    
    @Override
    public boolean isFocusable() {
        return false;
    }
    
    /** A touch finds the picture while it is active (isHidden), so its menu and click work. */
    @Override
    public boolean canLayout() {
        return isHidden();
    }
    
    @Override
    public boolean isHidden() {
        return !this.getOwner().isSpecialMode();
    }
    
    @Override
    public void onClick() {
        // Acts only outside special mode and only on a clickable picture, dispatching by node type
        // to the owner's loaders.
        if (!this.isHidden() || !this.clickable) {
            return;
        }
        switch (this.node.type) {
            case 14: {
                this.getOwner().loadNodeContent(this.node);
                break;
            }
            case 96: {
                final ImageElement img = (ImageElement)this.node;
                if (img.width > -1) {
                    this.getOwner().loadNodeById(img.width);
                    break;
                }
                // A parent of type 51 passes its reverse flag to the load; any other parent or no
                // parent passes false.
                final DomElement parent = img.getParent();
                boolean reverse = false;
                if (parent != null && parent.type == 51) {
                    reverse = ((ElementNode)parent).reverse;
                }
                this.getOwner().loadNodeUrlWithFlag(this.node, reverse);
                break;
            }
            case 97: {
                this.getOwner().handleInputNode(this.node, DomElement.STATE_OFF);
                break;
            }
        }
    }
    
    @Override
    public byte getItemType() {
        return 1;
    }
    
    @Override
    public void showContextMenu(InputEvent event) {
        // Shows nothing while the window's getFocus is not null. setItemEnabled turns off indices
        // 0 to 2 unless the node is a linked ImageNode or a loaded ImageElement. It enables index
        // 3 only for a real, fully sized image with a url, and index 4 exactly when draw would
        // show the placeholder.
        if (AppEngine.getInstance().getWindow().getFocus() != null) {
            return;
        }
        final MttCenterPopMenu popMenu = MttCenterPopMenu.show(AppEngine2.getInstance().getContext(), MttCenterPopMenu.POPUP_STYLE);
        final MenuClickListener l = new MenuClickListener(this);
        boolean clickable = false;
        switch (this.node.type) {
            case 14: {
                clickable = ((ImageNode)this.node).linked;
                break;
            }
            case 96: {
                clickable = ((ImageElement)this.node).loaded;
                break;
            }
            default:
                break;        
        }
        popMenu.addItem(R.drawable.center_pop_menu_open_new, R.string.center_pop_menu_open_new, l, 0);
        popMenu.addItem(R.drawable.center_pop_menu_open_back, R.string.center_pop_menu_open_back, l, 1);
        popMenu.addItem(R.drawable.center_pop_menu_copy_link, R.string.center_pop_menu_copy_link, l, 2);
        popMenu.addItem(R.drawable.center_pop_menu_image_save, R.string.center_pop_menu_image_save, l, 3);
        popMenu.addItem(R.drawable.center_pop_menu_image_show_normal, R.string.center_pop_menu_image_show_normal, l, 5);
        if (!clickable) {
            popMenu.setItemEnabled(0, false);
            popMenu.setItemEnabled(1, false);
            popMenu.setItemEnabled(2, false);
        }
        if (this.url == null || this.image == null || this.image.isMissing() || !this.fixedSize) {
            popMenu.setItemEnabled(3, false);
        }
        else {
            popMenu.setItemEnabled(3, true);
        }
        if (!FlingHandler.imagesEnabled && (FlingHandler.imagesEnabled || !this.useFallback) || this.image == null || this.image.isMissing() || !this.fixedSize) {
            popMenu.setItemEnabled(4, true);
        }
        else {
            popMenu.setItemEnabled(4, false);
        }
        popMenu.show();
    }
    
    @Override
    public void reload() {
        // Clears laidOut so the next layout sizes the item again. The test below is the opposite
        // of the placeholder test, and only a missing image is requested, wrapped in a PicRequest
        // in form mode. Unlike refreshFromNode, it neither checks the prefs manager nor adds to
        // the pending count.
        this.laidOut = false;
        if (this.image == null) {
            this.image = new ImageRef(this.url);
        }
        if (FlingHandler.imagesEnabled || (!FlingHandler.imagesEnabled && this.useFallback)) {
            if (this.image != null && this.image.isMissing()) {
                final HttpTask task;
                if (this.getOwner().isFormMode()) {
                    final PicRequest request = new PicRequest();
                    request.addUrl(this.url);
                    task = new HttpTask(this.getOwner(), this.url, (byte)0, request);
                }
                else {
                    task = new HttpTask(this.getOwner(), this.url, (byte)0);
                }
                task.setOwner(this.getOwner().getWebView());
                AppEngine2.getInstance().getPicManager().addTask(task);
            }
        }
    }

}
