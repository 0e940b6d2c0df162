package com.tencent.mtt.engine.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tencent.mtt.engine.AppContextHolder;
import com.tencent.mtt.engine.callbacks.Callback;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.UrlHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * The pictures pages fetched, by url: in memory for this run, and the cacheable ones also as files
 * in the app's picture folder (StoragePaths.getImageDir), read again on later runs. Also saves a taken photo.
 */
public class PrefsManager implements Callback {

    private final HashMap<String, byte[]> pictures = new HashMap<String, byte[]>();

    private final HashMap<Integer, Bitmap> resourceBitmaps = new HashMap<Integer, Bitmap>();

    /** Makes the picture folder. */
    @Override
    public void onReady() {
        getPictureDir();
    }

    /**
     * @param cacheable false for a response marked private or no-cache: kept in memory only
     */
    public void put(String url, byte[] data, boolean cacheable) {
        synchronized (pictures) {
            pictures.put(url, data);
        }
        if (cacheable) {
            File dir = getPictureDir();
            if (dir != null) {
                writeFile(new File(dir, UrlHelper.toFileName(url)), data);
            }
        }
    }

    public boolean contains(String url) {
        synchronized (pictures) {
            if (pictures.containsKey(url)) {
                return true;
            }
        }
        File file = getPictureFile(url);
        return file != null && file.exists();
    }

    /**
     * @return the picture of that url, or null when it is not kept or cannot be decoded
     */
    public Bitmap loadBitmap(String url) {
        byte[] data;
        synchronized (pictures) {
            data = pictures.get(url);
        }
        if (data != null) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        File file = getPictureFile(url);
        if (file != null && file.exists()) {
            return BitmapFactory.decodeFile(file.getPath());
        }
        return null;
    }

    /** Decoded once, then kept. */
    public Bitmap loadResourceBitmap(int resId) {
        synchronized (resourceBitmaps) {
            Bitmap bitmap = resourceBitmaps.get(resId);
            if (bitmap == null || bitmap.isRecycled()) {
                Context context = AppContextHolder.getInstance().getContext();
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                if (bitmap != null) {
                    resourceBitmaps.put(resId, bitmap);
                }
            }
            return bitmap;
        }
    }

    /**
     * Writes the image bytes to the file at path.
     *
     * @return the file's Uri, or null when nothing was written
     */
    public Uri saveImage(byte[] data, String path) {
        if (data == null || path == null) {
            return null;
        }
        File file = new File(path);
        return writeFile(file, data) ? Uri.fromFile(file) : null;
    }

    /** Forgets the pictures of this run. */
    public void clearCache() {
        synchronized (pictures) {
            pictures.clear();
        }
        synchronized (resourceBitmaps) {
            resourceBitmaps.clear();
        }
    }

    /** Forgets the pictures of this run and deletes the picture files. */
    public void clear() {
        clearCache();
        File dir = getPictureDir();
        File[] files = dir != null ? dir.listFiles() : null;
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    private File getPictureFile(String url) {
        File dir = getPictureDir();
        return dir != null ? new File(dir, UrlHelper.toFileName(url)) : null;
    }

    private File getPictureDir() {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        // the folder the image menu's "save image" copies from (StoragePaths.exportImageToGallery)
        return StoragePaths.getImageDir();
    }

    private static boolean writeFile(File file, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The file kept for url, or null when there is none. */
    public File getFile(String url) {
        File file = getPictureFile(url);
        return file != null && file.exists() ? file : null;
    }
}
