/*
 * Animates vertical scrolling of an MttWebView from the view's scroller, one frame per posted run.
 * The scroll position is the negated content offset, so both startFling and startScroll begin at
 * -getContentOffsetY(). Each run clamps the scroller's y, reports it through onScrollChanged and
 * posts itself again, until the scroller finishes or is stopped at a clamp; then onScrollFinished
 * is called.
 */
package com.tencent.mtt.engine.webview;

class FlingRunner implements Runnable {

	final MttWebView webView;
    private boolean finished = false;
    
    public FlingRunner(MttWebView webView) {
    	this.webView = webView;
    }
    
    public void startFling(final int velocityY) {
        finished = false;
        int height = webView.getHeight();
        int bottom = webView.getMaxScrollY();
        // The fling is limited to y between 0 and getMaxScrollY(), and x stays 0.
        webView.scroller.fling(0, -webView.getContentOffsetY(), 0, velocityY, 0, 0, 0, bottom);
        webView.post(this);
    }
    
    public void startScroll(final int dy) {
        finished = false;
        // A zero distance posts nothing, although finished is still reset.
        if (dy != 0) {
            webView.scroller.startScroll(0, -webView.getContentOffsetY(), 0, dy, webView.flingDuration);
            webView.post(this);
        }
    }
    
    public void fling(final int velocityY) {
        startFling(velocityY);
    }

    /**
     * The posted run is removed first, so no frame follows the forced finish.
     */
    public void stop(final boolean broadcast) {
        finished = true;
        webView.removeCallbacks(this);
        abort(broadcast);
    }

    private void abort(final boolean broadcast) {
        webView.scroller.forceFinished(true);
    }
    
    public void run() {
        
        if (webView.scroller.computeScrollOffset()) {
            int oldX = 0;
            int oldY = -webView.getContentOffsetY();
            int x = 0;
            int y = webView.scroller.getCurrY();
            y = webView.clampScrollOffset(y, webView.getHeight(), webView.getMaxScrollY());
            if (oldX != x || oldY != y) {
                webView.onScrollChanged(x, y, oldX, oldY);
                webView.post(this);
            } else {
                // If y is unchanged after clamping, there are two cases. If the clamp left y as it
                // was, the scroller is simply between pixels and the loop goes on. If the clamp
                // changed y, the edge has been reached and the scroller is stopped.
                if (y == webView.scroller.getCurrY()) {
                    webView.post(this);
                } else {
                    abort(true);
                }
            }
        } else {
            webView.onScrollFinished();
            // finished is true only after stop, so a stopped run skips the extra abort and the
            // System.gc() call.
            if (!finished) {
                abort(true);
                System.gc();
            }
        }
        
    }
    
}
