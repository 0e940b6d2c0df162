/*
 * Lays out link tiles in a grid inside a vertical scroll view and handles taps and long presses on
 * them, and in drag mode the dragging of a tile to a new slot with animated reordering. onMeasure
 * picks the column count from the width and sizes the view to the rows needed, and layoutItems
 * then places each tile by its array position. In drag mode the focused tile follows the finger,
 * and a hover slot that holds for 170 ms posts a hover task; beginDrop moves the other tiles aside
 * and schedules dropRunnable, and finishDrop rewrites the items array into the new order.
 * Animation steps and the final commit are queued on a private worker thread, while touch, layout
 * and drawing run on the UI thread, and both sides share the items array and the drop flags. Index
 * changes are reported through onItemIndexChanged and onItemDropped and then saved on the
 * FastLinks singleton.
 */
package com.tencent.mtt.ui.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StringUtils;
import android.graphics.ColorFilter;

public class FastLinksBase extends MoreChildrenScrollView
{
	public static int maxColumns = 7;
	/**
	 * Minimum gap in milliseconds between shake rotation steps; updateShakeTick skips any tick
	 * that comes sooner.
	 */
	public static int refreshInterval = 14;
	/**
	 * Milliseconds beginDrop waits before posting dropRunnable, which gives the displaced tiles
	 * time to animate.
	 */
	public static int dragEndDelay = 500;
	/**
	 * Values of mode: in normal mode tiles are clicked and long-pressed, and in drag mode they are
	 * moved.
	 */
	public static int MODE_NORMAL = 0;
	public static int MODE_DRAG = 1;
	/**
	 * Distance in pixels from the visible top or bottom within which a clamped dragged tile starts
	 * edge scrolling.
	 */
	private static int edgeScrollThreshold = 10;
	/**
	 * Magnitude written into edgeScrollTask.offsetY; startEdgeScrollUp negates it.
	 */
	private static int edgeScrollSpeed = 15;
	public Scroller scroller;
	private int mode = MODE_NORMAL;
	private VelocityTracker velocityTracker;
	private HandlerThread workerThread;
	private Handler workerHandler;
	/**
	 * Tiles in slot order. Most methods treat null or empty as nothing to do, while onMeasure and
	 * findDropIndex assume no element is null.
	 */
	private FastLinkItem[] items = null;
	/**
	 * Tile under the finger: it is selected in normal mode and enlarged and dragged in drag mode,
	 * and onDraw paints it last.
	 */
	FastLinkItem focusedItem = null;
	private FastLinksBase.ScrollBarDrawable scrollBarDrawable;
	private int viewHeight = 0;
	protected int itemWidth = 112;
	protected int itemHeight = 112;
	/**
	 * Grid size from the last onMeasure; layoutItems does nothing while either value is below 1.
	 */
	private int columnCount;
	private int rowCount;
	/**
	 * minColumnSpacing is the smallest gap allowed; scrollByOffset widens columnSpacing and sets
	 * leftPadding to spread the leftover width.
	 */
	private int minColumnSpacing = 6;
	private int rowSpacing = 10;
	private int columnSpacing = 10;
	private int leftPadding = 0;
	/**
	 * Finger position in content coordinates; in edit mode -1 means unset until the first move
	 * records an origin.
	 */
	private int touchDownX;
	private int touchDownY;
	private int minFlingVelocity;
	/**
	 * Slot the dragged tile hovers over, or -1 if none; beginDrop moves the tile there.
	 */
	public int hoverIndex = -1;
	private long lastAnimTime = 0;

	private boolean antiAlias = false;
	private boolean shaking = false;
	boolean reordering = false;
	/**
	 * True between beginDrop and finishDrop; it blocks new hover tasks and defers exitEditMode.
	 */
	private boolean dropping = false;
	/**
	 * Set by startShake so that each animation step also advances the shake rotation.
	 */
	private boolean pendingDropAnim = false;
	/**
	 * Set once reorderItems moves tiles; exitEditMode then posts the commit to the worker thread
	 * and clears it.
	 */
	private boolean pendingReorder = false;
	/**
	 * Set once a press has been consumed by a long press, a slop move, a cancel or a click, so a
	 * later up or performClick does not click again.
	 */
	private boolean touchHandled = false;
	/**
	 * exitEditMode request made while a drop runs; finishDrop carries it out afterwards.
	 */
	private boolean pendingEditMode = false;
	/**
	 * True after the finger lifts in edit mode; the dragged tile then animates along with the
	 * rest, and finishDrop snaps the layout.
	 */
	private boolean touchReleased = false;
	private PaintFlagsDrawFilter drawFilter;
	private FastLinksItemLoader pressCheck = null;
	private Runnable reorderRunnable = null;
	private Runnable hoverRunnable = null;
	private Runnable dropRunnable = null;
	private FastLinksBase.OnItemSizeChangeListener itemSizeListener;
	boolean edgeScrolling = false;
	private FastLinksScrollRunnable edgeScrollTask;
	private FastLinksBase.DragModeChangeListener dragModeListener;
	private long lastUpdateTime = 0L;

	public FastLinksBase(Context context)
	{
		super(context);
		// Used in onDraw only while antiAlias is on; each constructor sets the same fields and
		// then calls initView.
		this.drawFilter = new PaintFlagsDrawFilter(0, 6);
		this.pressCheck = null;
		this.reorderRunnable = null;
		this.hoverRunnable = null;
		this.dropRunnable = null;
		this.edgeScrolling = false;
		this.edgeScrollTask = new FastLinksScrollRunnable(this);
		this.initView(context);
	}

	public FastLinksBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.drawFilter = new PaintFlagsDrawFilter(0, 6);
		this.pressCheck = null;
		this.reorderRunnable = null;
		this.hoverRunnable = null;
		this.dropRunnable = null;
		this.edgeScrolling = false;
		this.edgeScrollTask = new FastLinksScrollRunnable(this);
		this.initView(context);
	}

	public FastLinksBase(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.drawFilter = new PaintFlagsDrawFilter(0, 6);
		this.pressCheck = null;
		this.reorderRunnable = null;
		this.hoverRunnable = null;
		this.dropRunnable = null;
		this.edgeScrolling = false;
		this.edgeScrollTask = new FastLinksScrollRunnable(this);
		this.initView(context);
	}

	public void setItemSizeListener(FastLinksBase.OnItemSizeChangeListener listener)
	{
		this.itemSizeListener = listener;
	}

	/**
	 * Tiles are square, with both sides taken from the dimension resource. createItems supplies
	 * the tiles, and because the base returns null the grid stays empty until setItems. A
	 * HandlerThread is started for each view, and its looper backs workerHandler, which runs the
	 * reorder loop and the commit off the UI thread.
	 */
	private void initView(Context context)
	{
		this.setWillNotDraw(false);
		this.setBackgroundDrawable(null);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setClickable(true);
		this.setLongClickable(true);
		this.scroller = new Scroller(context);
		this.itemWidth = this.getDefaultItemWidth();
		this.itemHeight = this.itemWidth;
		this.items = this.createItems(context, 0);
		this.workerThread = new HandlerThread("HandlerThread");
		this.workerThread.start();
		this.workerHandler = new Handler(this.workerThread.getLooper());
		this.minFlingVelocity = ViewConfiguration.get(this.getContext()).getScaledMinimumFlingVelocity();
		this.initScroller();
	}

	/**
	 * Takes the thumb drawable from the theme's vertical scrollbar thumb attribute and registers
	 * this view as the drawable's callback.
	 */
	private void initScroller()
	{
		if (this.scrollBarDrawable == null) {
			this.scrollBarDrawable = new FastLinksBase.ScrollBarDrawable(this);
		}

		TypedValue ty = new TypedValue();
		this.getContext().getTheme().resolveAttribute(android.R.attr.scrollbarThumbVertical, ty, true);
		this.setScrollBarThumbRes(ty.resourceId);
		this.scrollBarDrawable.setCallback(this);
	}

	public void setScrollBarThumbRes(int resID)
	{
		if (this.scrollBarDrawable != null) {
			Drawable drawable = this.getContext().getResources().getDrawable(resID);
			this.scrollBarDrawable.setThumb(drawable);
		}

	}

	protected int getDefaultItemWidth()
	{
		return this.getResources().getDimensionPixelSize(R.dimen.fast_link_item_width);
	}

	public FastLinkItem[] getItems()
	{
		return this.items;
	}

	public void setItems(FastLinkItem[] items)
	{
		this.items = items;
	}

	/**
	 * Subclass hook that builds the tiles; the base returns null, so nothing is laid out or drawn
	 * until setItems is called.
	 */
	protected FastLinkItem[] createItems(Context context, int num)
	{
		return null;
	}

	/**
	 * Called from isContentShorter for each tile that is marked removed.
	 */
	protected void onItemDropped(FastLinkItem item)
	{
	}

	/**
	 * Called from isContentShorter for each tile whose old index differs from its saved index,
	 * with both indices.
	 */
	protected void onItemIndexChanged(FastLinkItem item, int from, int to)
	{
	}

	public void setAntiAlias(boolean enable)
	{
		if (this.antiAlias != enable) {
			this.antiAlias = enable;
			this.invalidate();
		}

	}

	/**
	 * Rotation starts at once only when the view is already in drag mode; otherwise only the flag
	 * changes. postInvalidate makes the call usable from any thread.
	 */
	public void setShaking(boolean enable)
	{
		if (this.shaking != enable) {
			this.shaking = enable;
			if (enable && this.mode == MODE_DRAG) {
				this.startShake();
			}

			this.postInvalidate();
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		this.layoutItems(true);
	}

	/**
	 * Places tiles row by row by array position. In an animated pass the focused tile glides to
	 * its slot with animateTo while every other tile jumps; skipRunning makes the focused tile
	 * snap too. The listener receives the tile size and the top-left corner of the first tile.
	 */
	private void layoutItems(boolean skipRunning)
	{
		int colCount = this.columnCount;
		int rowCount = this.rowCount;
		if (this.items != null && this.items.length >= 1) {
			if (colCount >= 1 && rowCount >= 1) {
				FastLinkItem[] items = this.items;
				int w = this.itemWidth;
				int h = this.itemHeight;
				int hs = this.columnSpacing;
				int vs = this.rowSpacing;
				int halfHS = hs / 2;
				int halfVS = vs / 2;
				int left = this.getPaddingLeft() + this.leftPadding;
				int top = this.getPaddingTop();
				int count = items.length;

				for (int row = 0; row < rowCount; ++row) {
					for (int i = 0; i < colCount; ++i) {
						// With columnSpacing 8 (halfHS 4), left 1 and width 112, column 0 starts
						// at 5 and column 1 at 125, so tiles sit w + hs apart with half a gap
						// before the first.
						int x = (i + 1) * halfHS + left + (w + halfHS) * i;
						int y = halfVS + top + (h + vs) * row;
						int viewIndex = colCount * row + i;
						// The grid can hold more cells than there are tiles, so the last row stops
						// at the tile count.
						if (viewIndex >= count) {
							break;
						}

						if (items[viewIndex] != null) {
							if (this.focusedItem == items[viewIndex]) {
								items[viewIndex].setNewIndex(viewIndex);
								if (skipRunning) {
									items[viewIndex].setLocation(x, y);
									items[viewIndex].setScale(1.0F);
								} else {
									items[viewIndex].animateTo(x, y, 0);
								}
							} else {
								items[viewIndex].setLocation(x, y);
								items[viewIndex].setNewIndex(viewIndex);
								items[viewIndex].setScale(1.0F);
							}
						}
					}
				}

				if (this.itemSizeListener != null) {
					this.itemSizeListener.onItemSizeChanged(w, h, halfHS + left, halfVS + top);
				}
			}

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.items != null && this.items.length >= 1) {
			int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
			int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
			widthSize -= this.getPaddingLeft() + this.getPaddingRight();
			int colCount = this.scrollByOffset(widthSize);
			int rowCount = 0;
			int len = this.items.length;
			int count = 0;
			// Only enabled tiles count toward rows, so a disabled last tile takes up no row.
			for (int i = 0; i < len; ++i) {
				if (this.items[i].isEnabled()) {
					++count;
				}
			}
			// Rows are the ceiling of count over columns: 9 enabled tiles in 4 columns give 2 full
			// rows plus 1 for the remainder, 3 in all.
			rowCount = count / colCount;
			int delta = count % colCount;
			if (delta > 0) {
				rowCount++;
			}
			this.columnCount = colCount;
			this.rowCount = rowCount;
			// widthSize is reused to hold the content height: with itemHeight 112, rowSpacing 10
			// and 3 rows it is 366 plus the top and bottom padding.
			widthSize = this.getPaddingTop() + this.getPaddingBottom() + (this.itemHeight + this.rowSpacing) * rowCount;
			this.viewHeight = heightSize;
			this.contentHeight = widthSize;
			ViewGroup.LayoutParams params = this.getLayoutParams();
			// The requested height is contentHeight, which already includes the vertical padding.
			params.height = this.contentHeight;
			this.setLayoutParams(params);
		}

	}

	// Computes how many columns fit into the given width and updates the column spacing and left padding.
	private int scrollByOffset(int width)
	{
		int itemWidth = this.itemWidth;
		int columnWidth = itemWidth + this.minColumnSpacing;
		int columnCount = width / columnWidth;
		// There is at least one column, even when the width is narrower than one tile.
		if (columnCount < 1) {
			columnCount = 1;
		}

		// With width 480, item 112 and minimum spacing 6, columns are 118 wide and 4 fit, leaving
		// 8 px; spacing becomes 2 + 6 = 8, and leftPadding is round(0 / 2 + 0.5) = 1.
		int remain = width - columnWidth * columnCount;
		this.columnSpacing = Math.round((float)remain / columnCount) + this.minColumnSpacing;
		this.leftPadding = Math.round((width - (itemWidth + this.columnSpacing) * columnCount) / 2 + 0.5F);
		return columnCount;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Edit-mode handling always consumes the event. Normal-mode handling returns false, so the
		// superclass still scrolls and fires click and long click.
		boolean intercept = false;
		if (this.mode == MODE_DRAG) {
			intercept = this.handleEditTouch(event);
		} else if (this.mode == MODE_NORMAL) {
			intercept = this.handleNormalTouch(event);
		}

		return intercept ? true : super.onTouchEvent(event);
	}

	/**
	 * When the superclass reports a drag start, the pending tile press and the long press are
	 * dropped, so the gesture does not open a tile.
	 */
	@Override
	protected void onDragStart()
	{
		this.cancelItemPress();
		this.cancelLongPress();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean val = super.dispatchTouchEvent(ev);
		return val;
	}

	/**
	 * Always returns true, so the superclass never sees edit-mode touches, and scrolling here is
	 * done directly with scrollBy and fling. Action codes are the MotionEvent constants: 0 down, 1
	 * up, 2 move and 3 cancel.
	 */
	private boolean handleEditTouch(MotionEvent event)
	{
		int action = event.getAction();
		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}

		this.velocityTracker.addMovement(event);
		VelocityTracker tracker;
		if (action == 0) {
			this.setFocusedItem(null);
			// Touch coordinates are shifted by the scroll offset into content coordinates, the
			// space the tile bounds use.
			int x = (int)event.getX() + this.getScrollX();
			int y = (int)event.getY() + this.getScrollY();
			this.touchDownX = -1;
			this.touchDownY = -1;
			FastLinkItem item = this.findItemAt(0, x, y, 0, 0);
			// A hit tile is focused only when updateScale is true. Otherwise pressCheck tests this
			// point 90 ms later, which lets a quick flick cancel it first.
			if (item != null && item.updateScale()) {
				this.setFocusedItem(item);
			} else {
				if (this.pressCheck == null) {
					this.pressCheck = new FastLinksItemLoader(this);
				}

				this.removeCallbacks(this.pressCheck);
				this.pressCheck.offsetX = x;
				this.pressCheck.offsetY = y;
				this.postDelayed(this.pressCheck, 90L);
			}

			this.touchReleased = false;
		} else if (action != 1 && action != 3) {
			if (action == 2) {
				if (this.focusedItem != null) {
					int scrollX = this.getScrollX();
					int scrollY = this.getScrollY();
					int x = scrollX + (int)event.getX();
					int y = (int)event.getY() + scrollY;
					if (this.touchDownX == -1) {
						this.touchDownX = x;
					}

					if (this.touchDownY == -1) {
						this.touchDownY = y;
					}

					// From here x and y hold the finger's movement since the last applied move.
					x -= this.touchDownX;
					y -= this.touchDownY;
					FastLinkItem item = this.focusedItem;
					// When updateScale is true the tile is not moved; moving past the touch slop
					// drops the press and the focus instead.
					if (item.updateScale()) {
						int touchSlop = ViewConfiguration.getTouchSlop();
						if (Math.abs(x) > touchSlop || Math.abs(y) > touchSlop) {
							this.cancelLongPress();
							this.cancelItemPress();
							this.focusedItem = null;
						}
					} else {
						boolean moveEdge = false;
						int width = this.getWidth();
						int height = this.contentHeight;
						int left = item.getLeft();
						int top = item.getTop();
						int right = item.getRight();
						int bottom = item.getBottom();
						// Each axis of the move is dropped whole if it would carry the tile past
						// the view width or the content height.
						int offsetX = left + x < 0 || right + x > width? 0 : x;
						int offsetY = top + y < 0 || bottom + y > height? 0 : y;
						item.offsetBy(offsetX, offsetY);
						// The tile is then pulled back inside the visible window; if it rests
						// within edgeScrollThreshold of that edge, edge scrolling starts that way,
						// and a tile lying fully inside stops it.
						int curItemH = item.getTop() - scrollY;
						if (curItemH < 0) {
							item.offsetBy(0, -curItemH);
							if (Math.abs(item.getTop() - scrollY) < edgeScrollThreshold) {
								moveEdge = true;
								this.startEdgeScrollUp();
							}
						} else {
							curItemH = item.getBottom() - scrollY - this.getHeight();
							if (curItemH > 0) {
								item.offsetBy(0, -curItemH);
								if (Math.abs(item.getBottom() - scrollY - this.getHeight()) < edgeScrollThreshold) {
									moveEdge = true;
									this.startEdgeScrollDown();
								}
							} else {
								this.stopEdgeScroll();
							}
						}

						// No hover is chosen while edge scrolling. A new hover slot re-posts
						// hoverRunnable 170 ms out, so the slot must hold that long before acting,
						// and each further change restarts the wait.
						if (!moveEdge) {
							int hover = this.findDropIndex(item);
							this.focusedItem.getNewIndex();
							if (hover != -1 && this.hoverIndex != hover && !this.dropping) {
								if (this.hoverRunnable == null) {
									this.hoverRunnable = new FastLinksBaseTask(this);
								}

								this.removeCallbacks(this.hoverRunnable);
								this.hoverIndex = hover;
								this.postDelayed(this.hoverRunnable, 170L);
							}
						}

						// The origin moves to the current finger position, clamped to the view
						// width and the content height, so the next move is measured from here.
						this.touchDownX = x + this.touchDownX;
						this.touchDownY = y + this.touchDownY;
						if (this.touchDownX < 0) {
							this.touchDownX = 0;
						}

						if (this.touchDownX > width) {
							this.touchDownX = width;
						}

						if (this.touchDownY < 0) {
							this.touchDownY = 0;
						}

						if (this.touchDownY > height) {
							this.touchDownY = height;
						}

						// The worker-thread step loop starts on the first move that drags a tile.
						if (!this.reordering) {
							this.startReorder();
						}
					}
				} else {
					// With no tile focused the gesture scrolls. Above 500 px/s vertical speed the
					// pending press is cancelled and the view scrolls by the finger's travel in
					// view coordinates; slower moves only update the point pressCheck will test.
					tracker = this.velocityTracker;
					tracker.computeCurrentVelocity(1000);
					int velocityY = (int)tracker.getYVelocity();
					if (Math.abs(velocityY) > 500) {
						this.removeCallbacks(this.pressCheck);
						this.setFocusedItem(null);
						int touchY = (int)event.getY();
						if (this.touchDownY == -1) {
							this.touchDownY = touchY;
						}

						this.scrollBy(0, this.touchDownY - touchY);
						this.touchDownY = touchY;
					} else {
						if (this.pressCheck == null) {
							this.pressCheck = new FastLinksItemLoader(this);
						}

						this.pressCheck.offsetX = (int)(event.getX() + this.getScrollX());
						this.pressCheck.offsetY = (int)(event.getY() + this.getScrollY());
					}
				}
			}
		} else {
			// On up or cancel, a held tile is released into hoverIndex. If updateScale is true the
			// tile goes through dropItem; otherwise hoverRunnable is posted with no delay, so the
			// last hover applies at once.
			this.removeCallbacks(this.pressCheck);
			if (this.focusedItem != null) {
				FastLinkItem dropTarget = this.focusedItem;
				int dropIndex = this.findDropIndex(dropTarget);
				this.touchReleased = true;
				this.hoverIndex = dropIndex;
				if (dropTarget != null && dropTarget.updateScale()) {
					this.touchHandled = true;
					this.dropItem(dropTarget);
				} else {
					if (this.hoverRunnable == null) {
						this.hoverRunnable = new FastLinksBaseTask(this);
					}

					this.postDelayed(this.hoverRunnable, 0L);
				}

				this.stopEdgeScroll();
			} else {
				// With no tile held, a release faster than the system minimum fling velocity
				// flings; the velocity is negated because scrolling runs opposite to the finger.
				tracker = this.velocityTracker;
				tracker.computeCurrentVelocity(1000);
				int velocityY = (int)tracker.getYVelocity();
				if (Math.abs(velocityY) > this.minFlingVelocity) {
					this.fling(-velocityY);
				}
			}

			// The tracker is recycled after each gesture, and the next event obtains a new one.
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
		}

		return true;
	}

	/**
	 * Marks the tile removed and disabled, focuses it and sets hoverIndex to the last slot, so the
	 * posted hover step carries it to the end. isContentShorter commits right away, before the
	 * posted step runs.
	 */
	public void dropItem(FastLinkItem item)
	{
		if (item != null) {
			item.markRemoved();
			item.setEnabled(false);
			this.setFocusedItem(item);
			this.hoverIndex = this.items.length - 1;
			if (this.hoverRunnable == null) {
				this.hoverRunnable = new FastLinksBaseTask(this);
			}

			this.post(this.hoverRunnable);
			this.isContentShorter();
		}
	}

	/**
	 * Returns the first enabled, not-removed tile that contains the point, or null. Tiles before
	 * the hit are deselected, as are all tiles on a miss; tiles after the hit are left as they
	 * are.
	 */
	final FastLinkItem findItemAt(int action, int x, int y, int dx, int dy)
	{
		FastLinkItem item = null;
		FastLinkItem[] items = this.items;
		if (items != null && items.length >= 1) {
			for (int j = 0; j < items.length; ++j) {
				FastLinkItem fastLinkItem = items[j];
				if (fastLinkItem.isEnabled() && !fastLinkItem.isRemoved() && fastLinkItem.contains(x, y)) {
					item = items[j];
					break;
				}

				items[j].deselect();
			}

			return item;
		} else {
			return null;
		}
	}

	/**
	 * The previous tile is always reset to unselected and scale 1. In drag mode the new tile is
	 * enlarged to 1.2 unless updateScale is true; in normal mode it is only selected.
	 */
	private void setFocusedItem(FastLinkItem item)
	{
		if (this.focusedItem != null) {
			this.focusedItem.deselect();
			this.focusedItem.setScale(1.0F);
		}

		this.focusedItem = item;
		if (item != null) {
			if (this.mode == MODE_DRAG) {
				if (!item.updateScale()) {
					item.setScale(1.2F);
				}
			} else {
				item.select();
			}
		}

	}

	/**
	 * Tests the dragged tile's center. Scanning from the end, the first other enabled tile whose
	 * hit area, grown by the spacings, holds the center gives the slot; disabled or removed tiles
	 * passed on the way leave their index in dropLastValid, ending with the lowest one seen.
	 */
	private int findDropIndex(FastLinkItem dragItem)
	{
		if (dragItem != null && this.items != null && this.items.length >= 1) {
			FastLinkItem[] items = this.items;
			int x = dragItem.getLeft() + dragItem.getWidth() / 2;
			int y = dragItem.getTop() + dragItem.getHeight() / 2;
			int hs = this.columnSpacing;
			int vs = this.rowSpacing;
			int dropIndex = -1;
			int dropLastValid = -1;

			int j;
			for (j = items.length - 1; j >= 0; --j) {
				FastLinkItem item = items[j];
				if (!item.isEnabled() || item.isRemoved()) {
					dropLastValid = item.getNewIndex();
				} else if (item != dragItem && item.hitTest(x, y, hs, vs)) {
					dropIndex = item.getNewIndex();
					break;
				}
			}

			// This is the fallback for open space after the last live tile. If the center lies
			// right of the tile just before that slot and within the rows below it, that tile's
			// slot is used: with 8 tiles and slot 7 disabled, dropping right of slot 6 yields 6.
			// Array positions must match newIndex.
			if (dropIndex == -1 && dropLastValid > 0) {
				j = dropLastValid - 1;
				FastLinkItem item = items[j];
				if (x > item.getRight() && y > item.getTop() - vs && y < this.getHeight() + this.getScrollY() + vs) {
					return item.getNewIndex();
				}
			}

			return dropIndex;
		} else {
			return -1;
		}
	}

	/**
	 * Records the press and selects the hit tile. On up it fires onClick once unless touchHandled
	 * is set, and setting touchHandled on up or cancel makes any later performClick skip its own
	 * click.
	 */
	private boolean handleNormalTouch(MotionEvent event)
	{
		int action = event.getAction();
		if (action == 0) {
			this.touchHandled = false;
			int touchX = (int)event.getX();
			int x = touchX + this.getScrollX();
			int y = (int)event.getY() + this.getScrollY();
			this.touchDownX = x;
			this.touchDownY = y;
			FastLinkItem item = this.findItemAt(action, x, y, 0, 0);
			this.setFocusedItem(item);
			this.postInvalidate();
		} else if (action == 1 || action == 3) {
			if (this.focusedItem != null) {
				if (!this.touchHandled && action == 1) {
					this.focusedItem.onClick();
				}

				this.focusedItem.deselect();
				this.postInvalidate();
			}

			this.touchHandled = true;
		} else if (action == 2) {
			if (this.focusedItem != null) {
				int touchSlop = ViewConfiguration.getTouchSlop();
				int x = (int)event.getX() + this.getScrollX();
				int y = (int)event.getY() + this.getScrollY();
				// Moving past the touch slop cancels both the long press and the tile press, so a
				// scroll never clicks.
				if (Math.abs(x - this.touchDownX) > touchSlop || Math.abs(y - this.touchDownY) > touchSlop) {
					this.cancelLongPress();
					this.cancelItemPress();
				}
			}
		}

		return false;
	}

	/**
	 * Clicks the focused tile only in normal mode and only if the touch path has not already
	 * handled it; either way touchHandled is left true.
	 */
	@Override
	public boolean performClick()
	{
		if (this.focusedItem != null && this.mode == MODE_NORMAL && !this.touchHandled) {
			this.focusedItem.onClick();
			this.focusedItem.deselect();
			this.focusedItem = null;
			this.postInvalidate();
		}

		this.touchHandled = true;
		return true;
	}

	@Override
	public void cancelLongPress()
	{
		super.cancelLongPress();
	}

	/**
	 * Marks the press as consumed so no click follows, and clears the tile's highlight.
	 */
	public void cancelItemPress()
	{
		this.touchHandled = true;
		if (this.focusedItem != null) {
			this.focusedItem.deselect();
			this.postInvalidate();
		}

	}

	/**
	 * Acts only in normal mode, on a tile whose link has a non-empty URL. It still marks the touch
	 * handled, so the release does not click.
	 */
	@Override
	public boolean performLongClick()
	{
		if (this.focusedItem != null && this.focusedItem.getLink() != null && !StringUtils.isEmpty(this.focusedItem.getLink().getUrl()) && this.mode == MODE_NORMAL) {
			this.focusedItem.onLongClick();
		}

		this.touchHandled = true;
		return true;
	}

	public int getMode()
	{
		return this.mode;
	}

	/**
	 * While a drop runs the exit is only recorded, and finishDrop calls this again later.
	 * Otherwise the last tile is enabled again, tiles snap to their slots, rotation stops, hover
	 * work is cancelled, touch is re-enabled and the listener is told. If a reorder happened, the
	 * commit is posted to the worker thread.
	 */
	public void exitEditMode()
	{
		if (this.items != null && this.items.length >= 1) {
			if (this.dropping) {
				this.pendingEditMode = true;
			} else {
				this.mode = MODE_NORMAL;
				this.resetItems();
				this.showLastItem();
				this.layoutItems(true);
				if (this.shaking) {
					for (FastLinkItem item : this.items) {
						item.stopRotating();
					}
				}

				this.removeCallbacks(this.hoverRunnable);
				this.endReorder();
				this.setTouchEnabled(true);
				this.postInvalidate();
				if (this.dragModeListener != null) {
					this.dragModeListener.onDragModeChanged();
				}

				if (this.pendingReorder) {
					this.workerHandler.post(new FastLinksBaseUpdater(this));
					this.pendingReorder = false;
				}

			}
		}
	}

	/**
	 * Commits the edit. Every tile whose old index differs from its saved index takes the saved
	 * one and onItemIndexChanged reports both, so a tile moved from 0 to 2 reports (0, 2). Every
	 * removed tile then goes to onItemDropped, and the FastLinks singleton saves.
	 */
	private void isContentShorter()
	{
		if (this.items != null && this.items.length >= 1) {
			for (FastLinkItem item : this.items) {
				int index = item.getOldIndex();
				int saved = item.getSavedIndex();
				if (index != saved) {
					item.setOldIndex(saved);
					this.onItemIndexChanged(item, index, saved);
				}
			}

			for (FastLinkItem item : this.items) {
				if (item.isRemoved()) {
					this.onItemDropped(item);
				}
			}

			FastLinks.getInstance().save();
		}
	}

	public void setDragModeChangeListener(FastLinksBase.DragModeChangeListener listener)
	{
		this.dragModeListener = listener;
	}

	/**
	 * Disabling the last tile removes it from the row count, from hit tests and from drawing;
	 * showLastItem undoes this.
	 */
	protected void clearLastItemState()
	{
		if (this.items != null && this.items.length >= 1) {
			this.items[this.items.length - 1].setEnabled(false);
		}
	}

	public void showLastItem()
	{
		if (this.items != null && this.items.length >= 1) {
			this.items[this.items.length - 1].setEnabled(true);
		}
	}

	private void resetItems()
	{
		if (this.items != null && this.items.length >= 1) {
			for (FastLinkItem item : this.items) {
				item.setSelected(false);
				item.clearOverlay();
			}

		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The scrollbar is drawn only when the content is taller than the view and the view is
		// scrolling or a tile is being dragged.
		if (this.contentHeight > this.getHeight() && (this.isScrolling() || this.mode == MODE_DRAG && this.focusedItem != null)) {
			this.scrollBarDrawable.setRange(this.contentHeight, this.getScrollY(), this.getHeight(), this.getScrollX() + this.getWidth());
			this.scrollBarDrawable.draw(canvas);
		}

		super.onDraw(canvas);
		if (this.items != null && this.items.length >= 1) {
			FastLinkItem[] items = this.items;
			int width = this.itemWidth;
			int height = this.itemHeight;
			if (this.antiAlias) {
				canvas.setDrawFilter(this.drawFilter);
			}

			int scrollY = this.getScrollY();
			int viewHeight = this.getHeight();
			FastLinkItem focusedItem = this.focusedItem;

			int left;
			int top;
			float scale;
			// Only tiles overlapping the band from scrollY to scrollY plus the height are drawn.
			// The focused tile is skipped here and drawn last, so it stays on top.
			for (FastLinkItem item : items) {
				if (item != null && !item.isRemoved() && item.isEnabled() && item.getTop() + item.getHeight() >= scrollY
						&& item.getTop() <= scrollY + viewHeight && item != focusedItem) {
					canvas.save();
					// In drag mode the canvas origin is moved back by the tile's pivot and the
					// clip is widened by the pivot, so drawing rotated about the pivot is not cut
					// off.
					if (this.mode == MODE_DRAG) {
						left = item.getPivotX();
						top = item.getPivotY();
						canvas.translate(item.getLeft() - left, item.getTop() - top);
						canvas.clipRect(-left, -item.getPivotY(), left + (width + left), top + (height + top));
					} else {
						canvas.translate(item.getLeft(), item.getTop());
						canvas.clipRect(0, 0, width, height);
					}

					item.onDraw(canvas);
					canvas.restore();
				}
			}

			if (focusedItem != null && focusedItem.isEnabled()) {
				canvas.save();
				if (this.mode == MODE_DRAG) {
					scale = focusedItem.getScale();
					// The focused tile's clip also grows by half of its scaled overflow: at scale
					// 1.2 and width 112 that adds 11.2 px plus the pivot.
					float w = (width * scale - width) / 2.0F + focusedItem.getPivotX();
					float h = (scale * height - height) / 2.0F + focusedItem.getPivotY();
					canvas.translate(focusedItem.getLeft() - focusedItem.getPivotX(), focusedItem.getTop() - focusedItem.getPivotY());
					canvas.clipRect(-w, -h, width + w + w, h + (height + h));
				} else {
					canvas.translate(focusedItem.getLeft(), focusedItem.getTop());
					canvas.clipRect(0, 0, width, height);
				}

				focusedItem.onDraw(canvas);
				canvas.restore();
			}

		}
	}

	/**
	 * While edge scrolling runs only the direction changes, and the flag keeps the task posted
	 * once.
	 */
	public void startEdgeScrollUp()
	{
		this.edgeScrollTask.offsetY = -edgeScrollSpeed;
		if (!this.edgeScrolling) {
			this.post(this.edgeScrollTask);
			this.edgeScrolling = true;
		}

	}

	public void startEdgeScrollDown()
	{
		this.edgeScrollTask.offsetY = edgeScrollSpeed;
		if (!this.edgeScrolling) {
			this.post(this.edgeScrollTask);
			this.edgeScrolling = true;
		}

	}

	public void stopEdgeScroll()
	{
		if (this.edgeScrolling) {
			this.removeCallbacks(this.edgeScrollTask);
			this.edgeScrolling = false;
		}

	}

	/**
	 * Queues reorderRunnable on the worker thread, removing any queued copy first so only one is
	 * pending. reordering stays true until endReorder finds no tile loading.
	 */
	public void startReorder()
	{
		if (!this.reordering && this.items != null && this.items.length >= 1) {
			this.endReorder();
			this.reordering = true;
			if (this.reorderRunnable == null) {
				this.reorderRunnable = new FastLinksRedrawLoop(this);
			}

			this.workerHandler.removeCallbacks(this.reorderRunnable);
			this.workerHandler.post(this.reorderRunnable);
		}

	}

	/**
	 * Stops the worker loop only when no tile is still loading; otherwise the flag stays set.
	 * During a drop it finishes the drop, and otherwise it lays out again with the focused tile
	 * animating to its slot.
	 */
	public void endReorder()
	{
		if (this.reordering) {
			if (!this.hasAnimatingItem()) {
				this.workerHandler.removeCallbacks(this.reorderRunnable);
				this.reordering = false;
			}

			if (this.dropping) {
				this.finishDrop();
			} else {
				this.layoutItems(false);
			}

			this.postInvalidate();
		}

	}

	protected boolean hasAnimatingItem()
	{
		if (this.items != null && this.items.length >= 1) {
			for (FastLinkItem item : this.items) {
				if (item.isLoading()) {
					return true;
				}
			}

			return false;
		} else {
			return false;
		}
	}

	/**
	 * The runnables below run these private steps; FastLinks has public methods of the same names
	 * that do other things, so the steps are reached through these names.
	 */
	final void asyncInvalidateSelf()
	{
		this.updateAnimations();
	}

	final void onHoverSettled()
	{
		this.beginDrop();
	}

	final void asyncRefreshIcons()
	{
		this.finishDrop();
	}

	final void loadItemIcon(FastLinkItem item)
	{
		this.setFocusedItem(item);
	}

	// FastLinksBaseUpdater: the reorder collected while editing is committed on the worker thread.
	final void asyncLoadIcons()
	{
		this.isContentShorter();
	}

	/**
	 * One animation step: it advances tile movement during a drop, shake rotation once startShake
	 * has run, and the loading frames of each tile.
	 */
	private void updateAnimations()
	{
		if (this.dropping) {
			this.updateItemAnimations();
		}

		if (this.pendingDropAnim) {
			this.updateShakeTick();
		}

		this.updateItemFrames();
	}

	/**
	 * Runs once per drop. The hover task is cancelled and endReorder runs while dropping is still
	 * false, so it lays out rather than finishing a drop. Tiles between the dragged tile's slot
	 * and hoverIndex then animate aside, and dropRunnable is posted dragEndDelay ms later.
	 */
	private void beginDrop()
	{
		if (this.focusedItem != null && !this.dropping) {
			this.removeCallbacks(this.hoverRunnable);
			this.endReorder();
			this.dropping = true;
			int dropIndex = this.focusedItem.getNewIndex();
			this.reorderItems(dropIndex, this.hoverIndex);
			this.updateItemAnimations();
			if (!this.reordering) {
				this.startReorder();
			}

			if (this.dropRunnable == null) {
				this.dropRunnable = new FastLinksBaseRefresher(this);
			}

			this.postDelayed(this.dropRunnable, dragEndDelay);
		}

	}

	private void finishDrop()
	{
		// Rewrites the array into the new order, forgets a dragged tile that was dropped and so
		// disabled, and lays out, snapping only after release.
		this.settleItems();
		if (this.focusedItem != null && !this.focusedItem.isEnabled()) {
			this.focusedItem = null;
		}

		this.layoutItems(this.touchReleased);
		// dropping is cleared before endReorder so the nested call lays out instead of entering
		// finishDrop again.
		this.dropping = false;
		// While shaking in drag mode the loop keeps running for the rotation; otherwise it stops
		// once the finger has lifted.
		if ((this.mode != MODE_DRAG || !this.shaking) && this.touchReleased) {
			this.endReorder();
		}

		if (this.touchReleased) {
		}

		if (this.pendingEditMode) {
			this.exitEditMode();
			this.pendingEditMode = false;
		}

		this.postInvalidate();
		// Removing dropRunnable stops a queued copy from finishing the same drop again when this
		// was reached through endReorder.
		this.removeCallbacks(this.dropRunnable);
	}

	private void startShake()
	{
		if (this.items != null && this.items.length >= 1 && this.shaking) {
			for (FastLinkItem item : this.items) {
				item.startRotating();
			}

			this.pendingDropAnim = true;
			this.startReorder();
		}

	}

	/**
	 * Animates the tile at slot i toward slot hoverIndex after animTime ms and records hoverIndex
	 * as its saved index. The target point is the tile currently there, unless the focused tile
	 * owns that slot; then the focused tile's target is used, since it may be away from its slot.
	 */
	protected void scrollToFocusable(int i, int hoverIndex, int animTime)
	{
		FastLinkItem[] items = this.items;
		if (items != null && items.length >= 1 && i != hoverIndex) {
			if (i >= 0 && i <= items.length - 1) {
				if (hoverIndex >= 0 && hoverIndex <= items.length - 1) {
					int newLeft;
					int newTop;
					if (this.focusedItem == null || this.focusedItem.getNewIndex() != hoverIndex) {
						newLeft = items[hoverIndex].getLeft();
						newTop = items[hoverIndex].getTop();
					} else {
						newLeft = this.focusedItem.getTargetX();
						newTop = this.focusedItem.getTargetY();
					}

					items[i].animateTo(newLeft, newTop, animTime);
					items[i].setSavedIndex(hoverIndex);
				}
			}
		}
	}

	protected void reorderItems(int dropIndex, int hoverIndex)
	{
		// Shifts the tiles between the dragged tile's slot and hoverIndex one slot toward
		// dropIndex, staggering their starts by 30 ms, then sends the dragged tile to the position
		// of items[hoverIndex].
		if (dropIndex != hoverIndex && dropIndex != -1 && hoverIndex != -1) {
			FastLinkItem[] items = this.items;
			if (items == null || items.length < 1 || dropIndex < 0 || dropIndex > items.length - 1 || hoverIndex < 0 || hoverIndex > items.length) {
				return;
			}

			this.pendingReorder = true;
			int time;
			int i;
			int time1;
			// When moving earlier, with drop 5 and hover 2, tiles 2, 3 and 4 go to 3, 4 and 5 with
			// delays 0, 30 and 60.
			if (dropIndex > hoverIndex) {
				time1 = 0;

				for (i = hoverIndex; i < dropIndex; ++i) {
					this.scrollToFocusable(i, i + 1, time1);
					time1 += 30;
				}
			} else {
				// When moving later, tiles shift back one slot. For an enabled tile the delays
				// grow from the hover end. For a disabled one, as after dropItem, they start at 30
				// times the distance and shrink: with drop 2 and hover 5, tiles 5, 4 and 3 start
				// at 90, 60 and 30.
				boolean lastEnabled = items[dropIndex].isEnabled();
				time = 0;
				if (!lastEnabled) {
					time = 30 * (hoverIndex - dropIndex);
				}

				for (i = hoverIndex; i > dropIndex; --i) {
					this.scrollToFocusable(i, i - 1, time);
					if (!lastEnabled) {
						time -= 30;
					} else {
						time += 30;
					}
				}
			}

			time1 = items[hoverIndex].getLeft();
			time = items[hoverIndex].getTop();
			items[dropIndex].animateTo(time1, time, 0);
			items[dropIndex].setSavedIndex(hoverIndex);
		} else if (this.focusedItem != null) {
			this.scrollToFocusable(this.focusedItem.getNewIndex(), this.focusedItem.getNewIndex(), 0);
		}

	}

	// Moves every item whose index changed into its saved slot, following the chain of displaced items.
	private void settleItems()
	{
		if (this.items != null && this.items.length >= 1) {
			FastLinkItem item = null;

			FastLinkItem old;
			for (FastLinkItem candidate : this.items) {
				if (candidate.isIndexChanged()) {
					item = candidate;
					break;
				}
			}

			// For tile A moved from 0 to 2, A goes to slot 2 and displaces C; C, saved 1, goes to
			// slot 1 and displaces B; B, saved 0, goes to slot 0 and displaces A. The loop follows
			// this one chain until a displaced tile reports no change.
			if (item != null) {
				while (item.isIndexChanged()) {
					int j = item.getSavedIndex();
					old = this.items[j];
					this.items[j] = item;
					this.items[j].setNewIndex(j);
					item = old;
				}
			}

		}
	}

	private void updateShakeTick()
	{
		if (this.shaking) {
			long now = System.currentTimeMillis();
			if (now - this.lastAnimTime > refreshInterval) {
				for (FastLinkItem item : this.items) {
					item.updateRotation();
				}

				this.lastAnimTime = now;
			}

		}
	}

	private void updateItemAnimations()
	{
		// Advances each tile's animation to now, except the held tile while the finger is down,
		// which follows the finger instead.
		FastLinkItem focus = this.focusedItem;
		FastLinkItem[] items = this.items;
		if (items == null) {
			this.endReorder();
		} else {
			long now = System.currentTimeMillis();
			boolean released = this.touchReleased;

			for (FastLinkItem item : items) {
				if (item != null && (item != focus || item == focus && released)) {
					item.updateAnimation(now);
				}
			}

		}
	}

	private void updateItemFrames()
	{
		long now = System.currentTimeMillis();
		// Loading frames advance at most once per 100 ms, however often this is called.
		if (now - this.lastUpdateTime > 100L) {
			for (FastLinkItem item : this.items) {
				item.updateLoading();
			}

			this.lastUpdateTime = now;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean val = super.onKeyDown(keyCode, event);
		return val;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		// Losing focus, and any window focus change, cancel the press so no click fires
		// afterwards.
		if (!gainFocus) {
			this.cancelItemPress();
		}

		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
		this.cancelItemPress();
	}

	public interface DragModeChangeListener
	{
		void onDragModeChanged();
	}

	/**
	 * Receives the tile size and the top-left corner of the first tile, in pixels, after each
	 * layout pass.
	 */
	public interface OnItemSizeChangeListener
	{
		void onItemSizeChanged(int itemWidth, int itemHeight, int left, int top);
	}

	/**
	 * Draws a vertical scrollbar thumb from the values given to setRange: content height, scroll
	 * offset, visible height and right edge.
	 */
	public static class ScrollBarDrawable extends Drawable
	{
		private Drawable thumb;
		private int range;
		private int offset;
		private int extent;
		private int right;
		private final Rect bounds = new Rect();
		int minAlpha = 0;
		int maxAlpha = 255;
		int[] alphaSteps = new int[]{255, 150, 75, 25, 0};
		private Handler fadeHandler;
		final FastLinksBase owner;

		public ScrollBarDrawable(FastLinksBase base)
		{
			super();
			this.owner = base;
			this.fadeHandler = new ScrollBarDrawableHandler(this, base);
		}

		public void setThumb(Drawable drawable)
		{
			this.thumb = drawable;
		}

		public void setRange(int range, int offset, int extent, int right)
		{
			this.range = range;
			this.offset = offset;
			this.extent = extent;
			this.right = right;
		}

		@Override
		public void draw(Canvas canvas)
		{
			if (this.thumb != null) {
				// Thumb length is the visible height squared over the content height, at least the
				// thumb's intrinsic height. Adding offset places it in the visible band, since the
				// canvas uses scrolled coordinates: with extent 400, range 1000 and offset 300,
				// the length is 160 and the top is 300 + 120 = 420.
				int thumbLength = Math.round((float)this.extent * this.extent / this.range);
				int thumbOffset = Math.round(this.offset + (float)this.offset * this.extent / this.range);
				if (thumbLength < this.thumb.getIntrinsicHeight()) {
					thumbLength = this.thumb.getIntrinsicHeight();
				}

				Rect bounds = this.bounds;
				// The thumb is two thirds of its intrinsic width and sits flush with the right
				// edge.
				bounds.set(this.right - this.thumb.getIntrinsicWidth() * 2 / 3, thumbOffset, this.right, thumbOffset + thumbLength);

				this.thumb.setBounds(bounds);
				this.setBounds(bounds);
				this.thumb.draw(canvas);
			}

		}

		@Override
		public int getOpacity()
		{
			return -3;
		}

		@Override
		public void setAlpha(int alpha)
		{
			if (this.thumb != null) {
				this.thumb.setAlpha(alpha);
			}

		}

		@Override
		public void setColorFilter(ColorFilter cf)
		{
			if (this.thumb != null) {
				this.thumb.setColorFilter(cf);
			}

		}

		@Override
		public String toString()
		{
			return "ScrollBarDrawable: range=" + this.range + " offset=" + this.offset + " extent=" + this.extent;
		}
	}
}
