package com.tencent.mtt.ui.scroll;

/**
 * Runs one frame of either a timed scroll or a fling per post, on the parent's Scroller.
 * isScrolling picks the branch in run(); flingDone keeps stopScrolling from firing twice.
 */
public class FlingRunner implements Runnable {
	final ScrollLayout view; // parent view

	private int startX;
	private boolean isScrolling;
	private boolean flingDone;

	public FlingRunner(ScrollLayout v) {
		view = v;
		isScrolling = false;
	}

	public void fling(int velocity) {
		// abort current animation if it is not finished
		if (!view.scroller.isFinished()) {
			view.scroller.abortAnimation();
		}

		view.interpolator.disableOvershoot();

		// begin fling animation
		isScrolling = false;
		flingDone = false;

		int max = view.scrollMax;
		if (view.orientation == 0) {
			// Scroller positions are the negated scrollOffset, and the fling is bounded to 0..max
			// on the active axis only.
			view.scroller.fling(-view.scrollOffset, 0, velocity, 0, 0, max,
					0, 0);
		} else {
			view.scroller.fling(0, -view.scrollOffset, 0, velocity, 0, 0,
					0, max);
		}

		view.post(this); // post animation for next frame
	}

	public void startScroll(int range, int max) {
		startScrollWithDuration(range, max,1000);
	}

	
	public void startScrollWithDuration(int range, int max,int duration){
		// abort current animation if it is not finished
		if (!view.scroller.isFinished()) {
			view.scroller.abortAnimation();
		}

		this.startX = range;
		view.interpolator.disableOvershoot();

		// begin animation
		isScrolling = true;
		flingDone = false;

		// A duration of -1 falls back to 1000 ms.
		if(duration == -1)
			view.scroller.startScroll(range, 0, max, 0, 1000);
		else
			view.scroller.startScroll(range, 0, max, 0, duration);
		view.post(this); // post animation for next frame
	
	}
	
	public void finish(boolean scrolled) {
		finishScroll(scrolled);
	}

	private void finishScroll(boolean scrolled) {
		isScrolling = false;
		flingDone = true;

		view.scroller.forceFinished(true);

		if (view.scrollListener != null) {
			view.scrollListener.stopScrolling();
		}
	}

	@Override
	public void run() {
		if (isScrolling) { // currently performing animation
			boolean running = view.scroller.computeScrollOffset();
			final int newX = view.scroller.getCurrX();
			// The scroller moves x from range toward range+max, so each step is passed negated:
			// startX 0 and newX 30 give diff -30.
			int diff = startX - newX;

			view.applyScroll(diff);

			if (running) { // animation not finished, keep going
				startX = newX;
				view.post(this);
			} else { // animation done
				finishScroll(true);
			}
		} else if (view.scroller.computeScrollOffset()) { // fling
			int oldPan = -view.scrollOffset;
			int maxPan;
			int newX = view.scroller.getCurrX();
			int newY = view.scroller.getCurrY();

			// range check
			if (view.orientation == 0) {
				maxPan = view.clamp(newX, view.scrollMin,
						view.scrollMax);
				// onScrollChanged stores -maxPan into scrollOffset, so the next frame's oldPan
				// equals this clamp.
				if (oldPan != maxPan) { // update scroll to keep posting
					view.onScrollChanged(maxPan, 0, oldPan, 0);
					view.post(this);
				} else if (maxPan == newX) { // keep going
					view.post(this);
				} else { // reached min/max
					finishScroll(true);
				}
			} else {
				maxPan = view.clamp(newY, view.scrollMin,
						view.scrollMax);
				if (oldPan != maxPan) { // update scroll to keep posting
					view.onScrollChanged(0, maxPan, 0, oldPan);
					view.post(this);
				} else if (maxPan == newY) { // keep going
					view.post(this);
				} else { // reached min/max
					finishScroll(true);
				}
			}
		} else if (!flingDone) {
			finishScroll(true);
		}
	}
}
