/*
 * Push banner image with a close button, both handled by the same onItemClick through their
 * position values: 0 for the banner and 1 for the close button. The constructor transforms the
 * given bitmap, scales it to the requested size and recycles the original, so the caller must not
 * use that bitmap afterwards.
 */
package com.tencent.mtt.ui.home.folder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.layout.ClickListener;
import com.tencent.mtt.ui.layout.ImageItem;
import com.tencent.mtt.ui.layout.PressableItem;

public class PushBannerView extends ImageItem implements ClickListener {

    private String pushUrl = "";
    public PushBannerView(int width, int height, Bitmap bitmap, String url) {
        setClickListener((ClickListener) this);
        position = 0;
        ImageItem close = new ImageItem();
        Drawable closeDraw = AppEngine.getInstance().getResources().getDrawable(R.drawable.push_barnner_close);
        Drawable closeSDraw = AppEngine.getInstance().getResources().getDrawable(R.drawable.push_barnner_close_s);
        close.setSize(closeDraw.getIntrinsicWidth(), closeDraw.getIntrinsicHeight());
        close.setMargins(0, 0, 0, 0);
        close.setDrawable(closeDraw);
        close.setPressedDrawable2(closeSDraw);
        close.position = 1;
        close.setClickListener(this);
        setAlignment((byte) 3);
        addChild(close);
        Bitmap tmpbmp = com.tencent.mtt.graphics.bitmap.BitmapUtils.transform(bitmap, 5);
        Bitmap newBitmap =  Bitmap.createScaledBitmap(tmpbmp, width, height, true);
        // The source is recycled only after the transformed and scaled copies exist; the scaled
        // one is what the banner draws.
        bitmap.recycle();
        setBitmap(newBitmap);
        setVisible(true);
        pushUrl = url;
    }

    @Override
    public void onItemClick(PressableItem item) {
        switch(item.position) {
        case 0:
            // A banner tap does nothing when no URL was given.
            if (!StringUtils.isEmpty(pushUrl)) {
                AppEngine.getInstance().loadUrl(pushUrl);
            }
            break;
        case 1:        
            // Closing clears the engine's banner flag, hides the parent container and stops any
            // scrolling in progress.
            AppEngine.getInstance().setPushBannerVisible(false);
            getParent().setVisible(false);
            getInvalidator().stopScrolling();
            break; 
        default:
            break;
        }

    }
}
