/*
 * Delayed long-click check for an MttWebView. It acts only if the view still has a parent and the
 * same attach count that recordAttachCount or reset stored, so a check queued before a reattach
 * does nothing.
 */
package com.tencent.mtt.engine.webview;

class LongClickChecker implements Runnable {
	
	final MttWebView webView;
    private int attachCount;
    
    LongClickChecker(MttWebView webView) {
    	this.webView = webView;
    }
    
    public void run() {
        if(webView.getParent() != null && attachCount == webView.getAttachCount()) {
            if (webView.performLongClick()) {
                // Records that this long click was handled.
                webView.longPressHandled = true;
            }
        }
    }

    public void reset() {
        recordAttachCount();
    }

    public void recordAttachCount() {
        attachCount = webView.getAttachCount();
    }
    
}
