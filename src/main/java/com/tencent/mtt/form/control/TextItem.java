package com.tencent.mtt.form.control;

import android.graphics.Region;

import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;
import com.tencent.mtt.dom.element.TextElement;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;

import java.util.LinkedList;

/**
 * Text node drawn one laid-out segment at a time.
 */
public class TextItem extends TextNode {

    private static String TAG = "RenderMttBeginner";
    
    private String text2;
    
    /**
     * Creates an instance.
     * 
     * @param ctlr The page controller (parent) of the item
     */
    public TextItem(BrowserPageController ctlr) {
        super(ctlr);
    }

    /**
     * Draws the text segment by segment.
     */
    @Override
    public void draw(Canvas2 canvas, 
            int originX, int originY, boolean clip) {

        if (segments != null && text != null && laidOut) {
            Frame frame = new Frame();
            // A segment's x is its start index in text and y its length. The frame is reused for
            // each segment.
            for (Placement segment : (LinkedList<Placement>) segments) {

                // Skip segments that are outside the view port when clipping
                frame.setFrom(segment.rect);
                frame.move(originX, originY);
                if (clip) {
                    if (!getOwner().isInViewport(frame)) {
                        continue;
                    }
                }

                canvas.setTextSize((int) (getTextSize() * density));
                canvas.setFontStyle(insets.isBold(), insets.isUnderline());
                
                if (segment.visible) {
                    canvas.setBold(IconCache.enabled);
                } else {
                    canvas.setBold(colorOverride);
                }

                // Background of the segment
                if (ThemeManager.themeMode == 1 &&
                        strokeColor != 2147483394) {
                    canvas.setColor(strokeColor);
                    canvas.drawRect(segment.rect, true);
                }

                // Vertical offset that centers the text in the segment
                int offsetTextY =
                        (segment.rect.getHeight() - 
                                canvas.getFontHeight()) >> 1;

                int color = this.textColor;

                // Precedence: pending refresh, then dimmed, then the theme-mode-2 link or text
                // color. Special mode overrides them all below.
                if (isRefreshPending()) {
                    color = ThemeManager.linkPrereadColor;
                } else if (isDimmed()) {
                    color = ThemeManager.linkVisitedColor;
                } else if (ThemeManager.themeMode == 2) {
                    color = selectable ? 
                            ThemeManager.linkTextColor : 
                                ThemeManager.textColor;
                }

                canvas.setColor(color);
                
                if (getOwner().isSpecialMode()) {
                    canvas.setColor(ThemeManager.textColor);
                }

                canvas.drawString(
                        segment.rect.position.x + originX,
                        offsetTextY + (segment.rect.position.y + originY),
                        text.substring(segment.x, segment.x + segment.y));
            }
        }
    }

    /*
     * Gets whether the control is clickable.
     */
    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public void onClick() {
        if (isClickable()) {
            // isClickable() always returns true here, so every click marks the item dimmed.
            dimmed = true;
        }
    }

    /*
     * Does nothing on return press.
     */
    @Override
    public void onReturnPressed(InputEvent event) {
    }

    /*
     * Takes the text from the node.
     */
    @Override
    public void refreshFromNode() {
        super.refreshFromNode();
        // These run after super.refreshFromNode, so they override any values it set for the same
        // fields.
        text2 = ((TextElement) node).text;
        text = text2;
        selectable = true;
        textColor = 2903698;
    }

    /*
     * Gets whether the item will exhibit special color scheme in night mode.
     */
    @Override
    public boolean inverts() {
        return (false);
    }

    /**
     * Lays out itself by adding all the segments to the line box.
     * 
     * @param measurer The text measurer
     * @param line The line box
     */
    @Override
    public void layout(TextMeasurer measurer, LineBox line) {
        super.layout(measurer, line);
    }

    /*
     * The type code of the element.
     */
    @Override
    public byte getItemType() {
        return 29;
    }
    
    /**
     * Adds the text segments to the region.
     * 
     * @param region The region to add to
     */
    @Override
    public void clipRegion(Region region) {
        super.addSegmentsToRegion(region);
    }

}
