/*
 * Draws a collapsible list of child setting rows and handles touches on it, tracking which child
 * is pressed and reporting it to the listener on release. drawPanel stores the drawing origin in
 * fields, then calls drawRange once for all children when collapsed, or four times over fixed
 * index ranges with top and bottom captions when expanded. drawRange carries a running y in
 * drawOffset across those calls. onTouch routes each action to selectChildAt, releaseIfOutside or
 * clearIfInside, which scan rows of size height starting from offsetY plus an origin and update
 * selectedIndex. In expanded mode, handleTouchArea first picks a band and the origin for that
 * band. The padding field that drawPanel sets also feeds getHeight and handleTouchArea, so those
 * match the layout only after a drawPanel call.
 */
package com.tencent.mtt.engine.setting.item;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.settings.TaskEventListener;
import com.tencent.mtt.graphics.android.AndroidCanvasPainter;

import java.util.Vector;

/**
 * Setting折叠列表选项
 *
 */
public class ExpandableItem extends SettingItem {

	// 子项目列表
	private Vector children;

	// 折叠标志
	public boolean expanded = false;

	// 左侧间距
	private int originX;
	// 上侧间距
	private int padding;
	// 顶端y坐标
	private int originY;
	/**
	 * Holds the pLeft passed to drawPanel. drawRange uses it as the left edge of panels, dividers
	 * and press highlights, and uses width minus it as the right edge.
	 */
	private int originLeft;
	/**
	 * Running y of the child rows during drawPanel. Each drawRange call first adds its pTop and
	 * then adds height per row, and drawPanel resets it to 0 so the next frame starts from the top
	 * again.
	 */
	private int drawOffset = 0;

	/**
	 * Captions drawn above and below the child groups, and only in expanded mode.
	 */
	public String topText;
	public String bottomText;

	/**
	 * Fixed multipliers applied to the padding field in the expanded layout and in the hit-test
	 * formulas.
	 */
	private final int stateOne = 1;
	private final int stateTwo = 2;
	private final int stateThree = 3;

	// 当前选中的子项目索引
	private int selectedIndex;

	/**
	 * 构造函数。
	 *
	 * @param width 屏幕宽
	 * @param height 单项item高
	 * @param pListener 触发事件监听器
	 */
	public ExpandableItem(int width, int height, TaskEventListener pListener) {
		this.type = 101;
		this.width = width;
		this.height = height;
		this.listener = pListener;
		// -1 means no child is pressed. selectChildAt sets it to a row index, and the release,
		// clear and clearPressed paths set it back to -1.
		this.selectedIndex = -1;
	}


	/**
	 * The list is created on the first child, so children stays null, and getHeight returns 0,
	 * until then. Each added child gets this item as its parent.
	 */
	public void addChild(SettingItem item) {
		if (children == null) {
			children = new Vector();
		}
		item.parent = this;
		children.add(item);
	}

	@Override
	public void commitChanges() {
		// Only children of type 104 or 103 are reported, with one onTaskEvent call each in list
		// order. Other children are skipped, and nothing is sent when there is no listener.
		if (children != null && listener != null) {
			for (int i = 0, j = children.size(); i < j; i++) {
				SettingItem mChild = (SettingItem)children.get(i);
				if (mChild.type == 104
						|| mChild.type == 103) {
					listener.onTaskEvent(mChild);
				}
			}
		}
	}

	public Vector getChildren() {
		return children;
	}

	public SettingItem getChild(int index) {
		// A missing list or an index outside 0 to size-1 gives null instead of an exception.
		if (children != null && index >= 0 && index < children.size()) {
			return (SettingItem)children.get(index);
		}
		return null;
	}

	@Override
	public void draw(AndroidCanvasPainter painter,int pLeft, int padding) {
		int mRightPadding =
			                AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.setting_item_right_margin);
				Drawable mIcon = AppEngine.getInstance().getResources().getDrawable(R.drawable.startpage_navunfold_normal);
				mIcon.setBounds(0, 0, mIcon.getIntrinsicWidth(), mIcon.getIntrinsicHeight());
				// 绘制箭头
				painter.canvas.save();
				// The arrow is right-aligned. With width 480, pLeft 20, icon width 30 and margin
				// 16 it lands at x 414, vertically centred in the row that starts at padding.
				painter.canvas.translate(width
						- pLeft
						- mIcon.getIntrinsicWidth()
						- mRightPadding,
						((height - mIcon.getIntrinsicHeight()) / 2) + padding);
				mIcon.draw(painter.canvas);
				painter.canvas.restore();
				// 绘制分组文本
				painter.canvas.save();
				// The header text is clipped 10 pixels short of the arrow column, which starts at
				// width minus pLeft minus icon width.
				painter.canvas.clipRect(0, padding, width - pLeft
						- mIcon.getIntrinsicWidth() - 10, height + padding);
				int mTextSize =
			                AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.textsize_18);
				painter.setColor(0xff656c74);     
				painter.setTextSize(mTextSize);
				painter.drawText(pLeft, ((height - mTextSize) / 2)
						+ padding, title);
				painter.canvas.restore();
				painter.canvas.save();				
				painter.canvas.restore();
	}

	@Override
	public void drawPanel(AndroidCanvasPainter painter,int pLeft, int padding, int OriginY) {
		// 记录绘制坐标，供子内容绘制使用
		this.padding = OriginY;
		// The padding argument becomes originX, the x at which each child row is drawn. The
		// padding field was just set from OriginY and is reused by getHeight and handleTouchArea.
		this.originX = padding;
		this.originY = OriginY;
		this.originLeft = pLeft;
		// The expanded layout draws two captions and then four panels over the child index ranges
		// [0,3), [3,5), [5,7) and [7,9). It therefore needs at least nine children, because
		// drawRange calls children.get for indexes up to 8.
		if (expanded) {
			// 绘制顶部文字选项
			int mTextSize1 =
		                AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.textsize_18);
			painter.setColor(0xff656c74);
			painter.setTextSize(mTextSize1);
			// The top caption's y is half of (height minus twice the padding field) and does not
			// add OriginY. Its x is five pixels left of the child indent.
			painter.drawText(padding - 5, ((height - this.padding
					* 2) / 2), topText);
			painter.canvas.save();
			painter.canvas.restore();

			// 绘制底部文字选项
			int mTextSize2 =
		                AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.textsize_18);
			painter.setColor(0xff656c74);			
			painter.setTextSize(mTextSize2);
			// The bottom caption sits at 4 times height minus the padding field, plus the same
			// half-row offset that the top caption uses.
			painter.drawText(padding - 5, (height
					* 4 - this.padding)
					+ ((height - this.padding
							* 2) / 2), bottomText);
			painter.canvas.save();
			painter.canvas.restore();

			// The arguments are the end index, the panel's right edge, the panel's bottom, the
			// panel's vertical shift, and pTop, which is added to drawOffset. For example, height
			// 60 and OriginY 10 give a bottom of 190, a shift of 40, and a first row y of 50.
			drawRange(painter, 0, 3, width - originLeft, OriginY
					+ height * 3, height - OriginY * 2, height - OriginY
					* stateOne);
			drawRange(painter, 3, 5, width - originLeft, OriginY
					+ height * 2, height * 5
					- OriginY * 3, height - OriginY
					* stateOne);
			// Each later group adds its own pTop to the running drawOffset, so it starts below the
			// previous group's last row with a gap of height minus OriginY, or height minus 3
			// times OriginY for the last two groups.
			drawRange(painter, 5, 7, width - originLeft, OriginY
					+ height * 2, height * 8
					- OriginY * 6, height
					- OriginY
					* stateThree);
			drawRange(painter, 7, 9, width - originLeft, OriginY
					+ height * 2, height * 11
					- OriginY * 9, height
					- OriginY
					* stateThree);
			drawOffset = 0;
		} else {
			// The collapsed layout draws one panel whose bottom is OriginY plus getHeight, with
			// rows starting at OriginY. This branch calls children.size() with no null check, so
			// addChild must have run at least once.
			drawRange(painter, 0, children.size(), width - originLeft, OriginY
					+ getHeight(), 0, OriginY);
			drawOffset = 0;
		}
	}

	/*
	 * 绘制指定范围的子内容
	 */
	public int drawRange(AndroidCanvasPainter painter,int pBegin, int pCount, int pRight, int pBottom,
			int pOriginY, int pTop) {
		// The panel background spans (originLeft, originY) to (pRight, pBottom), shifted down by
		// pOriginY. It is drawn even when the range is empty.
		Drawable mPanel =
		                AppEngine.getInstance().getResources().getDrawable(R.drawable.setting_panel_bg);
		mPanel.setBounds(originLeft, originY, pRight, pBottom);
		painter.canvas.save();
		painter.canvas.translate(0, pOriginY);
		mPanel.draw(painter.canvas);
		painter.canvas.restore();
		// An empty or inverted range (pCount not above pBegin) draws only the panel and returns 0.
		// Otherwise the rows are drawn and 1 is returned.
		if (pCount - pBegin <= 0) {
			return 0;
		} else {
			int mSize = children.size();

			Drawable mLine =
		                AppEngine.getInstance().getResources().getDrawable(R.drawable.favorite_divider_line);
		        // The divider is 2 pixels tall and spans the width between the margins. Each row
		        // places it by translating the canvas.
		        mLine.setBounds(originLeft,0, width - originLeft, 2);
		        
			drawOffset += pTop;
			for (int i = pBegin; i < pCount; i++) {
				SettingItem item = (SettingItem)children.get(i);
				// A divider is drawn under every row except the last one in the range and the row
				// just above the pressed one, so no line cuts across the top of the press
				// highlight.
				if (!(i == pCount - 1)
						&& !(i + 1 == selectedIndex)) {
		            painter.canvas.save();
		            painter.canvas.translate(0, (drawOffset + height - 2));		            		            
		            mLine.draw(painter.canvas);
		            painter.canvas.restore();	            		
				}

				if (selectedIndex == i) {
					Drawable mDrawable = null;
					// The highlight shape follows the row's position: fully rounded for the only
					// child of the whole list, top-rounded for the first row of the range,
					// bottom-rounded for its last row, and square in between.
					if (i == 0 && i == mSize - 1) {
						mDrawable =
		                AppEngine.getInstance().getResources().getDrawable(R.drawable.setting_selector_one_rounder_pressed);
					} else if (i == pBegin) {
						mDrawable =
		                AppEngine.getInstance().getResources().getDrawable(R.drawable.setting_selector_top_rounder_pressed);
					} else if (i == pCount - 1) {
						mDrawable =
		                AppEngine.getInstance().getResources().getDrawable(R.drawable.setting_selector_bottom_rounder_pressed);
					} else {
						mDrawable =
		                AppEngine.getInstance().getResources().getDrawable(R.drawable.setting_selector_pressed);
					}

					mDrawable.setBounds(originLeft, 0, width - originLeft, height);
					painter.canvas.save();
					painter.canvas.translate(0, drawOffset);
					mDrawable.draw(painter.canvas);
					painter.canvas.restore();
				}

				// The child draws at x originX and y drawOffset, and then drawOffset moves down
				// one row.
				item.draw(painter, originX, drawOffset);
				drawOffset += height;

			}// for loop
			return 1;
		}
	}

	@Override
	public int getHeight() {
		// Collapsed height is one row per child. Expanded height adds three rows and subtracts 4
		// times the padding field, so 9 children, height 60 and padding 10 give 540 + 180 - 40 =
		// 680. With no children the height is 0.
		if (children != null) {
			if (expanded) {
				return children.size() * height + height
						* 3 - padding
						* (stateThree + 1);
			} else {
				return children.size() * height;
			}
		} else {
			return 0;
		}
	}

	@Override
	public boolean onTouch(MotionEvent pEvent, int pOriginY) {
		boolean state;
		// DOWN selects a row, MOVE drops the press once the finger leaves the pressed row, and UP
		// fires the pressed child's click and then clears. Any other action returns false.
		switch (pEvent.getAction()) {
			case MotionEvent.ACTION_DOWN : {
				float y = pEvent.getY();
				if (!expanded) {
					state = selectChildAt((int)y, pOriginY);
					if (state)
						return true;
				} else {
					state = handleTouchArea(1, y, pOriginY);
					if (state) {
						return true;
					}
				}
			}
				break;
			case MotionEvent.ACTION_UP : {
				float y = pEvent.getY();
				
				// 如果没有释放，上报已选择项事件
				if (selectedIndex != -1) {
					clickChild(selectedIndex);
				}

				if (!expanded) {
					state = clearIfInside((int)y, pOriginY);
					if (state)
						return true;
				} else {
					state = handleTouchArea(3, y, pOriginY);
					if (state) {
						return true;
					}
				}
			}
				break;
			case MotionEvent.ACTION_MOVE : {
				float y = pEvent.getY();
				if (!expanded) {
					state = releaseIfOutside((int)y, pOriginY);
					if (state)
						return true;
				} else {
					state = handleTouchArea(2, y, pOriginY);
					if (state) {
						return true;
					}
				}
			}
				break;
		}
		return false;
	}

	/*
	 * 
	 * 处理折叠框区域点击
	 */
	private boolean handleTouchArea(int type, float y, int pOriginY) {
		// Type 1 selects, type 2 releases when outside, and type 3 clears when inside. y is tested
		// against four vertical bands in order, and the first match wins, with each band scanning
		// rows from its own origin. A y outside every band returns false. For example, height 60,
		// padding 10 and pOriginY 0 give a first band from y 50 to y 250, with rows scanned from
		// offsetY plus 50.
		switch (type) {
			case 1 :
				if (y >= (height - padding
						* stateOne)
						+ pOriginY
						&& y <= height * 4
						+ pOriginY + padding) {
					if (selectChildAt((int)y, (height - padding)
							+ pOriginY)) {
						return true;
					}
				} else if (y >= (height * 5
						+ pOriginY + padding)
						&& y <= height * 7
						+ pOriginY) {
					if (selectChildAt((int)y, (height * 2
							- padding * 3)
							+ pOriginY)) {
						return true;
					}
				} else if (y >= (height * 8
						+ pOriginY - padding 
						)
						&& y <= height * 10
						+ pOriginY) {
					if (selectChildAt((int)y, (height * 3
							- padding * 5)
							+ pOriginY)) {
						return true;
					}
				} else if (y >= (height * 10
						+ pOriginY + padding)
						&& y <= height * 13
						+ pOriginY + padding
						* stateThree) {
					if (selectChildAt((int)y, (height * 3
							- padding * 4)
							+ pOriginY)) {
						return true;
					}
				}
				break;
			// These are the same four bands as type 1, with each match handed to releaseIfOutside.
			case 2 :
				if (y >= (height - padding
						* stateOne)
						+ pOriginY
						&& y <= height * 4
						+ pOriginY + padding) {
					if (releaseIfOutside((int)y, (height - padding)
							+ pOriginY)) {
						return true;
					}
				} else if (y >= (height * 5
						+ pOriginY + padding)
						&& y <= height * 7
						+ pOriginY) {
					if (releaseIfOutside((int)y, (height * 2
							- padding * 3)
							+ pOriginY)) {
						return true;
					}
				} else if (y >= (height * 8
						+ pOriginY - padding)
						&& y <= height * 10
						+ pOriginY) {
					if (releaseIfOutside((int)y, (height * 3
							- padding * 5)
							+ pOriginY)) {
						return true;
					}
				} else if (y >= (height * 10
						+ pOriginY + padding)
						&& y <= height * 13
						+ pOriginY + padding
						* stateThree) {
					if (releaseIfOutside((int)y, (height * 3
							- padding * 4)
							+ pOriginY)) {
						return true;
					}
				}
				break;
			// These are the same four bands again, with each match handed to clearIfInside.
			case 3 :
				if (y >= (height - padding
						* stateOne)
						+ pOriginY
						&& y <= height * 4
						+ pOriginY + padding) {
					if (clearIfInside((int)y, (height - padding)
							+ pOriginY)) {
						return true;
					}
				} else if (y >= (height * 5
						+ pOriginY + padding)
						&& y <= height * 7
						+ pOriginY) {
					if (clearIfInside((int)y, (height * 2
							- padding * 3)
							+ pOriginY)) {
						return true;
					}
				} else if (y >= (height * 8
						+ pOriginY - padding
						)
						&& y <= height * 10
						+ pOriginY) {
					if (clearIfInside((int)y, (height * 3
							- padding * 5)
							+ pOriginY)) {
						return true;
					}
				} else if (y >= (height * 10
						+ pOriginY + padding)
						&& y <= height * 13
						+ pOriginY + padding
						* stateThree) {
					if (clearIfInside((int)y, (height * 3
							- padding * 4)
							+ pOriginY)) {
						return true;
					}
				}
				break;
		}
		return false;
	}

	private void clickChild(int index) {
		// toggle runs before the listener is called, so the listener receives the child's new
		// state code: 0 or 1 for a SwitchItem and -1 for the other item types shown. An
		// out-of-range index or a missing listener does nothing.
		if (listener != null && children != null && children.size() > 0) {
			// 通知事件监听器
			if (index >= 0 && index < children.size()) {
				SettingItem child = (SettingItem)children.get(index);
				listener.onTaskEventWithCode(child, child.toggle());
			}
		}
	}

	@Override
	public byte toggle() {
		return -1;
	}

	@Override
	public boolean clearPressed() {
		// Returns true only when a press was actually cleared, so GroupItem.clearPressed can stop
		// at the first item that had one.
		if (selectedIndex != -1) {
			selectedIndex = -1;
			return true;
		} else {
			return false;
		}
	}

	private boolean selectChildAt(int y, int pOriginY) {
		// Rows start at offsetY plus pOriginY and are height apart. Both edges are inclusive, so a
		// y exactly on a shared edge picks the upper row. For example, offsetY 0, pOriginY 100 and
		// height 60 map y 170 to index 1. If y misses every row, selectedIndex is left unchanged.
		if (children != null) {
			int mOffset = offsetY + pOriginY;
			int mSize = children.size();
			for (int i = 0; i < mSize; i++) {
				if (y >= mOffset && y <= mOffset + height) {
					selectedIndex = i;
					return true;
				}
				mOffset += height;
			}
		}
		return false;
	}

	private boolean releaseIfOutside(int y, int pOriginY) {
		// Clears the press when y is over a different row or over no row at all, and returns true
		// only in those cases. Staying on the pressed row keeps the press and returns false.
		if (children == null || selectedIndex == -1 ) {
			return false;
		}

		int mOffset = offsetY + pOriginY;
		int mSize = children.size();
		boolean processed = false;
		for (int i = 0; i < mSize; i++) {
			if (y >= mOffset && y <= height + mOffset) {
				if (selectedIndex != i) {
					selectedIndex = -1;
					processed = true;
				}
				break;
			} else {
				if (i == mSize - 1) {
					selectedIndex = -1;
					processed = true;
				}
			}
			mOffset += height;
		}
		return processed;
	}

	private boolean clearIfInside(int y, int pOriginY) {
		// Clears the press only when y is over the pressed row, but returns true whenever a press
		// existed. The event is therefore consumed either way, and a press on another row
		// survives.
		if (children == null || selectedIndex == -1) {
			return false;
		}

		int mOffset = offsetY + pOriginY;
		int mSize = children.size();
		for (int i = 0; i < mSize; i++) {
			if (y >= mOffset && y <= height + mOffset) {
				if (selectedIndex == i){
					selectedIndex = -1;
				}
				break;
			}
			mOffset += height;
		}
		return true;
	}
}
