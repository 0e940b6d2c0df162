/*
 * Shows one history entry as a single-line title under an icon, drawn as the TextView's top
 * compound drawable; a click opens the entry's URL and a long click opens a three-entry menu.
 * setData skips entries that are not newer than the current one, reads the stored icon for the URL
 * and hands both to setDataWithIcon, which sets the text, clickability and icon. mWidth and
 * mHeight give the icon's bounds. The title is ellipsized again in onSizeChanged because the
 * view's width may still be zero when data is set.
 */
package com.tencent.mtt.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlHelper;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.history.HistoryItem;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;

public class FrequentVisitItem extends TextView implements
        View.OnClickListener, View.OnLongClickListener {

    /**
     * Horizontal padding taken off both sides of the width when fitting the title; read once, when
     * the class loads, through the application context.
     */
    private static int sTitlePadding = AppEngine.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.fast_link_item_title_padding);

    /**
     * Entry shown, or null for an empty, disabled slot.
     */
    HistoryItem mData;
    
    private int mWidth;
    private int mHeight;
    
    private Drawable mDefaultBgDrawable;
    private Drawable mEmptyDrawable;
    private Rect mBounds;
    
    public FrequentVisitItem(Context context) {
        super(context);
        
        setFocusable(true);
        setClickable(false); // enable click when data is valid
        setGravity(Gravity.CENTER_HORIZONTAL);
        setSingleLine();
        setTextColor(getResources().getColor(R.color.frequent_visit_item_text_color));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(getResources().getDimension(R.dimen.textsize_13)));
        
        mEmptyDrawable = getResources().getDrawable(R.drawable.frequent_visit_item_empty);
        mDefaultBgDrawable = getResources().getDrawable(R.drawable.frequent_visit_item_default_bg);
        mBounds = new Rect();
    }
    
    /**
     * Returns early when the new entry has the same URL, ignoring case, and a time no later than
     * the current one, so repeated loads do not reread the icon file. A null entry, or one with an
     * empty URL, is shown without a bitmap.
     */
    public void setData(HistoryItem d) {
        if (mData != null && d != null) {
            String u = d.getUrl();
            if (!StringUtils.isEmpty(u)) {
                if (u.equalsIgnoreCase(mData.getUrl()) && d.getTime() <= mData.getTime()) {
                    return; // data not modified
                }
            }
        }
        
        Bitmap bm = null;
        if (d != null && !StringUtils.isEmpty(d.getUrl())) {
            bm = StoragePaths.readIcon(UrlHelper.toKey(d.getUrl()));
        }
        setDataWithIcon(d, bm);
            
    }
    
    /**
     * A non-null entry turns on click and long click and shows its title, falling back to the
     * URL's host when the title is empty. Null clears the text and disables the view.
     */
    public void setDataWithIcon(HistoryItem d, Bitmap bm) {
        mData = d;
        
        if (d != null) {
            setClickable(true);
            setLongClickable(true);

            setOnClickListener(this);
            setOnLongClickListener(this);
            
            String t = d.getTitle();
            if (StringUtils.isEmpty(t)) {
                t = UrlUtils.getHost(d.getUrl());
            }
            
            Paint p = getPaint();
            // The width left for text is the view width minus the padding on both sides.
            t = StringUtils.ellipsize(t, p, getWidth() - sTitlePadding * 2);
            setText(t);
            
            setEnabled(true);
        } else {
            setClickable(false);
            setLongClickable(false);
            setText(null);
            
            setEnabled(false);
        }
        
        setIcon(bm);
    }
    
    public void setSize(int w, int h) {
        if ((mWidth != w) || (mHeight != h)) {
            mWidth = w;
            mHeight = h;
            applyIconBounds();
        }
    }
    
    /**
     * With a bitmap, the icon is the default background with the bitmap layered on top. Without
     * one, it is the default background for a filled slot and the empty drawable for an empty one.
     * The previous bitmap is recycled once a different one replaces it, so a bitmap passed in
     * belongs to this view afterwards.
     */
    public void setIcon(Bitmap bm) {
        Drawable icon = null;
        if (bm != null) {
            icon = buildLayerDrawable(bm);
        } else {
            icon = mData != null ? mDefaultBgDrawable : mEmptyDrawable;
        }
        
        icon.setBounds(0, 0, mWidth, mHeight);        
        super.setCompoundDrawables(null, icon, null, null);
        
        if (mBitmap != null && mBitmap != bm) {
            mBitmap.recycle();
        }
        mBitmap = bm;
    }
    
    private Bitmap mBitmap;
    
    /**
     * The bitmap layer is inset 2 pixels on every side, so a rim of the background shows around
     * it.
     */
    private Drawable buildLayerDrawable(Bitmap bm) {
        Drawable layers[] = new Drawable[] { 
                mDefaultBgDrawable, new BitmapDrawable(bm)
                };

        LayerDrawable icon = new LayerDrawable(layers);
        
        int layer = 1;
        int offset = 2;
        icon.setLayerInset(layer, offset, offset, offset, offset);
        icon.setBounds(0, 0, mWidth, mHeight);
        
        return icon;
    }
    
    /**
     * Index 1 of the compound drawables is the top one; setting it again makes the TextView pick
     * up the new bounds.
     */
    private void applyIconBounds() {
        Drawable[] list = getCompoundDrawables();
        if (list[1] != null) {
            list[1].setBounds(0, 0, mWidth, mHeight);
        }
        
        super.setCompoundDrawables(null, list[1], null, null);
    }
    
    /**
     * Deletes the stored icon for the entry's URL and removes the entry from history; does nothing
     * when there is no entry or no URL.
     */
    final void removeFromRecent() {
        if (mData != null && !StringUtils.isEmpty(mData.getUrl())) {
            StoragePaths.deleteIcon(UrlHelper.toKey(mData.getUrl()));
            
            AppEngine.getInstance().getHistoryManager().removeHistory(mData);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        if (mData != null) {
            String title = mData.getTitle();
            if (StringUtils.isEmpty(title)) {
                title = UrlUtils.getHost(mData.getUrl());
            }
            setText(StringUtils.ellipsize(title, getPaint(), getWidth() - sTitlePadding * 2));
        }
    }
    
    @Override
    public void onClick(View v) {
        if (mData != null && !StringUtils.isEmpty(mData.getUrl())) {
            AppEngine.getInstance().openUrl(mData.getUrl(), (byte) 7);
            AppEngine2.getInstance().getStatManager().increment(50);
        }
    }
    
    @Override
    public boolean onLongClick(View v) {
        // Without data it returns false, so the long press is not consumed.
        if (mData == null) {
            return false;
        }
        
        MttCenterPopMenu cpm = MttCenterPopMenu.show(getContext(), MttCenterPopMenu.modeSingle);
        FrequentVisitItemMenuListener l = new FrequentVisitItemMenuListener(this);
        // All three entries share one listener and are told apart by the ids 0, 1 and 2.
        cpm.addItem(R.drawable.center_pop_menu_open_back, R.string.home_frequent_link_open_background, l, 0);
        cpm.addItem(R.drawable.center_pop_menu_add_to_fast_link, R.string.home_frequent_add_to_fast_link, l, 1);
        cpm.addItem(R.drawable.center_pop_menu_delete_normal, R.string.home_frequent_delete, l, 2);
        
        cpm.setOnDismissListener(new FrequentVisitItemDismissListener(this));
        
        // The item stays drawn as pressed while the menu is open.
        setPressed(true);
        cpm.show();

        return true;
    }
    
    /**
     * The alpha comes from the theme's night_alpha float multiplied by 255 and rounded, so 0.5
     * gives 128. It is set on the current compound drawables and also on the empty drawable, so
     * that drawable already has it when a slot is emptied later.
     */
    public void setNightAlpha(int v) {
        TypedValue tv = new TypedValue();
        AppEngine.getInstance().getContext().getTheme()
            .resolveAttribute(R.attr.night_alpha, tv, true);
        int alpha = Math.round(tv.getFloat() * 255);
        
        Drawable[] list = getCompoundDrawables();
        int size = list.length;
        for (int i = 0; i < size; ++i) {
            if (list[i] != null) {
                list[i].setAlpha(alpha);
            }
        }
        
        mEmptyDrawable.setAlpha(alpha);
    }

}
