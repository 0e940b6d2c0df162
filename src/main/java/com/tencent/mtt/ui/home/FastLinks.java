/*
 * Shows the home page's shortcut links as a row of FastLinkItem views filled from the app's
 * fast-link manager, and keeps one shared instance in sInstance that each constructor overwrites.
 * Loading runs through finishDrop, which checks that the stored rows are numbered 0..n-1 and then
 * has updateLinks rebuild the items with one spare empty slot at the end. Adds, refreshes and
 * delayed reloads are posted on mHandler as tasks, so they run after the current call returns.
 * Drags and drops are passed to the manager as they happen, and save renumbers the rows
 * afterwards.
 */
package com.tencent.mtt.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.image.ImageInfo;
import com.tencent.mtt.engine.settings.StartupSettings;
import com.tencent.mtt.ui.Link;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttAlertDlgBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 快捷链接控件
public class FastLinks extends FastLinksBase
{
	
    
    /**
     * Number of links shown, not counting the spare slot. updateLinks sets it and each drop lowers
     * it; once it reaches 12, showLastItem clears the spare slot instead of offering it.
     */
    private int mItemCount = 0;

    public FastLinks(Context context) 
    {
        super(context);
        initView(context);

    }

    public FastLinks(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        initView(context);

    }

    public FastLinks(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        initView(context);
        
    }
    
    /**
     * Shared view. Every constructor sets it through initView, so the most recently built
     * FastLinks wins. When it is still null, it is created lazily from the application context.
     */
    private static FastLinks sInstance = null;
    public static FastLinks getInstance()
    {
        return initScroller();
    }

    public static FastLinks initScroller() 
    {
    	if (sInstance == null) {
    		createInstance();
        }
    	return sInstance;
    }
    
    /**
     * Only the first call builds a view; later calls leave the existing one in place.
     */
    public static void createInstance() 
    {
        if (sInstance == null) {
            Context context = AppEngine.getInstance().getContext();
            sInstance = new FastLinks(context);
        }
    }

    /** Builds the shared view, which loads the links from the manager, unless it exists already. */
    public static void loadData()
    {
        createInstance();
    }

    private Handler mHandler;

    /**
     * Runs at the end of each constructor and loads the links right away. On the first three loads
     * recorded in the startup settings it also schedules a second reload two seconds later through
     * beginDrop, and it counts the load so later starts skip that step.
     */
    private void initView(Context context) {
        setAntiAlias(true);
        setShaking(true);
        mHandler = new Handler();

        sInstance = this;

        finishDrop();
        
        // 如果加载次数小于3，则延迟启动任务
        StartupSettings settings = AppEngine.getInstance().getStartupSettings();
        if (settings.getLoadSnapshotTimes() < 3) {
            beginDrop();
            settings.incrementLoadSnapshotTimes();
        }
    }  

    /**
     * Builds amount empty items sized itemWidth by itemHeight, each with a newIndex equal to its
     * slot; returns null when amount is below 1.
     */
    @Override
    protected FastLinkItem[] createItems(Context context, int amount) {
        FastLinkItem items[] = null;
        if ( amount >= 1 ) {
            items = new FastLinkItem[amount];
            int width = itemWidth;
            int height = itemHeight;
            for ( int index = 0; index < amount; index++ ) {
                FastLinkItem item = new FastLinkItem(context, this);
                item.width = width;
                item.height = height;
                item.setLink(null);
                item.setNewIndex(index);
                items[index] = item;
            }
        }
        
        return items;
    }
    
    /**
     * Reload task kept in a field and reused by resetItems, so removeCallbacks can find and cancel
     * a pending copy.
     */
    private Runnable mRefreshTask = new FastLinksRefreshTask( this ); 

    /**
     * Removing before posting keeps at most one refresh pending, so several calls in a row cause
     * only one reload.
     */
    public void resetItems() {
        mHandler.removeCallbacks(mRefreshTask);
        mHandler.post(mRefreshTask);
    }

    /** Reloads the links from the manager (on the handler, as resetItems does). */
    public void refresh() {
        resetItems();
    }

    public void scrollToStart() {
        scrollTo(0, 0);
    }

    /**
     * Moves and drops were already handed to the manager one by one; this closes the gaps they
     * left, so the rows run 0..n-1 again as finishDrop expects.
     */
    public void save() {
        AppEngine.getInstance().getFastLinkManager().reorderSnapshots();
    }
    
    final void finishDrop() {
        // Reloads from the manager. If the numbering is bad, the stored links are wiped and the
        // method calls itself again; it stops once getLinks returns a list that passes the check.
        List infoList = AppEngine.getInstance().getFastLinkManager().getLinks();
        // 检测index变量的有效性
        if (isIndexSequential(infoList)) {
            updateLinks(infoList);
            requestLayout();
            invalidate();
        } else { // index错误，清空后重新加载
            AppEngine.getInstance().getFastLinkManager().clearAll();
            finishDrop(); // 递归调用
        }
        
    }

    /**
     * Returns true for a null or empty list. Otherwise each entry's getIndex must equal its
     * position, so indices 0,1,2 pass while 0,1,3 fail at the third entry.
     */
    private boolean isIndexSequential( List infoList )
    {
        boolean isSequential = true;
        if (infoList != null && infoList.size() >= 1) {
            System.currentTimeMillis();
            int size = infoList.size();
            int index = 0;
            for (int i = 0; i < size; ++i) {
                if (((ImageInfo)infoList.get(i)).getIndex() != index)
                {
                    isSequential = false;
                    break;
                }
                index++;
            }
        }

        return isSequential;
    }

    private Dialog mDialog = null;

    /**
     * Delayed reload task shared by beginDrop and updateAnimations; both cancel a pending copy
     * before posting it.
     */
    private Runnable mDelayedRefreshTask = new FastLinksReloadTask( this );

    /**
     * Runs the reload at once and drops any run that beginDrop scheduled.
     */
    public void updateAnimations()
    {
        mHandler.removeCallbacks(mDelayedRefreshTask);
        mHandler.post(mDelayedRefreshTask);
    }

    public void beginDrop() {
        int delayInMs = 2000;
        mHandler.removeCallbacks(mDelayedRefreshTask);
        mHandler.postDelayed(mDelayedRefreshTask, delayInMs);
    }

    /**
     * Asks every non-null item to refresh its snapshot; a null or empty item array does nothing.
     */
    final void startShake()
    {
        FastLinkItem items[] = getItems();
        if ( items != null && items.length >= 1 ) {
            for ( int i = 0; i < items.length; i++ ) {
                FastLinkItem item = items[i];
                if ( item != null ) {
                    item.refreshSnapshot();
                }
            }
        }
    }
    
    /**
     * Rebuilds the items from list. Items still loading are set aside and keep their slots, and
     * all others lose their link and bitmap. A list of n links needs n+1 items with the last one
     * left empty: 3 links give 4 items with items[3] blank, and a null or empty list gives a
     * single blank item.
     */
    public void updateLinks( List list ) {
        // 取得当前的列表
        FastLinkItem items[] = getItems();

        List unsaved = null;

        if( items != null )
        {
            for( int i = 0, len = items.length; i < len; i++ )
            {
                FastLinkItem item = items[i];
                // A loading item is kept as it is so its pending load is not lost; further down it
                // is put back by matching its newIndex.
                if( item.isLoading() == true ) {
                    if( unsaved == null )
                        unsaved = new ArrayList();

                    unsaved.add( item );
                }
                else {
                    item.setLink(null);
                    item.recycleBitmap();
                }
            }
        }

        if( list != null && list.size() >= 1 )
        {
            ImageInfo info = null;
            Link link = null;
            String hpath = null;
            int size = list.size();
            // The array is rebuilt only when its length is not size+1, so a reload with the same
            // count reuses the existing item views.
            if( items == null || items.length != ( size + 1 ) ) {
                items = createItems(getContext(), size + 1);
                setItems(items);
                if (size >= 12) {
                    // 达到12个时清除最后一项的状态
                    clearLastItemState();
                }
            }

            for( int i = 0; i < size; i++ )
            {
                // Entries whose index falls outside 0..size-1 are skipped, and their slot keeps
                // whatever state it had.
                int index = ((ImageInfo)list.get( i )).getIndex();
                if (index < 0 || index > size -1 ) {
                    continue;
                }

                FastLinkItem item = null;
                // If a loading item is waiting for this index, it takes the slot unchanged and the
                // entry's data is not applied to it.
                if( unsaved != null && unsaved.size() > 0 )
                {
                    for( Iterator it = unsaved.iterator(); it.hasNext(); )
                    {
                        FastLinkItem temp = (FastLinkItem)it.next();
                        if( index == temp.getNewIndex() ) {
                            item = temp;
                            break;
                        }
                    }

                    if( item == null ) {
                        item = items[index];
                    }
                    else {
                        items[index] = item;
                        unsaved.remove( item );
                        continue;
                    }
                }
                else {
                    item = items[index];
                }

                info = (ImageInfo)list.get( i );
                item.setPosition( info.getTimeout() );
                link = new Link();
                link.setTitle( info.getName() );
                link.setUrl( info.getUrl() );
                hpath = info.getKey();
                // The icon is read from the file named by the entry's key; if that file is
                // missing, the item gets no bitmap.
                if( StoragePaths.exists( hpath ) == true )
                    item.setBitmap( StoragePaths.decodeFile( hpath ) );
                else item.setBitmap(null);
                item.setLink(link);
                item.setOldIndex(index);
                item.setNewIndex(index);
            }

            // The spare slot at index size is left without a link.
            items[size].setLink(null);
            mItemCount = size;
        } else {
            items = createItems(getContext(), 1);
            setItems(items);
            mItemCount = 0;
        }
    }


    @Override
    public void showLastItem() {
        // Below 12 links the spare slot is shown; at 12 or more its state is cleared instead.
        if (mItemCount < 12) {
            super.showLastItem();
        } else {
            clearLastItemState();
        }
    }

    @Override
    public void exitEditMode() {
        super.exitEditMode();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Removes the dropped link from the manager by the item's stored position and lowers the link
     * count; a null item is ignored.
     */
    @Override
    protected void onItemDropped(FastLinkItem item) {
        if (item != null) {
            super.onItemDropped(item);
            AppEngine.getInstance().getFastLinkManager().deleteLink(item.getPosition());
            mItemCount--;
        }
    }

    /**
     * Items with position -1 or with no link are not reported. The move is sent as a new ImageInfo
     * that carries the title, URL, stored position and old index, with the new index passed
     * separately.
     */
    @Override
    protected void onItemIndexChanged(FastLinkItem item, int fromIndex, int toIndex) {
        super.onItemIndexChanged(item, fromIndex, toIndex);
        if (item != null && item.getPosition() != -1) {
            Link link = item.getLink();
            if (link != null) {
                ImageInfo info = new ImageInfo(link.getTitle(), link.getUrl());
                
                info.setTimeout(item.getPosition());
                info.setIndex(fromIndex);

                AppEngine.getInstance().getFastLinkManager().moveLink(info, toIndex);
            }
        }
    }

    /**
     * 添加链接
     */
    public void addLink(final String name, final String url) {
        addLinkWithIcon(name, url, null);
    }

	/**
	 * An empty URL is ignored; otherwise the add runs later on mHandler as a FastLinkSnapshotTask.
	 */
	public void addLinkWithIcon(final String name, final String url,
			Bitmap favicon) {
		
		
		if(!StringUtils.isEmpty(url))
		{
			mHandler.post(new FastLinkSnapshotTask( this, name, url, favicon ) );
		}		
	}
    
    /**
     * Places a new link in the manager's first free slot. A negative free index means no slot is
     * left and shows the full message, formatted with 12. A free index beyond the item array shows
     * the add-error message instead, and an empty URL does nothing.
     */
    final void addLinkAt(String name, String url, Bitmap favicon)
    {
        int index = AppEngine.getInstance().getFastLinkManager().getFreeIndex();
        if (index >= 0) {
            if (!StringUtils.isEmpty(url)) {
                // A null title becomes empty, and the URL is passed through UrlUtils.fixUrl before
                // it is used.
                if (null == name) {
                    name = ""; // 标题可以为空
                }
                
                url = UrlUtils.fixUrl(url);
                FastLinkItem items[] = getItems();
                if (items != null && index < items.length) {
                    
                    
                    // The item's addLinkWithIcon takes the URL first and the title second.
                    items[index].addLinkWithIcon(url, name, favicon);
                    
                } else {
                    String msg = getResources().getString( R.string.add_snapshot_error, 12);
                    MttAlertDlgBuilder builder = new MttAlertDlgBuilder( getContext() );
                    builder.setMessage(msg);
                    builder.setTitle(R.string.info, R.drawable.dialog_default_icon);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.create().show();
                }
            }
        } else {

            String msg = getResources().getString( R.string.full_snapshot, 12);
            MttAlertDlgBuilder builder = new MttAlertDlgBuilder( getContext() );
            builder.setMessage(msg);
            builder.setTitle(R.string.info, R.drawable.dialog_default_icon);
            builder.setPositiveButton(R.string.ok, null);
            builder.create().show();
        }
    }
    
    /**
     * Passes v to every item's applyAlpha and then redraws; every element of the array must be
     * non-null here.
     */
    public void scrollByOffset( int v )
    {
        FastLinkItem items[] = getItems();
        if( items == null )
            return;

        for( FastLinkItem item : items )
        {
            item.applyAlpha(v);
        }

        invalidate();
    }
}
