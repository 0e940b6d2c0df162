/*
 * Base view of a home-page folder: a vertical layout with a title bar that toggles a content view
 * of links. The views are built only when a folder is given; subclasses pass null and add their
 * own children. A title click flips content visibility, tells the FoldListener, flips the folder's
 * expanded flag and hands it to the engine, then asks the scroll container to refresh.
 * expandContent and collapseContent let the container have the content view update or release its
 * ads.
 */
package com.tencent.mtt.ui.home.folder;

import android.content.Context;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.Folder;
import com.tencent.mtt.ui.layout.ClickListener;
import com.tencent.mtt.ui.layout.LinearLayout2;
import com.tencent.mtt.ui.layout.PressableItem;
import com.tencent.mtt.ui.scroll.ScrollLayout;

/**
 * 首页第二级视图（文件夹）的基类。主要是分为两个区域，即folderTitleView和homeFolderView两个部分
 * 由于文件样式有多种，采用继承的方式进行扩展
 * 
 */
public class BaseFolderView extends LinearLayout2 implements ClickListener
{
    /**
     * 文件夹容器的title视图高度
     */
	protected static int titleHeight = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.navigation_fold_title_height);;
	/**
	 * 文件夹容器的title视图的基准高度
	 */
	protected static int titleHeightRef = titleHeight;
	/**
	 * 该文件夹的title视图
	 */
	private FolderTitleView titleView;
	/**
	 * 文件夹的网址容器视图
	 */
    private HomeFolderView contentView;
	/**
	 * 文件夹对应的数据
	 */
	private Folder folder;
	
	/**
	 * 标志变化的监听器
	 */
	private FoldListener listener;

	/**
	 * 文件夹的父容器引用
	 */
	protected ScrollLayout container;
	
	/**
	 * 构造函数
	 * @param context
	 * @param container 文件夹的容器
	 * @param folder 文件夹对应的数据
	 */
	public BaseFolderView(Context context, ScrollLayout container, Folder folder)
	{
		// onItemClick uses container without a null check, so any folder whose title can be
		// clicked needs a container.
		this.container = container;
		this.folder = folder;
		setOrientation((byte) 1);
		
		// Subclasses pass null here, so they get no title or content view and build their own
		// children.
		if (folder != null)
			buildContent(context);
	}

	/**
	 * 创建该文件夹的真实内容
	 * @param context
	 */
	private void buildContent(Context context) 
	{
	    if (folder == null)
	    {
	        setVisible(false);
	    }
	    else
	    {
	        //折叠标题
	        FolderTitleView titleView = new FolderTitleView(context);
	        titleView.setSize(-2, titleHeight);
	        // A folder with an empty title gets a hidden, unclickable title bar, and its content
	        // is always shown in the no-title layout.
	        boolean haveTitle = !StringUtils.isEmpty(folder.getTitle());
	        if (!haveTitle)
	        {		    
	            titleView.setVisible(false);
	        }
	        else
	        {
	            titleView.setTitle(folder.getTitle());
	            titleView.setClickListener(this);
	        }
	        addChild(titleView);
	        
	        // 链接内容列表
	        HomeFolderView contentView = new HomeFolderView(context);
	        contentView.setLinks(folder.getLinkLines(), haveTitle);
	        addChild(contentView);

	        // 展开、折叠
            if (folder.isExpanded() || !haveTitle)
            {
                // The title's folded flag starts true exactly when the content starts visible.
                // Later clicks flip both together.
                titleView.setFolded(true);
                contentView.setVisible(true);
            }
            else
            {
                titleView.setFolded(false);
                contentView.setVisible(false);
            }	                    
            
            if (!haveTitle)
            {
                contentView.setVisible(true); 
                contentView.applyNoTitleLayout();
            }

            // Runs last, so an empty link list hides the content even when the folder is expanded
            // or untitled.
            if (contentView.getChildren() == null || contentView.getChildren().size() < 1)
		    {                
		        contentView.setVisible(false);
		    }

            setSize(-2, titleHeight);
            this.titleView = titleView;
    		this.contentView = contentView;
            // Runs after both fields are set; applyTheme skips views that are null.
            applyTheme(0);
	    }
	}
	
	
	public void setInvalidator(FoldListener inv) 
	{
		// The listener may stay null; onItemClick checks it before calling.
		listener = inv;
	}
	
	/**
	 * 展开内容，由父容器调用，具体展开的内容由子类扩展
	 */
	/** The container scrolled: the folder takes the offset like the container's pages do. */
	public void handleScroll(int offset)
	{
		setAlpha(offset);
	}

	/** Where the folder starts, for scrolling an opened folder to the top. */
	public int getOffsetY()
	{
		return getTop();
	}

	public void expandContent() 
	{
	    // Folders built with null have no content view, so this does nothing for them.
	    if (contentView != null)
	        contentView.updateAds();
	}
	
	/**
	 * 折叠内容，由父容器调用，具体折叠的内容由子类扩展
	 */
	public void collapseContent()
	{
	    if (contentView != null)
	        contentView.releaseAds();
	}

	@Override
	public void onItemClick(PressableItem item) 
	{
	    //通知容器，需要更新
        if (contentView != null)
        {
            // Content visibility is flipped here, while FolderTitleView flips its own folded flag
            // in performClick.
            contentView.setVisible(!(contentView.isVisible()));
        }
        
	    // Only a title bar gets this view as its click listener, so titleView is set whenever this
	    // runs.
	    if (listener != null)
	        listener.onFoldChanged(this, titleView.isFolded());
        //记录当前的展开状态
	    
	    folder.setExpanded(!folder.isExpanded());
	    // The flipped expanded flag is passed to the engine, so it holds the new state.
	    AppEngine.getInstance().updateFolder(folder);
	    
        // The container recomputes its current page and layout because content visibility has just
        // changed.
        container.updateCurrentPage();
        container.refreshLayout();
	}

	@Override
	public void applyTheme(int type) 
	{ 
	    // Both views are null for folders built with null, so nothing is themed here.
	    if (titleView != null)
	        titleView.applyTheme(type);
	    if (contentView != null)
	        contentView.applyTheme();	    
	}
	
}
