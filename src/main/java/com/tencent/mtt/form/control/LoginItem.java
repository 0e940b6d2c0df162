package com.tencent.mtt.form.control;

import com.tencent.mtt.pagecontrol.BrowserPageController;

/**
 * The quick-login box (mttlogin): it shows the login page opened for its page.
 */
public class LoginItem extends ContainerBox {
    private static String logTag = "RenderMttLogin";
    private BrowserPageController page = null;

    public LoginItem(BrowserPageController page, boolean layouted) {
        super(page, layouted);
        this.page = page;
    }

    /**
     * Opens the login page for the box's page, only when there is a page and quick login is
     * enabled for it (a trusted domain without a sid cookie). Not named reload: a relayout
     * reloads every item (BaseItem.reload), and the login page would open again and again.
     */
    public void openLogin() {
        if (this.page != null) {
            if (this.page.getNodeTree().loginEnabled) {
                this.page.getWebView().openMttLogin(this.page);
            }
        }
    }
}
