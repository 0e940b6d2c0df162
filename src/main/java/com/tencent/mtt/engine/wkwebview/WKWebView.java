/*
 * Extends the system WebView with a long-press context menu, text-selection tracking, zoom-button
 * hiding, and link and image actions. A long press hit-tests the touched element, keeps the result
 * in hitTestResult, and builds popMenu through showContextMenu; the menu items carry
 * menuItemListener and numeric ids, and the package-private methods here (doOpenInBackGround,
 * copyLink, saveImage, shareImage) act on that stored result. When the link behind an image is
 * needed, it is fetched asynchronously through requestFocusNodeHref, and the reply goes to
 * messageHandler with the wanted action in arg1. On SDK 14 and later, image saving and sharing go
 * through ImageDownloader, which reports back to onResult with the state that downloadImage set.
 */
package com.tencent.mtt.engine.wkwebview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CacheManager;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.BrowserListener;
import com.tencent.mtt.engine.WebPage;
import com.tencent.mtt.engine.http.RequestBody;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu.CenterPopMenuItemListener;
import com.tencent.mtt.ui.imageviewer.ImageDownloadListener;
import com.tencent.mtt.ui.imageviewer.ImageDownloader;

import java.io.File;
import java.lang.reflect.Method;

public class WKWebView extends WebView implements WebPage, ImageDownloadListener {
    WebViewController callback;
    /**
     * Cached result of findZoomButtonsController. It is cleared on every touch release or cancel,
     * so the next touch-down looks it up again.
     */
    private ZoomButtonsController zoomButtonsController;
    /**
     * When false, the zoom buttons are hidden on every down, move, release and cancel, so they
     * never stay on screen.
     */
    private boolean autoHideZoom = true;

    /**
     * While selectMode is on, these hold the vertical span of the drag. The move handling keeps
     * touchStartY at the smallest y seen after touch-down.
     */
    private float touchStartY = 0;
    private float touchLastY = 0;
    /**
     * Set only after enterSelectMode's key dispatch succeeds. Cleared by exitSelectMode, or on
     * release when the selection dialog is not up.
     */
    private boolean selectMode = false;
    /**
     * Written by computeScrollTarget and passed to the engine along with the target it chose.
     */
    private boolean scrollUp = true;

    /**
     * Rebuilt by each call to showContextMenu. It is null when the active page has its own page
     * view, so callers check for null before calling show().
     */
    MttCenterPopMenu popMenu;
    /**
     * Set by performLongClick. doOpenInBackGround and copyLink read it, so they must only run
     * after a long press has stored a result.
     */
    WebView.HitTestResult hitTestResult;
    private OnLongClickListener longClickListener;
    private CenterPopMenuItemListener menuItemListener;
    /**
     * Receives the href replies that requestFocusNodeHref sends for image links.
     */
    private Handler messageHandler;

    public WKWebView(Context ctx) {
        super(ctx);
        longClickListener = new LongClickListener(this);
        menuItemListener = new PopMenuItemListener(this);
        messageHandler = new UrlMessageHandler(this);
    }

    /**
     * Returns false on every path. A busy engine gets no menu. On SDK 14 and 15, a long click the
     * WebView itself handled also suppresses the menu. Only the unknown, image, anchor and
     * image-anchor types show a menu; every other type shows nothing.
     */
    @Override
    public boolean performLongClick() {
        if (AppEngine.getEngine().isBusy()) {
            return false;
        } else if ((AppEngine.getSdkVersion() == 14 || AppEngine.getSdkVersion() == 15) && super.performLongClick()) {
            return false;
        } else {
            hitTestResult = getHitTestResult();
            switch (hitTestResult.getType()) {
            case HitTestResult.UNKNOWN_TYPE:
                showContextMenu(hitTestResult.getType());
                if (popMenu != null) popMenu.show();
                break;
            case HitTestResult.IMAGE_TYPE:
                showContextMenu(hitTestResult.getType());
                if (popMenu != null) popMenu.show();
                break;
            case HitTestResult.SRC_ANCHOR_TYPE:
                showContextMenu(hitTestResult.getType());
                if (popMenu != null) popMenu.show();
                break;
            case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                showContextMenu(hitTestResult.getType());
                if (popMenu != null) popMenu.show();
                break;
            default:
                break;
            }
            return false;
        }
    }

    public void setCallback(WebViewController callback) {
        this.callback = callback;
    }

    /**
     * None of the capture methods produces a bitmap; each returns null, as getContentView does.
     */
    @Override
    public Bitmap captureBitmap(int srcWidth, int dstWidth) {
        return null;
    }

    @Override
    public Bitmap captureBitmapDefault(int srcWidth, int dstWidth) {
        return null;
    }

    @Override
    public Bitmap captureScaledBitmap(int srcWidth, int dstWidth, float scale) {
        return null;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void pause() {
    }

    /**
     * Turning auto-hide off hides any visible zoom buttons at once. Turning it on only records the
     * flag, and the next touch-down does not look the controller up.
     */
    public void setAutoHideZoom(boolean autoHide) {
        this.autoHideZoom = autoHide;
        if (!autoHide) {
            ZoomButtonsController zoomButtonsController = findZoomButtonsController();
            if (zoomButtonsController != null) {
                if (!autoHide) {
                    if (zoomButtonsController.isVisible()) {
                        zoomButtonsController.setVisible(autoHide);
                    }
                }
            }
        }
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean flag) {
        super.setVerticalScrollbarOverlay(flag);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The WebView processes the event first; its result is returned unchanged, and the steps
        // below only add side effects.
        boolean ret = super.onTouchEvent(ev);

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // The controller is looked up only when auto-hide is off and none is cached yet.
            if (zoomButtonsController == null && !autoHideZoom) {
                zoomButtonsController = findZoomButtonsController();
                if (zoomButtonsController != null) {
                    zoomButtonsController.setVisible(false);
                }
            }
            if (selectMode) {
                touchStartY = ev.getY();
                AppEngine.getEngine().onTouchDown();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (!autoHideZoom && zoomButtonsController != null) {
                zoomButtonsController.setVisible(false);
            }
            if (selectMode) {
                float currY = ev.getY();
                // Example: if the drag starts at 300 and moves to 250, touchLastY becomes 300 and
                // touchStartY becomes 250. A later move to 400 sets touchLastY to 400, and
                // touchStartY stays 250.
                if (currY >= touchStartY) {
                    touchLastY = currY;
                } else if (currY < touchStartY) {
                    touchLastY = touchStartY;
                    touchStartY = currY;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!autoHideZoom && zoomButtonsController != null) {
                zoomButtonsController.setVisible(false);
            }
            zoomButtonsController = null;
            if (selectMode) {
                boolean show = false;
                try {
                    // selectDialogIsUp is looked up with getMethod, which finds public methods
                    // only. If the lookup or the call throws, show stays false and select mode
                    // ends.
                    Method getZoomButtonsController = getClass().getMethod("selectDialogIsUp");
                    getZoomButtonsController.setAccessible(true);
                    show = ((Boolean) getZoomButtonsController.invoke(this)).booleanValue();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (show) {
                    int scrollTarget = computeScrollTarget(ev.getY());
                    AppEngine.getEngine().setSelectionPosition(scrollTarget, scrollUp);
                } else {
                    selectMode = false;
                }
            }
        }

        return ret;
    }

    /**
     * Picks the y position the selection should be kept at, using a margin of twice the
     * url_complete_xoffsety dimension. Example: with a margin of 40 and a height of 800,
     * lastVisiblePosition is 760. A touchStartY of 100 gives 100 with scrollUp true. A touchStartY
     * of 30 with a touchLastY of 500 gives 500 with scrollUp false. A touchStartY of 30 with a
     * touchLastY of 780 gives 400 with scrollUp true.
     */
    private int computeScrollTarget(float rawY) {
        int scrollTarget = 0;
        Resources resource = getResources();
        int urlHint = resource.getDimensionPixelSize(R.dimen.url_complete_xoffsety);
        urlHint *= 2;

        int viewHeight = getHeight();
        int lastVisiblePosition = viewHeight - urlHint;
        if (touchStartY >= urlHint) {
            scrollUp = true;
            scrollTarget = (int) touchStartY;
        } else if (touchStartY < urlHint && touchLastY < lastVisiblePosition) {
            scrollUp = false;
            scrollTarget = (int) touchLastY;
        } else {
            scrollUp = true;
            scrollTarget = getHeight() / 2;
        }

        return scrollTarget;
    }

    /**
     * Finds the controller through a reflective call to the public getZoomButtonsController method
     * and caches it. On any failure it returns null and leaves the field null, so the lookup is
     * tried again on the next call.
     */
    public ZoomButtonsController findZoomButtonsController() {
        if (zoomButtonsController == null) {
            try {
                Method getZoomButtonsController = getClass().getMethod("getZoomButtonsController");
                getZoomButtonsController.setAccessible(true);
                zoomButtonsController = (ZoomButtonsController) getZoomButtonsController.invoke(this);
            } catch (Exception ex) {
                // not available; leave it null
            }
        }

        return zoomButtonsController;
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Calling this also caches the controller in the field, until the next touch release
        // clears it.
        ZoomButtonsController zoomButtonsController = findZoomButtonsController();

        if (zoomButtonsController != null) {
            if (zoomButtonsController.isVisible()) {
                zoomButtonsController.setVisible(false);
            }
        }
    }

    /**
     * Starts text selection by dispatching a synthetic key-down: DPAD_LEFT on SDK 14 and later,
     * SHIFT_LEFT below that. A failed dispatch is rethrown as an AssertionError, and selectMode
     * stays false.
     */
    public void enterSelectMode() {
        ToastManager.showResource(R.string.selecet_in_current_page, Toast.LENGTH_SHORT);
        int keyCode;
        if (AppEngine.getSdkVersion() >= 14) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_SHIFT_LEFT;
        }

        // simulated key press that starts text selection
        KeyEvent keyDown = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, 0);
        try {
            keyDown.dispatch(this);
            selectMode = true;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Resets both y values so the next selection does not start from an old span.
     */
    public void exitSelectMode() {
        selectMode = false;
        touchStartY = 0;
        touchLastY = 0;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * An action of 0 opens the link in the current window and 1 opens it in the background; other
     * values do nothing for plain links. For an image inside a link, getExtra gives the image
     * source rather than the link, so the href is requested asynchronously and the action travels
     * in arg1.
     */
    final void doOpenInBackGround(int action) {
        if (hitTestResult.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            Message msg = messageHandler.obtainMessage();
            msg.arg1 = action;
            requestFocusNodeHref(msg);
        } else {
            if (action == 0) {
                openUrl(hitTestResult.getExtra());
            } else if (action == 1) {
                openUrlInBackground(hitTestResult.getExtra());
            }
        }
    }

    /**
     * Uses the same asynchronous path as doOpenInBackGround, with action 2 marking a copy. Any
     * other type copies the URL from getExtra directly.
     */
    final void copyLink() {
        if (hitTestResult.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            Message msg = messageHandler.obtainMessage();
            msg.arg1 = 2;
            requestFocusNodeHref(msg);
        } else {
            String url = hitTestResult.getExtra();
            copyToClipboard(url);
        }
    }

    private void openUrl(String url) {
        openLink(url, false);
    }

    /**
     * The background toast is skipped for URLs that UrlUtils treats as downloads.
     */
    private void openUrlInBackground(String url) {
        openLink(url, true);
        boolean downloadLink = UrlUtils.isDownloadUrl(url);
        if (!downloadLink) {
            ToastManager.showResource(R.string.open_url_background, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Puts the text on the clipboard through the application context and confirms it with a toast.
     */
    final void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) AppEngine.getEngine().getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
        ToastManager.showResource(R.string.copy_sucsess, Toast.LENGTH_SHORT);
    }

    @SuppressWarnings("deprecation")
    final void copyToClipboardCompat(String url) {
        android.text.ClipboardManager cm = (android.text.ClipboardManager) AppEngine.getEngine().getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(url);
        ToastManager.showResource(R.string.copy_sucsess, Toast.LENGTH_SHORT);
    }

    @Override
    public void resume() {
    }

    @Override
    public void setPageOption(String option, byte value) {
    }

    public void onNavigationEvent(BrowserListener listener) {
    }

    @Override
    public void addJavascriptInterface(String className, RequestBody interfaceImpl) {
    }

    /**
     * Both branches hand the URL to the engine; bg only chooses between opening in the current
     * window and opening in the background.
     */
    public void openLink(String url, boolean bg) {
        if (!bg) {
            AppEngine.getEngine().openInCurrent(url);
        } else {
            AppEngine.getEngine().openInBackground(url);
        }
    }

    /**
     * Does nothing for a null URL and needs mounted external storage. On SDK 14 and later, the
     * result arrives later through onResult with STATE_START. Below that, the image is copied to
     * the gallery synchronously, and a null or empty name counts as failure.
     */
    final void saveImage(String imageUrl) {
        if (imageUrl != null) {
            if (StoragePaths.isExternalMounted()) {
                if (AppEngine.getSdkVersion() >= 14) {
                    downloadImage(imageUrl, ImageDownloader.STATE_START);
                } else {
                    String pictureName = StoragePaths.saveWebImageToGallery(imageUrl);
                    if (pictureName == null || pictureName.length() <= 0) {
                        ToastManager.showResource(R.string.save_failed, Toast.LENGTH_SHORT);
                    } else {
                        ToastManager.showText(AppEngine.getEngine().getAppContext().getString(R.string.save_sucsess_to) + " Menu->Downloads->Download->Picture.", Toast.LENGTH_LONG);
                    }
                }
            } else {
                ToastManager.showResource(R.string.sd_not_available, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * On SDK 14 and later, the image is downloaded with STATE_PROGRESS and shared in onResult.
     * Below that, sharing needs a cache entry, a local path and an existing file under the WebView
     * cache folder. After that, the gallery copy is shared, or the URL itself when the copy
     * produced no name.
     */
    final void shareImage(String imageUrl) {
        if (imageUrl != null) {
            if (AppEngine.getSdkVersion() >= 14) {
                if (StoragePaths.isExternalMounted()) {
                    downloadImage(imageUrl, ImageDownloader.STATE_PROGRESS);
                } else {
                    ToastManager.showResource(R.string.sd_not_available, Toast.LENGTH_SHORT);
                }
            } else {
                CacheManager.CacheResult cr = CacheManager.getCacheFile(imageUrl, null);
                if (cr == null) {
                    ToastManager.showResource(R.string.share_failed, Toast.LENGTH_SHORT);
                } else {
                    String path = cr.getLocalPath();
                    if (path == null) {
                        ToastManager.showResource(R.string.share_failed, Toast.LENGTH_SHORT);
                    } else {
                        File imagePosition = new File(StoragePaths.getWebViewCacheDir(), path);
                        if (!imagePosition.exists()) {
                            ToastManager.showResource(R.string.share_failed, Toast.LENGTH_SHORT);
                        } else {
                            String pictureName = StoragePaths.saveWebImageToGallery(imageUrl);
                            if (pictureName == null || pictureName.length() <= 0)
                                AppEngine.getEngine().shareMedia(null, imageUrl, true);
                            else
                                AppEngine.getEngine().shareFile(pictureName);
                        }
                    }
                }
            }
        }
    }

    public String downloadImage(String imageUrl, int state) {

        // The file name comes from the URL. The extension is kept only when it is non-null and at
        // most 4 characters long, otherwise "bmp" is used. For example, "jpeg" is kept and a null
        // extension gives name.bmp.
        String fileName = UrlUtils.toSafeName(imageUrl, null, null);
        String ext = StoragePaths.getFileExtension(imageUrl);
        boolean validExt = (ext != null && ext.length() <= 4);
        fileName += "." + (validExt ? ext : "bmp");

        ImageDownloader downloader = new ImageDownloader(getContext(), imageUrl, fileName, 1L, null, null, this);
        downloader.setState(state);

        // Downloads are saved into the Picture folder under the download directory.
        File file = new File(StoragePaths.getDownloadDir(), "Picture");
        String defPath = file.getAbsolutePath();

        downloader.setSavePath(defPath);
        downloader.startDownload();

        // The returned path has ".<hash>_tmp" inserted before the extension, built from the
        // absolute value of the URL's hashCode, so pic.jpg becomes pic.<hash>_tmp.jpg. A name
        // whose only dot is at position 0 is returned unchanged.
        if (!TextUtils.isEmpty(fileName)) {
            int extPos = fileName.lastIndexOf('.');
            if (extPos > 0) {
                String tmp = fileName.substring(0, extPos) + "." + Math.abs(imageUrl.hashCode()) + "_tmp" + fileName.substring(extPos);
                fileName = tmp;
            }
        }

        return file.getAbsolutePath() + "/" + fileName;
    }

    /**
     * Rebuilds popMenu for the given type without showing it.
     */
    final void updatePopMenu(int contextType) {
        showContextMenu(contextType);
    }

    final void doOpenInNewWindow(String url) {
        openUrl(url);
    }

    final void doOpenInBackground(String url) {
        openUrlInBackground(url);
    }

    /**
     * The menu depends on the hit type. Link and image types get open-in-background (1) and
     * copy-link (2). Image types add save (4), Evernote (10) and share (5), while plain links
     * below SDK 14 add select-copy (3). The unknown type gets select-copy (3, below SDK 14 only),
     * bookmark (6), share page (8), Evernote (11) and page info (9).
     */
    private void showContextMenu(int contextType) {
        if (AppEngine.getEngine().getActivePage().getPageView() != null) {
            popMenu = null;
            return;
        }

        popMenu = MttCenterPopMenu.create(AppEngine2.getInstance().getContext(), MttCenterPopMenu.modeNone);

        if (contextType == HitTestResult.SRC_ANCHOR_TYPE || contextType == HitTestResult.SRC_IMAGE_ANCHOR_TYPE || contextType == HitTestResult.IMAGE_TYPE) {
            popMenu.addItem(R.drawable.center_pop_menu_open_back, R.string.center_pop_menu_open_back, menuItemListener, 1);
            popMenu.addItem(R.drawable.center_pop_menu_copy_link, R.string.center_pop_menu_copy_link, menuItemListener, 2);

            if (contextType == HitTestResult.SRC_IMAGE_ANCHOR_TYPE || contextType == HitTestResult.IMAGE_TYPE) {
                popMenu.addItem(R.drawable.center_pop_menu_image_save, R.string.center_pop_menu_image_save, menuItemListener, 4);
                popMenu.addItem(R.drawable.center_pop_menu_evernote, R.string.center_pop_menu_save_evernote, menuItemListener, 10);
                popMenu.addItem(R.drawable.center_pop_menu_share, R.string.image_share, menuItemListener, 5);
            } else {
                if (AppEngine.getSdkVersion() < 14) {
                    popMenu.addItem(R.drawable.center_pop_menu_select_copy, R.string.center_pop_menu_select_copy, menuItemListener, 3);
                }
            }
        } else if (contextType == HitTestResult.UNKNOWN_TYPE) {
            if (AppEngine.getSdkVersion() < 14) {
                popMenu.addItem(R.drawable.center_pop_menu_select_copy, R.string.center_pop_menu_select_copy, menuItemListener, 3);
            }
            popMenu.addItem(R.drawable.center_pop_menu_bookmark, R.string.menu_addTo, menuItemListener, 6);
            popMenu.addItem(R.drawable.center_pop_menu_share, R.string.center_pop_menu_share, menuItemListener, 8);
            popMenu.addItem(R.drawable.center_pop_menu_evernote, R.string.center_pop_menu_save_evernote, menuItemListener, 11);
            popMenu.addItem(R.drawable.center_pop_menu_pageinfo, R.string.center_pop_menu_page_info, menuItemListener, 9);
        }
    }

    /**
     * action is the state that downloadImage passed to the downloader: STATE_START for a save and
     * STATE_PROGRESS for a share. A successful share sends saveDir plus fileName to the engine.
     * Any other state produces no toast.
     */
    @Override
    public void onResult(boolean success, int action, String saveDir, String fileName) {
        if (success) {
            if (action == ImageDownloader.STATE_START) {
                ToastManager.showText(AppEngine.getEngine().getAppContext().getString(R.string.save_sucsess_to) + " Menu->Downloads->Download->Picture.", Toast.LENGTH_LONG);
            } else if (action == ImageDownloader.STATE_PROGRESS) {
                File imageFile = new File(saveDir, fileName);
                AppEngine.getEngine().shareFile(imageFile.getAbsolutePath());
            }
        } else {
            if (action == ImageDownloader.STATE_START) {
                ToastManager.showResource(R.string.save_failed, Toast.LENGTH_SHORT);
            } else if (action == ImageDownloader.STATE_PROGRESS) {
                ToastManager.showResource(R.string.share_failed, Toast.LENGTH_SHORT);
            }
        }
    }

}
