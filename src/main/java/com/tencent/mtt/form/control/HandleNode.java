/*
 * Draws a checkbox form control tied to an input element. loadFromModel copies the element's
 * checked flag, measure and layout size a square from the default text size plus 12 dp, and paint
 * centers the theme's checkbox bitmap in the laid-out bounds. A click flips only the local flag
 * and asks the owner to repaint, and reload re-reads the flag from the input element, replacing
 * any toggled value. In special mode layout and paint do nothing and the control is not
 * interactive.
 */
package com.tencent.mtt.form.control;

import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;
import com.tencent.mtt.dom.element.InputTag;
import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.InputEvent;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;

public class HandleNode extends FormElement {
	public boolean checked;
	public HandleNode(BrowserPageController owner) {
		super(owner);
	}

	public void reload() {
		loadFromModel();
	}

	@Override
	public void loadFromModel() {
		if (node instanceof InputTag) {
			checked = ((InputTag) node).checked;
		}
	}
	
	@Override
	public void measure(TextMeasurer textMeasurer) {
		textMeasurer.setTextSize((int) (getOwner().getDefaultStyle().size * density));
		Size size = new Size();
		size.width += textMeasurer.getTextHeight();
		size.width = (int) (size.width + 12.0f * density);
		// Width and height are both the text height plus 12 dp: a text height of 20 at density 1.5
		// gives 20 + 18 = 38 before scaleDimension.
		measuredHeight = measuredWidth = scaleDimension(size.width);
	}

	@Override
	public void layout(TextMeasurer textMeasurer, LineBox currLine) {
		if (getOwner().isSpecialMode()) {
			return;
		}
		// Size is computed only on the first layout; later passes reuse the existing bounds and
		// only place them on the line.
		if(!laidOut) {
			textMeasurer.setTextSize((int) (getOwner().getDefaultStyle().size * density));
			Size size = new Size();
			size.width += textMeasurer.getTextHeight();
			size.height += textMeasurer.getLineHeight();
			size.width = (int) (size.width + 12.0f * density);
			size.height = (int) (size.height + 12.0f * density);
	
			applyPadding(size);
		}
		currLine.addElement(bounds, (short) 9);
		laidOut = true;
	}

	@Override
	public void paint(Canvas2 canvas, int x, int y, boolean clip) {
		if (!laidOut || getOwner().isSpecialMode()) {
			return;
		}
		Frame local = getBoundsCopy();
		local.move(x, y);
		if (!clip || getOwner().isInViewport(local)) {
			// center the checkbox image inside the bounds
			int left = local.getWidth() - ThemeManager.checkboxBitmap.getWidth() >> 1;
			int top = local.getHeight() - ThemeManager.checkboxBitmap.getHeight() >> 1;
			canvas.drawCheckbox(left + local.getLeft(), local.getTop() + top, checked, focusState != 0);
		}
	}
	
	@Override
	public boolean isBlock() {
		return false;
	}

	@Override
	public boolean isInteractive() {
		return !(getOwner().isSpecialMode());
	}

    @Override
    public void onClick() {
    	checked = !checked;
    	if(getOwner() != null) {
    		getOwner().repaint();
    	}
    }

	@Override
	public void showContextMenu(InputEvent pos) {
	}

	@Override
	public byte getType() {
		return 6;
	}
}
