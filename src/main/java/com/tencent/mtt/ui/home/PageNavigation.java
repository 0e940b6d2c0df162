/*
 * Inflates the home navigation layout into itself and keeps its HotWordView and Navigation
 * children; the hot word view is shown only when settings hold a non-empty hot word URL. Its
 * public methods forward lifecycle and paging calls to these two children.
 */
package com.tencent.mtt.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StringUtils;

/**
 * 首页导航页面
 */
public class PageNavigation extends RelativeLayout {
    public Navigation navigation;
    private HotWordView hotWordView;

    public PageNavigation(Context context) {
        this(context, null);
    }

    public PageNavigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageNavigation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        setClickable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) inflater.inflate(
                R.layout.home_page_navigation, this);

        hotWordView = (HotWordView) findViewById(R.id.hotword);
        // Visibility is decided once at construction; later calls still reach the hot word view
        // when it is GONE.
        if (!StringUtils.isEmpty(AppEngine.getInstance().getSettings().getHotWordUrl())) {
            hotWordView.setVisibility(View.VISIBLE);
        } else {
            hotWordView.setVisibility(View.GONE);
        }
        navigation = (Navigation) findViewById(R.id.navigation);

    }

    public void startHotWords() {
        hotWordView.fetchIfPending();
    }

    /**
     * Calls fetchHotWords, the same call that pauseHotWords and refresh end up making.
     */
    public void stopHotWords() {
        hotWordView.fetchHotWords();
    }

    /**
     * Re-initializes the navigation page, refreshes its items with a null argument, then triggers
     * a hot word fetch.
     */
    public void refresh() {
        navigation.initPage();
        navigation.refreshItems(null);
        pauseHotWords();
    }

    public void pauseHotWords() {
        stopHotWords();
    }

    private void onPageIndex(int pageIndex) {

    }

    public void onPause() {

    }

    /**
     * Hot words get the page first, then navigation dispatches the scroll.
     */
    public void selectPage(int page) {
        hotWordView.onPageSelected(page);
        onPageIndex(page);

        navigation.dispatchScroll(page);
    }

    public void resumeNavigation() {
        navigation.scheduleRefresh();
    }

    public void hideNavigation() {
        this.navigation.reloadDefaultPage();
    }

}
