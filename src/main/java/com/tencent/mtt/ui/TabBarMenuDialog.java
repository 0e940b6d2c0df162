/*
 * Popup menu shown below an anchor view, holding bookmark, fast-link, desktop and close items that
 * share one click listener and dim their icons by the theme's night alpha. The constructor
 * inflates the layout and swaps each item's layout id for a small number. In desktop mode it
 * disables every item but close, and only then applies the alpha, which depends on the enabled
 * state. showMenu sets the themed background and places the window. Touch and key events on the
 * menu layout go to their own listeners, which receive this dialog.
 */
package com.tencent.mtt.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.input.BrowserWindowAddressBar;

/**
 * 控制条菜单
 */
public class TabBarMenuDialog extends PopupWindow {
    private Context context;
    private int itemWidth; //选项宽度
    private int dialogHeight; // 对话框高度
    
    private ViewGroup menuLayout;

    private SparkTextView deskItem;
    private SparkTextView fastLinkItem;
    private SparkTextView bookmarkItem;
    private SparkTextView closeItem;
    private ImageView separatorView;
    
    /*
     * 菜单的锚点视图
     */
    private View anchorView;
    
    /*
     * 控制条地址栏目对象
     */
    private BrowserWindowAddressBar addressBar;

    public TabBarMenuDialog(Context context, View anchor, boolean desktop_mode, BrowserWindowAddressBar ab) {
        super(context);
        
        this.context = context;
        
        itemWidth = this.context.getResources().getDimensionPixelSize(R.dimen.tab_bar_menu_item_width);
        dialogHeight = this.context.getResources().getDimensionPixelSize(R.dimen.tab_bar_dialog_height);
        
        anchorView = anchor;
        addressBar = ab;
        
        setBackgroundDrawable(null);
        // Focus lets the window take key events for the layout's key listener; outside touches are
        // delivered, and turning clipping off allows the window to sit partly outside the screen.
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        
        menuLayout = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.tab_bar_menu, null);
        
        bookmarkItem = (SparkTextView) menuLayout.findViewById(R.id.tabbar_bookmark);
        enableView(bookmarkItem);
        // The layout id is replaced, so from here on the items carry these numbers (0 bookmark, 1
        // fast link, 2 desktop, 4 close), not their R.id values.
        bookmarkItem.setId(0);

        deskItem = (SparkTextView) menuLayout.findViewById(R.id.tabbar_desk);
        enableView(deskItem);
        deskItem.setId(2);

        fastLinkItem = (SparkTextView) menuLayout.findViewById(R.id.tabbar_fastlink);
        enableView(fastLinkItem);
        fastLinkItem.setId(1);

        closeItem = (SparkTextView) menuLayout.findViewById(R.id.tabbar_close);
        closeItem.setId(4);
        
        separatorView = (ImageView) menuLayout.findViewById(R.id.tabbar_seperator);
        TypedValue alphaValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.night_alpha, alphaValue, true);
        float alpha = alphaValue.getFloat();
        // The theme's float is scaled to the 0 to 255 drawable range, e.g. 0.5 gives
        // Math.round(127.5) = 128.
        separatorView.getBackground().setAlpha(Math.round(alpha * 255));

        // The close item is left enabled in every mode.
        if (desktop_mode) {
            disableView(bookmarkItem);
            disableView(deskItem);
            disableView(fastLinkItem);
        }
        
        // Must run after the desktop-mode disabling, since each item's alpha is chosen from its
        // enabled state.
        applyNightAlpha(bookmarkItem);
        applyNightAlpha(deskItem);
        applyNightAlpha(fastLinkItem);
        applyNightAlpha(closeItem);
        
        bookmarkItem.setOnClickListener(clickListener);
        deskItem.setOnClickListener(clickListener);
        fastLinkItem.setOnClickListener(clickListener);
        closeItem.setOnClickListener(clickListener);
        
        menuLayout.setFocusable(true);
        menuLayout.setFocusableInTouchMode(true);
        // The layout is focusable in touch mode so that its key listener receives key events.
        menuLayout.setOnTouchListener(new TabBarTouchListener(this));
        menuLayout.setOnKeyListener(new TabBarKeyListener(this));
        
        setContentView(menuLayout);
    }
    
    /**
     * 设置夜间模式的透明度
     */
    private void applyNightAlpha(TextView item) {
        TypedValue alphaValue = new TypedValue();
        // The theme is taken from AppEngine's context, not from the context passed to the dialog.
        AppEngine.getInstance().getContext().getTheme().resolveAttribute(R.attr.night_alpha, alphaValue, true);
        float alpha = alphaValue.getFloat();
        // 不可用的选项透明度降为三分之一
        if (!item.isEnabled()) alpha = alpha / 3.0f;
        
        // Only the compound drawables and the background are dimmed; e.g. a disabled item with
        // night alpha 0.6 gets 0.2, which is alpha 51.
        Drawable[] drawables = item.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setAlpha(Math.round(alpha * 255));
            }
        }    

        Drawable bgDrawable = item.getBackground();
        if (bgDrawable != null) {
            bgDrawable.setAlpha(Math.round(alpha*255));
        }
    }

    /**
     * disable item view
     */
    private void disableView(TextView item) {
        item.setEnabled(false);
    }
    
    /**
     * enable item view
     */
    public void enableView(TextView item) {     
        item.setEnabled(true);
    }

    /**
     * 显示菜单
     */
    public void showMenu() {
        int [] location = new int[2];
        anchorView.getLocationOnScreen(location);
        if (null != menuLayout) {
            TypedValue out_value = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.top_menu_bg, out_value, true);
            menuLayout.setBackgroundResource(out_value.resourceId);
        }
        
        int offset = context.getResources().getDimensionPixelSize(R.dimen.tab_bar_dialog_offset);
        /*
         * 菜单显示在锚点视图下方
         */
       showAtLocation(anchorView.getRootView(), Gravity.NO_GRAVITY, 0, 0);
       update(anchorView.getLeft() - offset, location[1]+anchorView.getHeight(), itemWidth, dialogHeight, false);
    }

    /*
     * 控制条上菜单的点击处理
     */
    private android.view.View.OnClickListener clickListener = new TabBarClickListener(this);
  
}
