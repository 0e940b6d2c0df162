/*
 * Form button control that takes its caption and submit name from one of two node kinds: type 97
 * input tags or type 65 button elements. Its size comes from the measured caption, and its bounds
 * are added to the line box on every layout pass. It paints a filled box with the caption. Layout
 * and drawing are skipped in special mode, and draw does nothing until layout has run. A click is
 * dispatched on the node's input or button type: it loads a node by id, loads a URL, calls the
 * owner's input handler, or submits the form.
 */
package com.tencent.mtt.form.control;

import android.content.res.Resources;

import com.tencent.international.mtt.R;
import com.tencent.mtt.dom.element.DomElement;
import com.tencent.mtt.dom.element.ElementHolder;
import com.tencent.mtt.dom.element.InputTag;
import com.tencent.mtt.dom.element.MttLoginElement;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;
import com.tencent.mtt.dom.style.PacketFactory;

public class ButtonElement extends FormElement {
    public String caption;
    /**
     * Caption that draw paints. For a type 65 node with no matching label child it stays as it
     * was, and when null, measuring falls back to five character widths.
     */
    public String text;
    /**
     * Submit name copied from the node's name field.
     */
    public String formAction;

    public ButtonElement(BrowserPageController parent) {
        super(parent);
    }

    @Override
    public void loadFromModel() {
        // For type 97 input tags, the alt attribute supplies the caption.
        if (node.type == 97)
        {
            InputTag tag = (InputTag) node;
            String altText = tag.alt;// 按钮显示的文字
            formAction = tag.name; // 提交名

            Resources resource = AppEngine.getInstance().getContext().getResources();
            // A missing or empty alt picks a localized default by input type: 72 gets the submit
            // string, 71 the reset string, and 64 or any other type the generic button string.
            if (altText == null || "".equals(altText)) {
                switch (tag.inputType) {
                    case 64:
                        altText = resource.getString(R.string.button);
                        break;
                    case 72:
                        altText = resource.getString(R.string.submit);
                        break;
                    case 71:
                        altText = resource.getString(R.string.reset);
                        break;
                    default:
                        altText = resource.getString(R.string.button);
                }
            }
            text = altText;
        } else if (node.type == 65) {
            // For type 65 nodes only the first child of type 133 counts: its label becomes the
            // caption and the loop stops there. With no such child, text and formAction keep their
            // earlier values.
            DomElement file = (DomElement) node.firstChild;
            while (file != null) {
                if (file != null && file.type == 133) {
                    ElementHolder eh = (ElementHolder) file;
                    text = eh.label;
                    formAction = ((com.tencent.mtt.dom.element.ButtonElement) node).name; // 提交名
                    break;
                }
                file = (DomElement) file.nextSibling;
            }
        }
    }

    public void measureWidth(TextMeasurer paint) {
        // Text size is the page renderer's size times density, the same value layout and draw use,
        // so the measured width matches what is painted.
        paint.setTextSize((int) (getOwner().getPageRenderer().size * density));

        Size size = new Size();
        if (text != null) {
            paint.measureText(text, size);
        } else {
            size.width = paint.charWidth() * 5;
        }
        // Adds one character width plus 2 for the border. For example, a 40 px caption with 8 px
        // characters gives 50. Both measured width and height are set to the computeSize result.
        size.width += paint.charWidth() + 2;
        measuredWidth = measuredHeight = computeSize(size.width);
    }

    public void layout(TextMeasurer paint, LineBox line) {
        if (getOwner().isSpecialMode()) { // 绘图时处理Button
            return;
        }
        // Size is computed only on the first pass; later passes reuse the stored bounds and only
        // add them to the line again.
        if (!laidOut) {
            paint.setTextSize((int) (getOwner().getPageRenderer().size * density));

            Size size = new Size();
            if (text != null) {
                paint.measureText(text, size);
            } else {
                size.width = paint.charWidth() * 5;
            }
            size.width += paint.charWidth();
            // Height is one line plus 20 px of padding and then 2 more for the border, so a 16 px
            // line gives a 38 px button.
            size.height = paint.lineHeight() + 20;

            size.width += 2;
            size.height += 2;
            setSize(size);
        }
        line.addElement(bounds, (short) 9); // 绘图时处理Button
        laidOut = true;
    }

    public void draw(Canvas2 canvas, int offsetX, int offsetY, boolean clip) {
        if (!laidOut)
            return;
        if (getOwner().isSpecialMode()) { // 绘图时处理Button
            return;
        }

        // Works on a copy of bounds, so moving it by the offsets does not shift the element's
        // stored position.
        Frame clipRect = copyBounds();
        clipRect.move(offsetX, offsetY);
        if (clip && !getOwner().isInViewport(clipRect)) { // 无需绘制
            return;
        }

        // The fill is inset by one pixel on every side of the on-screen rect.
        canvas.fillRect(clipRect.getLeft() + 1, clipRect.getTop() + 1, clipRect.getWidth() - 2,
                clipRect.getHeight() - 2, (byte) 0);
        canvas.setColor(ThemeManager.buttonTextColor);
        canvas.setAntiAlias(false);
        canvas.setStyle(false, false);
        canvas.setTextSize((int) (getOwner().getPageRenderer().size * density));
        canvas.drawText(clipRect, text, (byte) 1);
    }

    public boolean isFocusable() {
        return false;
    }

    public boolean isClickable() {
        return !getOwner().isSpecialMode();
    }

    private String resolveUrl(String url) {
        return url;
    }

    public void onClick() {
        if (node.type == 97) {
            switch (((InputTag) node).inputType) {
                case 64:
                    InputTag tag = (InputTag) node;// 按钮显示的文字
                    // A width value above -1 is taken as a node id to load, and the url is not
                    // followed.
                    if (tag.width > -1) {
                        getOwner().loadNodeById(tag.width);
                        break;
                    }

                    // With no url, the click goes to the owner's input handler with STATE_OFF.
                    String href = tag.url;
                    if (href != null) {
                        getOwner().getWebView().loadUrl(href);
                    } else {
                        getOwner().handleInputNode(node, DomElement.STATE_OFF);
                    }
                    break;
                case 72:
                    tag = (InputTag) node;

                    // Only this id takes the login path. It always breaks, so handleInputNode
                    // is skipped even when no login item or url is found.
                    if (tag.idValue == PacketFactory.encode("mttquickloginbutton")) {
                        MttLoginElement elem = null;
                        BrowserPageController state = this.getOwner().getParent();
                        if (state != null) {
                            // The login element is looked up through the parent controller under
                            // the name mttlogin. It is used only when that item is a ContainerBox,
                            // and its node is cast to MttLoginElement.
                            BaseItem item = state.findItemByName("mttlogin");
                            if (item != null && item instanceof ContainerBox) {
                                elem = (MttLoginElement)item.node;
                            }                            
    
                            if (elem != null) {
                                String url = elem.loginUrl;
                                state.getWebView().loadUrl(resolveUrl(url));
                            }
                        }
                        break;
                    }
                    
                    getOwner().handleInputNode(node, DomElement.STATE_OFF);
                    break;
                case 71:
                    tag = (InputTag) node;
                    if (tag.width > -1) {
                        getOwner().loadNodeById(tag.width);
                        break;
                    }

                    // Submits the form through the owner, then records a new picture of the page.
                    getOwner().handleFormSubmitNode(node);
                    if (getOwner() != null)
                        getOwner().recordPicture();
                    break;
                default:
                    break;
            }
        } else if (node.type == 65) {
            // For type 65 nodes, types 64 and 71 only load a node by id and do nothing when width
            // is -1 or below. Type 72 calls the input handler with STATE_ON, not the STATE_OFF
            // used for input tags.
            switch (((com.tencent.mtt.dom.element.ButtonElement) node).buttonType) {
                case 64:
                case 71:
                    com.tencent.mtt.dom.element.ButtonElement tag1 = (com.tencent.mtt.dom.element.ButtonElement) node;
                    if (tag1.width > -1) {
                        getOwner().loadNodeById(tag1.width);
                    }
                    break;
                case 72:
                    getOwner().handleInputNode(node, DomElement.STATE_ON);
                    break;
                default:
                    break;
            }
        }
    }

    public void onReset() {

    }

    public void handleEvent(InputEvent event) {

    }

    @Override
    public byte getType() {
        return 3;
    }

    public String getCaption() {
        return this.caption;
    }
}
