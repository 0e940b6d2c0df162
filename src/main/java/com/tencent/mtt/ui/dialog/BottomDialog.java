/*
 * Builds a title-less dialog that sits at the bottom of the screen, closes on an outside touch and
 * has no dimming, no window animation and a transparent window background; onCreate applies these
 * window attributes, and the bottom offset is the sum of the two dimension resources.
 */
package com.tencent.mtt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.international.mtt.R;

public class BottomDialog extends Dialog{
	
	public BottomDialog(Context context) {
		super(context);
		// Window features have to be requested before any content is set, so this call happens in
		// the constructor rather than in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(true);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.dimAmount = 0.0f;
		Resources r = getContext().getResources();
		// 底部位于工具栏上方
		lp.y = r.getDimensionPixelSize(R.dimen.toolbar_height) + r.getDimensionPixelSize(R.dimen.font_size_menu_offset_y);
		
		w.setAttributes(lp);
		w.setWindowAnimations(0); //不使用动画
		w.setBackgroundDrawableResource(R.drawable.transparent); // 窗口背景
	}
}
