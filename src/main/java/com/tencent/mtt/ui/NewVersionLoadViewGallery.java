/*
 * Pager for the welcome guide that draws a row of page indicators and a trailing arrow on top, and
 * turns a leftward swipe on the last page into opening the main view. The constructor loads the
 * focused, normal and arrow drawables with bounds at their intrinsic size, so drawing them only
 * needs a translate. drawForeground draws the row through drawIndicators. dispatchTouch first lets
 * PagerLayout handle the event, then follows the finger on the last page and calls
 * openMainActivity on the host when it is a NewVersionLoadView.
 */
package com.tencent.mtt.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.layout.PagerLayout;
import com.tencent.mtt.ui.layout.UiComponent;
import com.tencent.mtt.ui.scroll.ScrollHost;

public class NewVersionLoadViewGallery extends PagerLayout {

    private Drawable focusedDrawable;
    private Drawable normalDrawable;
    private Drawable rightDrawable;

    private int itemSpacing;
    /**
     * Static, and overwritten from the dimension resource by every constructor.
     */
    private static int bottomPadding=40;
    private float downX;
    
    public NewVersionLoadViewGallery(ScrollHost host) {
        super(host);
        setPageListener(this);
        focusedDrawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.newversion_focused);
        focusedDrawable.setBounds(0, 0, focusedDrawable.getIntrinsicWidth(),
                focusedDrawable.getIntrinsicHeight());
        normalDrawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.newversion_normal);
        normalDrawable.setBounds(0, 0, normalDrawable.getIntrinsicWidth(),
                normalDrawable.getIntrinsicHeight());
        itemSpacing = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.snapshot_acement);
        bottomPadding = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.newversion_padding_bottom);
        
        rightDrawable = AppEngine.getInstance().getResources().getDrawable(R.drawable.newversion_right);
        rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
    }

    @Override
    public void drawForeground(Canvas canvas, Paint paint, int left, int top) {
        drawIndicators(canvas, paint, left, top);
    }
    
    private void drawIndicators(Canvas canvas, Paint paint, int left, int top) {
        if (pageCount <= 1)
            return;

        int activeDrawableWitdh = focusedDrawable.getIntrinsicWidth();
        // The row counts pageCount indicators, each followed by itemSpacing. With width 480, three
        // pages, a 10 px indicator and 6 px spacing, the row is 48 px wide and starts at 216 plus
        // marginLeft.
        int totalWidth = pageCount * activeDrawableWitdh + pageCount * itemSpacing;
        int distance = (width - totalWidth) / 2 + marginLeft;
        
        // Runs pageCount + 1 times; the extra slot after the last indicator holds the arrow, which
        // is not counted in totalWidth.
        for (int i=0;i<=pageCount; i++) {
            canvas.save();
            if(i == pageCount){
                // arrow drawn after the last page indicator
                int move = (3 * (rightDrawable.getIntrinsicHeight() / 4));
                canvas.translate(distance, height + top - bottomPadding-move );
                rightDrawable.draw(canvas);
            }else{
                // Each indicator's bottom edge sits bottomPadding above the pager's bottom.
                canvas.translate(distance, height + top - bottomPadding-focusedDrawable.getIntrinsicHeight() );
                if (currentPage == i) {
                    focusedDrawable.draw(canvas);
                } else {
                    normalDrawable.draw(canvas);
                }
            }
            canvas.restore();
            
            distance += (activeDrawableWitdh + itemSpacing);
        }
    }
    
    @Override
    public UiComponent dispatchTouch(MotionEvent event, int dx, int dy)
    {
        UiComponent component = super.dispatchTouch(event, dx, dy);
        // Only on the last page: downX is recorded on ACTION_DOWN, and every later move left of it
        // calls openMainActivity, so one swipe can make several calls.
        if(this.currentPage == pageCount-1){
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if(event.getX()<downX){
                    if(host instanceof NewVersionLoadView)
                        ((NewVersionLoadView)host).openMainActivity();
                }
                break;
            }
        }
        return component;
    }
}
