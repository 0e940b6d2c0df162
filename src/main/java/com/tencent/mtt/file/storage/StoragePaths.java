/*
 * Works out where the app keeps its files and does the file work in those places. Directory
 * getters build on the engine's root, app, data and external folders and create each folder when
 * it is missing. The snapshot and recent-image caches turn a key into a file through resolveInDir,
 * which returns null for any name that leads outside the target folder. The copy, delete and
 * stream helpers serve the two migrations and the gallery exports. A static initializer fills the
 * extension-to-MIME and extension-to-icon tables when the class loads. The migrations reset
 * copyFailed, run copyDirectory and then read the flag, and readStartPage and writeStartPage take
 * the shared fileLock.
 */
package com.tencent.mtt.file.storage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.webkit.CacheManager;
import android.widget.Toast;

import com.tencent.international.mtt.R;
import com.tencent.mtt.toast.ToastManager;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppContextHolder;
import com.tencent.mtt.engine.http.MimeType;
import com.tencent.mtt.engine.stats.StatsData;
import com.tencent.mtt.ui.download.FileTypes;
import com.tencent.mtt.ui.dialog.MttAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings({"unchecked", "rawtypes"})
public class StoragePaths {
	// Maps a lowercase extension without its dot to a MimeType. The static initializer fills it
	// and getMimeType reads it.
	private static HashMap mimeTypes = new HashMap();
	// Maps a lowercase extension to a boxed drawable resource id. getFileIcon looks up the
	// extension it takes from a name, while hasFileIcon looks up its argument as it is.
	private static HashMap fileIcons = new HashMap();
	// Taken by readStartPage and writeStartPage, so a read cannot run while the start page file is
	// being deleted and rewritten.
	private static Lock fileLock = new ReentrantLock();
	// Matches a name body that already ends in "(n)" and captures the stem and n. For example,
	// "a(3)" gives "a" and "3", so getUniqueFileName continues counting from 3 instead of
	// producing "a(3)(1)".
	private static Pattern duplicateNamePattern = Pattern.compile("^(.*)\\((\\d+)\\)$", Pattern.CASE_INSENSITIVE);
	// Matches any of the characters \ / : * ? " | < >. isValidFileName rejects a name that
	// contains one of them.
	private static Pattern illegalNamePattern = Pattern.compile("[\\\\\\/\\:\\*\\?\\\"\\|\\<\\>]", Pattern.CASE_INSENSITIVE);
	// Set by copyDirectory on any error; the migrations keep the old tree when it is set.
	private static volatile boolean copyFailed = false;
	
	// The root comes from the engine singleton. getDataDir, the data-folder getters and
	// migrateAccounts all build on it.
	public static File getRootDir() {
		return AppEngine.getInstance().getRootDir();
	}

	private static File getAppDir() {
		return AppEngine.getInstance().getAppDir();
	}
	
	// Creates root/data if it is missing. It returns null only when getRootDir returns null,
	// because ensureDir returns null for a null parent.
	public static File getDataDir() {
		return ensureDir(getRootDir(), "data");
	}
	
    public static InputStream openAsset(String assetName) throws IOException {
    	return AppEngine.getInstance().getAssets().open(assetName);
    }
	
	// Returns parent/child and calls mkdirs when the folder is missing. It returns null for a null
	// parent or a null or empty child. The result of mkdirs is ignored, so callers get the File
	// whether or not the folder could be created.
	private static File ensureDir(File parent, String child) {
        if (parent == null || child == null || child.length() == 0) {
            return null;
        }

        File dir = new File(parent, child);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
	
	public static File getImageDir() {
		return ensureDir(getAppDir(), "images");
	}
	
	// Lives under the Context cache directory, not under the engine root, so it follows the
	// platform's cache location.
	public static File getWebViewCacheDir() {
		return ensureDir(AppEngine.getInstance().getContext().getCacheDir(), "webviewCache");
	}
	
	public static File getPagesDir() {
		return ensureDir(getAppDir(), "pages");
	}
	
	public static File getPhotosDir() {
		return ensureDir(getAppDir(), "photos");
	}
	
	public static File getSnapshotDir() {
		return ensureDir(getDataDir(), "snapshot");
	}
	
	public static File getRecentDir() {
		return ensureDir(getDataDir(), "recent");
	}
	
	public static File getCookiesDir() {
		return ensureDir(getDataDir(), "cookies");
	}
	
	// Uses the same "cookies" name as getCookiesDir but sits under the app folder rather than the
	// data folder, so the two are separate folders.
	public static File getPrivateCookiesDir() {
		return ensureDir(getAppDir(), "cookies");
	}
	
	public static File getAccountsDir() {    	
		return ensureDir(getDataDir(), "accounts");
	}
	
	public static File getRecommendSitesDir() {
		return ensureDir(getDataDir(), "recommendsites");
	}

	public static File getEvernoteDir() {
		return ensureDir(getDataDir(), "evernote");
	}
	
	// This getter and the other file getters create only the parent data folder. Creating the file
	// itself is left to the caller.
	public static File getLocalProFile() {
		return new File(getDataDir(), "local.pro");
	}
	
	public static File getWupFile() {
		return new File(getDataDir(), "wup.dat");
	}
	
	public static File getSearchFile() {
		return new File(getDataDir(), "search.dat");
	}
	
	// The name includes the pid from settings, so each pid value gets its own file. For example,
	// pid "7" gives pic_7.dat.
	public static File getPicFile() {
		String pid = AppEngine.getInstance().getSettings().getPid();
		return new File(getDataDir(), "pic_"+ pid +".dat");
	}
	
	public static File getUserInfFile() {
		return new File(getDataDir(), "user.inf");
	}
	
	public static File getSplashFile() {
		return new File(getDataDir(), "splash.inf");
	}
	
	// For callers that hold a Context: it resolves under the Context's files folder and does not
	// touch AppEngine.
	public static File getSplashFile(Context context) {
		return new File(ensureDir(context.getFilesDir(), "data"), "splash.inf");
	}
	
	public static File getStatFile() {
		return new File(getDataDir(), "stat.dat");
	}
	
	// Places the log on external storage, in the external app folder, not in the data folder.
	public static File getLogFile() {
		return new File(getExternalAppDir(), "log.dat");
	}
	
	public static File getParticularUrlsFile() {
		return new File(getDataDir(), "particularurls.dat");
	}
	
	public static File getStartPageFile() {
		String pid = AppEngine.getInstance().getSettings().getPid();
		return new File(getDataDir(), "startpage_"+ pid +".dat");
	}
	
	// The folder name is the localized app name with its spaces removed; for example, "My Browser"
	// becomes "MyBrowser". The folder sits at the external storage root and is created without
	// checking whether storage is mounted.
	public static File getExternalAppDir() {
		String appName = StringUtils.getString(R.string.app_name).replace(" ", "");
		File externalAppDir = new File(Environment.getExternalStorageDirectory(), appName);

        if(!externalAppDir.exists()) {
            externalAppDir.mkdirs();
        }
        
        return externalAppDir;
	}
	
	public static File getDownloadDir() {
		File downloadDir = new File(getExternalAppDir(), "Download");
		
        if(!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
		
        return downloadDir;
	}
	
	// Picks a subfolder of Download for the file name. The tests run in order (package, image,
	// audio, video), and the first match wins. Null or unmatched names go to "Other", and both
	// folder levels are created when missing.
	public static File getDownloadDirFor(String fileName) {
		File downloadDir = new File(getExternalAppDir(), "Download");

        if(!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        
        File fileTypeDir;
        if(fileName == null) {
        	fileTypeDir = new File(downloadDir, "Other");
        }
        else if(FileTypes.isPackageFile(fileName)) {
        	fileTypeDir = new File(downloadDir, "App");
        }
        else if(FileTypes.isImageFile(fileName)) {
        	fileTypeDir = new File(downloadDir, "Picture");
        }
        else if(FileTypes.isAudioFile(fileName)) {
        	fileTypeDir = new File(downloadDir, "Music");
        }
        else if(FileTypes.isVideoFile(fileName)) {
        	fileTypeDir = new File(downloadDir, "Video");
        }
        else {
        	fileTypeDir = new File(downloadDir, "Other");
        }
        
        if(!fileTypeDir.exists()) {
            fileTypeDir.mkdirs();
        }
        
        return fileTypeDir;
	}
	
	// Gives the same test as isExternalMounted: external storage counts as usable only in the
	// MEDIA_MOUNTED state.
	private static boolean isMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * 获取图片缓存目录，无外置存储卡时放在data目录
	 * 
	 * @return
	 */
	public static File getPictureCacheDir() {
		// Uses internal data when external storage is not mounted, so the same cache can sit in
		// either of two places depending on the mount state at call time.
		File dir = null;
		
		if(isMounted()) {
			dir = new File(getExternalAppDir(), "PictureCache");
		}
		else {
			dir = new File(getDataDir(), "PictureCache");
		}
		
		if(!dir.exists()) {
			dir.mkdirs();
		}
		
		return dir;
	}
	
	/**
	 * 获取图片缓存目录，无外置存储卡时放在data目录
	 * 
	 * @return
	 */
	public static File getImageCacheDir() {
		// The external folder name starts with a dot, which hides it from ordinary directory
		// listings. The internal fallback uses "ImageCache" without the dot.
		File dir = null;
		
		if(isMounted()) {
			dir = new File(getExternalAppDir(), ".ImageCache");
		}
		else {
			dir = new File(getDataDir(), "ImageCache");
		}
		
		if(!dir.exists()) {
			dir.mkdirs();
		}
		
		return dir;
	}
	
	public static File getPictureCollectionDir() {
		// The folder name is a localized string, so the folder differs by locale. It is created
		// inside the Download folder.
		String dirName = StringUtils.getString(R.string.picture_collection);
		File collDir = new File(getDownloadDir(), dirName);
		
        if(!collDir.exists()) {
            collDir.mkdirs();
        }
        
        return collDir;
	}
	
	public static File getPluginsDir() {
		return ensureDir(getDataDir(), "plugins");
	}
	
	// Copies the old plugin tree into data/plugins/flash and deletes the old tree only when
	// copyDirectory flagged no error. copyFailed is a shared static, so it must be reset right
	// before the copy.
	public static void migrateFlashPlugin() {
		File oldDir = new File(getFlashPluginPath());
		if(oldDir != null && oldDir.exists()) {
			File newDir = ensureDir(getPluginsDir(), "flash");
			copyFailed = false;
			copyDirectory(oldDir.toString(), newDir.toString());
			if(!copyFailed) {
				deleteQuietly(oldDir);
			}
		}
	}
	
	public static String getFlashPluginPath() {
		return "/data/data/com.tencent.mtt/plugins/flash";
	}
	
	// Moves root/cache/accounts into data/accounts. Both legacy folders go through ensureDir,
	// which creates them when missing, so the exists test passes whenever the root is set. With no
	// prior data, an empty cache tree is created and then deleted.
	public static void migrateAccounts() {
		File oldDir = ensureDir(getRootDir(), "cache");
		if(oldDir != null && oldDir.exists()) {
			File oldAccountsDir = ensureDir(oldDir, "accounts");
			File newAccountsDir = ensureDir(getDataDir(), "accounts");
			// Reset before the copy so a failure left over from an earlier migration cannot block
			// this deletion.
			copyFailed = false;
			if(oldAccountsDir != null && oldAccountsDir.exists()) {
				copyDirectory(oldAccountsDir.toString(), newAccountsDir.toString());
			}
			// Removes the whole legacy cache directory, not just its accounts folder, once the
			// copy succeeded.
			if(!copyFailed) {
				deleteQuietly(oldDir);
			}
		}
	}
	
	// Returns the whole start page file, decoded with the platform default charset. When the file
	// is absent, or when readAll returns null, it blanks the stats buildVersion, saves it and
	// returns null. An exception skips that step and also returns null.
	public static String readStartPage() {
		fileLock.lock();
		
		try {
            File file = StoragePaths.getStartPageFile();

            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                byte[] buffer;
                try {
                    buffer = StreamUtil.readAll(fis);
                } finally {
                    fis.close();
                }

                if(buffer != null)
                	return new String(buffer);
            }
            
            // Reached only when no content was returned above, so buildVersion is blanked only
            // when there is no start page.
            StatsData statsData = AppEngine.getManagers().getStatsManager().getStatsData();
            if(statsData != null) {
            	statsData.buildVersion = "";
            	statsData.save();
            }
        } catch (Exception ex) {
        } finally {
        	fileLock.unlock();
        }
        
        return null;
	}
    
    // Copies the WebView cache entry for url into the picture collection and asks the media
    // scanner to index it. It returns the destination path, or null when url is null, there is no
    // cache entry, the cached file is missing or the copy fails.
    public static String saveWebImageToGallery(String url)
    {
		boolean ret = false;
		if(url == null) return null;
		
		CacheManager.CacheResult cres = CacheManager.getCacheFile(url, null);
		if(cres != null) {
			String cachePath = cres.getLocalPath();
        	File sourceFile = new File(CacheManager.getCacheFileBaseDir(), cachePath);
        	if(!sourceFile.exists()) return null; 
		
			UrlHelper.parseUrl(url, null, null);
			String extendname = getFileExtension(url);
			// An extension longer than four characters counts as absent. For example,
			// "x.php?id=1234" yields "php?id=1234", which is 11 characters long, so "bmp" is used
			// instead.
			if(extendname==null || (extendname!=null && extendname.length()>4)){
				extendname="bmp";
			}
			
			// The name is the cache path plus the extension. When that file exists, it tries
			// name(1).ext, then name(2).ext and so on until it finds a free name.
			File destFile = new File(getPictureCollectionDir(), cachePath+"."+extendname);
			for(int i=1;true;i++) {
				if(!destFile.exists()) {
					break;
				}
				destFile = new File(getPictureCollectionDir(), cachePath+"("+i+")."+extendname);
			}
			String destPath = destFile.getAbsolutePath();
			//copy webViewCache到图库
			ret = copyFile(sourceFile.getAbsolutePath(), destPath);
			
			if(ret) {
				//通知图库扫描新添加的文件 
				Uri uri = Uri.parse("file://" + destFile); 
				Context ctx = AppContextHolder.getInstance().getContext(); 
				// Sent through the application context so the scan request is not tied to any
				// activity.
				ctx.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			} else {
				return null;
			}
			
			return destPath;
		}
		
		return null;
	}    
    
	// Replaces the start page file with pageUrl's bytes in the default charset while holding
	// fileLock. It returns false for null or empty input or for any IOException, and true
	// otherwise. Because the file is deleted before it is written, a failure partway through
	// leaves the file empty or missing.
	public static boolean writeStartPage(String pageUrl) {
		boolean rst = false;
		if (pageUrl != null && pageUrl.length() > 0) {
			fileLock.lock();
			try {
				File file = StoragePaths.getStartPageFile();
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();

				byte[] evt = pageUrl.getBytes();
				if (evt != null) {
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(evt, 0, evt.length);
					} finally {
						fos.close();
					}
				}

				rst = true;
			} catch (IOException ex) {
			} finally {
				fileLock.unlock();
			}
		}

		return rst;
	}
    
	// The key is resolved inside the snapshot folder. A key that leads outside it, such as "../x",
	// gives a null file, and decodeBitmap then returns null.
	public static Bitmap loadPictureCache(String url) {
		Bitmap bmp = null;
		
		if(url != null && url.length() > 0) {
			File snapDir = getSnapshotDir();
			File file = resolveInDir(snapDir, url);
			bmp = decodeBitmap(file);
		}
		
		return bmp;
	}
	
	// A null key, a key outside the snapshot folder or a missing file all leave the disk
	// unchanged.
	public static void deletePictureCache(String url) {
		if(url != null) {
			File snapDir = getSnapshotDir();
			File file = resolveInDir(snapDir, url);
			if(file != null && file.exists()) {
				file.delete();
			}
		}
	}
	
	// saveBitmap picks JPEG only for names that end in ".jpg". Snapshot keys without that suffix
	// are stored as PNG.
	public static void savePictureCache(String url, Bitmap bmp) {
		if(url != null && bmp != null) {
			File snapDir = getSnapshotDir();
			File file = resolveInDir(snapDir, url);
			saveBitmap(file, bmp);
		}
	}
    
	// Reads from the recent folder, where saveImage writes PNG through saveBitmapPng whatever the
	// key's suffix.
	public static Bitmap loadImage(String url) {
		Bitmap bmp = null;
		
		if(!StringUtils.isEmpty(url)) {
			File recentDir = getRecentDir();
			File file = resolveInDir(recentDir, url);
			bmp = decodeBitmap(file);
		}
		
		return bmp;
	}
	
	public static void saveImage(String url, Bitmap bmp) {
		if(!StringUtils.isEmpty(url) && bmp != null) {
			File recentDir = getRecentDir();
			File file = resolveInDir(recentDir, url);
			saveBitmapPng(file, bmp);
		}
	}
	
	public static void deleteImage(String url) {
		if(!StringUtils.isEmpty(url)) {
			File recentDir = getRecentDir();
			File file = resolveInDir(recentDir, url);
			if(file != null && file.exists())
				file.delete();
		}
	}
	
	// Icons of the frequent-visit tiles are the page thumbnails, kept under their UrlHelper key.
	public static Bitmap readIcon(String key) {
		return loadImage(key);
	}

	public static void deleteIcon(String key) {
		deleteImage(key);
	}

	// Copies the images-folder file named by UrlHelper.toKey(url) into the picture collection and
	// requests a media scan. It returns true only when that file exists and the copy succeeds.
	public static boolean exportImageToGallery(String url) {
		boolean ret = false;
		if(url == null) return ret;
		
		String imageName = UrlHelper.toKey(url);
		String pictureName = null;
		int ix = url.lastIndexOf('/');
		int iy = url.lastIndexOf('.');
		if(ix < iy && ix != -1) {
			pictureName = url.substring(ix + 1, iy);
		}
		File imageDir = getImageDir();
		File imageFile = new File(imageDir, imageName);
		if(imageFile.exists()) {
			File destFile = null;
			//确保文件名不与下载目录里面的文件重名
			String extendname = getFileExtension(url);
			if(extendname==null || (extendname!=null && extendname.length()>4)){
				extendname="bmp";
			}
			
			// Falls back to the key when the name is empty or contains a character that is illegal
			// in file names.
			if(StringUtils.isEmpty(pictureName) || !isValidFileName(pictureName)) {
				pictureName = imageName;
			}
			// Probes cat.ext, cat(1).ext, cat(2).ext and so on, so an existing file in the
			// collection is never overwritten.
			destFile = getPictureCollectionDir();
			destFile = new File(destFile, pictureName+"."+extendname);
			for(int i=1;true;i++) {
				if(!destFile.exists()) {
					break;
				}
				destFile = getPictureCollectionDir();
				destFile = new File(destFile, pictureName+"("+i+")."+extendname);
			}
			ret = copyFile(imageFile.getAbsolutePath(), destFile.getAbsolutePath());
			
			if(ret) {
				//通知图库扫描新添加的文件 
    			Uri uri = Uri.parse( "file://" + destFile.toString() ); 
    			Context ctx = AppContextHolder.getInstance().getContext();
    			ctx.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			}			
		}
		
		return ret;
	}

    /**
	 * 复制整个文件夹内容 
	 * @param oldPath String 原文件路径
	 * @param newPath String 复制后路径
	 */
	public static void copyDirectory(String oldPath, String newPath){ 

		 try { 
		  (new File(newPath)).mkdirs(); //如果文件夹不存在 则建立新文件夹
		  File oldDir=new File(oldPath); 
		  String[] file=oldDir.list(); 
		  
		  File temp=null; 
		  for (int i = 0; i < file.length; i++) { 
		   if(oldPath.endsWith(File.separator)){ 
		    temp=new File(oldPath+file[i]); 
		   } 
		   else{ 
		    temp=new File(oldPath+File.separator+file[i]); 
		   } 
		
		   if(temp.isFile()){ 
			FileInputStream input = new FileInputStream(temp);
			try {
				FileOutputStream output = new FileOutputStream(newPath + "/" + (temp.getName()).toString());
				try {
					byte[] buffer = new byte[1024 * 5];
					int len;
					while ((len = input.read(buffer)) != -1) {
						output.write(buffer, 0, len);
					}
					output.flush();
				} finally {
					output.close();
				}
			} finally {
				input.close();
			}
		   } 
		   // The recursive call catches its own errors, so a failure deep in the tree sets the
		   // flag while this loop goes on with the next entry.
		   if(temp.isDirectory()){ 
		    copyDirectory(oldPath+"/"+file[i],newPath+"/"+file[i]); 
		   } 
		  } 
		 } 
		 catch (Exception e) { 
			 System.out.println("复制整个文件夹内容操作出错"); 
			 copyFailed = true;
			 e.printStackTrace(); 
		 } 
	} 
	
	/** 
	 * 复制单个文件 
	 * @param oldPath String 原文件路径
	 * @param newPath String 复制后路径
	 * @return boolean 
	 */
	public static boolean copyFile(String oldPath, String newPath) { 
	    Lock l = new ReentrantLock();
		try { 
		       File oldFile = new File(oldPath); 
		       if (oldFile.exists()) { //文件存在时 
		       	l.lock();
		           InputStream inStream = new FileInputStream(oldPath); //读入原文件 
		           try {
		               FileOutputStream fs = new FileOutputStream(newPath); 
		               try {
		                   byte[] buffer = new byte[1444]; 
		                   int length; 
		                   while ( (length = inStream.read(buffer)) != -1) { 
		                       fs.write(buffer, 0, length); 
		                   } 
		                   fs.flush();
		               } finally {
		                   fs.close(); 
		               }
		           } finally {
		               inStream.close(); 
		           }
		           
		           l.unlock();
		           return true;
		       } 
		   }  
		   catch (Exception e) { 
			 e.printStackTrace();
		   } 
		   
		   return false;
    }
	
	// Returns null for a null file, a missing file or a failed decode. An OutOfMemoryError is
	// passed to the engine's handleOutOfMemory(0) instead of propagating. Exceptions that
	// openInputStream rethrows without declaring them are caught by the Exception clause.
	public static Bitmap decodeBitmap(File file) {
		Bitmap bitmap = null;

		try {
			if (file != null && file.exists()) {
				InputStream in = openInputStream(file);
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
		} catch (java.lang.OutOfMemoryError e) {
			AppEngine.getInstance().handleOutOfMemory(0);
		} catch (Exception e) {
		}

		return bitmap;
	}
	
	// Deletes any existing file, encodes the whole bitmap to PNG in memory and then writes it with
	// writeBytes. writeBytes swallows failures, so a failed write leaves no file at all. PNG
	// ignores the quality value of 100.
	public static void saveBitmapPng(File dstFile, Bitmap bitmap) {
		if(dstFile == null || bitmap == null) return;
		if(dstFile.exists()) dstFile.delete();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] contents = baos.toByteArray();
		
		writeBytes(dstFile, contents);
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Empty keys and keys that resolve outside the snapshot folder both report false.
	public static boolean pictureCacheExists(String url) {
		if(StringUtils.isEmpty(url)) {
			return false;
		}
		
		File snapDir = StoragePaths.getSnapshotDir();
		File file = resolveInDir(snapDir, url);
		return file != null && file.exists();
	}

	// Returns dir/name only when its canonical path lies strictly inside dir's canonical path. For
	// example, with dir /d and name "../e", the path becomes /e, which lacks the "/d/" prefix, so
	// the result is null. A null name, an IOException, or "." (which resolves to /d itself) also
	// give null. A null dir uses the working folder as the base.
	private static File resolveInDir(File dir, String name) {
		if(name == null) {
			return null;
		}
		File file = new File(dir, name);
		try {
			File base = dir != null ? dir : new File("").getAbsoluteFile();
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The trailing separator stops a sibling such as /data2 from passing as inside /data.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if(!filePath.startsWith(prefix)) {
				return null;
			}
		} catch(IOException e) {
			return null;
		}
		return file;
	}
	
	// Both keys must resolve inside the snapshot folder, and the old file must exist. The result
	// is whatever File.renameTo returns.
	public static boolean renameCache(String oldUrl, String newUrl) {
		if(StringUtils.isEmpty(oldUrl) || StringUtils.isEmpty(newUrl)) {
			return false;
		}
		
		File snapDir = getSnapshotDir();
		File oldFile = resolveInDir(snapDir, oldUrl);
		if(oldFile == null || !oldFile.exists()) {
			return false;
		}
		
		File newFile = resolveInDir(snapDir, newUrl);
		if(newFile == null) {
			return false;
		}
		
		return oldFile.renameTo(newFile);
	}
	
	// Chooses the format from the destination name: ".jpg" in any case means JPEG at quality 100,
	// and anything else means PNG. It deletes the old file first, then encodes in memory before
	// writing.
	public static void saveBitmap(File dstFile, Bitmap bitmap) {
		if(dstFile == null || bitmap == null) return;
		
		Bitmap.CompressFormat format = null;
		String name = dstFile.getName();
		if(name.toLowerCase().endsWith(".jpg"))
			format = Bitmap.CompressFormat.JPEG;
		else
			format = Bitmap.CompressFormat.PNG;
		
		if(dstFile.exists())
			dstFile.delete();
		
		if(format != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(format, 100, baos);
			byte[] contents = baos.toByteArray();
			
			writeBytes(dstFile, contents);
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	// openOutputStream creates any missing parent folders. Every failure, including null contents,
	// is swallowed, and the caller gets no signal.
	public static void writeBytes(File file, byte[] contents) {
		try {
			OutputStream os = openOutputStream(file);
			try {
				os.write(contents, 0, contents.length);
			} finally {
				os.close();
			}
		} catch(Exception ex) {}
	}
	
	/**
	 * Like writeBytes, but a failure is thrown.
	 */
	public static void writeFile(File file, byte[] contents) throws IOException {
		OutputStream os = openOutputStream(file);
		try {
			os.write(contents, 0, contents.length);
		} finally {
			os.close();
		}
	}

	// Returns false for a null file or a failed delete. For a folder, it first tries to empty it.
	public static boolean delete(File file) {
		return deleteQuietly(file);
	}

	// File.delete removes only empty folders, so the contents are cleared first. An IOException is
	// thrown if the emptied folder still cannot be deleted.
	public static void deleteDirectory(File dir) throws IOException {
		cleanDirectory(dir);
		if(!dir.delete()) {
			throw new IOException("Unable to delete directory " + dir + ".");
		}
	}
	
	// Errors while emptying a folder are ignored, and the final delete is still tried. A folder
	// that is only partly emptied therefore makes this return false.
	public static boolean deleteQuietly(File file) {
		if (file == null) {
			return false;
		}
		try {
			if (file.isDirectory()) {
				cleanDirectory(file);
			}
		} catch (Exception ignored) {}

		try {
			return file.delete();
		} catch (Exception ignored) {
			return false;
		}
	}
	
	//不判断URL是否合法，如果url无合法文件名后缀，则返回null
	public static String getFileExtension(String url)
	{
		if(url == null || url.length() == 0)
			return null;
		
		String strFileName = null;
		int i = url.lastIndexOf('.');
		if(i != -1 && i != url.length() - 1) {
			strFileName = url.substring(i + 1);
		}
			
		return strFileName;
	}
	
	// Empties dir recursively but keeps dir itself. A missing path or a non-directory throws
	// IllegalArgumentException. Listing and delete failures surface as IOException.
	public static void cleanDirectory(File dir) throws IOException {
		try {
			if(!dir.exists()) {
				String str = dir + " does not exist";
				throw new IllegalArgumentException(str);
			}
			if(!dir.isDirectory()) {
				String str = dir + " is not a directory";
				throw new IllegalArgumentException(str);
			}
			File[] files = dir.listFiles();
			if(files == null) {
				String str = "Failed to list contents of " + dir;
				throw new IOException(str);
			}
			// Deletion goes on past a failed entry, and only the last failure is thrown, so one
			// stuck entry does not stop the rest from being removed.
			IOException lastException = null;
			for(File f : files) {
				try {
					forceDelete(f);
				} catch(IOException e) {
					lastException = e;
				}
			}
			if(lastException != null) {
				throw lastException;
			}
		} catch(Throwable thrown) {
			// sneakyThrow rethrows the caught Throwable unchanged, so IllegalArgumentException,
			// IOException and errors reach the caller as they are.
			throw sneakyThrow(thrown);
		}
	}
	
	// Folders go through deleteDirectory and are removed recursively. For a file, a failed delete
	// throws FileNotFoundException if the file did not exist beforehand, and IOException
	// otherwise.
	public static void forceDelete(File file) throws IOException {
		if(file.isDirectory()) {
			deleteDirectory(file);
		}
		else {
			boolean existed = file.exists();
			if(!file.delete()) {
				if(!existed) {
					throw new FileNotFoundException("File does not exist: " + file);
				}
				String str = "Unable to delete file: " + file;
				throw new IOException(str);
			}
		}
	}
	
	public static File getExternalStorageRoot() {
		return Environment.getExternalStorageDirectory();
	}
	
	public static boolean isExternalMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// The speed-dial callers name their snapshot files by ImageInfo key under these names.
	public static void saveBitmap(String key, Bitmap bitmap) {
		savePictureCache(key, bitmap);
	}

	public static Bitmap loadBitmap(String key) {
		return loadPictureCache(key);
	}

	public static Bitmap decodeFile(String key) {
		return loadPictureCache(key);
	}

	public static boolean exists(String key) {
		return pictureCacheExists(key);
	}

	public static boolean renameFile(String oldKey, String newKey) {
		return renameCache(oldKey, newKey);
	}

	public static void deleteFile(String key) {
		deletePictureCache(key);
	}

	public static boolean hasSdcard() {
		return isExternalMounted();
	}

	public static boolean isSdCardAvailable() {
		return isExternalMounted();
	}
	
	// Checks that the file exists, is not a folder and can be read. Any failure is thrown through
	// sneakyThrow without a throws clause, as FileNotFoundException for a missing file and
	// IOException for the other two cases.
	public static FileInputStream openInputStream(File file) {
		try {
			if(!file.exists()) {
				throw new FileNotFoundException("File '" + file + "' does not exist");
			}
			if(file.isDirectory()) {
				throw new IOException("File '" + file + "' exists but is a directory");
			}
			if(!file.canRead()) {
				throw new IOException("File '" + file + "' cannot be read");
			}
			return new FileInputStream(file);
		} catch(Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	// Refuses folders and files that cannot be written. For a new file, it creates missing parent
	// folders and throws if that fails. FileOutputStream then truncates any existing content.
	public static FileOutputStream openOutputStream(File file) throws IOException {
		if(file.exists()) {
			if(file.isDirectory()) {
				throw new IOException("File '" + file + "' exists but is a directory");
			}
			if(!file.canWrite()) {
				throw new IOException("File '" + file + "' cannot be written to");
			}
		} else {
			File parent = file.getParentFile();
			if(parent != null && (!parent.exists()) && (!parent.mkdirs())) {
				throw new IOException("File '" + file + "' could not be created");
			}
		}
		return new FileOutputStream(file);
	}
	
	static {
		// Runs once when the class loads, so both tables are filled before any static method reads
		// them. html and htm share one MimeType instance, and so do jpg and jpeg.
		final String TEXT = "text";
		final String CHARSET_UTF8 = "utf-8";
		final String IMAGE = "image";
		
		MimeType htmlMime = new MimeType(TEXT, "html", CHARSET_UTF8);
		mimeTypes.put("html", htmlMime);
		mimeTypes.put("htm", htmlMime);
		mimeTypes.put("txt", new MimeType(TEXT, "plain", CHARSET_UTF8));		
		mimeTypes.put("css", new MimeType(TEXT, "css", CHARSET_UTF8));
		mimeTypes.put("js", new MimeType(TEXT, "javascript", CHARSET_UTF8));
		mimeTypes.put("png", new MimeType(IMAGE, "png", "binary"));
		MimeType jpgMime = new MimeType(IMAGE, "jpeg", "binary");
		mimeTypes.put("jpg", jpgMime);
		mimeTypes.put("jpeg", jpgMime);
		mimeTypes.put("gif", new MimeType(IMAGE, "gif", "binary"));
		
		fileIcons.put("mid", R.drawable.shoot_icon_music);
		fileIcons.put("wav", R.drawable.shoot_icon_music);
		fileIcons.put("voc", R.drawable.shoot_icon_music);
		fileIcons.put("mp3", R.drawable.shoot_icon_music);
		fileIcons.put("ape", R.drawable.shoot_icon_music);
		fileIcons.put("wma", R.drawable.shoot_icon_music);
		fileIcons.put("ogg", R.drawable.shoot_icon_music);
		fileIcons.put("amr", R.drawable.shoot_icon_music);
		fileIcons.put("mp4", R.drawable.shoot_icon_movie);
		fileIcons.put("flv", R.drawable.shoot_icon_movie);
		fileIcons.put("avi", R.drawable.shoot_icon_movie);
		fileIcons.put("3gp", R.drawable.shoot_icon_movie);
		fileIcons.put("mov", R.drawable.shoot_icon_movie);
		fileIcons.put("asf", R.drawable.shoot_icon_movie);
		fileIcons.put("wmv", R.drawable.shoot_icon_movie);
		fileIcons.put("mkv", R.drawable.shoot_icon_movie);
		fileIcons.put("mpeg", R.drawable.shoot_icon_movie);
		fileIcons.put("jpg", R.drawable.shoot_icon_photo);
		fileIcons.put("jpeg", R.drawable.shoot_icon_photo);
		fileIcons.put("gif", R.drawable.shoot_icon_photo);
		fileIcons.put("png", R.drawable.shoot_icon_photo);
		fileIcons.put("bmp", R.drawable.shoot_icon_photo);
		fileIcons.put("apk", R.drawable.shoot_icon_installer);
		fileIcons.put("xls", R.drawable.shoot_icon_excel);
		fileIcons.put("doc", R.drawable.shoot_icon_word);
		fileIcons.put("docx", R.drawable.shoot_icon_word);
		fileIcons.put("wps", R.drawable.shoot_icon_word);
		fileIcons.put("txt", R.drawable.shoot_icon_txt);
		fileIcons.put("ppt", R.drawable.shoot_icon_ppt);
		fileIcons.put("pptx", R.drawable.shoot_icon_ppt);
		fileIcons.put("rar", R.drawable.shoot_icon_rar);
		fileIcons.put("zip", R.drawable.shoot_icon_rar);
	}
	
	/**
	 * 获取文件mineType,获取不到的返回默认值
	 * @param filePath
	 * @return mimeType
	 */
	public static MimeType getMimeType(String filePath) {
		MimeType mimeType = null;
		if(filePath != null) {
			int pos = filePath.lastIndexOf('.');
			if(pos > 0) {
				String fileExt = filePath.substring(pos + 1).toLowerCase();
				mimeType = (MimeType) mimeTypes.get(fileExt);
			}
		}
		
		if(mimeType == null) mimeType = new MimeType("application", "octet-stream", "binary");
		
		return mimeType;
	}
	
	// Uses the same extension rule as getMimeType. The table holds no zero ids, so an id of 0 here
	// only means not found, which falls back to the generic file icon.
	public static int getFileIcon(String name) {
		int id = 0;
		
		if(name != null) {
			int pos = name.lastIndexOf('.');
			if(pos > 0) {
				String ext = name.substring(pos + 1).toLowerCase();
				Integer iid = (Integer)fileIcons.get(ext);
				if(iid != null) {
					id = iid;
				}
			}
		}
		
		if(id == 0) {
			id = R.drawable.shoot_icon_file;
		}

		return id;
	}
	
	// Looks up the argument as it is, so callers must pass a bare lowercase extension. For
	// example, "mp3" returns true and "song.mp3" returns false.
	public static boolean hasFileIcon(String name) {
		Integer iid = (Integer)fileIcons.get(name);
		return iid != null && iid != 0;
	}
	
	// Deletes the file with the smallest lastModified; on a tie, the one with the lowest index
	// wins. An empty array returns false.
	public static boolean deleteOldest(File[] files) {
		int num = files.length;
		if(num <= 0) return false;
		
		File oldestFile = files[0];
        for (int i = 1; i < num; i++) {
        	if(oldestFile.lastModified() > files[i].lastModified()) {
        		oldestFile = files[i];
        	}
        }
        
        return oldestFile.delete();
	}
	
	// Both values are held as long before multiplying, so the product does not overflow int. For
	// example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000.
	public static long getAvailableBytes() {
		StatFs stat = new StatFs(StoragePaths.getExternalStorageRoot().getAbsolutePath());
		long blocks = stat.getAvailableBlocks();
		long blockSize = stat.getBlockSize();
		
		return blocks * blockSize;
	}

    /**
     * 目录中已有同名文件时，生成带"(序号)"的新文件名
     */
    public static String getUniqueFileName(String dir, String fileName) {
    	if(StringUtils.isEmpty(dir) || StringUtils.isEmpty(fileName)) return fileName;
    	
    	File file = new File(dir, fileName);
    	if(file.exists() == false) {
    		return fileName;
    	}
    	
		String fileBody = fileName;
		String fileExt = "";
		int li = fileName.lastIndexOf('.');
		if(li > -1) {
			fileBody = fileName.substring(0, li);
			fileExt = fileName.substring(li);
		}
		
		int size = 0;
		Matcher m = duplicateNamePattern.matcher(fileBody);
		if(m.find()) {
			fileBody = m.group(1);
			size = NumberUtils.parseInt(m.group(2), 0);
		}
		
		do {
			// The pre-increment means the first candidate is n+1, or 1 when the body carried no
			// "(n)".
			fileName = fileBody +"("+ ++size +")" + fileExt;
			file = new File(dir, fileName);
		} while(file.exists());
		
        return fileName;
    }
    
    // fileName must not be null. The result is true only when none of the characters in
    // illegalNamePattern appear.
    public static boolean isValidFileName(String fileName) {
    	return !illegalNamePattern.matcher(fileName).find();
    }
    
    // Shows a toast and stops if storage is not mounted or the file is missing. Otherwise it sends
    // ACTION_VIEW with the MIME type mapped from the text after the last dot, or from "" when
    // there is no dot. When no activity can handle the intent, an alert dialog appears instead.
    public static void openFile(Context context, String fileDir, String fileName) {
		if(!isExternalMounted()) {
			ToastManager.showResource(R.string.sdcard_not_exist, Toast.LENGTH_SHORT);
			return;
		}
		
		File file = new File(fileDir, fileName);
		if(!file.exists()) {
			ToastManager.showResource(R.string.file_to_open_not_exist, Toast.LENGTH_SHORT);
			return;
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		int pos = fileName.lastIndexOf('.');
		String ext = "";
		if(pos > -1) {
			ext = fileName.substring(++pos);
		}
		String mimeType = MimeTypeMapper.getInstance().getMimeTypeFromExtension(ext);
		intent.setDataAndType(Uri.fromFile(file), mimeType);
		try {                                      
			context.startActivity(intent);
		}
		catch(ActivityNotFoundException ex) {
			String msg = StringUtils.getString(R.string.unsupport_file_type);
			new MttAlertDialog.MttAlertDlgBuilder(context)
				.setMessage(msg)
				.setTitle(R.string.info, R.drawable.dialog_select_icon)
				.setPositiveButton(R.string.ok, null)
				.create().show();
		}
    }
    
    // Uses Java's built-in file-name map, which returns null for names it does not know.
    public static String guessContentType(String name) {
    	return URLConnection.getFileNameMap().getContentTypeFor(name);
    }
    
    /**
    * 获取指定文件大小，文件不存在时创建空文件
    * @param f
    * @return
    */
    public static long getFileSize(File f) {
        long size = 0;
        try {
            File file = f;
            if (file.exists()) {
                FileInputStream fis = null;
                fis = new FileInputStream(file);
                try {
                    size = fis.available();
                } finally {
                    fis.close();
                }
            }
            else{
                f.createNewFile();
                System.out.println("文件不存在");
            }
        } catch (Exception e) {
        }
        return size;
    }

    /**
    * 单位换算
    * @param size 单位为B
    * @return
    */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        
        return fileSizeString;
    }
    
    public static Bitmap getThumbnail(String filePath, int maxWidth, int maxHeight, Resources res) {
    	Bitmap thumbnail = null;
    	BitmapDrawable bDrawable = null;
    	
    	// A do/while(false) block that runs once, so break can leave early. A null path returns
    	// null.
    	do {
    		if(filePath == null) break;
    		
    		// Videos, images and ".apk" files each fall back to their own type icon when
    		// extraction returns null. Other files use getFileIcon's extension icon. maxWidth and
    		// maxHeight matter only for photos.
    		if(FileTypes.isVideoFile(filePath)) {
    			thumbnail = getVideoThumbnail(filePath, maxWidth, maxHeight, res);
    			if(thumbnail == null) {
    				bDrawable = (BitmapDrawable)res.getDrawable(R.drawable.shoot_icon_movie);
    				thumbnail = bDrawable.getBitmap();
    			}
    		}
    		else if(FileTypes.isImageFile(filePath)) {
    			thumbnail = getPhotoThumbnail(filePath, maxWidth, maxHeight, res);
    			if(thumbnail == null) {
    				bDrawable = (BitmapDrawable)res.getDrawable(R.drawable.shoot_icon_photo);
    				thumbnail = bDrawable.getBitmap();
    			}
    		}
    		else if(filePath.toLowerCase().endsWith(".apk")) {
    			thumbnail = getApkIcon(filePath, res);
    			if(thumbnail == null) {
    				bDrawable = (BitmapDrawable)res.getDrawable(R.drawable.shoot_icon_installer);
    				thumbnail = bDrawable.getBitmap();
    			}
    		}
    		else {
    			bDrawable = (BitmapDrawable)res.getDrawable(getFileIcon(filePath));
    			thumbnail = bDrawable.getBitmap();
    		}
    	} while(false);
    	
    	return thumbnail;
    }
    
    public static Bitmap getVideoThumbnail(String videoPath, int maxWidth, int maxHeight, Resources res) {
    	Bitmap thumbnail = null;
    	// ThumbnailUtils is available from API level 8. Below that level, the movie icon is
    	// returned. The micro kind sets the size, so maxWidth and maxHeight go unused.
    	if (AppEngine.getSdkVersion() >= 8) {
    		thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
		}
    	else {
    		BitmapDrawable bDrawable = (BitmapDrawable)res.getDrawable(R.drawable.shoot_icon_movie);
    		thumbnail = bDrawable.getBitmap();
    	}
    	
    	return thumbnail;
    }
    
    public static Bitmap getPhotoThumbnail(String photoPath, int maxWidth, int maxHeight, Resources res) {
    	Bitmap thumbnail = null;
    	if (AppEngine.getSdkVersion() >= 8) {
    		// Decodes the full image, then scales and crops it to maxWidth×maxHeight. A failed
    		// decode gives null, which getThumbnail replaces with the photo icon.
    		Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
    		thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 
    				maxWidth, maxHeight,
    				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    		// Releases the full-size decode if extractThumbnail neither recycled it nor returned it.
    		if(bitmap != null && bitmap != thumbnail && bitmap.isRecycled() == false) {
    			// Releases the full-size decode when extractThumbnail has neither recycled it nor
    			// returned it.
    			bitmap.recycle();
    		}
    	}
    	else {
    		BitmapDrawable bDrawable = (BitmapDrawable)res.getDrawable(R.drawable.shoot_icon_photo);
    		thumbnail = bDrawable.getBitmap();
    	}
    	
    	return thumbnail;
    }
    
    // Uses reflection on the platform's PackageParser and AssetManager to parse the package file.
    // It then builds a Resources over the package's assets, using the caller's display metrics and
    // configuration, and returns the package icon as a bitmap. Failures fall back to the installer
    // icon.
    public static Bitmap getApkIcon(String filePath, Resources resources) {
    	Bitmap result;
    	Resources pRes = resources;
    	
    	try {
    		Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");
    		Class<?>[] typeArgs = new Class<?>[1];
    		typeArgs[0] = String.class;
    		Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs);
    		Object[] valueArgs = new Object[1];
    		valueArgs[0] = filePath;
    		Object pkgParser = pkgParserCt.newInstance(valueArgs);
    		DisplayMetrics metrics = new DisplayMetrics();
    		metrics.setToDefaults();
    		typeArgs = new Class<?>[4];
    		typeArgs[0] = File.class;
    		typeArgs[1] = String.class;
    		typeArgs[2] = DisplayMetrics.class;
    		typeArgs[3] = Integer.TYPE;
    		Method pkgParser_parsePackageMtd = pkgParserCls
    				.getDeclaredMethod("parsePackage", typeArgs);
    		valueArgs = new Object[4];
    		valueArgs[0] = new File(filePath);
    		valueArgs[1] = filePath;
    		valueArgs[2] = metrics;
    		valueArgs[3] = 0;
    		// parsePackage is called with flags 0. It returns a package object whose
    		// applicationInfo field holds the package's icon and label resource ids.
    		Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs);
    		
    		// 应用程序信息包,这个公开的字段存储一些安装之后的数据程序的即时信息。
    		Field appInfoFld = pkgParserPkg.getClass().getDeclaredField(
    				"applicationInfo");
    		ApplicationInfo info = (ApplicationInfo) appInfoFld.get(pkgParserPkg);
    		Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
    		Constructor<?> assetMagCt = assetMagCls.getConstructor((Class[]) null);
    		Object assetMag = assetMagCt.newInstance((Object[]) null);
    		typeArgs = new Class<?>[1];
    		typeArgs[0] = String.class;
    		Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod(
    				"addAssetPath", typeArgs);
    		valueArgs = new Object[1];
    		valueArgs[0] = filePath;
    		assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
    		Resources resources2 = resources;
    		typeArgs = new Class<?>[3];
    		typeArgs[0] = assetMag.getClass();
    		typeArgs[1] = resources2.getDisplayMetrics().getClass();
    		typeArgs[2] = resources2.getConfiguration().getClass();
    		Constructor<Resources> resourcesCt = Resources.class
    				.getConstructor(typeArgs);
    		valueArgs = new Object[3];
    		valueArgs[0] = assetMag;
    		valueArgs[1] = resources2.getDisplayMetrics();
    		valueArgs[2] = resources2.getConfiguration();
    		// From here on, pRes reads from the package's assets, so info.icon resolves against
    		// the package instead of this app.
    		pRes = (Resources) resourcesCt.newInstance(valueArgs);
    		
    		Bitmap bmp = null;
    		try {
    			if (info.labelRes != 0) {
    				pRes.getText(info.labelRes);
    			}
    			
    			if (info.icon != 0) {
    				Drawable iconDrawable = pRes.getDrawable(info.icon);
    				// The cast expects a bitmap drawable. Any other drawable type throws
    				// ClassCastException, which the catch below turns into the installer icon from
    				// the caller's resources.
    				bmp = ((BitmapDrawable) iconDrawable).getBitmap();
    			} else {
    				Drawable iconDrawable = pRes
    						.getDrawable(R.drawable.shoot_icon_installer);
    				bmp = ((BitmapDrawable) iconDrawable).getBitmap();
    			}
    		} catch (Exception e) {
    			try {
    				Drawable iconDrawable = resources
    						.getDrawable(R.drawable.shoot_icon_installer);
    				bmp = ((BitmapDrawable) iconDrawable).getBitmap();
    			} catch (Exception ex) {
    				bmp = Bitmap.createBitmap(0, 0, null);
    			}
    		}
    		result = bmp;
    	} catch (Exception e) {
    		Bitmap bmp = null;
    		try {
    			// If the failure happened before pRes was replaced, pRes is still the caller's
    			// resources here.
    			Drawable iconDrawable = pRes
    					.getDrawable(R.drawable.shoot_icon_installer);
    			bmp = ((BitmapDrawable) iconDrawable).getBitmap();
    		} catch (Exception ex) {
    			bmp = Bitmap.createBitmap(0, 0, null);
    		}
    		result = bmp;
    	}
    	return result;
    }
    
    // 不声明受检异常而原样重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    	throw (T) thrown;
    }
}
