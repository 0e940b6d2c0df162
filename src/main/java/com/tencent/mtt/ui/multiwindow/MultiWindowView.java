/*
 * Multi-window overview screen: a ScrollLayout holding a toolbar, a gallery of window snapshots
 * and a button that closes the overview. reloadItems rebuilds the items from the window manager's
 * snapshots and raises flags that layoutPending consumes on layout. startLoading marks the current
 * window and runs PageLoadTask on a new thread for the visible page. When the show tween ends,
 * StateHandler loads every thumbnail and ResetHandler clears busy, the flag that blocks clicks,
 * selects and closes while the screen changes. The items list is shared with those loader threads,
 * and cancelled stops them.
 */
package com.tencent.mtt.ui.multiwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.ui.animation.AnimationListener;
import com.tencent.mtt.ui.animation.Tween;
import com.tencent.mtt.ui.layout.ClickListener;
import com.tencent.mtt.ui.layout.PressableItem;
import com.tencent.mtt.ui.scroll.ScrollLayout;
import com.tencent.mtt.ui.multiwindow.widget.ItemListener;
import com.tencent.mtt.ui.multiwindow.widget.MultiWindowToolbar;
import com.tencent.mtt.ui.multiwindow.widget.PageGallery;
import com.tencent.mtt.ui.multiwindow.widget.ResumeListener;
import com.tencent.mtt.ui.multiwindow.widget.SnapshotItem;
import com.tencent.mtt.ui.window.BrowserWindow;
import com.tencent.mtt.ui.window.WindowManager;
import com.tencent.mtt.ui.window.WindowSnapshot;

import java.util.ArrayList;
import java.util.List;

public class MultiWindowView extends ScrollLayout implements ClickListener,AnimationListener, ItemListener,
		ResumeListener
{
	
	/**
	 * Dimensions are read once, when the class loads, so AppEngine must already be initialised by
	 * then.
	 */
	private final static int toolbarHeight = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.toolbar_height);
	private final static int galleryHeight = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.muti_window_view_height);
	private final static int itemWidth = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.multi_window_view_item_width);
	private final static int itemHeight = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.multi_window_view_item_height);
	private final static int galleryTopPadding = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.multi_window_gallery_top_padding);

	/**
	 * Same order as the snapshot list, so an item's index is the window index that getCurrentIndex
	 * returns. The loader threads read it too.
	 */
	ArrayList  items;
	PageGallery gallery;

	private MultiWindowToolbar toolbar;

	private MultiWindowDialog dialog;
	/**
	 * animating lasts from showAnimated until the show tween ends; the loaders skip postRefresh
	 * while it is set. clearAll sets cancelled to stop them.
	 */
	boolean animating = false;
	boolean cancelled = false;
	boolean busy = false;
	
	private boolean needsRefresh = false;
	private boolean needsLayout = false;
	private boolean needsShowAnim = false;
	private boolean laidOut = false;

	/**
	 * Both handlers are created while the view is built, so they run on that thread's looper.
	 */
	private Handler updateHandler = new StateHandler(this);
	private Handler resetHandler = new ResetHandler(this);

	public MultiWindowView(Context context)
	{
		super(context);
		init();
	}

	private void init()
	{
		setPageMode((byte) 1);

		toolbar = new MultiWindowToolbar();
		toolbar.setSize(-2, toolbarHeight );
		toolbar.setItemListener( this );
		dispatchTouchTarget(toolbar);
		
		gallery = new PageGallery( this);
		gallery.setSize(-2, galleryHeight );
		Drawable bkgDrawable = AppEngine.getInstance().getResources().getDrawable( R.drawable.multi_window_bg );
		
		gallery.setBackground(bkgDrawable);
		gallery.setItemListener( this);
		gallery.setItemWidth( itemWidth );
		dispatchTouchTarget(gallery);

		PressableItem addButton = new PressableItem();
		addButton.setClickListener(this);
		addButton.setSize(-2, -2);
		// Position 1 sends this button's clicks to the dismiss case of onItemClick.
		addButton.position = 1;
		dispatchTouchTarget(addButton);
		
		items = new ArrayList();
	}

	/**
	 * Sets all three pending flags, then rebuilds the gallery and items from scratch, so nothing
	 * is duplicated. The window with id 100 gets no close control. The add action is enabled only
	 * while the window limit is not reached, and the toolbar count equals the number of snapshots.
	 */
	public void reloadItems()
	{

		this.needsRefresh = true;
		this.needsLayout = true;
		this.needsShowAnim = true;

		gallery.removeAllItems();
		items.clear();

		WindowManager wm = AppEngine.getInstance().getWindowManager();
		List resumables = wm.getSnapshots(SnapshotItem.THUMBNAIL_WIDTH, SnapshotItem.THUMBNAIL_HEIGHT);
		
		SnapshotItem item;
		WindowSnapshot timeMachine;

		// 窗口缩略图大小
		int itemWidth = MultiWindowView.itemWidth;
		int itemHeight = MultiWindowView.itemHeight;

		// 按顺序加入窗口列表
		int size = resumables.size();
		for (int i = 0; i < size; i++ )
		{
			item = new SnapshotItem();
			item.setMargins(0, galleryTopPadding, 0, 0);
			item.setClickListener(this);

			timeMachine = (WindowSnapshot) resumables.get(i);
			item.snapshot = timeMachine;
			if( timeMachine.getWindowId() == 100 )
				item.setClosable( false );
			else
				item.setClosable( true );
			
			item.setSize(itemWidth, itemHeight);
			item.setTitle( getTitleOrDefault(timeMachine.getTitle()));

			items.add(item);

			gallery.addItem(item);
		}

		if (wm.isWindowLimitReached() )
			toolbar.setAddEnabled( false );
		else
			toolbar.setAddEnabled( true );

		toolbar.setWindowCount(size);

		// Runs at once, since needsRefresh was just set.
		startLoading();
	}

	public void markLayoutDirty()
	{
		needsLayout = true;
	}

	/**
	 * laidOut lets a later reload apply its pending layout straight away in startLoading instead
	 * of waiting for another layout pass.
	 */
	@Override
	protected void onLayout( boolean changed, int left, int top, int right, int bottom )
	{
		super.onLayout( changed, left, top, right, bottom );
		
		laidOut = true;
		layoutPending();
	}

	/**
	 * The page is synced before the gallery lays out its children, and the slide-in starts only
	 * after that, so the tween range uses the new positions.
	 */
	public  void layoutPending()
	{
		if( needsLayout )
		{
			syncGalleryPage();
			needsLayout = false;
		}

		gallery.layoutChildren();

		if( needsShowAnim )
		{
			showAnimated();
			needsShowAnim = false;
		}
	}

	/**
	 * Builds the current window's thumbnail on the calling thread. PageLoadTask skips this index.
	 * An index at or past the end of items is ignored.
	 */
	private void refreshCurrent()
	{
		SnapshotItem item;
		int currentIndex = AppEngine.getInstance().getWindowManager().getCurrentIndex();
		if (currentIndex < items.size())
		{
			item = (SnapshotItem) items.get(currentIndex);
			item.setSelected( true );

			if (!item.hasThumbnail() && !item.snapshot.hasThumbnail())
			{
				item.snapshot.createThumbnail(SnapshotItem.THUMBNAIL_WIDTH, SnapshotItem.THUMBNAIL_HEIGHT);
				item.setThumbnail(item.snapshot.getThumbnail());
			}
		}
	}

	/**
	 * Does nothing unless reloadItems has run since the last load.
	 */
	final void startLoading()
	{
		if (!needsRefresh)
			return;

		if (laidOut)
			layoutPending();

		refreshCurrent();

		// 启动当前页缩略图加载线程
		PageLoadTask task = new PageLoadTask( this );
		new Thread(task).start();
		needsRefresh = false;
	}

	final void startLoadingAll()
	{
		SnapshotLoadTask slt =new SnapshotLoadTask( this );
		new Thread( slt ).start();
	}

	/**
	 * A null or blank title is replaced by the no_title string.
	 */
	private String getTitleOrDefault(String title)
	{
		if (title == null || "".equals(title.trim()))
			title = getResources().getString(R.string.no_title);
		return title;
	}

	public void setDialog(MultiWindowDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Example: pageSize 4 and current index 5 give page 5/4 = 1. With 9 items, maxPage is 9/4 = 2,
	 * plus 1 for the remainder, so 3. pageCount is only ever lowered here, never raised.
	 */
	public void  syncGalleryPage()
	{
		// 计算焦点图所在页
		int currentIndex = AppEngine.getInstance().getWindowManager().getCurrentIndex();
		gallery.currentPage = currentIndex / gallery.pageSize;

		// 保证焦点图显示
		gallery.scrollToPage( gallery.currentPage );

		// 设置最大页
		int maxPage = items.size() / gallery.pageSize;
		if (items.size() % gallery.pageSize != 0 )
			maxPage++;

		if ( gallery.pageCount > maxPage)
		{
			gallery.pageCount = maxPage;
		}
	}

	@Override
	public void onItemClick(PressableItem item)
	{
		// Ignored while busy. Positions 1 and 3 only start the hide tween through dialog.dismiss.
		if (busy)
			return;
		if (item == null)
			return;
		switch (item.position)
		{
		case 1:
		case 3:
			if (dialog != null)
				dialog.dismiss();
			break;

		case 2: // 即"新标签页"按钮被点击
			if (items.size() > 0)
			{
				// 先将最大化窗口数传入CreateWindow
				WindowManager wm = AppEngine.getInstance().getWindowManager();
				// The current item count goes to createBlankWindow, and a null result means no
				// window was created. busy is set before switching so that further clicks are
				// dropped; releaseAll clears it again.
				BrowserWindow newWindow = wm.createBlankWindow(items.size());

                //没有新窗口创建,直接返回
				if( newWindow ==null )
					return ;
				
				//记录用户主动新开标签页行为
				AppEngine2.getInstance().getDownloadManager().recordAction(9);
				
				
				busy = true;

				//切换到新窗口
				wm.openWindow(newWindow.getMttWindowId());

				//释放窗口列表覆盖图
				if( dialog != null )
					dialog.releaseAll();
				
				wm.getCurrentWindow().onInit();
			}
			
		break;
		}
	}
    
	//显示窗口列表方法
	public void showAnimated()
	{
		busy = true;
		cancelled = false;
		animating = true;

		Tween animTween = new Tween();
		animTween.setMode((byte) 1);
		animTween.start(100);
		animTween.setRange(gallery.getLeft(), gallery.getTop() + galleryHeight, gallery.getLeft(),
				gallery.getTop() );

		gallery.setHostPage( getCurrentPage() );

		animTween.setListener(this);
		animTween.value = 1;

		gallery.startAnimation(animTween);
	}

	//隐藏窗口列表
	public void hideAnimated()
	{
		// While busy this is a no-op. busy stays set until the dialog's onAnimationEnd calls
		// clearAll.
		if (busy)
			return;

		busy = true;

		Tween animTween = new Tween();
		animTween.setMode((byte) 1);
		animTween.start(100);
		animTween.setRange(gallery.getLeft(), gallery.getTop(), gallery.getLeft(), gallery.getTop()
				+  galleryHeight );
		
		gallery.setHostPage( getCurrentPage() );
		
		animTween.setListener( dialog );

		gallery.startAnimation(animTween);
	}

	@Override
	public void onAnimationStart(Tween node)
	{

	}

	@Override
	public void onAnimationEnd(Tween node)
	{
		// Only the show tween is handled. Message 1 makes StateHandler start loading every
		// thumbnail after 5 ms, and ResetHandler clears busy after 100 ms.
		if (node != null && node.value == 1)
		{
			needsShowAnim = false;
			animating = false;

			if (updateHandler != null)
			{
				updateHandler.sendEmptyMessageDelayed(1, 5);
			}

			if (resetHandler != null )
			{
				resetHandler.sendEmptyMessageDelayed(0, 100);
			}
		}
	}

	/**
	 * Setting cancelled makes running loader threads return at their next check. busy is reset so
	 * the screen accepts input on its next show.
	 */
	public void clearAll()
	{
		gallery.removeAllItems();
		items.clear();

		cancelled = true;
		busy = false;
	}

	// 切换回指定的窗口
	@Override
	public void onItemSelected(SnapshotItem item)
	{
		// Ignored while busy. Opening the window with id 100 also records action 24, and the
		// overview is then hidden at once.
		if( busy )
			return;

		//获取对应的窗口ID; 切换并且隐藏窗口覆盖列表;
		int winID = item.snapshot.getWindowId();
		AppEngine.getInstance().getWindowManager().openWindow( winID );
		
		if ( winID == 100 )
			reportOpen();
		
		if( dialog != null )
			dialog.releaseAll();
	}

	//关闭选中的窗口
	@Override
	public void  onItemClosed(SnapshotItem item)
	{
		// busy stays set from here until onGalleryChanged clears it. The item is dropped from
		// items before its window is closed, and add is re-enabled because there is now one window
		// fewer. The gallery removes the same index, animated only when the settings allow it.
		if (busy)
			return;
		busy = true;

		int index = items.indexOf(item);
		items.remove(index);
		AppEngine.getInstance().getWindowManager().closeWindow(item.snapshot.getWindowId());

		//关闭窗口，刷新UI 界面
		toolbar.setAddEnabled(true);
		if( AppEngine.getInstance().getSettings().isAnimationEnabled() )
			gallery.removeItemAnimated( index );
		else
			gallery.removeItem(index);

		toolbar.setWindowCount(items.size());

		reportRemove();
	}
	
	//上报关闭窗口行为
	private void reportRemove()
	{
		AppEngine2.getInstance().getDownloadManager().recordAction( 26 );
	}
	
	private void reportOpen()
	{
		AppEngine2.getInstance().getDownloadManager().recordAction( 24 );
	}
	
	// 窗口列表变化后，重新选中当前窗口并解除忙碌状态
	@Override
	public void onGalleryChanged()
	{
		// Reselects the current window only when its index is within the items, then clears busy.
		// An empty list closes the overview through the hide tween.
		SnapshotItem item;
		int currentIndex = AppEngine.getInstance().getWindowManager().getCurrentIndex();
		if ( items.size() > 0 && currentIndex >= 0 && currentIndex <= items.size() - 1 )
		{
			item = (SnapshotItem) items.get(currentIndex);
			item.setSelected( true );
		}

		busy = false;

		// 无窗口时，返回主界面
		if (items.size() == 0 && dialog != null )
		{
			dialog.dismiss();
		}
	}

}
