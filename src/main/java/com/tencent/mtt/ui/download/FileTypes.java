/*
 * Static helpers that classify files by extension and recognise the category folders Picture,
 * Music, Video, App and Other directly under StoragePaths' download directory. The extension tests
 * lower-case the whole name and check endsWith against one of four arrays; two arrays are filled
 * inline and two in the static block. The folder tests require a directory whose parent path
 * equals the download directory's absolute path and whose name matches exactly. createFolders and
 * getPictureDir create missing folders with mkdirs.
 */
package com.tencent.mtt.ui.download;

import com.tencent.mtt.file.storage.StoragePaths;

import java.io.File;

public class FileTypes
{
  /**
   * Each entry includes its leading dot, so "a.mp3" matches but "amp3" does not; matching looks
   * only at the suffix.
   */
  public static final String[] audioExtensions = { ".snd", ".mid", ".midi", ".mpga", ".mpega", ".mp2", ".mp3", ".m4a", ".wma", ".wax", ".ra", ".rm", ".ram", ".ra", ".pls", ".wav", ".amr" };
  public static final String[] imageExtensions = { ".bmp", ".gif", ".cur", ".ico", ".ief", ".jpeg", ".jpg", ".jpe", ".pcx", ".png", ".svg", ".svgz", ".tiff", ".tif", ".djvu", ".djv", ".wbmp" };
  public static final String[] packageExtensions;
  public static final String[] videoExtensions;

  /**
   * Each category folder is created only when absent, and mkdirs return values are ignored.
   */
  public static void createFolders()
  {
    File downloadDir = StoragePaths.getDownloadDir();
    File pictureDir = new File(downloadDir, "Picture");
    if (!pictureDir.exists())
      pictureDir.mkdirs();
    File musicDir = new File(downloadDir, "Music");
    if (!musicDir.exists())
      musicDir.mkdirs();
    File videoDir = new File(downloadDir, "Video");
    if (!videoDir.exists())
      videoDir.mkdirs();
    File appDir = new File(downloadDir, "App");
    if (!appDir.exists())
      appDir.mkdirs();
    File otherDir = new File(downloadDir, "Other");
    if (!otherDir.exists())
      otherDir.mkdirs();
  }

  /**
   * Counts direct children only. A null argument, a plain file, or a directory for which listFiles
   * returns null all give 0.
   */
  public static int countFiles(File file)
  {
    if (file == null)
      return 0;
    File[] files = file.listFiles();
    return files == null ? 0 : files.length;
  }

  public static boolean isAppDir(File file)
  {
    if ((file != null) && (file.isDirectory()))
    {
      // The parent is compared as a string with the download directory's absolute path, so the
      // File must carry that same absolute prefix to match.
      String parent = file.getParent();
      String name = file.getName();
      if (!StoragePaths.getDownloadDir().getAbsolutePath().equals(parent))
        return false;
      return "App".equals(name);
    }
    return false;
  }

  public static boolean isAudioFile(String name)
  {
    if (name != null)
    {
      for (int i = 0; i < audioExtensions.length; i++)
      {
        // toLowerCase uses the default locale and runs for each extension; "SONG.MP3" matches
        // ".mp3".
        if (name.toLowerCase().endsWith(audioExtensions[i]))
          return true;
      }
      return false;
    }
    return false;
  }

  public static boolean isImageFile(String name)
  {
    if (name != null)
    {
      for (int i = 0; i < imageExtensions.length; i++)
      {
        if (name.toLowerCase().endsWith(imageExtensions[i]))
          return true;
      }
      return false;
    }
    return false;
  }

  public static boolean isMusicDir(File file)
  {
    if ((file != null) && (file.isDirectory()))
    {
      String parent = file.getParent();
      String name = file.getName();
      if (!StoragePaths.getDownloadDir().getAbsolutePath().equals(parent))
        return false;
      return "Music".equals(name);
    }
    return false;
  }

  public static boolean isOtherDir(File file)
  {
    if ((file != null) && (file.isDirectory()))
    {
      String parent = file.getParent();
      String name = file.getName();
      if (!StoragePaths.getDownloadDir().getAbsolutePath().equals(parent))
        return false;
      return "Other".equals(name);
    }
    return false;
  }

  public static boolean isPackageFile(String name)
  {
    if (name != null)
    {
      for (int i = 0; i < packageExtensions.length; i++)
      {
        if (name.toLowerCase().endsWith(packageExtensions[i]))
          return true;
      }
      return false;
    }
    return false;
  }

  public static boolean isPictureDir(File file)
  {
    if ((file != null) && (file.isDirectory()))
    {
      String parent = file.getParent();
      String name = file.getName();
      if (!StoragePaths.getDownloadDir().getAbsolutePath().equals(parent))
        return false;
      return "Picture".equals(name);
    }
    return false;
  }

  public static boolean isRootDir(File file)
  {
    // Unlike the folder tests, this accepts any path that is not a file, including one that does
    // not exist, as long as its absolute path equals the download directory's.
    if ((file != null) && (!file.isFile()))
    {
      String path = file.getAbsolutePath();
      return StoragePaths.getDownloadDir().getAbsolutePath().equals(path);
    }
    return false;
  }

  public static boolean isVideoDir(File file)
  {
    if ((file != null) && (file.isDirectory()))
    {
      String parent = file.getParent();
      String name = file.getName();
      if (!StoragePaths.getDownloadDir().getAbsolutePath().equals(parent))
        return false;
      return "Video".equals(name);
    }
    return false;
  }

  public static boolean isVideoFile(String name)
  {
    if (name != null)
    {
      for (int i = 0; i < videoExtensions.length; i++)
      {
        if (name.toLowerCase().endsWith(videoExtensions[i]))
          return true;
      }
      return false;
    }
    return false;
  }

  /**
   * Creates the Picture folder if it is absent; the File is returned whether or not mkdirs
   * succeeded.
   */
  public static File getPictureDir()
  {
    File downloadDir = StoragePaths.getDownloadDir();
    File pictureDir = new File(downloadDir, "Picture");
    if (!pictureDir.exists())
      pictureDir.mkdirs();
    return pictureDir;
  }

  /**
   * Runs at class load, so the video and package arrays are filled before any static method can
   * read them.
   */
  static
  {
    String[] videos = new String[14];
    videos[0] = ".3gpp";
    videos[1] = ".3gp";
    videos[2] = ".mpeg";
    videos[3] = ".mpg";
    videos[4] = ".mpe";
    videos[5] = ".mp4";
    videos[6] = ".vob";
    videos[7] = ".qt";
    videos[8] = ".mov";
    videos[9] = ".asf";
    videos[10] = ".wm";
    videos[11] = ".wmv";
    videos[12] = ".avi";
    videos[13] = ".movie";
    videoExtensions = videos;
    String[] packages = new String[3];
    packages[0] = ".apk";
    packages[1] = ".jar";
    packages[2] = ".jad";
    packageExtensions = packages;
  }
}
