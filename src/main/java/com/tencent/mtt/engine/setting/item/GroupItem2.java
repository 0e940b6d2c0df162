/*
 * Settings group row that draws a title, optionally followed by a red point, with its child items
 * stacked below the title. Height is the children's total plus two paddings and the title height.
 * Touches either go to the first child as a ChoiceItem when delegating is set, or drive
 * selectedIndex through down, move and up. On up, the selected child is toggled and reported to
 * the listener. commitChanges reports children of type 104 or 103.
 */
package com.tencent.mtt.engine.setting.item;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.settings.TaskEventListener;
import com.tencent.mtt.graphics.android.AndroidCanvasPainter;

import java.util.Vector;

/**
 * 群标题
 *
 */
public class GroupItem2 extends SettingItem {

    // 上下边距
    private static final int framePaddingTop = AppEngine.getInstance()
            .getResources()
            .getDimensionPixelSize(R.dimen.setting_item_frame_top_padding);

    private static final int framePaddingBottom = AppEngine.getInstance()
            .getResources()
            .getDimensionPixelSize(R.dimen.setting_item_frame_bottom_padding);

    // 标题的高度
    private static final int frameTitleHeight = AppEngine.getInstance()
            .getResources()
            .getDimensionPixelSize(R.dimen.setting_item_frame_title_height);

    /**
     * Read once when the class loads, like the paddings above. draw looks up its own sizes on each
     * call.
     */
    private static final int bgXOffset = AppEngine.getInstance()
            .getResources()
            .getDimensionPixelSize(R.dimen.setting_item_bg_x_offset);

    private static final int textSize16 = AppEngine.getInstance()
            .getResources()
            .getDimensionPixelSize(R.dimen.textsize_16);

    private Vector items;

    public GroupItem2(int width,
            int height,
            TaskEventListener listener) {
        this.type = 101;
        this.width = width;
        this.height = height;
        this.listener = listener;
        // -1 means no row is pressed.
        selectedIndex = -1;
    }

    @Override
    public void commitChanges() {
        // Does nothing unless both items and listener are set. Each child of type 104 or 103 is
        // passed to onTaskEvent in list order.
        if (items == null || listener == null) {
            return;
        }
        for (int i = 0, size = items.size(); i < size; i++) {
            SettingItem item = (SettingItem) items.get(i);
            if (item.type == 104
                    || item.type == 103) {
                listener.onTaskEvent(item);
            }
        }
    }

    @Override
    public int getHeight() {
        int h = this.getChildrenHeight();
        // For example, two plain children with a row height of 40, paddings of 8 and 8, and a
        // title height of 30 give 80 + 46 = 126.
        return h
                + (framePaddingTop + framePaddingBottom + frameTitleHeight);
    }

    public int getChildrenHeight() {
        int h = 0;
        if (items != null) {
            SettingItem item;
            for (int i = 0, size = items.size(); i < size; i++) {
                item = (SettingItem) items.get(i);
                // ChoiceItem children report their own height. Any other child counts as this
                // group's row height.
                if (item instanceof ChoiceItem) {
                    h += item.getHeight();
                } else {
                    h += height;// 总高多加上item的高
                }
            }
        }
        return h;
    }

    /**
     * 处理TOUCH动作
     */

    // 当前选中的项
    private int selectedIndex;
    /**
     * When true, touches and clearPressed go to the first child, which must be a ChoiceItem.
     */
    private boolean delegating = false;

    @Override
    public boolean onTouch(MotionEvent event, int offsetY) {
        if (delegating) {// 将事件委托给单选框
            if (items.size() > 0) {
                ChoiceItem choice = (ChoiceItem) items.get(0);
                // The child gets an offset already moved past the top padding and title, so its
                // coordinates start where the rows begin.
                return choice.onTouch(event, this.offsetY + offsetY
                        + framePaddingTop + frameTitleHeight);
            }
        } else {
            // 处理分组和选项
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (hitItemDown((int) event.getY(), offsetY)) {
                        // 状态要发生改变
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (hitItemMove((int) event.getY(), offsetY)) {
                        // 状态发生了改变
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    int y = (int) event.getY();
                    // The action runs before hitItemUp, while selectedIndex still names the row. A
                    // move off the row has already reset it to -1, which cancels the action.
                    if (selectedIndex != -1) {
                        performItemAction(selectedIndex);
                    }
                    return (hitItemUp(y, offsetY));
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 执行Item的动作
     */
    private void performItemAction(int index) {
        // An out-of-range index, a missing listener, or no items does nothing.
        if (listener == null || items == null || items.size() <= 0
                || index < 0 || index >= items.size()) {
            return;
        }
        SettingItem item = (SettingItem) items.get(index);
        // toggle runs first, and its returned byte is passed as the event code.
        listener.onTaskEventWithCode(item, item.toggle());
    }

    private boolean hitItemDown(int y, int yOffset) {
        if (items != null) {
            // Rows start under the title and all use this group's row height. For example, offsetY
            // 0, yOffset 100, padding 10 and title 30 give a top of 140. With a height of 40, a y
            // of 185 selects row 1.
            int top = this.offsetY + yOffset + framePaddingTop
                    + frameTitleHeight;
            for (int i = 0, size = items.size(); i < size; i++) {
                // Both bounds are inclusive, so a y exactly on a border such as 180 matches the
                // upper row first.
                if (y >= top && y <= top + height) {
                    selectedIndex = i;// 记录选中的Item
                    return true;
                } else {
                    top = top + height;
                }
            }
        }
        return false;
    }

    private boolean hitItemMove(int y, int yOffset) {
        if (items != null && selectedIndex != -1) {
            int top = offsetY + yOffset + framePaddingTop + frameTitleHeight;
            for (int i = 0, size = items.size(); i < size; i++) {
                // Staying on the selected row keeps the selection and returns false. Landing on
                // another row clears it and returns true.
                if (y >= top && y <= top + height) {
                    if (selectedIndex != i) {
                        selectedIndex = -1;
                        return true;
                    } else {
                        return false;
                    }
                }
                // A y that matches no row, whether above or below, clears the selection after the
                // last row is checked.
                if (i == size - 1) {// 没有找到，返回true清除选中状态
                    selectedIndex = -1;
                    return true;
                }
                top = top + height;
            }
        }
        return false;
    }

    private boolean hitItemUp(int y, int yOffset) {
        if (items != null && selectedIndex != -1) {
            int top = offsetY + yOffset + framePaddingTop + frameTitleHeight;
            for (int i = 0, size = items.size(); i < size; i++) {
                if (y >= top && y <= top + height) {
                    // The selection is reset only when the finger lifts on the selected row. The
                    // method returns true whenever a selection existed.
                    if (selectedIndex == i) {
                        selectedIndex = -1;
                    }
                    return true;
                }
                top = top + height;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean clearPressed() {
        // Returns true only if a pressed state was actually cleared.
        if (delegating) {
            if (items.size() > 0) {
                ChoiceItem choice = (ChoiceItem) items.get(0);
                return choice.clearPressed();
            }
        } else {
            if (selectedIndex != -1) {
                selectedIndex = -1;
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(AndroidCanvasPainter painter, int x, int y) {
        // 绘制标题
        Drawable redPoint = AppEngine2.getInstance().getContext().getResources().getDrawable(R.drawable.red_point);
        redPoint.setBounds(0, 0, redPoint.getIntrinsicWidth(),
                redPoint.getIntrinsicHeight());

        painter.canvas.save();
        // The title is clipped short of the red point's width plus 10 so the text stops before the
        // space the point needs.
        painter.canvas.clipRect(0, y, width - x - redPoint.getIntrinsicWidth()
                - 10, y + height);

        int titleTextSize = AppEngine2.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.textsize_18);
        painter.setColor(0xFF656C74);
        painter.setTextSize(titleTextSize);
        // Measured on the full title before clipping, so the red point follows the text's whole
        // width.
        int textWidth = (int) painter.paint.measureText(title);
        painter.drawText(
                x,
                y + ((height - titleTextSize) / 2),
                title);

        painter.canvas.restore();

        // The red point is shown only when the red point count is at least 2 and it has not been
        // dismissed.
        if (AppEngine.getInstance().getSettingManager().getRedPointCount() >= 2
                && !AppEngine.getInstance().getSettingManager().isRedPointDismissed()) {
            painter.canvas.save();
            // Places the point 2 pixels right of the title, vertically centred in the row and then
            // raised by 10.
            painter.canvas.translate(textWidth + x + 2,
                    y + (height - redPoint.getIntrinsicHeight()) / 2
                            - 10);
            redPoint.draw(painter.canvas);
            painter.canvas.restore();
        }
    }
}
