/*
 * Shows file thumbnails in ImageViews, falling back to a per-file icon. display either shows a
 * cached bitmap at once or records the view in pendingViews and schedules message 1, which starts
 * a ThumbnailLoader2 thread and asks it to load. collectPending hands out paths that need loading,
 * cacheBitmap stores results, and message 2 runs processPending to retry the waiting views. Cache
 * entries move from state 0 (needs loading) to 1 (handed out) to 2 (done, holding a soft bitmap
 * reference or null).
 */
package com.tencent.mtt.ui.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.tencent.mtt.file.storage.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ThumbnailLoader implements Handler.Callback {
   final Context context;
   /**
    * Maps an image path to its SoftCacheEntry. The soft reference lets the collector reclaim a
    * bitmap, after which that path is loaded again.
    */
   private final ConcurrentHashMap cache;
   /**
    * Maps each ImageView to the path it should show. A view reused for a new path overwrites its
    * own entry.
    */
   private final ConcurrentHashMap pendingViews;
   final Handler handler;
   private ThumbnailLoader2 loaderThread;
   /**
    * Coalesces schedule requests so that at most one message 1 is queued at a time.
    */
   private boolean messagePending;
   private volatile boolean paused;
   private int defaultImageRes;
   private static final String[] EMPTY_STRINGS = new String[0];

   public ThumbnailLoader(Context context, int defaultImageRes) {
      this.cache = new ConcurrentHashMap();
      this.pendingViews = new ConcurrentHashMap();
      this.handler = new Handler(this);
      this.defaultImageRes = defaultImageRes;
      this.context = context;
   }

   public void display(ImageView view, String imagePath) {
      if(this.tryShowCached(view, imagePath)) {
         this.pendingViews.remove(view);
      } else {
         this.pendingViews.put(view, imagePath);
         if(!this.paused) {
            this.scheduleLoad();
         }
      }

   }

   private synchronized boolean tryShowCached(ImageView view, String imagePath) {
      SoftCacheEntry entry = (SoftCacheEntry)this.cache.get(imagePath);
      // The default icon is replaced per path by StoragePaths.getFileIcon, so the constructor's
      // value is overwritten on the first call.
      this.defaultImageRes = StoragePaths.getFileIcon(imagePath);
      File imgFile = new File(imagePath);
      if (entry == null) {
         entry = new SoftCacheEntry();
         this.cache.put(imagePath, entry);
      } else if (entry.slot == 2) {
         if(entry.softRef == null) {
            if(!imgFile.isDirectory()) {
               view.setImageResource(this.defaultImageRes);
            }
            return true;
         }

         Bitmap bitmap = (Bitmap)entry.softRef.get();
         if(bitmap != null) {
            view.setImageBitmap(bitmap);
            return true;
         }

         // The bitmap was collected, so the entry falls through and goes back to state 0 to be
         // loaded again.
         entry.softRef = null;
      }

      if(!imgFile.isDirectory()) {
         view.setImageResource(this.defaultImageRes);
      }

      // Any entry not served from the cache, including one already in state 1, is set to 0 so that
      // collectPending hands it out again.
      entry.slot = 0;
      return false;
   }

   /**
    * Pauses first so that late results are dropped, then stops the loader thread and empties both
    * maps.
    */
   public void release() {
      this.pause();
      if(this.loaderThread != null) {
         this.loaderThread.quit();
         this.loaderThread = null;
      }

      this.pendingViews.clear();
      this.cache.clear();
   }

   /**
    * While paused, no loads are scheduled, pending views are not retried and results passed to
    * cacheBitmap are dropped.
    */
   public synchronized void pause() {
      this.paused = true;
   }

   public void resume() {
      this.paused = false;
      if(!this.pendingViews.isEmpty()) {
         this.scheduleLoad();
      }

   }

   private void scheduleLoad() {
      if(!this.messagePending) {
         this.messagePending = true;
         this.handler.sendEmptyMessage(1);
      }

   }

   @Override
   public boolean handleMessage(Message msg) {
      boolean handled = true;
      switch(msg.what) {
      case 1:
         this.messagePending = false;
         if(!this.paused) {
            if(this.loaderThread == null) {
               this.loaderThread = new ThumbnailLoader2(this, this.context.getContentResolver());
               this.loaderThread.start();
            }

            this.loaderThread.requestLoad();
         }
         break;
      case 2:
         if(!this.paused) {
            this.processPending();
         }
         break;
      default:
         handled = false;
      }

      return handled;
   }

   /**
    * Views served from the cache are removed. If any views still wait, another load round is
    * scheduled.
    */
   private void processPending() {
      Iterator iterator = this.pendingViews.keySet().iterator();

      while(iterator.hasNext()) {
         ImageView view = (ImageView)iterator.next();
         if(this.tryShowCached(view, (String)this.pendingViews.get(view))) {
            iterator.remove();
         }
      }

      if(!this.pendingViews.isEmpty()) {
         this.scheduleLoad();
      }

   }

   synchronized void cacheBitmap(String imagePath, Bitmap bitmap) {
      if(!this.paused) {
         SoftCacheEntry entry = new SoftCacheEntry();
         entry.slot = 2;
         entry.softRef = bitmap == null ? null : new SoftReference(bitmap);
         this.cache.put(imagePath, entry);
      }
   }

   /**
    * Fills both lists with each waiting path whose entry is in state 0 and marks that entry 1, so
    * it is handed out only once until reset. A path shared by several views is added once.
    */
   synchronized void collectPending(ArrayList paths, ArrayList pathStrings) {
      paths.clear();
      pathStrings.clear();
      Iterator iterator = this.pendingViews.values().iterator();

      while(iterator.hasNext()) {
         String imgPath = (String)iterator.next();
         SoftCacheEntry loaderChoice = (SoftCacheEntry)this.cache.get(imgPath);
         if(loaderChoice != null && loaderChoice.slot == 0) {
            loaderChoice.slot = 1;
            paths.add(imgPath);
            pathStrings.add(imgPath.toString());
         }
      }

   }

}
