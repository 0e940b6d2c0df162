/*
 * Accepts a file only when File.isHidden reports that it is not hidden.
 */
package com.tencent.mtt.ui.download;

import java.io.File;
import java.io.FileFilter;

class HiddenFileFilter2 implements FileFilter {
   final FileExplorerWindow owner;

   HiddenFileFilter2(FileExplorerWindow owner) {
      this.owner = owner;
   }

   @Override
   public boolean accept(File file) {
      return !file.isHidden();
   }
}
