package com.tencent.mtt.ui.multiwindow.widget;

/**
 * Hears that the gallery has finished a removal or selection and has been laid out again.
 */
public interface ResumeListener {
	void onGalleryChanged();
}
