/*
 * Settings row of type 105 that draws an icon near the right edge and the inherited title on the
 * left. It reports a height of 0, ignores touches, returns -1 from toggle, never reports a pressed
 * state, and draws no panel. summaryText, valueText and titleText are public fields that the
 * drawing code here does not read.
 */
package com.tencent.mtt.engine.setting.item;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.settings.TaskEventListener;
import com.tencent.mtt.graphics.android.AndroidCanvasPainter;

public class IconTextItem extends SettingItem {
    
    public String summaryText; // 显示的文本
    public String valueText; // 输入的文本

    public String titleText;
    
    public IconTextItem(int width, int height, TaskEventListener listener) {
        this.type = 105;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    @Override
    public int getHeight() {
        // 当前Item的高度
        return 0;
    }

    
    @Override
    public boolean onTouch(MotionEvent event, int offsetY) {
        return false;
    }

    @Override
    public byte toggle() {
        return -1;
    }

    @Override
    public boolean clearPressed() {
        return false;
    }

    private static final int IS_MM_TEXT_TITLE = 0xFF656C74;

    @Override
    public void draw(AndroidCanvasPainter painter, int x, int y) {
        // 绘制标题
        int marginRight = AppEngine2.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.setting_item_right_margin);
        int iconOffsetX = AppEngine2.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.setting_dialog_icon_offset_x);
        Drawable icon = AppEngine2.getInstance().getContext().getResources().getDrawable(R.drawable.setting_dialog_icon);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(),
                icon.getIntrinsicHeight());
        painter.canvas.save();
        // For example, a width of 480, x of 20, icon width of 32, margin of 16 and icon offset of
        // 4 place the icon at 4 + 480 - 20 - 32 - 16 = 416. The icon is centred vertically in the
        // row.
        painter.canvas.translate(iconOffsetX + width - x
                - icon.getIntrinsicWidth() - marginRight,
                y + (height - icon.getIntrinsicHeight()) / 2);
        icon.draw(painter.canvas);
        painter.canvas.restore();

        painter.canvas.save();
        // The title is clipped before the icon's width plus 10, so long text is cut off short of
        // the icon.
        painter.canvas.clipRect(0, y, width - x - icon.getIntrinsicWidth()
                - 10, y + height);

        int titleTextSize = AppEngine2.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.textsize_18);
        painter.setColor(IS_MM_TEXT_TITLE);
        painter.setTextSize(titleTextSize);
        painter.drawText(
                x,
                y + ((height - titleTextSize) / 2),
                title);

        painter.canvas.restore();
    }

    @Override
    public void drawPanel(AndroidCanvasPainter painter,
            int x,
            int y,
            int offsetY) {
    }

}
