/*
 * Shows one picture banner as its own block. The image comes from the cached picture response,
 * matched by the extra id of the first link in the folder's first link line, and that link's url
 * goes with it into a BannerItem. The base class gets a null folder, so there is no title or fold
 * behaviour. When the folder, its first line or item, the matching picture or the url is missing,
 * the block is hidden.
 */
package com.tencent.mtt.ui.home.folder;

import MTT.PicInfo;
import MTT.PicRsp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.graphics.drawable.DrawableUtils;
import com.tencent.mtt.ui.FoldLink;
import com.tencent.mtt.ui.Folder;
import com.tencent.mtt.ui.LinkLine;
import com.tencent.mtt.ui.scroll.ScrollLayout;
import com.tencent.mtt.ui.window.WindowManager;

/**
 * 单个的banner，需要独立成块显示
 *
 */
public class BannerFolderView extends BaseFolderView
{

	/**
	 * 构造函数
	 * @param context
	 * @param container 父容器
	 * @param folder 该文件夹对应的数据
	 */
    public BannerFolderView(Context context, ScrollLayout container, Folder folder)
    {
        super(context, container, null);
        
        Resources res = context.getResources();
        int padding = res.getDimensionPixelSize(R.dimen.navigation_fold_padding);

        WindowManager wm = AppEngine.getInstance().getWindowManager();
        // The shorter screen side keeps the banner width the same in both orientations; for
        // example 480 - 12 - 12 = 456.
        int width = wm.getWidth() < wm.getHeight() ? wm.getWidth() : wm.getHeight(); 
        width2 = width - padding - padding;
        
        setOrientation((byte) 0);
        setAutoCenter((byte) 0);
        
        Resources.Theme theme = context.getTheme();
        TypedValue tv = new TypedValue();
        theme.resolveAttribute(R.attr.Banner_Folder_BG, tv, true);
        // The enabled-state drawable of the themed banner background becomes this block's
        // background.
        Drawable bg = DrawableUtils.getStateDrawable(res.getDrawable(tv.resourceId), new int[]{android.R.attr.state_enabled});
        this.setBackground(bg);
        
        // titleHeight is a static shared by every folder view. This writes the same dimension
        // back, read through this context's resources.
        titleHeight = res.getDimensionPixelSize(R.dimen.navigation_fold_title_height);
        setSize(width2, titleHeight);
        setVisible(true);
        
        Bitmap bitmap = null;
        String url = null;
        // Each step of the chain is checked, so a missing folder, line or item leaves bitmap null
        // and the block hidden.
        if (folder != null && folder.getLinkLines() != null && folder.getLinkLines().size() > 0
                && folder.getLinkLines().get(0).getItems() != null && folder.getLinkLines().get(0).getItems().size() > 0)
        {
            PicRsp rsp = AppEngine.getDataManager().getPicManager().getPicRsp();
            if (rsp != null && ((FoldLink)folder.getLinkLines().get(0).getItems().get(0)).getExtra() != null)
            {
                // The first picture whose id equals the link's extra wins. Its bytes are decoded
                // and the link's url is taken.
                for (PicInfo pi : rsp.picInfos)
                {
                    if (pi.id.equals(((FoldLink)folder.getLinkLines().get(0).getItems().get(0)).getExtra()))
                    {
                        byte[] bts = pi.data;
                        bitmap = BitmapFactory.decodeByteArray(bts, 0, bts.length);
                        url = ((FoldLink)folder.getLinkLines().get(0).getItems().get(0)).getUrl();
                        break;
                    }
                }
            }
        }
        
        // Both a decoded image and a url are needed; otherwise the whole block is hidden.
        if (bitmap != null && url != null)
        {
            BannerItem item = new BannerItem(width2, titleHeight, bitmap, url);
            // The item is inset by 1 on each side inside the block.
            item.setMargins(1, 1, 1, 1);
            item.setSize(-2, -2);
            addChild(item);
        }
        else
            this.setVisible(false);
        
    }    
    
    /**
     * The initializer runs right after the super call and before the constructor body assigns the
     * real width, so placing the field at the end does not reset it.
     */
    private int width2 = 0;
}
