/*
 * Downloads one image into the image cache directory through the app's download manager and
 * reports the outcome to an ImageDownloadListener. The constructor derives the on-disk name,
 * isDownloaded checks whether a complete copy is already there, and startDownload registers this
 * object as the task's listener. The download-manager callbacks do not call the listener
 * themselves; they post progress, finish and error codes to the ImageDownloadHandler built in the
 * constructor. downloadState is static, so all instances share it and each constructor resets it
 * to STATE_START.
 */
package com.tencent.mtt.ui.imageviewer;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.download.DownloadTask;
import com.tencent.mtt.engine.download.DownloadTask2;
import com.tencent.mtt.engine.download.TaskListener;
import com.tencent.mtt.ui.dialog.MttAlertDialog.MttAlertDlgBuilder;
import com.tencent.mtt.ui.download.FileTypes;

import java.io.File;

public class ImageDownloader  implements TaskListener
{
	private String url;
	private String saveDir;
	private String tempFileName;
	private String targetName;
	private Context context;
	private ImageDownloadListener callback;
	ProgressBar progressBar;
	TextView progressText;
	File downloadFile; 
	private long totalSize;
	DownloadTask downloadTask;
	private ImageDownloadHandler handler;
	private String originalName;
	
	//保存文件路径目录
	final static String storageDir = StoragePaths.getImageCacheDir().getAbsolutePath();
	/**
	 * Shared by every instance and passed unchanged to the listener by onDownloadSuccess and
	 * onDownloadFailure.
	 */
	private static int downloadState;
	public static	int  STATE_START		=	1;	//start 下载
	public static	int  STATE_PROGRESS   =   2;	//下载中
	public static	int  STATE_FINISHED    =  3;	//下载结束
	public ImageDownloader(Context context, String url, String originalName, long totalSize,
						   ProgressBar progressBar, TextView progressText, ImageDownloadListener callback)
	{
		downloadState = STATE_START;
		this.context = context;
		this.url = url;
		this.saveDir = storageDir;
		this.originalName =  originalName;
		
		// Build a temporary file name from the original name and the url hash
		if(TextUtils.isEmpty(originalName) == false)
		{
			// Inserts the url hash and a _tmp marker before the extension, so different urls with
			// the same name get different files: "cat.png" with a url hash of -123 gives
			// "cat.123_tmp.png". A name with no dot, or whose last dot is its first character, is
			// used as it is.
			int lastIndex = originalName.lastIndexOf('.');
			if (lastIndex > 0)
			{
				targetName = originalName.substring(0, lastIndex) + "." + 
					Math.abs(url.hashCode()) + "_tmp" + originalName.substring(lastIndex);
				tempFileName = targetName;
			} else
				targetName = originalName;
		} else 	targetName = originalName;
			
		
		this.progressBar = progressBar;
		this.progressText = progressText;
		this.callback = callback;
		this.totalSize = totalSize;
		this.handler = new ImageDownloadHandler(this);	
	}
	/**
	 * True only if the derived file exists in saveDir and its length equals totalSize. An unknown
	 * size of zero or less always counts as not downloaded, so a fresh download is started.
	 */
	public boolean isDownloaded()
	{
		File file = new File(saveDir + "/" + targetName);
		if (file != null && file.exists())
		{
			if (totalSize > 0 && totalSize == file.length())
			{
				return true;
			} else
				return false;
		} else
			return false;
	}
	public void setSavePath(String savePath)
	{
		this.saveDir = savePath;
	}
	public void setState(int currentState)
	{
		downloadState = currentState;
	}
	/**
	 * When external storage is not mounted, this shows a dialog and returns false so the caller
	 * can stop. Otherwise it queues the task with this object as its listener and sets the
	 * progress text to 0 of totalSize.
	 */
	public boolean startDownload()
	{
		if (!StoragePaths.isExternalMounted())
		{
			MttAlertDlgBuilder dlgBuilder = new MttAlertDlgBuilder(context);
			dlgBuilder.setTitleAndIcon(R.string.download_rename_dialog_title, R.drawable.dialog_select_icon)
				.setMessage(R.string.file_picker_sdcard_not_exist);
			dlgBuilder.addButton(R.string.cancel, null);
			dlgBuilder.create().show();
			return false;
		} else
		{
			downloadTask = AppEngine.getInstance().getDownloadManager().addTask(url, targetName, this, saveDir, false);
			
			if (progressText != null)
			{
				progressText.setText(AppEngine.getInstance().getAppContext().getString(R.string.image_viewer_is_donwloading) + 
						" " + StringUtils.formatFileSize(0L) + "/" + StringUtils.formatFileSize(totalSize));
			}
			return true;
		}
	}	
	
	public void cancel()
	{
		if (downloadTask != null)
		{
			downloadTask.cancel();
		}	
	}	
	public String  getFullPath()
	{
		File file = new File(getSaveDir()+"/"+getFileName());
		return file.toString();
	}
	/**
	 * Once a task exists, the directory and file name come from the task. Before that, the static
	 * cache directory and targetName are used.
	 */
	public String getSaveDir()
	{
		if (downloadTask != null)
		{
			return downloadTask.getDir();
		} else
			return storageDir;
	}	
	public String getFileName()
	{
		if (downloadTask != null)
		{
			return downloadTask.getFileName();
		} else
			return targetName;
	}
	
	/**
	 * Moves the file rather than copying it, so the cached copy is gone afterwards and
	 * isDownloaded is false next time. The unique name is computed against the picture
	 * directory, where the file lands. renameTo returns false across file
	 * systems.
	 */
	public void saveToDownloads() {
		// A missing source file and a name collision in the picture directory both show the same
		// already-exists toast and leave the files untouched.
		String srcName = getFileName();
		File f = new File(getSaveDir(), srcName);
		if (f == null || !f.exists()) {
			/*文件已不存在*/
			ToastManager.showResource(R.string.image_viewer_already_exist,
					0);
			return;
		}
		// The picture directory is created before the unique name is computed against it.
		FileTypes.createFolders();
		String targetDir = StoragePaths.getUniqueFileName(
				String.valueOf(FileTypes.getPictureDir()), srcName);
		File target = new File(FileTypes.getPictureDir(), targetDir);
		if (target == null || target.exists()) {
			ToastManager.showResource(R.string.image_viewer_already_exist,
					0);
		} else {
			if (f.renameTo(target)) {
				ToastManager
						.showText(AppEngine.getInstance().getAppContext().getString(
								R.string.save_sucsess_to)
								+ " Menu->Download->Downloads.", 0);
			} else {
				ToastManager.showResource(
						R.string.image_viewer_rename_failed, 0);
			}
		}
	}
	
	/**
	 * Queues the message on the handler to run 300 ms later rather than delivering it at once.
	 */
	private void sendDelayedMessage(int what, Object obj)
	{
		Message msg = handler.obtainMessage(what, obj);  
		handler.sendMessageDelayed(msg, 300);
	}
	
	/**
	 * Both hooks report saveDir and the derived name rather than the task's values, together with
	 * the shared downloadState.
	 */
	final void onDownloadSuccess()
	{
		callback.onResult(true, downloadState, saveDir, targetName);
	}
	
	final void onDownloadFailure()
	{
		callback.onResult(false, downloadState, saveDir, targetName);
	}
	
	@Override
	public void onCreate(DownloadTask2 task) {
	}

	/**
	 * Callbacks from a task in state 6 are ignored. Progress is a whole percentage: 512 of 2048
	 * bytes gives 25, and a zero total gives 0 instead of dividing by zero.
	 */
	@Override
	public void onPause(DownloadTask2 task) {
		if (task.getState() == 6) {
			return;
		}
			
		DownloadTask current = (DownloadTask) task;
		long totalBytes = current.getTotalBytes2();
		int percent = (totalBytes != 0) 
				? (int) (100 * current.getDownloadedBytes() / totalBytes) : 0;
		
		Message msg = handler.obtainMessage(STATE_PROGRESS);
		msg.arg1 = percent;
		handler.sendMessage(msg);
	}

	/**
	 * Posts STATE_START carrying the task's resolved url. onError posts STATE_FINISHED with no
	 * payload.
	 */
	@Override
	public void onFinish(DownloadTask2 task) {
		if (task.getState() == 6) {
			return;
		}		
		String realPath = null;
		realPath = ((DownloadTask) task).resolveUrl();
		
		sendDelayedMessage(STATE_START, realPath);
	}

	@Override
	public void onError(DownloadTask2 task) {
		if (task.getState() == 6) {
			return;
		}
		sendDelayedMessage(STATE_FINISHED, null);
	}
	
	@Override
	public void onStart(DownloadTask2 task) {
    }
}
