/*
 * Builds the home page links view in code: a scroll view wrapping a vertical column with the
 * shared FastLinks grid on top and a frequent-visit section below. That section is a title row
 * (label, 5px spacer, separator image) above the FrequentVisit grid. The page registers itself as
 * the item size listener of FastLinks and forwards each size change to FrequentVisit, and it
 * copies the grid's left and right padding onto FrequentVisit so both share the same horizontal
 * insets. The public methods pass page selection, edit mode and refresh requests through to the
 * two grids.
 */
package com.tencent.mtt.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.ui.CustomScrollView;

@SuppressWarnings("deprecation")
public class PageLinks extends FrameLayout implements FastLinksBase.OnItemSizeChangeListener {

	/**
	 * Obtained from FastLinks.initScroller rather than constructed here, so it may already be
	 * attached to another parent.
	 */
	private FastLinks fastLinks;
	private FrequentVisit frequentVisit;
	TextView frequentVisitTitle;

	public PageLinks(Context context) {
		super(context);
		initLayout(context);
	}

	public PageLinks(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	private void initLayout(Context context) {
		// Start time for the build-duration log at the end of initLayout.
		long t = System.currentTimeMillis();
		setClickable(true);

		// The scroll view fills this frame; everything else lives in the column added to it.
		CustomScrollView customScrollView = new CustomScrollView(context);
		customScrollView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		addView(customScrollView);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setPadding(0,
				getContext().getResources().getDimensionPixelSize(
                        R.dimen.fast_link_padding_top), 0, 0);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		customScrollView.addView(linearLayout);

		fastLinks = FastLinks.initScroller();

		fastLinks.setPadding(0, 0, 0, 0);
		FrameLayout.LayoutParams fastlinksParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		fastLinks.setLayoutParams(fastlinksParams);
		// A view can have only one parent, so an instance still attached elsewhere is removed from
		// that parent before being added to this column.
		if (fastLinks.getParent() == null) {
			linearLayout.addView(fastLinks);
		} else if (fastLinks.getParent() instanceof ViewGroup) {
			((ViewGroup) fastLinks.getParent()).removeView(fastLinks);
			linearLayout.addView(fastLinks);
		}

		// The frequent-visit section takes its top padding and vertical margins from dimension
		// resources.
		LinearLayout frequentVisitLayout = new LinearLayout(context);
		frequentVisitLayout.setPadding(
				0,
				getContext().getResources().getDimensionPixelSize(
                        R.dimen.frequent_visit_padding_top), 0, 0);
		frequentVisitLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams frequentVisitParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		frequentVisitParams.bottomMargin = getContext().getResources()
				.getDimensionPixelSize(
                        R.dimen.frequent_visit_margin_bottom);
		frequentVisitParams.topMargin = getContext().getResources()
				.getDimensionPixelSize(R.dimen.frequent_visit_margin_top);
		frequentVisitLayout.setLayoutParams(frequentVisitParams);
		linearLayout.addView(frequentVisitLayout);

		LinearLayout titleRow = new LinearLayout(context);
		titleRow.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.bottomMargin = getContext()
				.getResources()
				.getDimensionPixelSize(
                        R.dimen.frequent_visit_title_margin_bottom);
		// Fixed 5px horizontal margins, not scaled by screen density.
		titleParams.leftMargin = 5;
		titleParams.rightMargin = 5;
		titleRow.setLayoutParams(titleParams);
		frequentVisitLayout.addView(titleRow);

		frequentVisit = new FrequentVisit(context);
		frequentVisit.setPadding(0, 0, 0, 0);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		frequentVisit.setLayoutParams(params);
		frequentVisitLayout.addView(frequentVisit);

		frequentVisitTitle = new TextView(context);
		frequentVisitTitle.setPadding(0, 0, 0, 0);
		frequentVisitTitle.setTextSize(15.0F);
		frequentVisitTitle.setText(R.string.home_frequent_visit);
		// White shadow (color -1 is 0xFFFFFFFF) with a 1px radius, offset 1px down.
		frequentVisitTitle.setShadowLayer(1.0F, 0.0F, 1.0F, -1);
		FrameLayout.LayoutParams tempParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		frequentVisitTitle.setLayoutParams(tempParams);
		titleRow.addView(frequentVisitTitle);

		// Fixed 5px-wide empty view used as a gap between the title text and the separator.
		LinearLayout blankLL = new LinearLayout(context);
		blankLL.setLayoutParams(new LinearLayout.LayoutParams(5,
				LayoutParams.WRAP_CONTENT));
		titleRow.addView(blankLL);

		ImageView imageView = new ImageView(context);
		imageView
				.setBackgroundResource(R.drawable.home_sperate_line);
		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(imageParams);
		titleRow.addView(imageView);

		// From here on FastLinks reports item size changes to onItemSizeChanged.
		fastLinks.setItemSizeListener(this);

		// FrequentVisit takes FastLinks' horizontal padding but keeps its own top and bottom
		// padding.
		int leftPadding = fastLinks.getPaddingLeft();
		int rightPadding = fastLinks.getPaddingRight();
		int topPadding = frequentVisit.getPaddingTop();
		int bottomPadding = frequentVisit.getPaddingBottom();
		frequentVisit.setPadding(leftPadding, topPadding, rightPadding,
				bottomPadding);

        Log.i("PageFastLink", "PageLinks.init  lost Time(ms):"+(System.currentTimeMillis() - t));
	}

	/**
	 * The page index goes to both grids: FastLinks scrolls by it and FrequentVisit adjusts its
	 * alpha from it.
	 */
	public void selectPage(int page) {
		fastLinks.scrollByOffset(page);
		frequentVisit.applyAlpha(page);
	}

	public void onResume() {
	}

	/**
	 * Edit mode means FastLinks is in MODE_DRAG.
	 */
	public boolean isEditMode() {
		return fastLinks.getMode() == FastLinks.MODE_DRAG;
	}

	public void endEditMode() {
		fastLinks.exitEditMode();
	}

	public void setDragModeListener(FastLinksBase.DragModeChangeListener l) {
		fastLinks.setDragModeChangeListener(l);
	}

	public void refreshFrequentVisit() {
		if (frequentVisit != null)
			frequentVisit.refreshIfNeeded();
	}

	public void resetTitle() {
		if (frequentVisitTitle != null)
			frequentVisitTitle.setText(R.string.home_frequent_visit);
	}

	@Override
	public void onItemSizeChanged(int w, int h, int oldw, int oldh) {
		if (frequentVisit != null)
			frequentVisit.setItemGeometry(w, h, oldw, oldh);
	}
}
