/*
 * Draws an on/off switch row and flips its state on toggle. The title and an optional subtitle sit
 * on the left, clipped before the switch. The switch is built from an on background, an off
 * background and a knob, whose widths and positions swap with toggleState, and the on or off label
 * from resources is centred on the knob. The row reports height 0 and handles no touches itself,
 * so presses come from a parent such as ExpandableItem, whose clickChild calls toggle and passes
 * the result to the listener.
 */
package com.tencent.mtt.engine.setting.item;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.settings.TaskEventListener;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.graphics.android.AndroidCanvasPainter;
import com.tencent.mtt.graphics.android.AndroidTextMeasurer;

public class SwitchItem extends SettingItem  {
    /* 字体大小 */
    private static final int titleSize =
        AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.textsize_18);
    /**
     * These sizes are read from resources once, when the class is first loaded, so AppEngine must
     * be able to supply its resources at that point.
     */
    private static final int descSize =
        AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.textsize_13);
    private static final int buttonTextSize =
        AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.textsize_16);
    private static final int titleDescSpace =
        AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.setting_item_title_des_space);

    public String subtitle;
    /**
     * 0 means off and 1 means on. Any other value draws no knob, and toggle turns any nonzero
     * value into 0.
     */
    public byte toggleState;

	/**
	 * 构造函数。
	 * 
	 * @param width
	 *            屏幕宽
	 * @param height
	 *            item高
	 * @param pListener
	 *            响应checkbox被选中的监听器
	 */
	public SwitchItem (int width, int height, TaskEventListener pListener) {
		this.type = 104;
		this.width = width;
		this.height = height;
		this.listener = pListener;
	}
	
	/**
	 * 
	 * 设置当前开关状态
	 * @param pState True &lt; On &gt; False
	 */
	public void setToggleState(boolean pState) {
		if(pState)
			toggleState = 1;
		else
			toggleState = 0;
	}
	
	@Override
	public int getHeight() {
		return 0;
	}
	
	
	@Override
	public boolean onTouch(MotionEvent pEvent,int pOriginY){
		return false;
	}
	
	@Override
	public byte toggle() {
        // Returns the new state, which is always 1 or 0.
        if (toggleState == 0) {
            toggleState = 1;
        } else {
            toggleState = 0;
        }
        return toggleState;
	}
	
	@Override
	public boolean clearPressed() {
		return false;
	}
	
	@Override
	public void draw(AndroidCanvasPainter painter,int Left,int OriginY) {

        int mRightMargin = AppEngine.getInstance().getResources() 
                .getDimensionPixelSize(R.dimen.setting_item_right_margin) - 1;
        int mSwitchWidth = AppEngine.getInstance().getResources() 
               .getDimensionPixelSize(R.dimen.setting_switch_item_width);
        int mNormalWidth = AppEngine.getInstance().getResources() 
               .getDimensionPixelSize(R.dimen.setting_switch_item_normal_ex_width);

        // This block height centres the text vertically: just the title size, or the title, the
        // gap and the subtitle size when a subtitle is present.
        int mTitleHeight = titleSize;
        if(!StringUtils.isEmpty(subtitle)){
            mTitleHeight = titleDescSpace + titleSize + descSize;
        }
  

        /*按钮标题*/ 
        painter.canvas.save();
        // Text is clipped two switch widths plus 2 pixels short of width minus Left, so it stays
        // clear of the switch area.
        painter.canvas.clipRect(0, OriginY, width - Left - mSwitchWidth*2 - 2,
                height + OriginY);
        int mTitleTop = (((height - mTitleHeight) / 2) + OriginY);

        painter.setColor(0xff656c74);  
        painter.setTextSize(titleSize);      
        painter.drawText(Left, mTitleTop, title);
        
        /*按钮描述*/ 
        if(!StringUtils.isEmpty(subtitle)){
            int mDesTop = (mTitleTop + titleDescSpace + titleSize);
            painter.setColor(0xffa3a3a3);            
            painter.setTextSize(descSize);
            painter.drawText(Left,mDesTop,subtitle);
        }
        
        painter.canvas.restore();     
        
        painter.setTextSize(buttonTextSize); 

        Drawable mOnPanel = AppEngine.getInstance().getResources() 
                 .getDrawable(R.drawable.setting_switch_on_bg);
        int tempWidth = 0;
        // The on background widens by the extra width when on and narrows by it when off, and the
        // off background does the opposite, so the two always add up to two switch widths. For
        // example, switch width 40 and extra width 10 in the on state give 50 and 30.
        if(toggleState == 1){
            tempWidth = mSwitchWidth + mNormalWidth;
        }else{
            tempWidth = mSwitchWidth - mNormalWidth;
        }
        mOnPanel.setBounds(0, 0, tempWidth, mOnPanel.getIntrinsicHeight());

        painter.canvas.save();
        // The on background's left edge is fixed at the start of the switch area, while the off
        // background below is right-aligned at width minus Left minus the margin.
        painter.canvas.translate(width - Left - mSwitchWidth*2 - mRightMargin,
                (height - mOnPanel.getIntrinsicHeight()) / 2 + OriginY);

        mOnPanel.draw(painter.canvas);
        painter.canvas.restore();     
        
        Drawable mOffPanel = AppEngine.getInstance().getResources() 
                 .getDrawable(R.drawable.setting_switch_off_bg);
        int tempWidth2 = 0;
        
        if(toggleState == 1){
            tempWidth2 = mSwitchWidth - mNormalWidth;
        }else{
            tempWidth2 = mSwitchWidth + mNormalWidth;
        }

        mOffPanel.setBounds(0, 0, tempWidth2, mOffPanel.getIntrinsicHeight());

        painter.canvas.save();
        painter.canvas.translate(width - Left - tempWidth2 - mRightMargin,
                (height - mOffPanel.getIntrinsicHeight()) / 2 + OriginY);

        mOffPanel.draw(painter.canvas);
        painter.canvas.restore();     

        // The knob is always switch width plus extra width wide. It is left-aligned in the switch
        // area when off and right-aligned at width minus Left minus the margin when on.
        int mUsedWidht = mSwitchWidth + mNormalWidth;
        if(toggleState == 0){
            Drawable mOffButton = AppEngine.getInstance().getResources() 
                    .getDrawable(R.drawable.setting_switch_off);
            mOffButton.setBounds(0, 0, mSwitchWidth+mNormalWidth, mOffButton.getIntrinsicHeight());

            painter.canvas.save();
            painter.canvas.translate(width - Left - mSwitchWidth*2 - mRightMargin,
                   (height - mOffButton.getIntrinsicHeight()) / 2 + OriginY);

            mOffButton.draw(painter.canvas);
            painter.canvas.restore();    
            TextMeasurer tMeasurer = new AndroidTextMeasurer(); 
            tMeasurer.setTextSize(buttonTextSize);
            short tTWidht = tMeasurer.measureWidth(
                AppEngine.getInstance().getResources().getString(R.string.setting_off));

            painter.setColor(0xffffffff);
            // The label x centres the measured text inside the knob: the knob's left edge plus
            // half of (knob width minus text width).
            painter.drawText(width - Left - mUsedWidht + (( mUsedWidht - tTWidht) / 2) 
                    - mRightMargin, ((height - buttonTextSize) / 2) + OriginY,
                    AppEngine.getInstance().getResources().getString(R.string.setting_off));

        }else if(toggleState == 1){
            
            Drawable mOnButton = AppEngine.getInstance().getResources() 
                    .getDrawable(R.drawable.setting_switch_on);
            mOnButton.setBounds(0, 0, mSwitchWidth+mNormalWidth, mOnButton.getIntrinsicHeight());

            painter.canvas.save();
            painter.canvas.translate(width - Left - mSwitchWidth - mNormalWidth - mRightMargin,
                   (height - mOnButton.getIntrinsicHeight()) / 2 + OriginY);

            mOnButton.draw(painter.canvas);
            painter.canvas.restore();
            TextMeasurer tMeasurer = new AndroidTextMeasurer(); 
            tMeasurer.setTextSize(buttonTextSize);
            short tTWidht = tMeasurer.measureWidth(
                AppEngine.getInstance().getResources().getString(R.string.setting_on));

            painter.setColor(0xffffffff);           
            // The label is centred with the same half-spare-width formula, counted from width
            // minus Left minus two switch widths.
            painter.drawText(width - Left - mSwitchWidth*2 + (( mUsedWidht - tTWidht) / 2) 
                    - mRightMargin, ((height - buttonTextSize) / 2) + OriginY,
                    AppEngine.getInstance().getResources().getString(R.string.setting_on));
        }
	}
	
	@Override
	public void drawPanel(AndroidCanvasPainter painter,int Left,int padding,int OriginY) {

	}

}
