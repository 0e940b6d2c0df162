/*
 * Shows one rotating ad entry at a time in a home folder row. loadAdsContent rebuilds the attached
 * AdsLink from the items the push manager stores for its link type, and refreshAds then moves to
 * the next link and shows its title. setAdsLink must be called first, since every other method
 * returns false or does nothing while no AdsLink is set.
 */
package com.tencent.mtt.ui.home.folder;

import MTT.AdsContent;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.push.PushManager;
import com.tencent.mtt.ui.Link;
import com.tencent.mtt.ui.home.AdsLink;

import java.util.ArrayList;
import java.util.Iterator;

public class AdsFoldView extends FoldLinkView {

    private AdsLink adsLink = null;

    public AdsFoldView()
    {
        setGravity((byte) 2);
        setIcon((Drawable) null,0,0);
        int padding = AppEngine.getInstance().getResources().getDimensionPixelSize(R.dimen.home_fold_title_padding_left);
        setPadding(padding, 0, 0, 0);
        setTextOffset(padding);
        scheduleLongPress(0xff90c3ea);
    }

    public void setAdsLink(AdsLink adsLink)
    {
        this.adsLink = adsLink;
        // Passing the link to FoldLinkView.setLink lets the inherited click and long-press
        // handling act on it.
        super.setLink((Link) adsLink);
    }

    public boolean hasContent() {
        return hasAdLinks();
    }

    public boolean hasAdLinks(){
        if (adsLink == null || !adsLink.hasLinks()) {
            return false;
        }

        return true;
    }

    /**
     * Returns true only when links were cleared or at least one was added, so a false result means
     * the AdsLink was left as it was.
     */
    public boolean loadAdsContent(int width){
        if (adsLink == null) {
            return false;
        }

        boolean isChanged = false;
        AdsLink adsLink = this.adsLink;
        PushManager pm    = AppEngine.getInstance().getPushManager();
        ArrayList adsList = pm.loadItems(adsLink.getLinkType());

        // With no stored items, any existing links are dropped, and true is returned only if there
        // was something to drop.
        if (adsList == null) {
            if (adsLink.hasLinks()){
                isChanged = true;
                adsLink.clearLinks();
            }
            return isChanged;
        }

        adsLink.setRotateMode(pm.getStatus(adsLink.getLinkType()));
        adsLink.clearLinks();
        Paint paint = new Paint();
        for (Iterator itr = adsList.iterator(); itr.hasNext();) {
            // The first part becomes the second addLink argument and the second part the title;
            // items with fewer than two parts are skipped and do not count as a change.
            String[] content = StringUtils.split(((AdsContent)itr.next()).content);
            if (content == null || content.length < 2){
                continue;
            }

            String title = content[1];
            if(!StringUtils.isEmpty(title)){
                // Titles wider than width pixels, measured with a default Paint, are clipped and
                // get "..." appended, e.g. a 30-character title clipped to 22 becomes those 22
                // characters plus "...".
                String subTitle = StringUtils.clipText(title, paint, width);
                if(subTitle.length() < title.length()){
                    title  = subTitle + "...";
                }
            }
            adsLink.addLink(title, content[0]);
            isChanged = true;
        }
        return isChanged;
    }

    public void refreshAds() {
        if (hasAdLinks()) {
            adsLink.showNextLink();
            setText(adsLink.getTitle());
        }
    }
}
