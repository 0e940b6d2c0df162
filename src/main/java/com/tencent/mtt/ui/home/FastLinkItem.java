/*
 * A home-page tile for one saved link. It draws a snapshot bitmap with a centred title strip and,
 * while selected, a close button at the top-right corner, on top of the base tile's movement,
 * scaling and loading drawing. Tapping a tile with a URL loads it. Tapping a tile without one
 * opens window type 4 with this item as listener, so its result returns through onWindowStopped,
 * then addLink, then a message to FastLinkItemHandler. The snapshot callbacks onBitmapLoaded and
 * onBitmapSaved then set the title and bitmap, show a toast and reset action and pendingSave.
 * Paint, title background, close icon and default bitmap are static, so colour and alpha changes
 * reach every tile.
 */
package com.tencent.mtt.ui.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.image.BitmapCallback;
import com.tencent.mtt.engine.image.ImageInfo;
import com.tencent.mtt.engine.image.SpeedDialManager;
import com.tencent.mtt.engine.stats.StatsRecorder;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.ui.Link;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttAlertDlgBuilder;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu.CenterPopMenuItemListener;
import com.tencent.mtt.ui.window.BrowserWindow;
import com.tencent.mtt.ui.window.MttWindow;
import com.tencent.mtt.ui.window.MttWindowEventListener;

public class FastLinkItem extends FastLinkItemBase implements BitmapCallback, MttWindowEventListener {

	/**
	 * Per-item placeholder decoded from the theme's empty background; setBitmap never recycles it,
	 * while applyAlpha recycles it and loadEmptyBitmap decodes it again.
	 */
	public Bitmap emptyBitmap = null;
	
	FastLinkItemHandler handler;
	
	private SpeedDialManager manager;
	
	/**
	 * Shown whenever setBitmap gets null; neither setBitmap nor recycleBitmap in this class
	 * recycles it.
	 */
	public static Bitmap defaultBitmap = null;

	private static int snapshotTextY;
	private static int fontMargin;
	private static int textSize12;
	/**
	 * One static paint for every item's title text and close icon, so setTextColor and applyAlpha
	 * on any item change them all.
	 */
	private static Paint textPaint;

	private static int titlePadding;
	private static int titlePaddingBottom;
	private static Drawable titleBackground;
	private static Bitmap closeBitmap;

	Link link = null;
	
	private int titleWidth = 0;
	String title;
	
	private boolean hovered; 
	
	/**
	 * 2 makes the snapshot callbacks show the modify toast, any other value the add toast; onClick
	 * and both callbacks set it back to 1.
	 */
	int action = 1;
	
	FastLinkItem self;
	
	FastLinks links = null;
	
	/**
	 * Set by refreshSnapshot so a re-capture for a missing cache file ends without a success
	 * toast; both snapshot callbacks clear it.
	 */
	private boolean pendingSave = false;
	
	private int position = -1;
	
	/**
	 * While true, the snapshot callbacks leave title and bitmap alone; startLoading clears it.
	 */
	private boolean busy = false;
	
	private Object lock = new Object();

	static {
		Context context = AppEngine.getInstance().getContext();
		Resources r = context.getResources();;
		fontMargin = Math.round(r.getDimension(R.dimen.snapshot_fontmargin));
		snapshotTextY = Math.round(r.getDimension(R.dimen.snapshot_text_Y));
		textSize12 = Math.round(r.getDimension(R.dimen.textsize_12));

		titlePadding = r.getDimensionPixelSize(R.dimen.fast_link_item_title_padding);
		titlePaddingBottom = r.getDimensionPixelSize(R.dimen.fast_link_item_title_padding_bottom);
		
		TypedValue tv = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.fast_link_item_title_bg, tv, true);
		titleBackground = r.getDrawable(tv.resourceId);
		
		Bitmap bmp = BitmapFactory.decodeResource(r, R.drawable.multi_windows_btn_close_normal_list);
		// Shrinks the close icon to 80%, e.g. 50x50 becomes 40x40 after the int cast; the source
		// is recycled only if a new bitmap was made, since createScaledBitmap can return the same
		// object.
		closeBitmap = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth() * 0.8f), (int)(bmp.getHeight() * 0.8f), true);
		if (closeBitmap != bmp)
			bmp.recycle();
		
		defaultBitmap = BitmapFactory.decodeResource(r, R.drawable.fast_link_item_default);
		textPaint = new Paint();
		textPaint.setTextSize(textSize12);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		textPaint.setColor(0xFFFFFFFF);
	}
	

	public FastLinkItem(Context context, FastLinks links) {
		super(context);
		this.context = context;
		this.links = links;
		manager = AppEngine.getInstance().getSpeedDialManager();
		handler = new FastLinkItemHandler(this);
		Drawable closeDrawable = context.getResources().getDrawable(R.drawable.multi_windows_btn_close_normal_list);
		// The pivot is half the unscaled close drawable; hitTest and the draw offsets use it to
		// place the close button across the top-right corner.
		setPivot(closeDrawable.getIntrinsicWidth() / 2, closeDrawable.getIntrinsicHeight() / 2);
		// applyAlpha ignores the 0, so this applies the theme alpha and loads the empty bitmap
		// when there is no link.
		reset();
		self = this;
	}

	@Override
	public boolean hitTest(int x, int y, int tolerance_x, int tolerance_y) {
		if (isSelected()) {
			// The close zone reaches 1.5 pivots each way from the top-right corner; with pivot
			// 20x20 it spans right-30 to right+30 and top-30 to top+30.
			int pivotHeight = pivotY + pivotY/2;
			int pivotWidth = pivotX + pivotX/2;
			hovered = x > left + width - pivotWidth && x < left + width + pivotWidth
				&& y > top - pivotHeight && y < top + pivotHeight;
		} else {
			hovered = false;
		}
		// A hit on the close zone counts even outside the tile's own bounds.
		return hovered || super.hitTest(x, y, tolerance_x, tolerance_y);
	}
	
	public boolean isHovered() {
		return hovered;
	}

	@Override
	public void deselect() {
		super.deselect();
		hovered = false;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		boolean selected = isSelected();
		Bitmap overlay = getOverlayBitmap();		
		// The base onDraw restores only its own saves, so this pivot shift stays in force for the
		// title and overlay drawn below.
		if (selected && overlay == null && !hidden) {
			canvas.translate(pivotX, pivotY);
		}

		super.onDraw(canvas);

		if (overlay == null) {
			if (!isLoading() && link != null) {
				float displayScale = getDisplayScale();
				// Scales about the tile centre, e.g. width 200 at scale 0.9 gives newWidth 180 and
				// tx 10.
				if (displayScale != 1) {
					float newWidth = width * displayScale;
					float newHeight = height * displayScale;
					float tx = (width - newWidth) / 2;
					float ty = (height - newHeight) /2;
					canvas.translate(tx, ty);
					canvas.scale(displayScale, displayScale);
				}
				canvas.concat(getMatrix());
				// 绘制title
				if (title != null) {
					int shapshotHeight = height;
					canvas.save();
					int bgWidth = width - titlePadding * 2;
					int bgHeight = titleBackground.getIntrinsicHeight();
					// Puts the strip titlePadding in from each side and titlePaddingBottom above
					// the bottom edge; save and restore keep this shift off the text.
					canvas.translate(titlePadding, shapshotHeight - bgHeight - titlePaddingBottom);
					titleBackground.setBounds(0, 0, bgWidth, bgHeight);
					titleBackground.draw(canvas);
					canvas.restore();
					// Centres the text with titleWidth measured in setTitle.
					canvas.drawText(title, (width - titleWidth) / 2, shapshotHeight - snapshotTextY, textPaint);
				}
				
				if (selected && !hidden) {
					// Undoes the pivot shift so drawOverlay places the close button from the tile
					// origin.
					canvas.translate(-pivotX, -pivotY);
					drawOverlay(canvas);
				}
			}
		}
	}

	@Override
	protected void drawOverlay(Canvas canvas) {
		if (isSelected()) {
			int closW = closeBitmap.getWidth();
			// Example: close icon 40 wide, width 200, pivotX 25 gives tx = 200 + 25 - 40 + 8 = 193
			// and ty = 16.
			int tx = width + getPivotX() - closW + closW / 5;
			int ty = (int) (closW / 2.5f);
			canvas.drawBitmap(closeBitmap, tx, ty, textPaint);
		}
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Link getLink() {
		return link;
	}

	public void setLink(Link link) {
		// A null link clears the title and shows the empty bitmap; otherwise the link's own title
		// goes through setTitle.
		this.link = link;
		if (link != null)
			setTitle(link.getTitle());
		else {
			setTitle((String)null);
			loadEmptyBitmap();
		}
	}

	public void setTitle(String title) {
		// Without a link this does nothing; with one, the raw title is also written back into the
		// link.
		if (link != null) {
			link.setTitle(title);
			if (StringUtils.isEmpty(title)) {
				this.title = null;
				this.titleWidth = 0;
			} else {
				// Ellipsizes against the current width, so it must run after setSize; a later size
				// change does not redo it.
				this.title = StringUtils.ellipsize(title, textPaint, width - titlePadding * 2 - fontMargin);
				titleWidth = (int) textPaint.measureText(this.title);
			}
		}
	}
	
	private void loadEmptyBitmap() {
		// Decodes only when missing or recycled, e.g. after applyAlpha recycled it.
		if(emptyBitmap == null || emptyBitmap.isRecycled()) {
			TypedValue tv = new TypedValue();
			context.getTheme().resolveAttribute(R.attr.fast_link_item_empty_bg_normal, tv, true);
			emptyBitmap = BitmapFactory.decodeResource(context.getResources(), 
					tv.resourceId);
		}
		setBitmap(emptyBitmap);
	}
	
	private void restoreDefaultBitmap() {
		setBitmap(defaultBitmap);
	}
	
	@Override
	public void setBitmap( Bitmap btmp )
	{
		if (btmp != null) {
			Bitmap bitmap = getBitmap();
			// The replaced bitmap is recycled unless it is the new one, the shared default or this
			// item's empty bitmap; a null argument falls back to the default.
			if (bitmap != null && bitmap != btmp && bitmap != defaultBitmap && bitmap != emptyBitmap && !bitmap.isRecycled() )
				bitmap.recycle();
			super.setBitmap(btmp);
		}
		else
			restoreDefaultBitmap();
		// Redraws the container so the new bitmap shows.
		if ( links != null)
			links.postInvalidate();
	}
	
	@Override
	public void recycleBitmap() {
		Bitmap bitmap = getBitmap();
		// Keeps the shared default alive; any other current bitmap, emptyBitmap included, goes to
		// the base recycle.
		if (bitmap != defaultBitmap)
			super.recycleBitmap();
	}
	
	@Override
	public void onClick() {
		Log.w("DrawItem", "performClick...");
		if (!isLoading()) {
			if (link != null && !TextUtils.isEmpty(link.getUrl())) {
				String url = link.getUrl();
				AppEngine.getInstance().loadUrl(url, (byte) 6);
				StatsRecorder stats = AppEngine2.getInstance().getStatsRecorder();
				final int pos = -1;
				if( pos != -1 )
					stats.recordUserBehavior(pos);
			}
			else {
				// A negative free index means no slot is left, so a dialog is shown instead of the
				// add window.
				if(AppEngine.getInstance().getSpeedDialManager().getFreeIndex() >= 0) {
					Bundle bundle = new Bundle();
					bundle.putInt("action", 1);
					// This item is the window listener, so the window's stop result returns
					// through onWindowStopped.
					AppEngine.getInstance().getWindowContainer().openWindow(4, this, bundle);
					action = 1;
				}
				else {
					MttAlertDlgBuilder builder = new MttAlertDlgBuilder(AppEngine.getInstance().getContext());
					// The number 12 is formatted into the message string.
					builder.setMessage(AppEngine.getInstance().getResources().getString(R.string.full_snapshot, new Object[] { Integer.valueOf(12) }));
					builder.setTitle(R.string.info, R.drawable.dialog_default_icon);
					builder.setPositiveButton(R.string.ok, null);
					builder.create().show();
				}
			}
		}
	}

	@Override
	public void onLongClick() {
		Log.w("DrawItem", "performLongClick...");
		// The four entries reach menuListener with ids 0 to 3 in the order added.
		MttCenterPopMenu ppMenu = MttCenterPopMenu.show(context, MttCenterPopMenu.modeSingle);
		ppMenu.addItem(R.drawable.center_pop_menu_open_back_normal, R.string.fast_link_item_open_background,
				menuListener, 0);
		ppMenu.addItem(R.drawable.popupmenu_icon_addto_desk_normal,
				R.string.pin_to_desktop, menuListener, 1);
		ppMenu.addItem(R.drawable.center_pop_menu_edit_normal, R.string.fast_link_item_edit,
				menuListener, 2);
		ppMenu.addItem(R.drawable.center_pop_menu_delete_normal, R.string.fast_link_item_delete,
				menuListener, 3);
		
		ppMenu.setOnDismissListener(new FastLinkDismissListener(this));
		ppMenu.show();
	}
	
	public void reset() {
		applyAlpha(0);
	}

	@Override
	public void startLoading() {
		super.startLoading();
		busy = false;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String title) {
		// Drops any queued message 1001 before handling the result.
		handler.removeMessages(1001);
		if (link != null && !busy) {
			setTitle(title);
			// The loaded bitmap argument is not used; null makes the tile show the shared default
			// bitmap.
			setBitmap((Bitmap) null);
			handler.sendEmptyMessage(1002);
			if(action == 2) {
				if(!pendingSave)
					ToastManager.showResource(R.string.modify_snap_success, 0);
			}
			else {
				if(!pendingSave)
					ToastManager.showResource(R.string.add_snap_success, 0);
				MttWindow window = AppEngine.getInstance().getWindowContainer().getCurrentWindow();
				// Only a BrowserWindow hears of the new link, and only when action is not 2.
				if (window instanceof BrowserWindow) {
					BrowserWindow bowser = (BrowserWindow) window;
					if (bowser != null) {
						synchronized (lock) {
							if (link != null)
								bowser.onFastLinkAdded(link.getUrl());
						}
					}
				}
			}
			
			// Reset after a handled result so the next add starts as a plain add with toasts.
			pendingSave = false;
			action = 1;
		} else {
			// An ignored result still sends message 1002.
			handler.sendEmptyMessage(1002);
		}
	}

	@Override
	public void onBitmapSaved(Bitmap bitmap, String title) {
		handler.removeMessages(1001);
		if (link != null && !busy) {
			link.setTitle(title);
			// An empty title is stored as "", which setTitle turns into no title strip.
			if (!StringUtils.isEmpty(title))
				setTitle(title);
			else
				setTitle("");
			// Unlike onBitmapLoaded, the saved bitmap itself becomes the tile image; null would
			// fall back to the default.
			setBitmap(bitmap);
			handler.sendEmptyMessage(1002);
			if(!pendingSave) {
				if(action != 2)
					ToastManager.showResource(R.string.add_snap_success, 0);
				else
					ToastManager.showResource(R.string.modify_snap_success, 0);
			}
			pendingSave = false;
			action = 1;
			if(link != null) {
			}
		} else {
			handler.sendEmptyMessage(1002);
		}
	}
	
	@Override
	public void onWindowStopped(int action, Bundle extra) {
		// A missing result counts as success, since the default is 1.
		if (extra != null && extra.getInt("result", 1) == 1) {
			String url = extra.getString("url");
			if(url != null)
				url = url.trim();
			// A null or whitespace-only URL is reported as a failed add.
			if (StringUtils.isEmpty(url)) {
				ToastManager.showResource(R.string.add_snap_failed, 0);
			} else {
				String title = extra.getString("title");
				if(title != null)
					title = title.trim();
				addLink(url, title);
			}
		}
	}

	@Override
	public void onWindowClosed(int eventTpy) {}

	public void addLink(String url, String title) {
		addLinkWithIcon(url, title, null);
	}

	public void addLinkWithIcon(String url, String title, Bitmap icon) {
		// URL and title travel in the bundle, the icon (possibly null) in obj.
		Message msg = handler.obtainMessage(1000);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		msg.setData(bundle);
		msg.obj = icon;
		msg.sendToTarget();
	}
	
	public void refreshSnapshot() {
		if(link != null && !StringUtils.isEmpty(link.getUrl()) && !isLoading()) {
			// Looks up the snapshot under this tile's new index; the link is re-added only if that
			// entry exists but its cached picture is gone.
			int sequence = getNewIndex();
			ImageInfo imgInfo = manager.getSnapshotBySequence(sequence);
			if(imgInfo != null && !StoragePaths.pictureCacheExists(imgInfo.getKey())) {
				pendingSave = true;
				addLink(link.getUrl(), link.getTitle());
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Old index: ").append(getOldIndex()).append(", New Index: ").append(getNewIndex())
				.append(", Is Deleted: ").append(isRemoved()).append(", Name: ")
				.append(link != null ? link.getTitle() : "");
		return builder.toString();
	}

	@Override
	public void applyAlpha(int alpha) {

		TypedValue tv = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.night_alpha, tv, true);
		// The argument is replaced: a theme night_alpha below 1 gives 100, otherwise 255.
		alpha = tv.getFloat() < 1 ? 100 : 255;
		super.applyAlpha(alpha);
		
		if(emptyBitmap!=null){
			// Recycled on every call; only tiles with no content decode a fresh one right away.
			emptyBitmap.recycle();
		}

		if(this.isTitleEmpty()) {
			loadEmptyBitmap();
		}
		
		textPaint.setAlpha(alpha);
		// titleBackground is static, so this alpha applies to every tile's strip.
		if (!this.isTitleEmpty())
			titleBackground.setAlpha(alpha);
	}
	
	public void setTextColor(int color) {
		// Changes every item's text, since textPaint is static.
		textPaint.setColor(color);
	}

	/** The shared paint's alpha, which DesktopShortcutCallback puts back after drawing the icon. */
	public int getIconAlpha() {
		return getAlpha();
	}
	
	/**
	 * True for an empty slot: it takes a tap at once, cannot be dragged and takes no drop.
	 */
	public boolean updateScale() {
		// Not an override: FastLinkItemBase.setSize calls the base's private updateScale, never
		// this one.
		return isTitleEmpty();
	}

	public boolean isTitleEmpty() {
		// && binds tighter than ||, so this is true for no link or for a link with both title and
		// URL empty; title "" with a URL gives false.
		return link == null || TextUtils.isEmpty(link.getTitle()) && TextUtils.isEmpty(link.getUrl());
	}
	
	void showEditDialog(Bundle bundle) {
		View view = LayoutInflater.from(AppEngine.getInstance().getContext()).inflate(R.layout.bookmark_edit, null);
		MttAlertDlgBuilder builder = new MttAlertDlgBuilder(AppEngine.getInstance().getContext());
		builder.setTitle(R.string.fastlink_edit, R.drawable.dialog_select_icon);
		builder.setNegativeButton(R.string.cancel, null);
		builder.setPositiveButton(R.string.ok, new FastLinkSaveClickListener(this));
		
		EditText dialogBookmarkNameEditText = (EditText)view.findViewById(R.id.editText_Title);
		EditText dialogBookmarkURLEditText = (EditText)view.findViewById(R.id.editText_URL);
		if(dialogBookmarkNameEditText != null && !TextUtils.isEmpty(bundle.getString("title"))) {
			dialogBookmarkNameEditText.setText(bundle.getString("title"));
			// Puts the cursor at the end of the title but at most at 100, e.g. a 120-character
			// title leaves it at 100.
			dialogBookmarkNameEditText.setSelection(
					bundle.getString("title").length() < 100 
					? bundle.getString("title").length() 
							: 100);
			dialogBookmarkNameEditText.setSelected(true);
		}
		else if(dialogBookmarkNameEditText != null)
			dialogBookmarkNameEditText.setText("");
		if(dialogBookmarkURLEditText != null && !TextUtils.isEmpty(bundle.getString("url"))) {
			dialogBookmarkURLEditText.setText(bundle.getString("url"));
			// Same for the URL, capped at 256.
			dialogBookmarkURLEditText.setSelection(
					bundle.getString("url").length() < 256 
					? bundle.getString("url").length() 
							: 256);
		}
		else if(dialogBookmarkURLEditText != null)
			dialogBookmarkURLEditText.setText("");
		builder.setView(view);
		builder.create().show();
	}
	
	/**
	 * Field initializers run before the constructor body, so the listener exists before
	 * onLongClick can need it.
	 */
	private CenterPopMenuItemListener menuListener = new FastLinkItemMenuListener(this);
	
}
