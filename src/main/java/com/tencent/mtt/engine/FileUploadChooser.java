/*
 * Answers a web page's file-upload request by starting a picker or capture activity and passing
 * the chosen Uri back to the page's ValueCallback. openFileChooser parses the accept string, picks
 * a camera, recorder, content picker or combined chooser, and launches it through
 * startActivitySafely, which falls back to a general chooser when no activity matches.
 * onActivityResult then delivers the result, using the photo path set by createImageCaptureIntent
 * when the camera returned no intent. The fallback flag links the two steps: a result of 0 from a
 * fallback launch is swallowed without answering the callback.
 */
package com.tencent.mtt.engine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.tencent.international.mtt.R;
import com.tencent.mtt.MainActivity;

import java.io.File;

public class FileUploadChooser {
    /**
     * Set once per request; while it is non-null, later openFileChooser calls return at once.
     */
    private ValueCallback uploadCallback;
    private MainActivity activity;
    /**
     * Path the camera is told to write to; each createImageCaptureIntent call sets it, and
     * onActivityResult reads it back when the camera returns no data.
     */
    private String captureFilePath;
    private boolean resultDelivered;
    /**
     * True while a general chooser launched as a fallback is pending.
     */
    private boolean fallbackChooser;
    
    public FileUploadChooser(MainActivity activity){
        this.activity = activity;
    }
    
    public boolean isResultDelivered(){
        return resultDelivered;
    }
    
    /**
     * A requestCode of 0 while a fallback chooser is pending only clears the flag and returns, so
     * the callback is not answered for that launch.
     */
    public void onActivityResult(int requestCode, Intent intent) {
        if ((requestCode == 0) && this.fallbackChooser) {
            fallbackChooser = false;
            return;
        }

        Uri result = null;
        // Only a requestCode of -1 with an intent takes the intent's data; every other case starts
        // from null.
        if ((intent != null) && (requestCode == -1)) {
             result = intent.getData(); 
        } else {
             result = null;
        }
        // The camera may return no intent when it wrote to captureFilePath; if that file exists,
        // its Uri becomes the result and a media-scanner broadcast asks the system to index it.
        if ((result == null) && (intent == null) && (requestCode == -1) && (captureFilePath != null)) {
            File captureFile = new File(captureFilePath);
            if (captureFile.exists()) {
                 result = Uri.fromFile(captureFile);
                 this.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", result));
            }
        }
        
        // Null is delivered when nothing was picked, so apart from the fallback branch above the
        // page is always answered.
        this.uploadCallback.onReceiveValue(result);
        resultDelivered = true;
        this.fallbackChooser = false;
    } 
    
    public void openFileChooser(ValueCallback uploadFile, String uploadCategory) { 
        if (uploadCallback != null) {
            return;
        }
        uploadCallback = uploadFile;                
        String accept = uploadCategory;
        String capture = "";        
        
        String[] uploadType = null;        
        uploadType = accept.split(";");
        String fileType = uploadType[0];
        for (String type : uploadType) {
            String[] pair = type.split("=");
            if ((pair.length == 2) && "capture".equals(pair[0])) {
                capture = pair[1];
            } 
        }
       
        // Cleared so a path left from an earlier request is not reused; any intent built below
        // that includes image capture sets it again.
        captureFilePath = null;
                
        // Each media type has three branches: the matching capture value launches that recorder
        // directly, 'filesystem' launches a content picker for the type, and anything else offers
        // a chooser listing the capture intent with the content picker as its main intent.
        if (fileType.equals("image/*")) {
            if (capture.equals("camera")) {
                startActivitySafely(createImageCaptureIntent());
            } else if (capture.equals("filesystem")) {
                startActivitySafely(createGetContentIntent("image/*"));
            } else {
                Intent imageChooser = createChooser(new Intent[] {
                    createImageCaptureIntent()
            });
                imageChooser.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("image/*"));
                startActivitySafely(imageChooser);
            }
        } else if (fileType.equals("video/*")) {
            if (capture.equals("camcorder")) {
                startActivitySafely(createVideoCaptureIntent());
            } else if (capture.equals("filesystem")) {
                startActivitySafely(createGetContentIntent("video/*"));
            } else {
                Intent videoChooser = createChooser(new Intent[] { createVideoCaptureIntent() });
                videoChooser.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("video/*"));
                startActivitySafely(videoChooser);
            }
        } else if (fileType.equals("audio/*")) {
            if (capture.equals("microphone")) {
                 startActivitySafely(createAudioCaptureIntent());
            } else if (capture.equals("filesystem")) {
                 startActivitySafely(createGetContentIntent("audio/*"));
            } else {
                 Intent soundRecorderChooser = createChooser(
                    new Intent[] {createAudioCaptureIntent()});
                 soundRecorderChooser.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("audio/*"));
                 startActivitySafely(soundRecorderChooser);
            }
        } else {
            // Any other type gets the general chooser with all three capture intents.
            startActivitySafely(createChooserIntent());
        }        
    }
    
    /**
     * Launches with request code 1. If no activity handles the intent, it marks the fallback and
     * tries the general chooser, and if that also fails it shows a toast.
     */
    private void startActivitySafely(Intent intent) {
        try {
            this.activity.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            try {
                fallbackChooser = true;
                this.activity.startActivityForResult(
                        createChooserIntent(), 1);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(this.activity, R.string.file_upload_not_exist,
                        Toast.LENGTH_LONG).show();
            } 
        } 
    }
    
    private Intent createChooserIntent() {
        Intent chooser = new Intent(Intent.ACTION_GET_CONTENT);
        chooser.addCategory(Intent.CATEGORY_OPENABLE);
        chooser.setType("*/*");
        Intent chooserIntent = createChooser(
                new Intent[] {
                        createImageCaptureIntent(), createVideoCaptureIntent(),
                        createAudioCaptureIntent()
                });
        chooserIntent.putExtra(Intent.EXTRA_INTENT, chooser);
        return chooserIntent;
    }
    
    private Intent createChooser(Intent... captureIntents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);   
        // EXTRA_INITIAL_INTENTS are shown as extra options alongside the chooser's main
        // EXTRA_INTENT, which every caller adds afterwards.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, captureIntents);
        chooser.putExtra(Intent.EXTRA_TITLE, activity.getResources().getString(R.string.webkit_choose_upload));
        return chooser;
    }
    
    private Intent createGetContentIntent(String typeFilter) {
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType(typeFilter);
        return contentIntent;
    }
    
    private Intent createImageCaptureIntent() {
        Intent imageCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Photos go to a browser-photos folder under the public DCIM directory and are named by
        // the current time in milliseconds plus .jpg.
        File dataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(dataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        captureFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        imageCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(captureFilePath)));
        return imageCameraIntent;
    }
    
    private Intent createVideoCaptureIntent() {
        // Video and audio capture pass no output path, so their result has to come back in the
        // returned intent's data.
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createAudioCaptureIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }
}
