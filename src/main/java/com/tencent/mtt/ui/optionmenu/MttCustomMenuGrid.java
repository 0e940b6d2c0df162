/*
 * Draws a two-page, horizontally scrolling grid menu: two tabs with a page indicator on top, and
 * below them the panels, recorded into one Picture that is replayed shifted by scrollX. Every
 * touch is offered to tabs and panels. A move past 30 pixels becomes a drag through scrollBy, and
 * on release the velocity and offset pick the page that GridScroller snaps to. scrollX, pageWidth,
 * scroller and interpolator are shared with GridScroller, and updatePicture re-records the panels
 * after layout, on release and on hits.
 */
package com.tencent.mtt.ui.optionmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.Animation;
import android.view.WindowManager;
import android.widget.Scroller;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.CustomAnimationView;

import java.util.ArrayList;

/**
 * 
 * 网格菜单控件
 */
public class MttCustomMenuGrid extends CustomAnimationView implements TabListener {
	private ArrayList<OptionMenuItem> panels;

	private ArrayList<MenuTab> tabs;

	/**
	 * Set to the view width in onLayout; GridScroller divides scrollX by it to pick the final tab.
	 */
	int pageWidth;

	/**
	 * Equal to pageWidth times pageCount; scrollBy keeps scrollX at or below this minus one page.
	 */
	private int totalWidth;

	private int viewHeight;

	private VelocityTracker velocityTracker;

	private Picture picture;

	private GridScroller pageScroller;

	private int tabHeight;

	/**
	 * Shared with GridScroller, which resets its tension before each snap.
	 */
	TensionInterpolator interpolator;

	Scroller scroller;

	private Paint paint;

	private final int scrollDuration = 200;

	/**
	 * Horizontal offset into the panel picture, kept here rather than as the View scroll; 0 shows
	 * page one and pageWidth shows page two.
	 */
	int scrollX = 0;

	private float downX = 0;

	private float downY = 0;

	// 0: idle, 1: horizontal scrolling
	private byte touchState = 0;

	private int pageCount = 2;

	private int columns = 5;

	private int selectedIndex = 0;

	private boolean settled = false;

	/**
	 * -1 means no cap; otherwise onMeasure limits the height to five pixels below this.
	 */
	private int maxHeight = -1;

	private int menuHeight = 0;

	public MttCustomMenuGrid(Context context) {
		super(context);
		initialize();
	}

	public MttCustomMenuGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public MttCustomMenuGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * Runs from every constructor; it creates the two tabs that match pageCount.
	 */
	public void initialize() {
		panels = new ArrayList<OptionMenuItem>();

		tabs = new ArrayList<MenuTab>();

		picture = new Picture();

		interpolator = new TensionInterpolator();
		scroller = new Scroller(getContext(), interpolator);

		paint = new Paint();

		pageScroller = new GridScroller(this);

		tabHeight = getContext().getResources().getDimensionPixelSize(R.dimen.option_menu_tab_height);

		// 行列分布
		columns = 5;
		if (getContext().getApplicationContext().getResources().getDisplayMetrics().density <= 1)
			columns = 4;

		MenuTab tab;

		tab = new MenuTab(getContext());
		tabs.add(tab);

		tab = new MenuTab(getContext());
		tabs.add(tab);

		// Clearing will-not-draw makes the framework call onDraw, which paints the whole menu.
		setWillNotDraw(false);
		setWillNotCacheDrawing(true);
		setClickable(true);
		setLongClickable(true);

		setFocusableInTouchMode(true);
		setFocusable(true);
		requestFocus();
	}

	public OptionMenuItem addPanel(OptionMenuItem panel) {
		panels.add(panel);

		return panel;
	}

	/**
	 * Indices outside the tab list are ignored; selectedIndex also decides which indicator segment
	 * is drawn as selected.
	 */
	public void selectTab(int index) {
		if (index >= tabs.size() || index < 0)
			return;

		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setSelected(index == i);
		}

		selectedIndex = index;

		invalidate();
	}

	public int indexOfTab(MenuTab tab) {
		int index = -1;

		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i) == tab) {
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * stopScrolling returns a tab's selected flag, so this finds the first selected tab, or
	 * returns -1.
	 */
	public int selectedTabIndex() {
		int index = -1;

		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).stopScrolling()) {
				index = i;
				break;
			}
		}

		return index;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int w = resolveSize(Integer.MAX_VALUE, widthMeasureSpec);
		int mode = AppEngine.getInstance().getWindowModeConfig().getWindowMode();
		// Landscape divides the width by 3 at density 1 or lower and by 4 otherwise; for example
		// 800 / 4 = 200.
		int column = getContext().getApplicationContext().getResources().getDisplayMetrics().density <= 1 ? 3 : 4;
		// In window mode 4, portrait and landscape are told apart by the display's width and
		// height instead of the configuration.
		if (mode == 4) {
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

			if (wm.getDefaultDisplay().getWidth() < wm.getDefaultDisplay().getHeight()) {
				menuHeight = w / 2;
			} else {
				menuHeight = w / column;
			}

		} else {
			Configuration config = getResources().getConfiguration();
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				menuHeight = w / column;
			} else {
				if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
					// In portrait the panel area is half the width, so 480 gives 240 before the
					// tab strip is added.
					menuHeight = w / 2;
				} else {
					menuHeight = 0;
				}
			}
		}

		// 菜单中心区域的高充满剩余高度
		int maxMenuHeight = menuHeight + tabHeight;
		// With 240 for panels, a tabHeight of 60 and a maxHeight of 300, the total of 300 exceeds
		// 295 and is cut to 295.
		if (maxHeight != -1 && maxMenuHeight > maxHeight - 5) {
			maxMenuHeight = maxHeight - 5;
		}
		menuHeight = maxMenuHeight;

		int height = resolveSize(menuHeight, heightMeasureSpec);

		setMeasuredDimension(w, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int viewHeight = getHeight();
		int viewWidth = getWidth();

		// 更新tab pages参数
		int tabW = viewWidth / pageCount;
		// Tabs split the width equally; 480 gives two tabs 240 wide, at x 0 and x 240.
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setBounds(tabW * i, 0, tabW, tabHeight);
		}

		// 更新容器参数
		int top, left1, left2, rowSpan;

		top = getResources().getDimensionPixelSize(R.dimen.menu_grid_top);
		left1 = getResources().getDimensionPixelSize(R.dimen.menu_grid_left_1);
		left2 = getResources().getDimensionPixelSize(R.dimen.menu_grid_left_2);
		rowSpan = getResources().getDimensionPixelSize(R.dimen.menu_grid);

		// Each page row holds four panels, each a quarter of the width less the menu_grid_top
		// dimension; two rows share the height left below the tabs and the row spacing.
		int itemW = (viewWidth - top) / 4;
		int itemH = (viewHeight - tabHeight - rowSpan) / 2;

		int itemX = 0;
		int itemY = 0;

		for (int i = 0; i < panels.size(); i++) {

			// Indices 0 to 7 fill page one in two rows of four. Indices 8 to 15 start at left2
			// plus four item widths, so itemW 120 and left2 10 put index 8 at 490, past page one's
			// columns.
			switch (i) {
			case 0:
			case 1:
			case 2:
			case 3:
				itemX = left1 + (i + 0) * itemW;
				itemY = 0;
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				itemX = left1 + (i - 4) * itemW;
				itemY = itemH;
				break;

			case 8:
			case 9:
			case 10:
			case 11:
				itemX = left2 + (i - 4) * itemW;
				itemY = 0;
				break;
			case 12:
			case 13:
			case 14:
			case 15:
				itemX = left2 + (i - 8) * itemW;
				itemY = itemH;
				break;

			}

			// Bounds are in picture coordinates, which begin below the tab strip, pushed down by
			// the top margin.
			panels.get(i).setBounds(itemX, itemY + top, itemW, itemH);

		}

		// Page sizes are refreshed before scrollToPage uses pageWidth to restore the selected page
		// after a size change.
		pageWidth = getWidth();
		this.viewHeight = getHeight();
		totalWidth = pageWidth * pageCount;

		// 更新选中的tab
		scrollToPage(selectedTabIndex());

		// 重绘selection页面的变化，通常是布局的变化
		updatePicture();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = canvas.save();

		paint.setAlpha(getNightAlpha());

		paint.setAntiAlias(true);

		/**
		 * 绘制小圆点
		 */
		NinePatchDrawable selected = (NinePatchDrawable) getResources().getDrawable(R.drawable.menu_pageselect);
		NinePatchDrawable un = (NinePatchDrawable) getResources().getDrawable(R.drawable.menu_pageunselect);

		// The indicator bar has one segment per page: width 480 gives a length of 220, covering 20
		// to 240 and 240 to 460.
		int radius = getWidth() / 2 - 20;

		int top = tabHeight - selected.getIntrinsicHeight() + 4;

		for (int i = 0; i < pageCount; i++) {
			NinePatchDrawable drawable = i == selectedIndex ? selected : un;

			drawable.setBounds(20 + i * radius, top, 20 + (i + 1) * radius, top + drawable.getIntrinsicHeight());

			drawable.draw(canvas);
		}

		paint.setStyle(Paint.Style.STROKE);

		paint.setAlpha(255);

		canvas.restoreToCount(count);

		// 绘制tabs
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).draw(canvas, paint);
		}

		// 绘制panels
		if (picture != null) {
			count = canvas.save();

			// Panels are clipped to the area under the tabs, and the double-width picture is
			// shifted left by scrollX.
			canvas.clipRect(new Rect(0, tabHeight, getWidth(), getHeight()));

			canvas.translate(-scrollX, tabHeight);

			picture.draw(canvas);

			canvas.restoreToCount(count);
		}
	}

	public void updatePanels() {
		for (OptionMenuItem panel : panels) {
			refreshPanelAlpha(panel);
		}

	}

	/**
	 * Enabled panels take the given color and disabled ones the theme's disable color; tabs take
	 * the theme tab color for unselected text.
	 */
	public void applyColors(int textColor, boolean anim) {
		TypedValue disableColor = new TypedValue();

		Context appCtx = AppEngine.getInstance().getContext();

		appCtx.getTheme().resolveAttribute(R.attr.option_menu_item_disable_color, disableColor, true);
		int disableColorId = appCtx.getResources().getColor(disableColor.resourceId);

		for (OptionMenuItem panel : panels) {
			if (panel.isItemEnabled()) {
				panel.setColorRes(textColor);
			} else {
				panel.setColorRes(disableColorId);
			}
		}

		TypedValue tabColor = new TypedValue();
		appCtx.getTheme().resolveAttribute(R.attr.option_menu_tab_color, tabColor, true);
		int color = appCtx.getResources().getColor(tabColor.resourceId);
		for (MenuTab tab : tabs) {
			tab.scheduleLongPress(color);
		}
	}

	private void refreshPanelAlpha(OptionMenuItem panel) {
		if (panel == null)
			return;

		panel.setAlpha(getNightAlpha());
	}

	private int getNightAlpha() {
		TypedValue night = new TypedValue();
		AppEngine.getInstance().getContext().getTheme().resolveAttribute(R.attr.night_alpha, night, true);
		// The theme float is scaled to 0 to 255, so 0.5 rounds to 128.
		int alpha = Math.round(night.getFloat() * 255);
		return alpha;
	}

	/**
	 * Records the panels into a picture as wide as all pages and as tall as the area below the
	 * tabs; onDraw only replays it.
	 */
	public void updatePicture() {
		if (picture != null) {
			Canvas canvas = picture.beginRecording(getWidth() * pageCount, getHeight() - tabHeight);

			drawPanels(canvas);

			picture.endRecording();

			invalidate();
		}
	}

	private void drawPanels(Canvas canvas) {
		for (int i = 0; i < panels.size(); i++) {
			panels.get(i).drawContent(canvas, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);

		// Each event first goes to the tabs and panels, and a hit marks the picture for
		// re-recording so pressed states show.
		boolean redraw = hitTest(event, (int) event.getX(), (int) event.getY());

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			touchState = 0;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			for (int i = 0; i < panels.size(); i++) {
				panels.get(i).setPressed(false);
			}

			settled = true;

			// vx is in pixels per second. A leftward fling advances when faster than 400 or past
			// half a page: with pageWidth 480, scrollX 300 and vx -100, the offset of 300 exceeds
			// 240, so the page becomes 1 and the snap distance is 180. A zero or rightward vx
			// returns to the current page when above 400 or short of half a page.
			if (touchState == 1) {
				VelocityTracker tracker = velocityTracker;
				tracker.computeCurrentVelocity(1000);
				int vx = (int) tracker.getXVelocity();
				int x = scrollX;
				int page = 0;
				int diff = 0;
				int offset = Math.abs(x) % pageWidth;
				page = Math.abs(x) / pageWidth;
				if (vx < 0) {
					if (page < pageCount) {
						if ((vx < -400) || (offset > pageWidth / 2)) {
							// 往左滚动
							page += 1;
							diff = page * pageWidth - x;
							pageScroller.startScroll(scrollX, diff);
						} else {
							diff = x - page * pageWidth;
							pageScroller.startScroll(scrollX, -diff);
						}
					}
				} else {
					if (page >= 0) {
						if (vx > 400 || (offset < pageWidth / 2)) {
							diff = x - page * pageWidth;
							pageScroller.startScroll(scrollX, -diff);
						} else {
							page += 1;
							diff = page * pageWidth - x;
							pageScroller.startScroll(scrollX, diff);
						}
					}
				}

				// The tab is selected on release. A target past the last page is ignored here,
				// scrollBy clamps the motion, and GridScroller selects the landing tab again when
				// it finishes.
				selectTab(page);
			} else if (touchState == 0) {
				handleTap((int) event.getX(), (int) event.getY());
			}

			touchState = 0;
			redraw = true;
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		case android.view.MotionEvent.ACTION_MOVE:
			settled = false;
			if (totalWidth > pageWidth) {
				if (touchState == 0) {
					// Past 30 pixels on either axis the gesture becomes a drag; moving the origin
					// avoids a jump, and the early return skips re-recording.
					if (Math.abs(event.getX() - downX) > 30 || Math.abs(event.getY() - downY) > 30) {
						downX = event.getX();
						downY = event.getY();
						touchState = 1;
						return true;
					}
				} else if (touchState == 1) {
					// This is the finger's movement since the last event; scrollBy subtracts it,
					// so moving right by 20 lowers scrollX by 20.
					int scroll = (int) (event.getX() - downX);

					if (Math.abs(scroll) > 0) {
						// settled is cleared at the top of each move, so every drag step with a
						// nonzero delta unpresses the panels and re-records the picture.
						if (!settled) {
							resetPanels();
							settled = true;
						}
						scrollBy(scroll);
						downX = event.getX();
					}
				}
			}
			break;
		}

		if (redraw)
			updatePicture();

		return true;
	}

	/**
	 * Tabs are checked first and the first hit wins; panels receive points converted to picture
	 * coordinates.
	 */
	private void handleTap(int x, int y) {
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).hitTest(x, y)) {
				tabs.get(i).notifyClick();
				return;
			}
		}

		for (int i = 0; i < panels.size(); i++) {

			if (panels.get(i).onTouchDown(scrollX + x, y - tabHeight)) {
				panels.get(i).performSelect();
				return;
			}
		}
	}

	public void resetPanels() {
		for (int i = 0; i < panels.size(); i++) {
			panels.get(i).setPressed(false);
		}

		updatePicture();
	}

	/**
	 * Dispatch stops at the first tab or panel that returns non-null, so later items miss that
	 * event.
	 */
	private boolean hitTest(MotionEvent event, int x, int y) {
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).dispatchTouch(event, x, y) != null) {
				return true;
			}
		}

		for (int i = 0; i < panels.size(); i++) {
			if (panels.get(i).dispatchTouch(event, scrollX + x, y - tabHeight) != null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * With scrollX 480, pageWidth 480 and index 0, diff is 480 and the scroll runs backward;
	 * nothing starts when the page is already aligned.
	 */
	public void scrollToTab(int index) {
		int x = scrollX;
		int page = 0;
		int diff = 0;
		page = x / pageWidth;

		if (index > page) {
			diff = index * pageWidth - scrollX;
			if (diff != 0)
				pageScroller.startScroll(scrollX, diff);
		} else if (index <= page) {
			diff = x - index * pageWidth;
			if (diff != 0)
				pageScroller.startScroll(scrollX, -diff);
		}
	}

	/**
	 * Keeps scrollX between 0 and totalWidth minus pageWidth; scrollX 100 with x 150 clamps x to
	 * 100 and lands on 0.
	 */
	public void scrollBy(int x) {
		if (scrollX - x < 0) {
			x = scrollX;
		} else if (scrollX - x > (totalWidth - pageWidth)) {
			x = scrollX - (totalWidth - pageWidth);
		}

		if (Math.abs(x) > 0) {
			scrollX = scrollX - x;
			invalidate();
		}
	}

	/**
	 * Left empty; the position lives in scrollX, not in the View scroll.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	}

	/**
	 * Tabs not in the list are ignored; otherwise the tab is selected at once and its page is
	 * animated into view.
	 */
	@Override
	public void onTabClick(MenuTab tab) {
		int index = indexOfTab(tab);

		if (index == -1)
			return;

		selectTab(index);

		scrollToTab(index);
	}

	/**
	 * Plays the open animation of the menu (see CustomAnimationView.playAnimation).
	 */
	public void startMenuAnimation(Animation anim) {
		playAnimation(anim);
	}

	/**
	 * Jumps without animation to the selected tab's page, or to page one when no tab is selected.
	 */
	public void refreshSelection() {
		int selectedIndex = selectedTabIndex();
		scrollToPage(selectedIndex);
		selectTab(selectedIndex);
	}

	public void selectTabAt(int index) {
		scrollToPage(index);
		selectTab(index);
	}

	private void scrollToPage(int index) {
		if (index != -1) {
			scrollX = pageWidth * index;
		} else {
			scrollX = 0;
		}
	}

	/**
	 * Only the offset is reset; the tab selection and the picture stay as they are.
	 */
	public void resetScroll() {
		scrollX = 0;
	}
}
