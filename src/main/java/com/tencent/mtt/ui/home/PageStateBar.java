/*
 * Page indicator row with one dot per page, centered both ways. setPages rebuilds one ImageView
 * child per page; onLayout places the children and gives the current page the selected drawable,
 * while onDraw paints the same row from two decoded bitmaps. On page 0, if settings allow the page
 * hint and this instance has not shown it yet, the next dot gets a pulsing background and a
 * one-second timer starts; reaching page 1 switches the hint setting off.
 */
package com.tencent.mtt.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;

import java.util.Timer;

public class PageStateBar extends ViewGroup {

    private int pageCount = 0;
    private int currentPage = 0;
    private Bitmap selectedBitmap;
    private Bitmap unselectedBitmap;
    private Paint paint;
    private Context context;
    /**
     * Static, so every instance shares the dot width and spacing last set by a constructor.
     */
    private static int dotWidth = 0;
    private static int dotHeight = 0;
    private static int dotSpacing = 0;

    public int pageIndex = 0;
    View animatedView;
    /**
     * Scales from half to 1.4 times size around the view's center; the constructor makes it repeat
     * forever (-1 is INFINITE) and reverse each cycle (2 is REVERSE), at 500 ms per pass.
     */
    private final Animation pulseAnimation = new ScaleAnimation(0.5f, 1.4f,
            0.5f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    Handler handler = new PageStateBarHandler(this);
    Timer blinkTimer;
    private boolean hintShown = false;

    public PageStateBar(Context context) {
        this(context, null);
    }

    @SuppressWarnings("deprecation")
    public PageStateBar(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        paint = new Paint();
        selectedBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.startpage_pageselect);
        unselectedBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.startpage_pageunselect);
        dotWidth = selectedBitmap.getWidth();
        dotSpacing = (int) getResources().getDimension(R.dimen.snapshot_acement);

        pulseAnimation.setDuration(500L);
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatCount(-1);
        pulseAnimation.setRepeatMode(2);
    }

    private boolean needsLayout = true;

    public void setPages(int count, int current) {
        if (count < 0)
            return;

        // Clamps current into 0..count-1; with count 0 it ends at -1, so no dot is marked
        // selected.
        if (current < 0)
            current = 0;
        if (current > count - 1)
            current = count - 1;

        pageCount = count;
        currentPage = current;
        // Old children lose their animations before removal; the new ImageViews get ids equal to
        // their page index.
        final int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View view = getChildAt(i);
            view.clearAnimation();
        }
        removeAllViews();

        for (int i = 0; i < pageCount; i++) {
            ImageView page = new ImageView(this.context);
            page.setId(i);
            addView(page);
        }
        needsLayout = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = this.paint;
        // Row width is n dots plus n-1 gaps; for example, 3 dots 10px wide with 6px spacing give
        // 42px, and in a 100px view startX is 29, so the dots start at 29, 45 and 61.
        int w = Math.round(dotWidth * pageCount + (pageCount - 1) * dotSpacing);
        int startX = Math.round((getWidth() - w) / 2);
        int startY = (getHeight() - selectedBitmap.getHeight()) / 2;
        for (int i = 0; i < pageCount; i++) {
            canvas.drawBitmap(i == currentPage ? selectedBitmap
                    : unselectedBitmap, startX + i * (dotWidth + dotSpacing),
                    startY, paint);
        }
    }

    private void startAnimation(View v) {
        v.setAnimation(pulseAnimation);
        this.animatedView = v;
        // The timer is created only on the first call; it runs PageStateBarTask after one second
        // and then every second.
        if (blinkTimer == null) {
            blinkTimer = new Timer();
            blinkTimer.schedule(new PageStateBarTask(this), 1000L, 1000L);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int n = getChildCount();
        int w = Math.round(dotWidth * pageCount + (pageCount - 1) * dotSpacing);
        int startX = Math.round((getWidth() - w) / 2);
        int startY = (getHeight() - selectedBitmap.getHeight()) / 2;
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            if (i == currentPage) {
                child.setBackgroundResource(R.drawable.startpage_pageselect);
            } else {
                // With currentPage 0 the first non-current child is index 1, and hintShown keeps
                // any later child or layout pass from getting the hint.
                if (currentPage == 0 && !this.hintShown
                        && AppEngine.getInstance().getSettings().shouldShowPageHint()) {
                    child.setBackgroundResource(R.drawable.dot_back);
                    startAnimation(child);
                    this.hintShown = true;
                } else {
                    // Children that already have a background keep it; only bare ones get the
                    // unselected drawable.
                    if (child.getBackground() == null)
                        child.setBackgroundResource(R.drawable.startpage_pageunselect);
                }
            }
            // Each child is laid out at the same x positions onDraw uses, sized to the selected
            // bitmap.
            child.measure(selectedBitmap.getWidth(), selectedBitmap.getHeight());
            child.layout(startX + i * (dotWidth + dotSpacing), startY, startX + i
                    * (dotWidth + dotSpacing)
                    + dotWidth, startY + selectedBitmap.getHeight());
            child.invalidate();
        }
        if (currentPage == 1)
            AppEngine.getInstance().getSettings().setShowPageHint(false);
    }
}
