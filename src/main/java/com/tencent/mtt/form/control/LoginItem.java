package com.tencent.mtt.form.control;

import com.tencent.mtt.pagecontrol.BrowserPageController;

/**
 * Container that can reload its page after a login.
 */
public class LoginItem extends ContainerBox {
    private static String logTag = "RenderMttLogin";
    private BrowserPageController page = null;

    public LoginItem(BrowserPageController page, boolean layouted) {
        super(page, layouted);
        this.page = page;
    }

    /**
     * Unloads and then reloads the page, only when there is a page and the node tree reports
     * logged in.
     */
    public void reload() {
        if (this.page != null) {
            if (this.page.getNodeTree().loginEnabled) {
                this.page.getWebView().unloadPage(this.page);
                this.page.getWebView().loadPage(this.page);
            }
        }
    }
}
