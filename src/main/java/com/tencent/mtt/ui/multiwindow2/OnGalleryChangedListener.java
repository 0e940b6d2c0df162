/*
 * Callback that MultiWindowGallery fires after a removal ends and its layout is refreshed.
 */
package com.tencent.mtt.ui.multiwindow2;

public interface OnGalleryChangedListener {
	void onChanged();
}
