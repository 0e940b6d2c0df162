/*
 * Dialog with window id 4 that collects a name and an address and offers a bookmark tab and a
 * history tab to pick from. The constructor loads both adapters, inflates the layout and wires
 * both tabs and both buttons to one SpeedDialClickListener; the lists built later use the same
 * listener. It then fills the ViewFlipper through addTabViews. Each tab holds either a list or,
 * when its adapter is empty, a BgPainter placeholder, and a child is rebuilt only when the kind
 * needed differs from the current one. Heights measured while building the lists, and
 * availableHeight computed on focus, set the flipper's layout height.
 */
package com.tencent.mtt.ui.window;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tencent.international.mtt.R;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.BookMarkAdapter;
import com.tencent.mtt.ui.BrowserTitleBar;
import com.tencent.mtt.ui.CustomEditText;
import com.tencent.mtt.ui.MttExpandableListView;
import com.tencent.mtt.ui.MttListView;
import com.tencent.mtt.ui.ToolBar;
import com.tencent.mtt.ui.favorite.BgPainter;
import com.tencent.mtt.ui.favorite.HistoryExpandAdapter;

// 添加到主页 窗口
public class SpeedDialWindow extends MttFunctionWindow implements MttWindowEventListener
{
	/**
	 * Child indexes in contentFlipper; selectTab also takes them as tab numbers.
	 */
	private final static int BOOKMARK_TAB_POSITION = 0;
	private final static int HISTORY_TAB_POSITION = 1;

	BookMarkAdapter bookmarkAdapter;
	HistoryExpandAdapter historyAdapter;

	CustomEditText nameInput;
	EditText addressInput;

	TextView bookmarkTab;
	TextView historyTab;
	Button okButton;
	Button cancelButton;

	private ImageView bookmarkSeparator;
	private ImageView historySeparator;

	ViewFlipper contentFlipper;

	private MttListView bookmarkListView;
	MttExpandableListView historyListView;

	/**
	 * Copied from the matching content height whenever a tab is selected.
	 */
	private int selectedTabHeight = 0;
	
	private int bookmarkContentHeight = 0;
	int historyHeight = 0;
	int historyGroupHeight = 0;
	int historyChildHeight = 0;

	/**
	 * Zero until onWindowFocusChanged measures it.
	 */
	int availableHeight;
	private SpeedDialClickListener clickListener;
	String pendingName;
	String pendingAddress;
	
	private int longMargin;
	private int shortMargin;
	private Context context;
	
	public SpeedDialWindow(Context context)
	{
		super(context);
		applyDialogAnimation();
		// The same id 4 is passed to closeWindow in requestClose.
		windowId = 4;
		clickListener = new SpeedDialClickListener(this);
		this.context = context;
		longMargin = context.getResources().getDimensionPixelSize(R.dimen.button_margin_long);
		shortMargin = context.getResources().getDimensionPixelSize(R.dimen.button_margin_short);

		bookmarkAdapter = new BookMarkAdapter(context, null);

		historyAdapter = new HistoryExpandAdapter(context, null, 1);

		// An OutOfMemoryError while loading only trims memory; construction goes on with whatever
		// the adapters hold.
		try
		{
			bookmarkAdapter.reload();

			historyAdapter.refresh();
		}
		catch (OutOfMemoryError e)
		{
			AppEngine.getInstance().trimMemory(0);
		}

		// The view lookups below depend on this layout being set first.
		setContentView(R.layout.add_speeddial);
		WindowManager wm = AppEngine.getInstance().getWindowManager();

		nameInput = (CustomEditText) findViewById(R.id.editName);
		addressInput = (EditText) findViewById(R.id.editAddress);

		bookmarkTab = (TextView) findViewById(R.id.bookmarkName);
		bookmarkTab.setOnClickListener(clickListener);
		historyTab = (TextView) findViewById(R.id.historyName);
		historyTab.setOnClickListener(clickListener);

		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(clickListener);
		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(clickListener);

		bookmarkSeparator = (ImageView) findViewById(R.id.bookmarkSeperatorLine);
		historySeparator = (ImageView) findViewById(R.id.historySeperatorLine);
		
		//设置按钮宽度
		int buttonWidth = wm.getWidth() / 2 - (longMargin + shortMargin);
		// Each button gets half the window manager's width minus both margins; for example, width
		// 480 with margins 20 and 10 gives 210 px.
		okButton.setWidth(buttonWidth);
		cancelButton.setWidth(buttonWidth);
		
		contentFlipper = (ViewFlipper) findViewById(R.id.contentFlipper);
		contentFlipper.setHorizontalScrollBarEnabled(false);
		// contentFlipper must be assigned before this call, because createBookmarkView returns
		// null without it.
		addTabViews(context);
		// Starts on the bookmark tab, which also sets selectedTabHeight.
		selectTab(BOOKMARK_TAB_POSITION);
	}

	/**
	 * Inserts or replaces a tab's child only when its create method returns a view; null means the
	 * current child already has the right kind. Removing and adding a child can change the
	 * displayed child, so the tab shown before is re-selected after each swap. On the first call
	 * the flipper is empty, the current index is 0, and both views are simply appended.
	 */
	private void addTabViews(Context context)
	{
		View bookmarkView = createBookmarkView(context);
		if (bookmarkView != null)
		{
			int tabBeforeChild = getCurrentTabIndex();

			// A child at index 0 is removed only if one exists.
			if (contentFlipper.getChildCount() > 0)
			{
				contentFlipper.removeViewAt(BOOKMARK_TAB_POSITION);
			}
			contentFlipper.addView(bookmarkView, BOOKMARK_TAB_POSITION);

			selectTab(tabBeforeChild);
		}

		View historyView = createHistoryView(context);
		if (historyView != null)
		{
			int tabBeforeChild = getCurrentTabIndex();

			// Index 1 exists only when there are at least two children.
			if (contentFlipper.getChildCount() > 1)
			{
				contentFlipper.removeViewAt(HISTORY_TAB_POSITION);
			}
			contentFlipper.addView(historyView, HISTORY_TAB_POSITION);

			selectTab(tabBeforeChild);
		}
	}

	/**
	 * Returns a new bookmark-tab view, or null when the flipper is missing or the current child is
	 * already the needed kind. The current child is examined only once both tabs exist, so the
	 * first build always creates a view.
	 */
	private View createBookmarkView(Context context)
	{
		View bookmarkView = null;

		if (contentFlipper == null)
			return bookmarkView;

		View previousView = null;
		if (contentFlipper.getChildCount() >= 2)
		{
			previousView = contentFlipper.getChildAt(BOOKMARK_TAB_POSITION);
		}

		if (bookmarkAdapter.getCount() == 0)
		{
			// An empty adapter gets a centered BgPainter of type 1, and the list reference is
			// dropped.
			if (!(previousView instanceof BgPainter))
			{
				BgPainter bgPainter = new BgPainter(context);
				bgPainter.setType(1);
				bgPainter.setAnchor(0.5f, 0.5f);
				bookmarkView = bgPainter;
				bookmarkListView = null;
			}
		}
		else
		{
			if (!(previousView instanceof MttListView))
			{
				// A placeholder being replaced is released before the list takes its slot.
				if (previousView instanceof BgPainter)
				{
					((BgPainter) previousView).release();
				}
				bookmarkListView = createBookmarkList(context);
				bookmarkView = bookmarkListView;
			}
		}

		return bookmarkView;
	}

	/**
	 * Builds the bookmark list and adds its estimated content height to bookmarkContentHeight by
	 * measuring every row.
	 */
	private MttListView createBookmarkList(Context context)
	{
		MttListView bookmarkList = new MttListView(context);
		bookmarkList.setFadingEdgeLength(0);
		bookmarkList.setOnItemClickListener(clickListener);
		bookmarkList.setDivider(getContext().getResources().getDrawable(R.drawable.favorite_divider_line));
		bookmarkList.setDividerHeight(2);
		bookmarkList.setSelector(R.drawable.transparent);
		bookmarkList.setAdapter(bookmarkAdapter);
		bookmarkList.setScrollContainer(false);

		for (int i = 0; i < bookmarkAdapter.getCount(); i++)
		{
			View item = bookmarkAdapter.getView(i, null, bookmarkList);
			// measure(0, 0) is UNSPECIFIED in both directions, so each row reports its natural
			// size.
			item.measure(0, 0);
			bookmarkContentHeight += item.getMeasuredHeight();
		}
		// Dividers fall only between rows: 3 rows of 60 px with 2 px dividers give 180 + 2*2 =
		// 184. This runs only with at least one row, so the factor is never negative.
		bookmarkContentHeight += (bookmarkAdapter.getCount() - 1) * bookmarkList.getDividerHeight();
		
		TypedValue typedValue = new TypedValue();
		// The background color comes from the theme attribute home_BG, resolved to a color
		// resource.
		getContext().getTheme().resolveAttribute(R.attr.home_BG,typedValue,true);
		bookmarkList.setBackgroundColor(context.getResources().getColor(typedValue.resourceId));
		return bookmarkList;
	}

	/**
	 * Same pattern as createBookmarkView, keyed on the history group count with a type 3
	 * placeholder; unlike it, there is no check for a missing flipper.
	 */
	private View createHistoryView(Context context)
	{
		View previousView = null;

		if (contentFlipper.getChildCount() >= 2)
		{
			previousView = contentFlipper.getChildAt(HISTORY_TAB_POSITION);
		}

		View historyView = null;
		if (historyAdapter.getGroupCount() == 0)
		{
			if (!(previousView instanceof BgPainter))
			{
				BgPainter bgPainter = new BgPainter(context);
				bgPainter.setType(3);
				bgPainter.setAnchor(0.5f, 0.5f);
				historyView = bgPainter;
				historyListView = null;
			}
		}
		else
		{
			if (!(previousView instanceof MttExpandableListView))
			{
				if (previousView instanceof BgPainter)
				{
					((BgPainter) previousView).release();
				}
				historyListView = createHistoryList(context);
				historyView = historyListView;
			}
		}

		return historyView;
	}

	/**
	 * Builds the expandable history list, estimates its height from the group rows and sizes the
	 * flipper to fit.
	 */
	private MttExpandableListView createHistoryList(Context context)
	{
		MttExpandableListView expendablelist = new MttExpandableListView(context);

		expendablelist.setAdapter(historyAdapter);
		expendablelist.setGroupIndicator(null);
		expendablelist.setDivider(getContext().getResources().getDrawable(R.drawable.favorite_divider_line));
		expendablelist.setDividerHeight(2);
		expendablelist.setChildDivider(getContext().getResources().getDrawable(R.drawable.favorite_divider_line));
		expendablelist.setChildIndicator(null);
		expendablelist.setFadingEdgeLength(0);
		expendablelist.setOnChildClickListener(clickListener);

		expendablelist.setSelector(R.drawable.transparent);
		
		TypedValue typedValue = new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.home_BG,typedValue,true);
		expendablelist.setBackgroundColor(context.getResources().getColor(typedValue.resourceId));

		int groupCount = historyAdapter.getGroupCount();
		// Shared with the collapse and expand listeners below; it is newly allocated here, so
		// every entry starts at zero.
		int[] groupHeightList = new int[groupCount];

		for (int i = 0; i < groupCount; i++)
		{
			View groupView = historyAdapter.getGroupView(i, false, null, expendablelist);
			groupView.measure(0, 0);
			// Each group adds its height plus one divider; 2 groups of 50 px give 104.
			historyGroupHeight += groupView.getMeasuredHeight();
			historyGroupHeight += expendablelist.getDividerHeight();
		}

		for (int i = 0; i < groupCount; i++)
		{
			historyChildHeight += groupHeightList[i];
		}

		historyHeight = historyGroupHeight + historyChildHeight;
		RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentFlipper
				.getLayoutParams();
		// The flipper is at least availableHeight tall, or taller if the history needs it; 104
		// against 600 gives 600. Before the first focus change availableHeight is 0, so the
		// history height is used.
		contentLayoutParams.height = historyHeight > availableHeight ? historyHeight : availableHeight;
		contentFlipper.setLayoutParams(contentLayoutParams);

		expendablelist.setOnGroupCollapseListener(new SpeedDialGroupCollapseListener(this, groupHeightList));
		expendablelist.setOnGroupExpandListener(new SpeedDialGroupExpandListener(this, expendablelist, groupHeightList));

		return expendablelist;
	}

	/**
	 * Returns the displayed child index, or 0 when the flipper has no children.
	 */
	private int getCurrentTabIndex()
	{
		int tabBeforeChild = 0;
		if (contentFlipper.getChildCount() > 0)
		{
			tabBeforeChild = contentFlipper.getDisplayedChild();
		}
		return tabBeforeChild;
	}

	/**
	 * Marks one tab selected and unclickable and the other clickable, swaps the separator
	 * highlights and flips to that tab's content. Both tabs get the same text style, and any index
	 * other than 0 or 1 changes nothing.
	 */
	void selectTab(int index)
	{
		switch (index)
		{
		case BOOKMARK_TAB_POSITION:
			bookmarkTab.setSelected(true);
			bookmarkTab.setClickable(false);
			historyTab.setSelected(false);
			historyTab.setClickable(true);
			bookmarkTab.setTextAppearance(context, R.style.Add_SpeedDial_Tab_Text_Normal);
			historyTab.setTextAppearance(context, R.style.Add_SpeedDial_Tab_Text_Normal);
			bookmarkSeparator.setBackgroundResource(R.drawable.add_speeddial_vertial_seperator_select);
			historySeparator.setBackgroundResource(R.drawable.add_speeddial_vertial_seperator);
			contentFlipper.setDisplayedChild(BOOKMARK_TAB_POSITION);
			selectedTabHeight = bookmarkContentHeight;
			break;

		case HISTORY_TAB_POSITION:
			bookmarkTab.setSelected(false);
			bookmarkTab.setClickable(true);
			historyTab.setSelected(true);
			historyTab.setClickable(false);
			bookmarkTab.setTextAppearance(context, R.style.Add_SpeedDial_Tab_Text_Normal);
			historyTab.setTextAppearance(context, R.style.Add_SpeedDial_Tab_Text_Normal);
			bookmarkSeparator.setBackgroundResource(R.drawable.add_speeddial_vertial_seperator);
			historySeparator.setBackgroundResource(R.drawable.add_speeddial_vertial_seperator_select);
			// The history adapter is refreshed on every switch to this tab; an OutOfMemoryError
			// only trims memory.
			try
			{
				if (historyAdapter != null)
					historyAdapter.refresh();
			}
			catch (OutOfMemoryError e)
			{
				AppEngine.getInstance().trimMemory(0);
			}
			contentFlipper.setDisplayedChild(HISTORY_TAB_POSITION);
			selectedTabHeight = historyHeight;

			// The notice shows once, since clearing the active flag stops later switches from
			// repeating it until the flag is set again.
			if (AppEngine.getInstance().getCognitoManager().isActive()
					&& AppEngine.getInstance().getPreferences().isCognitoMode())
			{
				ToastManager.showCentered(R.string.in_cognito_notification, 1);
				AppEngine.getInstance().getCognitoManager().setActive(false);
			}

			break;
		}
	}

	@Override
	public void onInit()
	{
	}

	@Override
	public void onLoad()
	{
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public void setTitleBar(BrowserTitleBar instance)
	{
	}

	@Override
	public void setToolBar(ToolBar instance)
	{
	}

	@Override
	public void onRefresh()
	{
	}

	@Override
	public void onWindowClosed(int id)
	{
	}
	
	@Override
	public void onWindowStopped(int windowId, Bundle data)
	{
		
	}

	/**
	 * Runs on every focus change, gained or lost, and sets availableHeight and the flipper height
	 * to the space from the flipper's top to the screen's longer side, less 2 px.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// calculate availiable height
		int[] location = new int[2];
		contentFlipper.getLocationOnScreen(location);
		WindowManager wm = AppEngine.getInstance().getWindowManager();
		// The longer side is used in either orientation; for example, 480x800 with the flipper at
		// y 300 gives 800 - 300 - 2 = 498.
		availableHeight = (wm.getHeight() > wm.getWidth() ? wm.getHeight() : wm.getWidth()) - location[1] - 2;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentFlipper.getLayoutParams();
		params.height = availableHeight;
		contentFlipper.setLayoutParams(params);
	}

	@Override
	public void setScreenSize(int w, int h)
	{
		// The base re-lays out first, and then the buttons are resized from the new width with the
		// constructor's half-width rule.
		super.setScreenSize(w, h);
		int buttonWidth = w / 2 - (longMargin + shortMargin);
		okButton.setWidth(buttonWidth);
		cancelButton.setWidth(buttonWidth);
		okButton.invalidate();
		this.getWindow().getDecorView().invalidate();
	}

	@Override
	protected void onStop()
	{
		// Adapters and placeholders are released before the base stop, which then notifies the
		// event listener.
		if (bookmarkAdapter != null)
			bookmarkAdapter.release();

		if (historyAdapter != null)
			historyAdapter.clear();

		// Placeholders are released only when both tab children exist.
		if (contentFlipper.getChildCount() >= 2)
		{
			View bookmarkView = contentFlipper.getChildAt(BOOKMARK_TAB_POSITION);
			if (bookmarkView instanceof BgPainter)
			{
				((BgPainter) bookmarkView).release();
			}
			View historyView = contentFlipper.getChildAt(HISTORY_TAB_POSITION);
			if (historyView instanceof BgPainter)
			{
				((BgPainter) historyView).release();
			}
		}
		super.onStop();
	}

	@Override
	public void dismiss()
	{
		// requestClose always returns true, so dismiss always asks the window manager to close id
		// 4 and then dismisses the dialog.
		if (requestClose())
		{
			super.dismiss();
		}
	}

	/*
	 * Asks the window manager to close this window.
	 */
	public boolean requestClose()
	{
		AppEngine.getInstance().getWindowManager().closeWindow(4);
		return true;
	}
}
