/*
 * Finishes adding a home-screen shortcut once an image callback arrives. On a saved bitmap, it
 * renders the item into a bitmap of the source size, scales that into a target-size icon, and
 * broadcasts a launcher install intent that carries the launch intent, name and icon. On a loaded
 * bitmap, it broadcasts the same intent with a packaged drawable reference as the icon instead.
 * Both paths restore the item's alpha and show a confirmation toast.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.widget.Toast;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.image.BitmapCallback;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.ui.home.FastLinkItem;

final class DesktopShortcutCallback implements BitmapCallback {
    final FastLinkItem item;

    final int sourceWidth;

    final int sourceHeight;

    final int targetWidth;

    final int targetHeight;

    final Intent installIntent;

    final Intent launchIntent;

    final Context context;

    final int restoreAlpha;

    DesktopShortcutCallback(FastLinkItem item, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight,
            Intent installIntent, Intent launchIntent, Context context, int restoreAlpha) {
        this.item = item;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.installIntent = installIntent;
        this.launchIntent = launchIntent;
        this.context = context;
        this.restoreAlpha = restoreAlpha;
    }

    @Override
    public void onBitmapSaved(Bitmap bitmap, String imageName) {
        Link link = new Link();
        link.setTitle(imageName);
        item.setLink(link);
        item.setBitmap(bitmap);
        item.setTextColor(0xFFFFFFFF);
        item.setAlpha(255);

        // The item was just forced to full opacity with white text, so this offscreen snapshot
        // captures it fully drawn.
        Bitmap target = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        item.onDraw(canvas);
        Bitmap icon = Bitmap.createBitmap(this.targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(icon);
        // Bitmap filtering and dithering smooth the resize from source to target size, and the two
        // rectangles map the whole snapshot onto the whole icon.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.drawBitmap(target, new Rect(0, 0, target.getWidth(), target.getHeight()), new Rect(0, 0, targetWidth,
                targetHeight), null);
        // The snapshot's pixels are released as soon as the scaled copy exists.
        if (target != null) {
            target.recycle();
        }

        installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, imageName);
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        // A false duplicate flag asks launchers that read it not to add a second copy of this
        // shortcut.
        installIntent.putExtra("duplicate", false);
        installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.sendBroadcast(installIntent);

        if (icon != null) {
            icon.recycle();
        }
        // Puts back the alpha the caller supplied, undoing the forced 255 used for drawing.
        item.setAlpha(restoreAlpha);
        ToastManager.showText(context.getResources().getString(R.string.has_add_to_desktop), Toast.LENGTH_SHORT);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String imageName) {
        item.setAlpha(restoreAlpha);
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, imageName);
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context,
                R.drawable.desk_link_icon));
        installIntent.putExtra("duplicate", false);
        installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.sendBroadcast(installIntent);
        ToastManager.showText(context.getResources().getString(R.string.has_add_to_desktop), Toast.LENGTH_SHORT);
    }
}
