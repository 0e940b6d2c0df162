package com.tencent.mtt.ui.home;

import android.view.View;

import com.tencent.mtt.engine.AppEngine;

/**
 * The expand button of the full-screen home: brings the toolbar back and hides the button, the
 * reverse of the collapse in Home.dispatchTouchEvent.
 */
class ExpandClickListener implements View.OnClickListener {

    final Home home;

    ExpandClickListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        AppEngine.getInstance().setToolBarExpanded(true);
        home.expandedBtn.setVisibility(View.GONE);
        if (home.toolBar != null) {
            home.toolBar.setVisibility(View.VISIBLE);
        }
    }
}
