/*
 * Builds the bottom toolbar of the multi-window view, with an add button and a CountButton that
 * shows how many windows are open. setClickHandler gives both buttons the same ClickListener, so
 * the handler must tell them apart by the item it receives. layoutChildren centres the buttons in
 * the outer fifths of the bar. applyTheme reloads the background and the button alpha from theme
 * attributes.
 */
package com.tencent.mtt.ui.multiwindow2;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.layout.ClickListener;
import com.tencent.mtt.ui.layout.ImageItem;
import com.tencent.mtt.ui.layout.UiComponent;

public class MultiWindowToolBar extends UiComponent {
	private static final int paddingTop2 = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.multi_window_toolbar_multi_btn_padding_top);
	private ImageItem addButton;
	private CountButton numberButton;

	public MultiWindowToolBar() {
		initButtons();
	}

	private void initButtons() {
		Resources res = AppEngine.getInstance().getResources();

		setBackground(res.getDrawable(R.drawable.toolbar_bg_blue));
		
		addButton = new ImageItem();
		addButton.setPressedDrawable(res.getDrawable(R.drawable.controlbar_button_background));
		addButton.setDrawable(res.getDrawable(R.drawable.mutil_toolbar_add));
		addButton.setDisabledDrawable(res.getDrawable(R.drawable.mutil_toolbar_add_disable));
		addButton.position = 2;

		numberButton = new CountButton();
		numberButton.setPressedDrawable(res.getDrawable(R.drawable.controlbar_button_background));
		numberButton.setDrawable(res.getDrawable(R.drawable.controlbar_mulwindow_normal));
		numberButton.position = 3;

		addChild(addButton);
		addChild(numberButton);
	}

	public void setCount(int number) {
		// This only stores the count; the number changes on screen at the button's next draw.
		numberButton.setCount(number);
	}

	public void setClickHandler(ClickListener listener) {
		if (addButton != null) {
			addButton.setClickListener(listener);
		}

		if (numberButton != null) {
			numberButton.setClickListener(listener);
		}
	}

	public void setAddButtonVisible(boolean visible) {
		if (addButton != null) {
			// Only the touchable flag changes here; visibility is not set.
			addButton.setTouchable(visible);
		}
	}

	// The add button sits in the first fifth of the bar, the count button in the last fifth.
	@Override
	public void layoutChildren() {		
		// The slot width is width / 5, rounded up; a 482 px bar gives 97, and the add button is
		// centred in the first 97 px.
		int length = width / 5;
		if (width % 5 != 0) {
			length++;
		}

		if (addButton != null) {
			addButton.setPosition((length - addButton.getWidth()) / 2, (height - addButton.getHeight()) / 2);
		}
		if (numberButton != null) {
			// The count button's slot uses width / 5 rounded down instead, so 482 gives 96 and an
			// offset of 386, and the slot ends exactly at the right edge; paddingTop2 moves the
			// button down.
			length = width % 5 == 0 ? length : length - 1;
			int offset = width - length;
			numberButton.setPosition((length - numberButton.getWidth()) / 2 + offset,
				(height - numberButton.getHeight()) / 2 + paddingTop2);
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint, int xOffset, int yOffset) {
		super.draw(canvas, paint, xOffset, yOffset);
	}

	@Override
	public void onThemeChanged(int themeId) {
		applyTheme();
	}

	/**
	 * Both the background and the button alpha are read from theme attributes, so calling this
	 * after a theme switch updates the bar in one step.
	 */
	public void applyTheme() {
		TypedValue value = new TypedValue();
		AppEngine.getInstance().getContext().getTheme().resolveAttribute(R.attr.home_ControlBar_BG , value, true);
		setBackground(AppEngine.getInstance().getResources().getDrawable(value.resourceId));

		applyAlpha(addButton);
		applyAlpha(numberButton);
	}

	private void applyAlpha(UiComponent item) {
		TypedValue value = new TypedValue();
		AppEngine.getInstance().getContext().getTheme().resolveAttribute(R.attr.night_alpha , value, true);
		// The float attribute is scaled to the 0 to 255 alpha range; for example, 0.5 becomes 128.
		// Unlike CountButton, this value is not doubled under the night theme.
		item.setAlpha(Math.round(value.getFloat() * 255f));
	}
}
