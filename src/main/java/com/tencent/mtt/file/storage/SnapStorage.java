package com.tencent.mtt.file.storage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * The photo being taken with the camera for an upload. takePicture names a file under snapDir
 * and starts the camera with request code 103; MainActivity.onActivityResult reads it back
 * (snapUri), keeps the JPEG bytes (snapData) and the picture, and the preview window shows it.
 */
public class SnapStorage {

    /** Request code of the camera activity. */
    public static final int REQUEST_CODE = 103;

    /** Folder of the photos taken. */
    public static String snapDir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").getPath();
    /** File name of the last photo, under snapDir. */
    public static String snapFileName;
    /** File Uri of the last photo. */
    public static Uri snapUri;
    /** Full path of the last photo. */
    public static String path;
    /** JPEG bytes of the picture to preview. */
    public static byte[] snapData;
    /** Length of snapData. */
    public static int size;
    /** The picture the preview window takes when it opens (and clears). */
    public static Bitmap pendingImage;

    /** Names a new photo file and starts the camera; false when no camera application is there. */
    public static boolean takePicture(Activity activity) {
        File dir = new File(snapDir);
        dir.mkdirs();
        snapFileName = "snap_" + System.currentTimeMillis() + ".jpg";
        File file = new File(dir, snapFileName);
        path = file.getPath();
        snapUri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, snapUri);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Takes the photo again (retry in the preview window). */
    public static boolean launchCamera(Activity activity) {
        return takePicture(activity);
    }
}
