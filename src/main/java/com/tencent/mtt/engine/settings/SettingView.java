/*
 * Shows a scrollable, multi-page settings menu drawn onto Picture snapshots, and writes user
 * changes back to the engine's settings objects. The constructor and reset() build a tree of
 * SettingItem objects from nested Object[] descriptors, and the current page is recorded into
 * contentPicture. onDraw either replays that picture under a title bar or, during a page change,
 * slides it against nextPicture frame by frame. Item callbacks come back through the
 * TaskEventListener methods: onTaskEvent copies stored values into an item, and
 * onTaskEventWithCodeAndFlag opens a page, opens a dialog or applies a change. Any change to
 * currentItem must be followed by commitChanges, a new contentHeight and a re-recorded picture, in
 * that order.
 */
package com.tencent.mtt.engine.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Scroller;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.setting.item.ChoiceItem;
import com.tencent.mtt.engine.setting.item.DialogItem;
import com.tencent.mtt.engine.setting.item.ExpandableItem;
import com.tencent.mtt.engine.setting.item.GroupItem;
import com.tencent.mtt.engine.setting.item.GroupItem2;
import com.tencent.mtt.engine.setting.item.IconTextItem;
import com.tencent.mtt.engine.setting.item.LabelItem;
import com.tencent.mtt.engine.setting.item.SettingGroup;
import com.tencent.mtt.engine.setting.item.SettingItem;
import com.tencent.mtt.engine.setting.item.SwitchItem;
import com.tencent.mtt.engine.setting.item.UnfoldItem;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.graphics.android.AndroidCanvasPainter;
import com.tencent.mtt.ui.dialog.MttAlertDialog;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttAlertDlgBuilder;
import com.tencent.mtt.ui.window.MttWindow;

import java.util.Vector;

public class SettingView extends View implements TaskEventListener {
	/**
	 * DRAW_MODE_NORMAL replays contentPicture; DRAW_MODE_SLIDE draws both pictures at their slide
	 * offsets until slideStep reports the end.
	 */
	private byte drawMode;
	private static final byte DRAW_MODE_NORMAL = 0;
	private static final byte DRAW_MODE_SLIDE = 1;

	Scroller scroller;
	Drawable scrollbarDrawable;
	private boolean needsRedraw;
	private FlingRunnable scrollHelper;

	/**
	 * swapRequested becomes swapReady in onSlideStart; finishSlide then re-records contentPicture
	 * instead of adopting nextPicture.
	 */
	boolean pendingReset;

	/**
	 * rootItem is the top page of the tree; currentItem is the page on screen, and isRootShowing
	 * compares the two.
	 */
	private SettingItem rootItem;
	private SettingItem currentItem;
	/**
	 * Title of the page being left, drawn on the outgoing title bar during a slide.
	 */
	private String previousTitle;
	boolean swapRequested;
	boolean swapReady;
	private boolean pendingAnimation;
	AnimatedFunctionWindow callback;
	public String language;
	public boolean needsRefresh;
	/**
	 * Vertical translation of the content, kept between (visible height - contentHeight) and 0, so
	 * scrolling down makes it more negative.
	 */
	int scrollOffset;

	private int titleXOffset;
	private int itemXOffset;
	private int itemBgXOffset;
	private int scrollbarWidth;
	private ViewModeHandler messageHandler;
	private boolean languageChanging;

	private int titleItemSpaceHeight;

	private Picture contentPicture;
	private Picture nextPicture;
	/**
	 * Recorded height of the current page: its item height plus titleItemSpaceHeight above and
	 * below; recordItems sizes pictures by it.
	 */
	int contentHeight;
	int titleBarHeight;
	private final float slideFriction = 0.28f;
	private static final float NEW_PIC_SPEED_5 = 5.0f;
	private static final float NEW_PIC_SPEED_3_5 = 3.5f;
	/**
	 * Pixels moved per slide frame; -1 marks that the next computeSlideDelta call starts a fresh
	 * slide.
	 */
	private float slideVelocity;
	/**
	 * slideOffsetIn is the x shift of the incoming page and slideOffsetOut that of the outgoing
	 * one; the slide ends when slideOffsetIn reaches 0.
	 */
	private int slideOffsetIn;
	private int slideOffsetOut;
	private int slideMode;

	private static final byte SLIDE_LEFT = 0;
	private static final byte SLIDE_RIGHT = 1;

	private int itemHeight;
	private static final byte TOUCH_STATE_IDLE = 0;
	private static final byte TOUCH_STATE_SCROLL = 1;
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private byte touchState;
	private Handler hideScrollbarHandler;

	private View.OnClickListener ownerClickListener;
	private View.OnClickListener applyClickListener;
	private View.OnClickListener clearCacheClickListener;
	private View.OnClickListener resetClickListener;
	private View.OnClickListener logoutClickListener;
	private View.OnClickListener clearAllClickListener;
	Handler delayedUpdateHandler;

	/**
	 * Dimensions must be loaded before reset(), which positions the root page with titleBarHeight
	 * and titleItemSpaceHeight; the scrollbar starts fully transparent.
	 */
	public SettingView(Context context, AnimatedFunctionWindow callback) {
		super(context);
		scroller = new Scroller(this.getContext());
		needsRedraw = false;
		scrollHelper = new FlingRunnable(this);

		pendingAnimation = false;
		needsRefresh = false;
		languageChanging = false;
		pendingReset = false;
		swapRequested = false;
		swapReady = false;
		slideVelocity = -1.0f;

		hideScrollbarHandler = new AlphaResetHandler(this);
		ownerClickListener = new OwnerClickListener(this);
		applyClickListener = new ApplyClickListener(this);
		clearCacheClickListener = new ClearCacheClickListener(this);
		resetClickListener = new ResetClickListener(this);
		logoutClickListener = new LogoutClickListener(this);
		clearAllClickListener = new ClearAllClickListener(this);
		delayedUpdateHandler = new DelayedUpdateHandler(this);

		this.setBackgroundColor(0xffdddfe3);
		scrollOffset = 0;
		drawMode = DRAW_MODE_NORMAL;
		this.callback = callback;
		scrollbarDrawable = this.getResources().getDrawable(R.drawable.scrollbar_vertical);
		scrollbarDrawable.setAlpha(0);
		loadDimensions(context);
		reset();
	}

	final void reset() {
		if (this.rootItem != null)
			this.rootItem = null;
		// The whole tree is rebuilt from the static descriptor array, so any earlier per-item
		// state is dropped.
		this.rootItem = this.createItem(SettingsMenuData.menuItems);
		this.currentItem = this.rootItem;
		// Pages start below the title bar plus one spacing gap; commitChanges runs before
		// getHeight so the height reflects the committed layout.
		currentItem.offsetY = this.titleBarHeight + this.titleItemSpaceHeight;
		this.scrollOffset = 0;
		this.currentItem.commitChanges();
		this.contentHeight = currentItem.getHeight()
				+ this.titleItemSpaceHeight * 2;
		this.contentPicture = new Picture();
		this.redraw(this.contentPicture);
	}

	private void loadDimensions(Context context) {

		titleXOffset = context.getResources().getDimensionPixelSize(
				R.dimen.setting_title_x_offset);

		titleBarHeight = context.getResources().getDimensionPixelSize(
				R.dimen.browser_title_bar_height);

		itemXOffset = context.getResources().getDimensionPixelSize(
				R.dimen.setting_item_x_offset);

		itemBgXOffset = context.getResources().getDimensionPixelSize(
				R.dimen.setting_item_bg_x_offset);

		itemHeight = context.getResources().getDimensionPixelSize(
				R.dimen.setting_item_height);

		scrollbarWidth = context.getResources().getDimensionPixelSize(
				R.dimen.setting_scrollbar_width);

		titleItemSpaceHeight = context.getResources().getDimensionPixelSize(
				R.dimen.setting_title_item_space_height);
	}

	/**
	 * oldLanguage holds a dash-separated path of child indices, and each index moves rootItem one
	 * level down. For "2-0" the root becomes child 2 of the old root, then child 0 of that. A
	 * non-numeric part throws NumberFormatException.
	 */
	public void loadLanguage(String oldLanguage, String newLanguage) {
		this.language = newLanguage;
		String mode[] = oldLanguage.split("-");
		int modei;
		for (int i = 0; i < mode.length; ++i) {
			modei = Integer.parseInt(mode[i]);
			this.setCurrentChild(this.rootItem, modei);
		}
		currentItem = rootItem;
		currentItem.offsetY = this.titleBarHeight + this.titleItemSpaceHeight;
		this.scrollOffset = 0;
		this.currentItem.commitChanges();
		this.contentHeight = currentItem.getHeight() + this.titleItemSpaceHeight * 2;
		this.redraw(this.contentPicture);
	}

	/**
	 * Only type 101 (ExpandableItem) can descend; other types, or an index with no child, leave
	 * rootItem unchanged.
	 */
	private void setCurrentChild(SettingItem item, int obj) {

		switch (item.type) {
		case 101:
			
			ExpandableItem itemEx = (ExpandableItem) item;
			SettingItem item_next = itemEx.getChild(obj);
			if (item_next != null) {
				this.rootItem = item_next;
			}
			break;
		}

	}

	/**
	 * Descriptors are laid out as [0] title (resource id or String), [1] Byte type code, [2]
	 * Integer spacing, then type-specific fields. The type code selects the class, for example 101
	 * ExpandableItem or 109 SettingGroup. An unknown code returns null.
	 */
	private SettingItem createItem(Object object[]) {
		SettingItem item = null;

		switch (((Byte) object[1]).byteValue()) {
		case 101:
			ExpandableItem sub_item1 = new ExpandableItem(this.getViewWidth(),
					this.itemHeight, this);
			initExpandable(sub_item1, object);
			item = sub_item1;
			break;

		case 105:
			IconTextItem sub_item2 = new IconTextItem(this.getViewWidth(),
					this.itemHeight, this);
			initIconTextItem(sub_item2, object);
			item = sub_item2;
			break;

		case 109:
			SettingGroup sub_item3 = new SettingGroup(this.getViewWidth(),
					this.itemHeight, this);
			initSettingGroup(sub_item3, object);
			item = sub_item3;
			break;

		case 103:
			ChoiceItem sub_item4 = new ChoiceItem(this.getViewWidth(),
					this.itemHeight, this);
			initChoiceItem(sub_item4, object);
			item = sub_item4;
			break;
		case 106:
			LabelItem sub_item5 = new LabelItem(this.getViewWidth(),
					this.itemHeight, this);
			initLabelItem(sub_item5, object);
			item = sub_item5;
			break;

		case 104:
			SwitchItem sub_item6 = new SwitchItem(this.getViewWidth(),
					this.itemHeight, this);
			initSwitchItem(sub_item6, object);
			item = sub_item6;
			break;
			
		case 107:
			UnfoldItem sub_item7 = new UnfoldItem(this.getViewWidth(),
					this.itemHeight, this);
			initUnfoldItem(sub_item7, object);
			item = sub_item7;
			break;
			
		case 108:
			DialogItem sub_item8 = new DialogItem(this.getViewWidth(),
					this.itemHeight, this);
			initDialogItem(sub_item8, object);
			item = sub_item8;
			break;
			
		case 110:
			GroupItem sub_item9 = new GroupItem(this.getViewWidth(),
					this.itemHeight, this);
			initGroupItem(sub_item9, object);
			item = sub_item9;
			break;
			
		case 111:
			GroupItem2 sub_item10 = new GroupItem2(this.getViewWidth(),
					this.itemHeight, this);
			initGroupItem2(sub_item10, object);
			item = sub_item10;
			break;	

		}

		return item;
	}

	/**
	 * An Integer is read as a string resource id, with 0 giving ""; a String is used as is; any
	 * other value, including null, gives "".
	 */
	private String toText(Object arg) {
		String str = null;
		if (arg instanceof Integer) {
			if (((Integer) arg).intValue() != 0) {
				str = this.getResources().getString(((Integer) arg).intValue());
			}
		} else if (arg instanceof String) {
			str = (String) arg;
		}

		if (str == null) {
			str = "";
		}

		return str;
	}

	private void initExpandable(ExpandableItem expandobj, Object object[]) {
		int start = 3;
		int params_len = object.length;
		expandobj.title = this.toText(object[0]);
		expandobj.type = ((Byte) object[1]).byteValue();
		expandobj.spacing = ((Integer) object[2]).intValue();
		// A spacing of -1 marks an expanded item whose top and bottom texts sit at indices 3 and
		// 4, so children start at 5 instead of 3.
		if (expandobj.spacing == -1) {
			expandobj.expanded = true;
			expandobj.topText = this.toText(object[3]);
			expandobj.bottomText = this.toText(object[4]);
			start = 5;
		}

		int kid_count = params_len - start;
		if (kid_count > 0) {
			// Each remaining element must itself be an Object[] descriptor, built recursively
			// through createItem.
			for (int i = start; i < params_len; ++i) {
				SettingItem item = this.createItem((Object[]) object[i]);
				expandobj.addChild(item);
			}
		}
	}

	private void initSettingGroup(SettingGroup group, Object object[]) {
		int start = 3;
		group.title = this.toText(object[0]);
		group.type = ((Byte) object[1]).byteValue();
		group.spacing = ((Integer) object[2]).intValue();

		int params_len = object.length;

		int kid_count = params_len - start;
		if (kid_count > 0) {
			for (int i = start; i < params_len; ++i) {
				SettingItem item = this.createItem((Object[]) object[i]);
				group.addChild(item);
			}
		}

		// Runs only after every child is added, so enterChoiceMode sees the complete group.
		group.enterChoiceMode();
	}

	private void initGroupItem(GroupItem group, Object object[]) {
		int start = 3;
		group.title = this.toText(object[0]);
		group.type = ((Byte) object[1]).byteValue();
		group.spacing = ((Integer) object[2]).intValue();

		int params_len = object.length;

		int kid_count = params_len - start;
		if (kid_count > 0) {
			for (int i = start; i < params_len; ++i) {
				SettingItem item = this.createItem((Object[]) object[i]);
				group.addChild(item);
			}
		}
	}
	
	private void initGroupItem2(GroupItem2 group, Object object[]) {
		group.title = this.toText(object[0]);
		group.type = ((Byte) object[1]).byteValue();
		group.spacing = ((Integer) object[2]).intValue();	
	}

	private void initSwitchItem(SwitchItem item_switch, Object object[]) {
		item_switch.title = this.toText(object[0]);
		item_switch.type = ((Byte) object[1]).byteValue();
		item_switch.spacing = ((Integer) object[2]).intValue();

		item_switch.subtitle = this.toText(object[3]);
		// toggleState is copied straight from the descriptor's Byte at index 4.
		item_switch.toggleState = ((Byte) object[4]).byteValue();
	}

	private void initChoiceItem(ChoiceItem item_choice, Object object[]) {
		item_choice.title = this.toText(object[0]);
		item_choice.type = ((Byte) object[1]).byteValue();
		item_choice.spacing = ((Integer) object[2]).intValue();
		item_choice.selectedIndex = ((Byte) object[3]).byteValue();
		Context context = this.getContext();
		// Spacing 603 switches the item to its clearing mode, and its five check flags are seeded
		// from StartupSettings before syncCheckStates.
		if (item_choice.spacing == 603) {
			item_choice.clearMode = true;
			StartupSettings setting = AppEngine.getInstance()
					.getStartupSettings();
			item_choice.clearHistoryChecked = setting.isClearInputHistory();
			item_choice.clearCacheChecked = setting.isClearHistory();
			item_choice.logoutChecked = setting.isClearPassword();
			item_choice.clearFilesChecked = setting.isClearCache();
			item_choice.clearCookiesChecked = setting.isClearCookies();
			item_choice.syncCheckStates();
		}
		
		// The language choice takes its options from two resource arrays, pairing labels with
		// values up to the length of the shorter array, and ignores any options in the descriptor.
		if (item_choice.spacing == 109
				&& item_choice.title.endsWith(StringUtils.getResourceString(R.string.setting_title_language))) {
			String[] options = context.getResources().getStringArray(R.array.entries_language);
			String[] values = context.getResources().getStringArray(R.array.entrys_value_language);
			for(int i = 0; i < options.length && i < values.length; ++i){
				item_choice.addOption(options[i], values[i]);
			}
		}
		else{
			int params_len = object.length;
			int kid_count = params_len - 4;
			if (kid_count > 0) {
				// Options follow index 4 as (label, value) pairs; with six elements, index 4 is
				// the label and index 5 the value.
				for (int i = 4; i < params_len; i += 2) {
					item_choice.addOption(this.toText(object[i]),
							this.toText(object[i + 1]));
				}
			}
		}
	}

	private void initIconTextItem(IconTextItem item_icon, Object object[]) {
		item_icon.title = this.toText(object[0]);
		item_icon.type = ((Byte) object[1]).byteValue();
		item_icon.spacing = ((Integer) object[2]).intValue();
		// Spacing 603 items keep only the common fields; the others read title, summary and value
		// texts, which showInfoDialog later uses as message and button labels.
		if (item_icon.spacing != 603) {
			item_icon.titleText = this.toText(object[3]);
			item_icon.summaryText = this.toText(object[4]);
			item_icon.valueText = this.toText(object[5]);
		}
	}

	private void initLabelItem(LabelItem item_label, Object object[]) {

	}
	
	private void initUnfoldItem(UnfoldItem unfold_item, Object object[]) {
		unfold_item.title = this.toText(object[0]);
		unfold_item.type = ((Byte) object[1]).byteValue();
		unfold_item.spacing = ((Integer) object[2]).intValue();
	}
	
	private void initDialogItem(DialogItem Dialog_item, Object object[]) {
		Dialog_item.title = this.toText(object[0]);
		Dialog_item.type = ((Byte) object[1]).byteValue();
		Dialog_item.spacing = ((Integer) object[2]).intValue();
	}

	@Override
	protected void onDraw(Canvas c) {

		// In normal mode the content is clipped below the title bar and shifted by scrollOffset,
		// so a scrollOffset of -300 shows the page from 300 pixels down.
		if (this.drawMode == DRAW_MODE_NORMAL) {
			Paint paint = new Paint();
			if (currentItem != null)
				this.drawTitleBar(c, paint, 0, currentItem.title);
			if (contentPicture != null) {
				int saveCount = c.save();
				c.clipRect(new android.graphics.Rect(0, titleBarHeight,
						getViewWidth(), getViewHeight()));
				c.translate(0, (float) titleBarHeight + scrollOffset);
				contentPicture.draw(c);
				c.restoreToCount(saveCount);
				this.drawScrollbar(c);
			}
			this.drawTitleShadow(c, paint, 0);
		} else if (this.drawMode == DRAW_MODE_SLIDE) {
			// A slide frame draws both title bars and both pictures; only the outgoing picture
			// keeps scrollOffset, and the incoming one starts at the top.
			long startTime = System.currentTimeMillis();
			Paint mPaint = new Paint();

			if (this.previousTitle != null)
				this.drawTitleBar(c, mPaint, slideOffsetOut, previousTitle);
			if (currentItem != null)
				this.drawTitleBar(c, mPaint, slideOffsetIn, currentItem.title);
			int saveCount = c.save();
			c.clipRect(new android.graphics.Rect(0, titleBarHeight,
					getViewWidth(), getViewHeight()));
			c.translate((float) slideOffsetOut, (float) (titleBarHeight + scrollOffset));
			contentPicture.draw(c);
			c.restoreToCount(saveCount);

			saveCount = c.save();
			c.clipRect(new android.graphics.Rect(0, titleBarHeight,
					getViewWidth(), getViewHeight()));
			c.translate((float) slideOffsetIn, (float) titleBarHeight);
			nextPicture.draw(c);
			c.restoreToCount(saveCount);
			drawTitleShadow(c, mPaint, slideOffsetOut);
			drawTitleShadow(c, mPaint, slideOffsetIn);

			// Slide frames are paced on the UI thread: a frame that took 8 ms sleeps 12 ms more to
			// fill about 20 ms, and a slower frame still sleeps 5 ms before invalidate schedules
			// the next.
			if (this.slideStep()) {
				this.finishSlide();
			} else {
				long timeElapsed = System.currentTimeMillis() - startTime;
				if (timeElapsed < 20) {
					this.sleepFor(20 - timeElapsed);
				} else {
					this.sleepFor(5);
				}
				this.invalidate();
			}
		}
	}

	/**
	 * The background is translated by offsetX so a title bar can slide with its page; the title
	 * text is offset by the same amount.
	 */
	private void drawTitleBar(Canvas canvas, Paint paint, int offsetX, String title) {
		Drawable d = this.getResources().getDrawable(R.drawable.browser_title_bg);
		d.setBounds(0, 0, this.getViewWidth(), titleBarHeight);
		canvas.save();
		canvas.translate(offsetX, 0);
		d.draw(canvas);
		canvas.restore();

		if (title != null) {
			final int fontSize = 
				AppEngine2.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.setting_title_textsize);
			paint.setColor(Color.WHITE);
			paint.setTextSize(fontSize);
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setStyle(Paint.Style.FILL);
			Paint.FontMetricsInt fm = paint.getFontMetricsInt();
			// Vertically center the title within the title bar
			canvas.drawText(title, titleXOffset + offsetX, (titleBarHeight - fontSize) / 2 + paint.getTextSize() - fm.descent + 2 + 1, paint);
			paint.setAntiAlias(false);
		}
	}

	private void drawTitleShadow(Canvas c, Paint paint, int offsetX) {
		Drawable drawable = this.getResources().getDrawable(R.drawable.browser_title_shadow);
		drawable.setBounds(0, 0, getViewWidth(), drawable.getIntrinsicHeight());
		c.save();
		c.translate(offsetX, titleBarHeight);
		drawable.draw(c);
		c.restore();
	}

	/**
	 * Adopting nextPicture makes it the page on screen; with swapReady the old picture object is
	 * re-recorded from currentItem instead.
	 */
	private void finishSlide() {
		drawMode = DRAW_MODE_NORMAL;
		if (this.swapReady) {
			this.recordItems(contentPicture);
			swapReady = false;
		} else {
			contentPicture = null;
			contentPicture = nextPicture;
		}
		nextPicture = null;
		this.invalidate();
	}

	/**
	 * A left slide moves slideOffsetIn up toward 0 from -width, a right slide moves it down toward
	 * 0 from +width, and the outgoing page moves by the same amount. The last step is clipped so
	 * slideOffsetIn lands exactly on 0, and the following call reports completion.
	 */
	private boolean slideStep() {
		boolean finishFlag = false;

		int offset = this.computeSlideDelta();
		switch (slideMode) {
		case SLIDE_LEFT:
			if (slideOffsetIn == 0) {
				finishFlag = true;
				break;
			}
			if (slideOffsetIn + offset > 0)
				offset = -slideOffsetIn;
			slideOffsetIn += offset;
			slideOffsetOut += offset;

			break;
		case SLIDE_RIGHT:
			if (slideOffsetIn == 0) {
				finishFlag = true;
				break;
			}
			if (slideOffsetIn - offset < 0)
				offset = slideOffsetIn;
			slideOffsetIn -= offset;
			slideOffsetOut -= offset;
			break;
		}

		return finishFlag;
	}

	/**
	 * The first call starts at width / 3.5; later calls keep 72% of the previous value, never
	 * going below 5. For width 720 the steps are 205, 148, 106, 76 and so on until the floor of 5.
	 */
	private int computeSlideDelta() {
		if (slideVelocity == -1)
			slideVelocity = this.getViewWidth() / NEW_PIC_SPEED_3_5;
		else {
			slideVelocity = slideVelocity - slideVelocity * slideFriction;
		}
		if (slideVelocity < NEW_PIC_SPEED_5)
			slideVelocity = NEW_PIC_SPEED_5;
		return (int) slideVelocity;
	}

	private void sleepFor(long duration) {
		try {
			Thread.sleep(duration);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Re-records the current page so it reflects any changes made while hidden, then turns a
	 * pending swap request into a ready swap for finishSlide.
	 */
	public void onSlideStart() {
		if (this.contentPicture != null) {
			this.recordItems(this.contentPicture);
			this.invalidate();
		}
		if (this.swapRequested) {
			this.swapRequested = false;
			this.swapReady = true;
		}
		if (pendingAnimation) {
			if (delayedUpdateHandler != null)
				delayedUpdateHandler.sendEmptyMessageDelayed(0, 20);
			pendingAnimation = false;
		}
	}

	/**
	 * Re-applies the current view width to every item in the tree and returns to the top; nothing
	 * is re-recorded here.
	 */
	public void refresh() {
		scrollOffset = 0;
		if (this.rootItem != null)
			this.layoutItem(rootItem);
	}

	/**
	 * Container types 101, 110 and 109 recurse into their children; every other item only takes
	 * the new width.
	 */
	private void layoutItem(SettingItem item) {
		switch (item.type) {
		case 101:
			layoutExpandable((ExpandableItem) item);
			break;
		case 110:
			layoutGroupItem((GroupItem) item);
			break;
		case 109:
			layoutSettingGroup((SettingGroup) item);
			break;
		default:
			item.width = this.getViewWidth();
			break;
		}
	}

	private void layoutExpandable(ExpandableItem item) {
		int children_count = 0;
		int i = 0;

		item.width = this.getViewWidth();
		Vector<SettingItem> children = item.getChildren();
		if (children != null) {
			children_count = children.size();
			for (i = 0; i < children_count; ++i) {
				this.layoutItem(children.get(i));
			}
		}
	}

	private void layoutGroupItem(GroupItem item) {
		int children_count = 0;
		int i = 0;

		item.width = this.getViewWidth();
		Vector<SettingItem> children = item.getChildren();
		if (children != null) {
			children_count = children.size();
			for (i = 0; i < children_count; ++i) {
				this.layoutItem(children.get(i));
			}
		}
	}

	private void layoutSettingGroup(SettingGroup item) {
		int children_count = 0;
		int i = 0;

		item.width = this.getViewWidth();
		Vector<SettingItem> children = item.getChildren();
		if (children != null) {
			children_count = children.size();
			for (i = 0; i < children_count; ++i) {
				this.layoutItem(children.get(i));
			}
		}
	}

	private void redraw(Picture picture) {
		this.recordItems(picture);
		this.invalidate();
	}

	/**
	 * Records currentItem into the given picture at view width by contentHeight, so contentHeight
	 * must be current before this call.
	 */
	private void recordItems(Picture picture) {
		Canvas c = picture.beginRecording(this.getViewWidth(), contentHeight);
		this.drawRootItem(new AndroidCanvasPainter(c));
		picture.endRecording();
	}

	private void drawRootItem(AndroidCanvasPainter painter) {
		if (currentItem != null)
			currentItem.drawPanel(painter, this.itemBgXOffset, this.itemXOffset, this.titleItemSpaceHeight);
	}

	/**
	 * The thumb length is visible height squared over content height, and its top follows
	 * scrollOffset. With visible 1000 and content 2000, b = 500, and at scrollOffset -500, t = 500
	 * * -500 / -1000 = 250.
	 */
	private void drawScrollbar(Canvas canvas) {
		int viewHeight = getViewHeight() - this.titleBarHeight;
		if (contentHeight > viewHeight) {
			int t, b;
			b = viewHeight * viewHeight / contentHeight;
			t = (viewHeight - b) * scrollOffset / (viewHeight - contentHeight);
			scrollbarDrawable.setBounds(getViewWidth() - scrollbarWidth, titleBarHeight + t,
					getViewWidth(), titleBarHeight + t + b);
			scrollbarDrawable.draw(canvas);
		}
	}

	/**
	 * Cancels any pending message 1 and makes the scrollbar fully opaque while a drag is under
	 * way.
	 */
	private void hideScrollbar() {
		hideScrollbarHandler.removeMessages(1);
		scrollbarDrawable.setAlpha(255);
		this.invalidate();
	}

	/**
	 * Posts message 1 to hideScrollbarHandler after 500 ms; hideScrollbar cancels it if a new drag
	 * starts first.
	 */
	final void showScrollbarLater() {
		hideScrollbarHandler.sendEmptyMessageDelayed(1, 500);
	}

	/**
	 * Before layout getWidth() is 0, as when the constructor calls reset(), so the current
	 * window's screen width is used instead.
	 */
	private int getViewWidth() {
		int width = this.getWidth();
		if (width == 0) {
			MttWindow window = AppEngine.getInstance().getWindowHost().getCurrentWindow();
			if (window != null) {
				width = window.getScreenWidth();
			}
		}
		return width;
	}

	private int getViewHeight() {
		int height = this.getHeight();
		if (height == 0) {
			MttWindow window = AppEngine.getInstance().getWindowHost().getCurrentWindow();
			if (window != null) {
				height = window.getScreenHeight();
			}
		}
		return height;
	}

	/**
	 * Touches go to the current page only while not scrolling. A move of more than 10 pixels
	 * switches to scrolling, clears any pressed item and stops forwarding. On release the vertical
	 * speed in pixels per second starts a fling in the opposite direction.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		this.needsRedraw = false;
		if (currentItem == null) {
			handled = false;
			return handled;
		}

		int viewHeight = getViewHeight() - this.titleBarHeight;

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// A new touch stops an unfinished fling so the page does not keep moving under the
			// finger.
			if (!scroller.isFinished()) {
				scrollHelper.stop(true);
			}

			touchState = TOUCH_STATE_IDLE; // ready for moving
			break;
		case MotionEvent.ACTION_MOVE:
			// Pages no taller than the visible area never enter the scrolling state, so every move
			// is forwarded to the items.
			if (contentHeight > viewHeight) {
				if (touchState == TOUCH_STATE_IDLE) {
					float currentY = event.getY();
					float deltaY = Math.abs(currentY - lastTouchY);
					if (deltaY > 10) {
						touchState = TOUCH_STATE_SCROLL; // is scrolling
						lastTouchY = currentY;
						this.hideScrollbar();
						if (currentItem != null && currentItem.clearPressed()) {
							this.recordItems(contentPicture);
							needsRedraw = true;
						}
					}
				} else if (touchState == TOUCH_STATE_SCROLL) {
					float currentY = event.getY();
					int deltaY = (int) (lastTouchY - currentY);
					if (Math.abs(deltaY) > 0) {
						this.scrollBy(deltaY);
						lastTouchY = currentY;
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_STATE_SCROLL) {
				final VelocityTracker velocityTracker = this.velocityTracker;
				velocityTracker.computeCurrentVelocity(1000);
				int dY = (int) velocityTracker.getYVelocity();
				if (dY == 0) {
					this.showScrollbarLater();
				}
				scrollHelper.fling(-dY);
			}
			// Release always returns to idle, so the UP or CANCEL event itself is also forwarded
			// to the page below.
			touchState = TOUCH_STATE_IDLE;

			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}

			break;
		default:
			break;
		}
		// The picture is re-recorded only when no slide is in progress, because during a slide
		// nextPicture is non-null and currentItem already belongs to it.
		if (touchState == TOUCH_STATE_IDLE)
			if (currentItem.onTouch(event, scrollOffset) && nextPicture == null) {
				this.recordItems(contentPicture);
				needsRedraw = true;
			}

		if (needsRedraw)
			this.invalidate();

		return handled;
	}

	/**
	 * Returns true when the root page is on screen; otherwise it starts a left slide back to the
	 * parent page and returns false.
	 */
	public boolean isRootShowing() {
		boolean result = false;
		if (currentItem == rootItem)
			result = true;
		else {
			this.openPage(currentItem.parent, SLIDE_LEFT);
		}
		return result;
	}

	/**
	 * y is in pixels, positive to move the content up. It is clipped to the range: with visible
	 * height 800, content 1200 and scrollOffset -350, scrollBy(100) becomes 50 and stops at -400.
	 */
	public void scrollBy(int y) {
		if (scrollOffset - y > 0)
			y = scrollOffset;
		else if (scrollOffset - y < (getViewHeight() - titleBarHeight - contentHeight))
			y = scrollOffset - (getViewHeight() - titleBarHeight - contentHeight);
		if (Math.abs(y) > 0) {
			scrollOffset -= y;
			needsRedraw = true;
		}
	}

	@Override
	protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
		int viewHeight = getViewHeight() - this.titleBarHeight;
		if (contentHeight > viewHeight) {
			scrollOffset = -top;
			this.invalidate();
		}
	}

	/**
	 * Clamps a scroll position to [0, content_size - view_size]: pos 900 with view 500 and content
	 * 1200 becomes 700, and content shorter than the view always gives 0.
	 */
	int clampToRange(int pos, int view_size, int content_size) {

		if (content_size < view_size) {
			pos = 0;
		} else if (pos < 0) {
			pos = 0;
		} else if (pos + view_size > content_size) {
			pos = content_size - view_size;
		}

		return pos;
	}

	@Override
	public void onTaskEvent(SettingItem sourcObj) {
		switch (sourcObj.spacing / 100) {
		case 1:
			this.syncGroup1(sourcObj);
			break;

		case 2:
			this.syncGroup2(sourcObj);
			break;

		case 4:
			this.syncGroup4(sourcObj);
			break;
			
		case 6:
			this.syncGroup6(sourcObj);
			break;
		}
	}

	private void syncGroup1(SettingItem sourcObj) {
		BrowserSettings setting_browser = AppEngine.getInstance().getBrowserSettings();
		ChoiceItem item_choice;
		SwitchItem item_switch;

		switch (sourcObj.spacing) {
		case 102:
			item_choice = (ChoiceItem) sourcObj;
			// The stored value is shifted by one, so -1 selects option 0; applyGroup1Change
			// subtracts the same one on the way back.
			item_choice.selectedIndex = (byte) (setting_browser.getFastPageFavorite() + 1);
			break;
		case 104:
			item_switch = (SwitchItem) sourcObj;
			item_switch.setToggleState(setting_browser.isGestureEnabled());
			break;
		case 105:
			item_switch = (SwitchItem) sourcObj;
			item_switch.setToggleState(setting_browser.isWebviewZoom());
			break;
		case 107:
			item_switch = (SwitchItem) sourcObj;
			item_switch.setToggleState(setting_browser.isShowStatusbar());

			break;
		case 109:
			item_choice = (ChoiceItem) sourcObj;
			// Selects the option whose value matches the stored language.
			item_choice.selectedIndex = (byte) item_choice.indexOfOption(setting_browser.getLanguage2());

			break;
		case 108:
			item_switch = (SwitchItem) sourcObj;
			item_switch.setToggleState(setting_browser.isExitWithConfirm());
			break;
			
		case 110:
			item_switch = (SwitchItem) sourcObj;
			item_switch.setToggleState(setting_browser.isWebkitFullEnabled());
			break;
		}
	}

	private void syncGroup2(SettingItem sourcObj) {
		BrowserSettings setting_browser = AppEngine.getInstance().getBrowserSettings();
		ChoiceItem item_choice;

		switch (sourcObj.spacing) {
		case 203:
			item_choice = (ChoiceItem) sourcObj;
			// Same shift of one as in applyGroup2Change, which subtracts 1 from the chosen index.
			item_choice.selectedIndex = (byte) (1 + setting_browser.getFontSize());
			break;
		}
	}

	private void syncGroup4(SettingItem sourcObj) {
		BrowserSettings setting_browser = AppEngine.getInstance().getBrowserSettings();
		ChoiceItem item_choice;
		SwitchItem item_switch;

		switch (sourcObj.spacing) {
		case 401:
			item_choice = (ChoiceItem) sourcObj;
			int threshold = AppEngine.getInstance().getStartupSettings().getDownloadConcurrentThreshold();
			// Threshold 1 is option 0; applyGroup4Change adds 1 back when saving.
			item_choice.selectedIndex = (byte) (threshold - 1);
			break;
		case 402:
			item_switch = (SwitchItem) sourcObj;
			item_switch.setToggleState(setting_browser.isDownloadNotifySound());
			break;
		}
	}
	
	private void syncGroup6(SettingItem sourcObj) {
		BrowserSettings setting_browser = AppEngine.getInstance().getBrowserSettings();
		ChoiceItem item_choice;

		switch (sourcObj.spacing) {
		case 601:
			item_choice = (ChoiceItem) sourcObj;
			// Mode 3 selects option 0 and mode 4 option 1; any other mode leaves the selection
			// unchanged. applyGroup6Change writes cause + 3.
			int mask = setting_browser.getSavePasswordMode();
			switch(mask){
			case 3:
				item_choice.selectedIndex = 0;
				break;
			case 4:
				item_choice.selectedIndex = 1;
				break;
			}
			break;
		}
	}

	@Override
	public void onTaskEventWithCode(SettingItem sourcObj, byte code) {
		this.onTaskEventWithCodeAndFlag(sourcObj, code, true);
	}

	@Override
	public void onTaskEventWithCodeAndFlag(SettingItem sourcObj, byte code, boolean needsUpdate) {
		switch (sourcObj.type) {
		case 101:
			this.openPageDefault((ExpandableItem) sourcObj);
			break;

		case 110:
			this.openPageDefault((GroupItem) sourcObj);
			break;
		case 103:
			if (code == -1) {
				this.openChoicePage((ChoiceItem) sourcObj);
			} else {
				this.dispatchChange(sourcObj, code);
				// languageChanging is tested after dispatchChange because that call clears it and
				// then sets it again only when a language dialog has been shown.
				if (needsUpdate && !languageChanging && delayedUpdateHandler != null)
					delayedUpdateHandler.sendEmptyMessageDelayed(0, 20);
			}
			break;

		case 106:

			break;
		case 105:
			// A spacing of 603 opens the clear-data dialog; every other IconTextItem opens the
			// information dialog.
			if(sourcObj.spacing == 603){
				this.showClearDataDialog();
				break;
			}
			else{
				this.showInfoDialog((IconTextItem) sourcObj);
				break;
			}
		case 104:
			this.dispatchChange(sourcObj, code);
			break;
			
		case 107:
			this.onBlankChange(sourcObj, code);
			break;
			
		case 108:
			this.onBlankChange2(sourcObj, code);
			break;	
			
		case 111:
			// The rated flag is stored before the view intent is started, so it is set even when
			// no app can open the market URI and only the toast appears.
			StartupSettings setting_startup = AppEngine.getInstance().getStartupSettings();
			setting_startup.setHasRate321(true);
			Uri uri = Uri.parse("market://details?id=com.tencent.international.mtt");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			try{
				AppEngine2.getInstance().getContext().startActivity(it);
			} catch (ActivityNotFoundException e) {
				ToastManager.showText(getResources().getString(R.string.set_rate_no_googleplay), 0);
			}
			
			break;	

		}
	}
	
	/**
	 * Each check box starts from the stored StartupSettings flag. The check boxes themselves go to
	 * the positive-button listener, so their state is read when the button is pressed. The cancel
	 * button has no listener.
	 */
	private void showClearDataDialog(){
    	final Context context = getContext();
    	MttAlertDlgBuilder builder = new MttAlertDlgBuilder(context);
    	builder.setTitle(R.string.setting_title_clear_data, R.drawable.dialog_select_icon);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.clear_data, null, false);
        final StartupSettings setting = AppEngine.getInstance().getStartupSettings();
        final CheckBox checkBoxInputHistory = (CheckBox)v.findViewById(R.id.checkBoxInputHistory);
        final CheckBox checkBoxHistory = (CheckBox)v.findViewById(R.id.checkBoxHistory);
        final CheckBox checkBoxPassword = (CheckBox)v.findViewById(R.id.checkBoxPassword);
        final CheckBox checkBoxCache = (CheckBox)v.findViewById(R.id.checkBoxCache);
        final CheckBox checkBoxCookies = (CheckBox)v.findViewById(R.id.checkBoxCookies);
        checkBoxInputHistory.setChecked(setting.isClearInputHistory());
        checkBoxHistory.setChecked(setting.isClearHistory());
        checkBoxPassword.setChecked(setting.isClearPassword());
        checkBoxCache.setChecked(setting.isClearCache());
        checkBoxCookies.setChecked(setting.isClearCookies());
    	builder.setView(v);
    	
    	builder.setPositiveButton(R.string.setting_title_clear, new ClearOptionsClickListener(this, setting,
    			checkBoxInputHistory, checkBoxHistory, checkBoxPassword, checkBoxCache, checkBoxCookies));
    	
    	builder.setNegativeButton(R.string.cancel, null);
        MttAlertDialog dlg = builder.create();
        // The positive button is looked up after create() so it can be restyled before the dialog
        // is shown.
        TextView positiveButton = (TextView) dlg.findViewById(R.id.okbut);
        positiveButton.setBackgroundResource(R.drawable.button_bg);
        positiveButton.setTextColor(Color.WHITE);
        dlg.setOnKeyListener(new MenuKeyDismissListener(this));
        dlg.show();
	}

	private void onBlankChange(SettingItem sourcObj, byte cause) {
		
	}
	
	private void onBlankChange2(SettingItem sourcObj, byte cause) {
		
	}

	/**
	 * Clears both flags before applying a change, so they only describe the change being handled
	 * now; spacing / 100 picks the group as in onTaskEvent.
	 */
	private void dispatchChange(SettingItem sourcObj, byte cause) {
		int group_category = sourcObj.spacing / 100;
		languageChanging = false;
		needsRefresh = false;
		switch (group_category) {
		case 1:
			this.applyGroup1Change(sourcObj, cause);
			break;
		case 2:
			this.applyGroup2Change(sourcObj, cause);
			break;
		case 4:
			this.applyGroup4Change(sourcObj, cause);
			break;
		case 6:
			this.applyGroup6Change(sourcObj, cause);
			break;
		}
	}

	private void applyGroup1Change(SettingItem sourcObj, byte cause) {
		BrowserSettings setting_browser = AppEngine.getInstance().getBrowserSettings();
		ChoiceItem item_choice;

		switch (sourcObj.spacing) {
		case 102:
			// cause is the chosen index, so option 0 stores -1; setCacheFlag then turns the status
			// bar and fast page off for -1 and on for 0 or more.
			setting_browser.setFastPageFavorite(cause - 1);
			setCacheFlag(cause - 1);
			break;
		case 104:
			setting_browser.setGestureEnabled(this.isOn(cause));
			// After the gesture switch is stored, the browser settings are applied and the owning
			// window is asked to dismiss.
			this.openClearData();
			break;
		case 105:
			setting_browser.setWebviewZoom(this.isOn(cause));
			break;
		case 107:
			setting_browser.setShowStatusbar(this.isOn(cause));
			break;
		case 109:
			item_choice = (ChoiceItem) sourcObj;
			String choice = item_choice.getOptionValue(cause);
			Configuration config = this.getResources().getConfiguration();
			// Only a language different from the current locale's language, compared
			// case-insensitively, opens the confirmation dialog and marks languageChanging.
			if (!config.locale.getLanguage().equalsIgnoreCase(choice)) {
				this.languageChanging = true;
				this.showLanguageDialog(choice);
			}
			break;
		case 108:
			setting_browser.setExitWithConfirm(this.isOn(cause));
			break;
			
		case 110:
			setting_browser.setWebkitFullEnabled(this.isOn(cause));
			break;
		}
	}

	private void showLanguageDialog(final String s) {
        Context context = getContext();
        MttAlertDlgBuilder builder = new MttAlertDlgBuilder(context);
        builder.setTitle(R.string.Language_setting_continue, R.drawable.dialog_select_icon);

        LayoutInflater inflater = LayoutInflater.from(context);
        View ll = inflater.inflate(R.layout.language_setting, null, false);
        TextView tv=(TextView) ll.findViewById(R.id.Language_setting_sample);
        // Any language code not listed falls back to the English sample text.
        if(s.equalsIgnoreCase("en"))
        	tv.setText(R.string.Language_setting_sample_en);
        else if(s.equalsIgnoreCase("in"))
        	tv.setText(R.string.Language_setting_sample_in);
        else if(s.equalsIgnoreCase("th"))
        	tv.setText(R.string.Language_setting_sample_th);
        else if(s.equalsIgnoreCase("vi"))
        	tv.setText(R.string.Language_setting_sample_vi);
        else if(s.equalsIgnoreCase("zh"))
        	tv.setText(R.string.Language_setting_sample_zh);
        else if(s.equalsIgnoreCase("ko"))
        	tv.setText(R.string.Language_setting_sample_ko);
        else
        	tv.setText(R.string.Language_setting_sample_en);
        
        builder.setView(ll);

        builder.setCancelable(true);
        builder.setPositiveButton(R.string.Language_setting_continue, new ActionClickListener(this, s));
        builder.setNegativeButton(R.string.cancel, null).create().show();
	}

	private boolean isOn(byte cause) {
		return (cause == 1);
	}

	/**
	 * Stores the language, applies the locale, restarts the engine, clears storage and sets the
	 * task runner's locale, then starts OwnerThread last, after all those calls have returned.
	 */
	private void applyLanguage(String choice) {
		AppEngine.getInstance().getBrowserSettings().setLanguage(choice);
		AppEngine.getInstance().applyLocale(choice);
		AppEngine.getInstance().restartEngine();
		AppEngine.getEngineCore().getStorage().clear();
		AppEngine.getEngineCore().getDelegate().getTaskRunner().setLocale(AppEngine.getEngineCore().getDelegate().resolveLocale(choice));
		new OwnerThread(this).start();
	}

	private void applyAction(int nextl) {
		postMessage(nextl);
	}

	private void setCacheFlag(int index){
		if(index > -1){
			AppEngine.getInstance().setStatusbarVisible(true);
			AppEngine.getInstance().getBrowserSettings().setFastPageEnabled(true);
		}
		else{
			AppEngine.getInstance().setStatusbarVisible(false);
			AppEngine.getInstance().getBrowserSettings().setFastPageEnabled(false);
		}
	}
	
	final void openClearData(){
        AppEngine.getInstance().applyBrowserSettings();
        this.callback.dismiss(true);
	}
	
	/**
	 * The handler is created on first use; the value travels as arg1 of message 1 and is handled
	 * later on the handler's looper, not inside this call.
	 */
	private void postMessage(int nextl) {
		if (messageHandler == null) {
			messageHandler = new ViewModeHandler(this);
		}

		Message msg = messageHandler.obtainMessage(1);
		msg.arg1 = nextl;
		msg.sendToTarget();
	}

	private void applyGroup2Change(SettingItem sourcObj, byte cause) {
		switch (sourcObj.spacing) {
		case 203:
			// The chosen index is shifted down by one, the reverse of syncGroup2; nothing is
			// applied when the size is unchanged.
			int nextl = cause - 1;
			int currentl = AppEngine.getInstance().getBrowserSettings().getFontSize();
			if (currentl != nextl)
				this.applySearchSetting(currentl, nextl);
			break;
		}
	}
	
	final void clearCache(){
		 AppEngine.getInstance().clearCacheFiles();
	}

	// Called by ActionClickListener and ClearAllClickListener to apply a value outside the item
	// events.

	final void handleAction(String language) {
		applyLanguage(language);
	}

	final void initViewMode(int rotateScreen) {
		applyAction(rotateScreen);
	}

	final void initFastPageFavorite(int index) {
		setCacheFlag(index);
	}

	/**
	 * Applies the font size only when it changed, as the font item does.
	 */
	final void initFontSelection(int oldFontSize, int newFontSize) {
		if (oldFontSize != newFontSize)
			applySearchSetting(oldFontSize, newFontSize);
	}

	final void initUnsupportedFeatureSettingsSelection(boolean enabled) {
		setIncognitoBrowse(enabled);
	}

	final void initDonwloadConcurrent(int threadCount) {
		applyConcurrentThreads(threadCount);
	}
	
	private void applySearchSetting(int currentl, int nextl) {
		AppEngine.getInstance().setSearchEngineSetting(currentl, nextl);
	}

	private void setIncognitoBrowse(boolean enabled) {
		AppEngine.getInstance().setIncognitoBrowse(enabled);
	}

	private void applyGroup4Change(SettingItem sourcObj, byte cause) {
		BrowserSettings setting_browser = AppEngine.getInstance().getBrowserSettings();

		switch (sourcObj.spacing) {
		case 401:
			// cause + 1 is written to both the stored threshold and the download settings, so
			// option 0 means one thread.
			AppEngine.getInstance().getStartupSettings().setDownloadConcurrentThreshold(cause + 1);
			applyConcurrentThreads(cause + 1);
			break;
		case 402:
			setting_browser.setDownloadNotifySound(this.isOn(cause));
			break;
		}
	}

	private void applyConcurrentThreads(int threadCount) {
		AppEngine.getInstance().getDownloadSettings().setConcurrentThreads(threadCount);
	}
	
	private void applyGroup6Change(SettingItem sourcObj, byte cause) {
		BrowserSettings setting_browser = AppEngine.getInstance().getBrowserSettings();
		switch (sourcObj.spacing) {
		case 601:
			// Option 0 stores mode 3 and option 1 mode 4, matching syncGroup6.
			setting_browser.setSavePasswordMode(cause + 3);
			break;
		}
	}

	/**
	 * Same steps as openPage, with the choice item as the new page and a slide from the right.
	 */
	private void openChoicePage(ChoiceItem item_choice) {
		if (currentItem != null)
			this.previousTitle = currentItem.title;
		this.scrollOffset = 0;
		currentItem = item_choice;
		currentItem.offsetY = this.titleBarHeight + this.titleItemSpaceHeight;
		currentItem.commitChanges();
		contentHeight = currentItem.getHeight() + this.titleItemSpaceHeight * 2;
		if (this.nextPicture == null)
			this.nextPicture = new Picture();
		this.recordItems(nextPicture);
		startSlide(contentPicture, nextPicture, SLIDE_RIGHT);
	}

	private void openPageDefault(SettingItem obj) {
		this.openPage(obj, SLIDE_RIGHT);
	}

	/**
	 * The previous title is kept for the outgoing title bar. The new page is laid out, measured
	 * and recorded into a reused nextPicture before the slide starts. nextPicture stays non-null
	 * until finishSlide, which keeps touches from re-recording during the slide.
	 */
	private void openPage(SettingItem obj, byte direction) {
		if (currentItem != null)
			this.previousTitle = currentItem.title;
		this.scrollOffset = 0;
		currentItem = obj;
		currentItem.offsetY = this.titleBarHeight + this.titleItemSpaceHeight;
		currentItem.commitChanges();
		this.contentHeight = currentItem.getHeight() + this.titleItemSpaceHeight * 2;
		if (this.nextPicture == null)
			this.nextPicture = new Picture();
		this.recordItems(this.nextPicture);
		this.startSlide(contentPicture, nextPicture, direction);
	}

	/**
	 * The item's texts become the message, positive label and negative label; spacings 603 to 607
	 * and 700 pick the positive listener, and any other spacing gives no positive button.
	 */
	private void showInfoDialog(IconTextItem iconItem) {
		MttAlertDlgBuilder builder = new MttAlertDlgBuilder(this.getContext());
		builder.setMessage(iconItem.titleText);
		builder.setTitle(R.string.info, R.drawable.dialog_select_icon);
		switch (iconItem.spacing) {
		case 603:
			builder.setPositiveButton(iconItem.summaryText, this.applyClickListener);
			break;
		case 604:
			builder.setPositiveButton(iconItem.summaryText, this.ownerClickListener);
			break;
		case 605:
			builder.setPositiveButton(iconItem.summaryText, this.logoutClickListener);
			break;
		case 606:
			builder.setPositiveButton(iconItem.summaryText, this.clearCacheClickListener);
			break;
		case 607:
			builder.setPositiveButton(iconItem.summaryText, this.resetClickListener);
			break;
		case 700:
			builder.setPositiveButton(iconItem.summaryText, this.clearAllClickListener);
		}
		builder.setNegativeButton(iconItem.valueText, null);
		builder.create().show();
	}

	/**
	 * The incoming page starts one full width to the left or right. The first step runs at once
	 * with a fresh velocity, and invalidate then drives the remaining frames through onDraw.
	 */
	private void startSlide(Picture currentPicture, Picture nextPicture, byte direction) {
		slideMode = direction;
		this.drawMode = SettingView.DRAW_MODE_SLIDE;
		slideOffsetOut = 0;
		switch (slideMode) {
		case SLIDE_LEFT:
			slideOffsetIn = -getViewWidth() + 0;
			break;
		case SLIDE_RIGHT:
			slideOffsetIn = getViewWidth() - 0;
			break;
		}
		slideVelocity = -1.0f;
		this.slideStep();
		this.invalidate();
	}
}
