/*
 * Runs a pager of SnapshotPage cards with page-indicator dots and animates the removal of one
 * card. startTransition marks the chosen card removed and starts the opening phase. drawChildren
 * then runs a frame-by-frame state machine: opening shrinks the removed card over five frames and
 * removes it, and if splitIndex is set, closing slides cards from splitIndex onward by a decaying
 * offset. finishTransition lays the cards out again, clamps the current page and notifies the
 * listener. Each animated frame sleeps on the drawing thread and calls host.invalidateView to get
 * the next frame; selectPage removes a card with no animation.
 */
package com.tencent.mtt.ui.multiwindow2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.layout.PagerLayout;
import com.tencent.mtt.ui.scroll.ScrollHost;

public class MultiWindowGallery extends PagerLayout {
    private static final int bottomPadding = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.multi_window_page_bottom_padding);
	private OnGalleryChangedListener listener;
	/**
	 * Frame counter for both animation phases; it runs from 1 to 5, and a value above 5 ends the
	 * phase.
	 */
	private float animProgress;
	/**
	 * Slide distance that the closing phase still has to cover; a positive value moves cards right
	 * and a negative value moves them left.
	 */
	private int scrollOffset;
	private int targetIndex;
	/**
	 * When true, the current phase ends after the frame being drawn.
	 */
	private boolean fastFinish;
	private boolean opening = false;
	private boolean closing = false;
	
	/**
	 * Index of the first card that slides in the closing phase; -1 means the removal ends without
	 * a slide.
	 */
	private int splitIndex = -1;
	private int slideOffset = -1;
	private Drawable selectedDot;
	private Drawable unselectedDot;
	private int dotSpacing;

	public MultiWindowGallery(ScrollHost host) {
		super(host);

		setPagerCallback(this);
		selectedDot = AppEngine.getInstance().getResources().getDrawable(R.drawable.startpage_pageselect);
		selectedDot.setBounds(0, 0, selectedDot.getIntrinsicWidth(), selectedDot.getIntrinsicHeight());
		unselectedDot = AppEngine.getInstance().getResources().getDrawable(R.drawable.startpage_pageunselect);
		unselectedDot.setBounds(0, 0, unselectedDot.getIntrinsicWidth(), unselectedDot.getIntrinsicHeight());
		dotSpacing = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.snapshot_acement);
	}
	
	public void setPageListener(OnGalleryChangedListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onThemeChanged(int themeId) {
		TypedValue value = new TypedValue();
		AppEngine.getInstance().getContext().getTheme().resolveAttribute(R.attr.multi_window_gallery_bg , value, true);

		// The background drawable is resolved from the theme attribute on every theme change, so
		// day and night variants swap in place.
		setBackground(AppEngine.getInstance().getResources().getDrawable(value.resourceId));
	}
	
	// Starts the shrink animation of the selected page; the following pages slide in afterwards.
	public void startTransition(int selectedIndex) {
		this.fastFinish = false;
		this.opening = true;
		this.targetIndex = selectedIndex;
		// The card is flagged as removed but stays among the children until the shrink finishes,
		// so it can still be drawn while it shrinks.
		SnapshotPage page = (SnapshotPage)children.get(targetIndex);
		page.setRemoved(true);
		this.animProgress = 1;
		this.scrollOffset = 0;
		this.slideOffset = 0;
		
		// When the last card is removed, p is the last index divided by columnCount, rounded up;
		// with 7 cards and 3 columns, i is 6 and p is 2, and if more pages than that exist, every
		// card slides right by one full width.
		if (selectedIndex >= children.size() - 1) {
			int i = children.size() - 1;
			int p = i / columnCount;
			if (i % columnCount != 0) {
				p++;
			}
			if (pageCount > p) {
				this.splitIndex = 0;
				this.scrollOffset = width;
			}
		} else {
			this.splitIndex = selectedIndex;
			// Otherwise the cards after the removed one slide left by one cell plus that cell's
			// share of the leftover width; for example, width 480, cellWidth 150 and 3 columns
			// give 30 / 3 = 10, so scrollOffset becomes −160.
			int cellwidth = (width % cellWidth) / columnCount;
			this.scrollOffset -= cellwidth + cellWidth;
		}
		host.invalidateView();
	}
	
	public void selectPage(int index) {
		targetIndex = index;
		removeChildAt(targetIndex);
		finishTransition();
	}

	@Override
	public void clearChildren() {
		super.clearChildren();
		this.opening = false;
		this.closing = false;
	}

	@Override
	protected void drawChildren(Canvas canvas, Paint paint, int x, int y) {
		if (opening) {
			long time = System.currentTimeMillis();
			int ox = scrollX + x;

			if (children != null && children.size() > 0) {
				int n = children.size();
				for (int i = 0;i < n;i++) {
					SnapshotPage item = (SnapshotPage)children.get(i);
					if (item.isRemoved()) {
						// As animProgress runs 1 to 5, the ratio runs 4/5, 3/5, 2/5, 1/5 and then
						// 0, so the removed snapshot shrinks to nothing by the fifth frame.
						float ratio = (5 - animProgress) / 5;
						item.setBitmapSize(ratio * SnapshotPage.snapshotWidth, ratio * SnapshotPage.snapshotHeight);
					}
					if (item.intersects(-scrollX, -scrollY, width, height)) {
						item.draw(canvas, paint, ox, y);
					}
				}
			}
			
			// keep roughly 20 ms per animation frame
			long stamp = System.currentTimeMillis() - time;
			// The sleep runs on the drawing thread; a frame that already took 20 ms or more still
			// sleeps 5 ms.
			if (stamp < 20) {
				sleepFrame(20 - stamp);
			} else {
				sleepFrame(5);
			}
			
			animProgress++;
			if (fastFinish) {
				// Jumping to 6 makes the end check below pass on this same frame.
				animProgress = 6;
			}
			
			if (animProgress > 5) {
				animProgress = 1;
				opening = false;
				// The card leaves the children only now; with no slide planned, layout and
				// notification follow at once.
				removeChildAt(targetIndex);
				if (this.splitIndex != -1) {
					closing = true;
				} else {
					finishTransition();
				}
			}
			
			// Requesting another draw is what advances the animation; without it the state machine
			// would wait for an unrelated redraw.
			host.invalidateView();
		} else if (closing) {
			long time = System.currentTimeMillis();
			int ox = scrollX + x;

			if (splitIndex != -1) {
				int n = children.size();
				// Each frame moves the cards by three fifths of the remaining distance; with −160,
				// slideOffset goes −96, −134, −149, −155, −157 over the five frames, and
				// finishTransition then lays the cards out at their final places.
				slideOffset += scrollOffset * 3 / 5;
				scrollOffset = scrollOffset * 2 / 5;
				for (int i = 0;i < n;i++) {
					SnapshotPage item = (SnapshotPage)children.get(i);
					// Cards before splitIndex keep their positions; only the cards after the
					// removed slot move.
					if (i >= splitIndex) {
						// The visibility test is shifted by slideOffset, so cards are culled at
						// the place where they are actually drawn.
						if (item.intersects(-scrollX - slideOffset, -scrollY, width, height)) {
							item.draw(canvas, paint, slideOffset + ox, y);
						}
					} else {
						if (item.intersects(-scrollX, -scrollY, width, height)) {
							item.draw(canvas, paint, ox, y);
						}
					}
				}
			}
			
			long stamp = System.currentTimeMillis() - time;
			if (stamp < 20) {
				sleepFrame(20 - stamp);
			} else {
				sleepFrame(5);
			}
			
			animProgress++;
			if (fastFinish) {
				animProgress = 6;
			}
			
			if (animProgress > 5) {
				animProgress = 1;
				closing = false;
				finishTransition();
			}
			
			host.invalidateView();
		} else {
			super.drawChildren(canvas, paint, x, y);
		}
	}
	
	/**
	 * An interrupted sleep is printed and swallowed, and the frame goes on.
	 */
	private void sleepFrame(long ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Lays the cards out and recomputes the page count as the card count divided by columnCount,
	 * rounded up; for example, 6 cards and 3 columns give 2 pages, so a currentPage of 2 is
	 * clamped to 1 before the listener is told.
	 */
	private void finishTransition() {
		layoutChildren();
		
		int i = children.size();
		int p = i / columnCount;
		if (i % columnCount != 0) {
			p++;
		}
		if (currentPage > p - 1) {
			currentPage = p - 1;
			setPage(currentPage);
		}
		
		if (listener != null) {
			listener.onChanged();
		}
		if (fastFinish) {
			this.fastFinish = false;
		}
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint, int x, int y) {
		drawPageDots(canvas, paint, x, y);
	}

	private void drawPageDots(Canvas canvas, Paint paint, int x, int y) {
		if (pageCount > 1) {
			// Example: 3 pages, a 10 px dot and 6 px spacing give 30 + 12 = 42 px, so on a 480 px
			// width the first dot starts at x 219.
			int totalWidth = pageCount * selectedDot.getIntrinsicWidth() + (pageCount - 1) * dotSpacing;
			int startX = (width - totalWidth) / 2;
			
			for (int i = 0;i < pageCount;i++) {
				canvas.save();
	            // The dots sit bottomPadding above the bottom edge, and every dot is measured with
	            // the selected dot's size.
	            canvas.translate(startX, height + y - bottomPadding - selectedDot.getIntrinsicHeight());
	            if (currentPage == i) {
	            	selectedDot.draw(canvas);
	            } else {
	            	unselectedDot.draw(canvas);
	            }
	            canvas.restore();
				
	            startX += selectedDot.getIntrinsicWidth() + dotSpacing;
			}
		}
	}
}
