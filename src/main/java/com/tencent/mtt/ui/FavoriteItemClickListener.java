/*
 * Handles taps on recommended-site rows. If the item at the tapped position is a RecommendSite
 * with a non-empty getTitle value, that value is passed to favoriteView.listListener and then
 * reported through UserBehaviorPV.reportBehavior.
 */
package com.tencent.mtt.ui;

import MTT.UserBehaviorPV;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.mtt.engine.recommendsites.RecommendSite;
import com.tencent.mtt.file.storage.StringUtils;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener {

   final FavoriteView favoriteView;

   FavoriteItemClickListener( FavoriteView favoriteView) {
      this.favoriteView = favoriteView;
   }

   @Override
   public void onItemClick( AdapterView parent,  View view, int position, long id) {
      Object item = this.favoriteView.recommendSitesAdapter.getItem(position);
      if(item != null && item instanceof RecommendSite) {
         RecommendSite site = (RecommendSite)item;
         // The site's getTitle value is the string opened and reported as the URL, while
         // getIconUrl supplies the optional "title" extra.
         String url = site.getTitle();
         if(!StringUtils.isEmpty(url)) {
            String title = site.getIconUrl();
            Bundle extras;
            if(!StringUtils.isEmpty(title)) {
               extras = new Bundle();
               extras.putString("title", title);
            } else {
               extras = null;
            }

            this.favoriteView.listListener.onFavoriteSelected(url, extras);
            // Reporting happens only after the listener call returns.
            UserBehaviorPV.reportBehavior(url);
         }
      }

   }
}
