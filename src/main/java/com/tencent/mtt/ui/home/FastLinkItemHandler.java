/*
 * Receives messages for one fast-link item and applies them to that item. Message 1000 carries a
 * new title and url in its data bundle, and an optional icon in obj, and stores them on the item
 * and its link before saving. Message 1001 starts the loading state, and message 1002 undoes it.
 * When the item has a links container, each message also updates its reorder state and rebuilds
 * its items.
 */
package com.tencent.mtt.ui.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.image.ImageInfo;
import com.tencent.mtt.ui.Link;

class FastLinkItemHandler extends Handler
{
	final FastLinkItem item;

	FastLinkItemHandler(FastLinkItem i)
	{
		item = i;
	}
	
	
	@Override
	 public void handleMessage(Message msg)
	 {
		 switch (msg.what)
		 {
		 	// An empty or missing url skips everything, so the item keeps its current link.
		 	case 1000:
		 	{
		 		Bitmap icon = null;
				Bundle bundle = msg.getData();
				String url = bundle.getString("url");
				
				if (!TextUtils.isEmpty(url))
				{					
					if (item.link == null)
						item.link = new Link();
					
					// Any obj that is not a Bitmap leaves the icon null when saved.
					if (msg.obj instanceof Bitmap)
						icon = (Bitmap)msg.obj;

					String title = bundle.getString("title");
					
					item.setTitle(title);
					
					item.link.setTitle(title);
					item.link.setUrl(url);
					// Asks the item's handler to show loading while the save below runs.
					item.handler.sendEmptyMessage(1001);

					// The saved record takes the item's new index as its position.
					ImageInfo imgInfo = new ImageInfo(title, url, item.getNewIndex());
					AppEngine.getInstance().getFastLinkManager().saveLink(imgInfo, item, icon);
					
					if (item.links != null)
						item.links.resetItems();
				}
				break;
			}
		 	case 1001:
		 	{
		 		item.startLoading();
		 		if (item.links != null)
					item.links.startReorder();
		 		break;
		 	}
		 	case 1002:
		 	{
		 		// Drops any 1001 still queued here, so loading cannot restart after the stop.
		 		removeMessages(1001);
		 		item.stopLoading();
		 		if (item.links != null)
		 		{
		 			item.links.endReorder();
		 			item.links.resetItems();
		 		}
		 		item.reset();
		 		break;
		 	}
		 }
	 }
}
