/*
 * A folder variant that shows its links in one FoldGridView under a title bar, instead of the base
 * class's content view. It passes null to the base so the base builds nothing, then keeps its own
 * folder, title and list fields. It repeats the base rules for the title, the expanded state and
 * empty lists. A title click flips the list's visibility and the folder's expanded flag, then
 * refreshes the container; unlike the base, it calls no FoldListener.
 */
package com.tencent.mtt.ui.home.folder;

import android.content.Context;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.Folder;
import com.tencent.mtt.ui.layout.PressableItem;
import com.tencent.mtt.ui.scroll.ScrollLayout;

/**
 * 列表文件夹视图
 * 
 */
public class ListFolderView extends BaseFolderView
{
	/**
	 * 该文件夹视图对应的数据
	 */
	private Folder folder2;
	/**
	 * 该文件夹的标题视图
	 */
	private FolderTitleView titleView2;
	/**
	 * 列表状的网址视图，即同一个文件夹下的所有网址统一显示
	 */
    private FoldGridView listView;
	
	/**
	 * 构造函数
	 * @param context
	 * @param container 文件夹的容器
	 * @param folder 该文件夹对应的数据
	 */
    public ListFolderView(Context context, ScrollLayout container, Folder folder)
    {
        super(context, container, null);
        // folder2 is assigned only after the super call, so the base keeps a null folder and its
        // expandContent and collapseContent do nothing here.
        folder2 = folder;
        if (folder != null)
            buildContent(context);
    }
    
    private void buildContent(Context context)
    {
        if (folder2 == null)
        {
            setVisible(false);
        }
        else
        {
            FolderTitleView titleView = new FolderTitleView(context);
            titleView.setSize(-2, titleHeight);
            // An empty title hides the title bar and forces the list to be shown.
            boolean haveTitle = !StringUtils.isEmpty(folder2.getTitle());
            if (!haveTitle)
            {                
                titleView.setVisible(false);
            }
            else
            {
                titleView.setTitle(folder2.getTitle());
                titleView.setClickListener(this);
            }
            addChild(titleView);
            titleView2 = titleView;
            
            FoldGridView listView = new FoldGridView(context);
            listView.setFoldLinks(folder2.getLinkLines());
            addChild(listView);
            // The title's folded flag starts true exactly when the list starts visible.
            if (folder2.isExpanded() || !haveTitle)
            {
                titleView.setFolded(true);
                listView.setVisible(true);
            }
            else
            {
                titleView.setFolded(false);
                listView.setVisible(false);
            }
            
            if (!haveTitle)
                listView.setVisible(true);
            // Runs last, so an empty list stays hidden even for an expanded or untitled folder.
            if (listView.getChildren() == null || listView.getChildren().size() < 1)
                listView.setVisible(false);
            this.listView = listView;
            
            setSize(-2, titleHeight);
            // This calls the override below, which reaches titleView2 and listView; both are set
            // by now.
            applyTheme(0);
        }
    }
    
    @Override
    public void onItemClick(PressableItem item)
    {
        if (listView != null)
            listView.setVisible(!(listView.isVisible()));
        
        folder2.setExpanded(!folder2.isExpanded());
        AppEngine.getInstance().updateFolder(folder2);
        
        // container is the base field, set from the constructor's argument and needed non-null
        // here.
        ScrollLayout sc = this.container;
        sc.updateCurrentPage();
        sc.refreshLayout();
    }
    
    @Override
    public void applyTheme(int type)
    {
        // super.applyTheme is not called; the base has no views of its own here.
        if (titleView2 != null)
            titleView2.applyTheme(type);
        if (listView != null)
            listView.applyTheme(type);
    }
    
}
