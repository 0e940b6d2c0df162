/*
 * Runnable that calls loadHotWords on the held HotWordView when run; it keeps no other state.
 */
package com.tencent.mtt.ui.home;

/**
 * 加载热词
 */
class HotWordRefreshTask
        implements Runnable {
    final HotWordView view;

    HotWordRefreshTask(HotWordView paramHotWordView) {
        this.view = paramHotWordView;
    }

    @Override
    public void run() {
        this.view.loadHotWords();
    }
}
