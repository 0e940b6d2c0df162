/*
 * Stores downloaded pictures in two places. put decodes the bytes into a Bitmap for the in-memory
 * cache that CacheManager names "ACIMG", then writes the raw bytes to a file in the picture cache
 * directory. When the ready callback fires, shrinkDiskCache drops files older than seven days,
 * trims the directory by size, and then removes the image cache directory. One instance is created
 * lazily by getInstance.
 */
package com.tencent.mtt.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mtt.file.storage.UrlHelper;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.engine.cache.BitmapEntry;
import com.tencent.mtt.engine.cache.Cache;
import com.tencent.mtt.engine.cache.CacheManager;
import com.tencent.mtt.engine.callbacks.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PictureCache implements Callback {

    /**
     * Resolved once when the class loads. shrinkDiskCache returns early if this is null or not a
     * directory.
     */
    private static File cacheDir = StoragePaths.getPictureCacheDir();

    private static PictureCache instance = null;

    public static PictureCache getInstance() {
        // Created on the first call and shared after that.
        if (instance == null)
            instance = new PictureCache();

        return instance;
    }

    Map memoryCache = null;

    PictureTaskListener diskCache = null;

    private PictureCache() {
        memoryCache = new HashMap();
        diskCache = new PictureTaskListener(this);
    }

    @Override
    public void onReady() {
        shrinkDiskCache();
        File imageCacheDir = StoragePaths.getImageCacheDir();
        // File.delete removes a directory only when it is empty.
        if (imageCacheDir != null && imageCacheDir.exists())
            imageCacheDir.delete();
    }

    public void shrinkDiskCache() {
        final long cacheMaxLastMod = 7; // days

        if (cacheDir == null || cacheDir.isDirectory() == false)
            return;

        log("PictureManager", "++shrinkCacheFromDisk");
        File[] files = cacheDir
                .listFiles(new FileOnlyFilter(this));
        // Deletion below walks this array from its end, so the order FileSizeComparator gives
        // decides which files go first.
        Arrays.sort(files, new FileSizeComparator(this));

        long bytesLeft = 0;
        long now = System.currentTimeMillis();
        if (files != null && files.length > 0) {
            for (File f : files) {
                // The cutoff is 86,400,000 ms per day times 7, or 604,800,000 ms. Files last
                // changed before then are deleted and not counted.
                if (now - 1000 * 60 * 60 * 24 * cacheMaxLastMod > f.lastModified())
                    f.delete();
                else
                    bytesLeft += f.length();
            }
        }

        // shrink once 4.75 MB is reached, down to 3.5 MB
        if (bytesLeft < 4980736)
            return;

        // Files already deleted for age are still in the array. File.length returns 0 for them, so
        // removing them again takes nothing off the total.
        int index = files.length - 1;
        while (index >= 0) {
            File f = files[index--];
            if (f != null) {
                long sz = f.length();
                f.delete();
                bytesLeft -= sz;
            }

            // Example: 5,000,000 bytes left meets the 4,980,736 trigger, and files are deleted one
            // at a time until at most 3,670,016 bytes remain, or the array runs out.
            if (bytesLeft <= 3670016)
                break;
        }
    }

    public void put(String url, byte[] data) {
        if (url == null || data == null)
            return;

        log("PictureManager", "++put : " + url);

        try {
            // decodeByteArray returns null for bytes it cannot decode, and that result is still
            // wrapped and stored.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            Cache cache = CacheManager
                    .getCache("ACIMG");
            log("PictureManager", cache.toString());
            cache.put(url, new BitmapEntry(bitmap));
        } catch (OutOfMemoryError e) {
            // On running out of memory, only the engine's handler is called. The disk write below
            // still goes ahead.
            AppEngine2.getInstance().handleOutOfMemory(0);
        }

        // The raw bytes are saved even when decoding failed, so the file cache can hold pictures
        // the memory cache does not.
        saveToDisk(url, data);
    }

    private void saveToDisk(String url, byte[] data) {
        log("PictureManager", "++saveIntoDisk : " + url);
        // The file name comes only from the URL, so a second put for the same URL lands on the
        // same file.
        final String fileName = UrlHelper.toFileName(url);
        final File file = new File(cacheDir, fileName);
        FileOutputStream output = null;

        try {
            file.createNewFile();
            // If the file exists, createNewFile does nothing and FileOutputStream truncates it, so
            // the new data replaces the old.
            output = new FileOutputStream(file);
            output.write(data, 0, data.length);
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void log(String tag, String msg) {
    }
}
