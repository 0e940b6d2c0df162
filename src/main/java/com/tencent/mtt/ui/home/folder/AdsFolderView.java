/*
 * Builds a home-page folder that shows either one push image banner or a strip of text ads for the
 * position given by the folder's link type. It passes a null folder to the base class, so it has
 * no title bar or link list of its own. The constructor sizes the ads view from the shorter screen
 * side and hides the folder until expandContent decides what to show. Each expandContent call
 * reloads the ads, creates the banner at most once, then shows the banner, the ads strip or
 * nothing. collapseContent only refreshes the ads view.
 */
package com.tencent.mtt.ui.home.folder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import MTT.AdsContent;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.graphics.drawable.DrawableUtils;
import com.tencent.mtt.ui.Folder;
import com.tencent.mtt.ui.home.AdsLink;
import com.tencent.mtt.ui.scroll.ScrollLayout;
import com.tencent.mtt.ui.window.WindowManager;

import java.util.ArrayList;

public class AdsFolderView extends BaseFolderView
{    
	/**
	 * The ads strip. The constructor stores it here only after sizing and adding it, so every
	 * other method sees it set.
	 */
	private AdsFoldView adsView = null;
	/**
	 * Usable width: the shorter screen side minus the padding on both sides, for example 480 - 12
	 * - 12 = 456. Each reload and the banner reuse it.
	 */
	private int width3 = 0;
	/**
	 * Position id, copied from the folder's link type and passed to the push manager when images
	 * are loaded.
	 */
	private int posId;
	/**
	 * Created by expandContent once an image decodes. While it is set, the ads strip stays hidden
	 * and no further images are loaded.
	 */
	private PushBannerView banner;
	

    public AdsFolderView(Context context, ScrollLayout container, Folder folder)
    {
        super(context, container, null);                

        Resources res = context.getResources();
        int padding = res.getDimensionPixelSize(R.dimen.navigation_fold_padding);
        WindowManager wm = AppEngine.getInstance().getWindowManager();
        // Using the smaller of width and height gives the same width in portrait and landscape.
        int sc_width = wm.getWidth() < wm.getHeight() ? wm.getWidth() : wm.getHeight();        
        width3 = sc_width - padding - padding;
             
        int page = folder.getLinkType();
        posId = page;
        
        AdsLink adsLink = new AdsLink();
        adsLink.setLinkType(page);
        // This local shadows the field, which is assigned at the end of the constructor, before
        // applyTheme runs.
        final AdsFoldView adsView = new AdsFoldView();
        adsView.setAdsLink(adsLink);
        adsView.loadAdsContent(width3);
        // adsView.setAutoRefresh(false): this AdsFoldView has no refresh timer; the folder refreshes it.
        // The ads strip is two thirds of the title height; 60 gives 40.
        adsView.setSize(-2, titleHeight * 2 / 3);
        addChild(adsView);
        
        
        setSize(-2, titleHeight);
        // Stays hidden until expandContent finds a banner or ads to show.
        setVisible(false);
        this.adsView = adsView;     
          
        // Must come after the field is set, because applyTheme gives adsView its pressed drawable.
        applyTheme(0);
    }
        
    @Override
    public void expandContent()
    {
        adsView.loadAdsContent(width3);
        // An image ad of the position shows as a push banner in place of the text, until closed.
        ArrayList images = banner == null ? AppEngine.getInstance().getPushManager().loadImages(posId) : null;
        if (images != null && AppEngine.getInstance().isEnabled())
        {
            // Only the first returned image is used.
            AdsContent ad = (AdsContent) images.get(0);
            Bitmap bmp = ad.getImg() == null ? null : BitmapFactory.decodeByteArray(ad.getImg(), 0, ad.getImg().length);
            // Only the first part of the split content becomes the banner text; a null split
            // result gives a banner with no text.
            String[] content = StringUtils.split(ad.getContent());
            if (bmp != null)
            {
                // The banner exists only when the image bytes decode. When decoding fails, banner
                // stays null and the next expand tries again.
                banner = new PushBannerView(width3, titleHeight, bmp, content == null ? null : content[0]);
                addChild(banner);
            }
        }
        // The banner is shown only while the engine reports it is enabled; otherwise the text ads
        // path is tried.
        if (banner != null && AppEngine.getInstance().isEnabled())
        {
            adsView.setVisible(false);
            this.setVisible(true);
        }
        // The folder is shown only when hasAdLinks returns true; otherwise it and the ads stay
        // hidden.
        else if (adsView.hasAdLinks())
        {
            adsView.setVisible(true);
            this.setVisible(true);
            adsView.refreshAds();
        }
        else
        {
            adsView.setVisible(false);
            this.setVisible(false);
        }
    }
    
    @Override
    public void collapseContent()
    {       
    	// Collapsing hides nothing; the ads view is only refreshed.
    	adsView.refreshAds();
    }
    
    @Override
    public void applyTheme(int type)
    {
        // Because the base class got a null folder, it has no title or content views, so this call
        // themes nothing there.
        super.applyTheme(type);
        
        Context context = AppEngine.getInstance().getContext();
        Resources res = AppEngine.getInstance().getResources();
        Resources.Theme theme = context.getTheme();
        TypedValue tv = new TypedValue();
        theme.resolveAttribute(R.attr.home_Folder_BG , tv, true);
        Drawable d = res.getDrawable(tv.resourceId);
        
        // The pressed state of the themed folder background becomes the ads view's pressed
        // drawable.
        Drawable pressedDrawable = DrawableUtils.getStateDrawable(d, new int[]{android.R.attr.state_pressed});
        adsView.setPressedDrawable(pressedDrawable);        
    }
    
}
