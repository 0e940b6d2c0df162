/*
 * Forwards the zoom buttons' callbacks to the view: becoming visible re-shows the zoom controls,
 * which updateZoomControls may have hidden, then refreshes which buttons are enabled; each press
 * steps the zoom once and refreshes them again.
 */
package com.tencent.mtt.ui.imageviewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomButtonsController;

class PlusMinusZoomListener implements ZoomButtonsController.OnZoomListener {
    final ImageViewerPlusMinusZoomView view;

    PlusMinusZoomListener(ImageViewerPlusMinusZoomView view) {
        this.view = view;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            View zoomControls = this.view.zoomButtons.getZoomControls();
            zoomControls.setVisibility(View.VISIBLE);
            this.view.updateZoomControls();
        }
    }

    @Override
    public void onZoom(boolean zoomIn) {
        if (zoomIn) {
            this.view.zoomIn();
        } else {
            this.view.zoomOut();
        }
        this.view.updateZoomControls();
    }
}
