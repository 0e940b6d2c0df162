/*
 * Orders files for the explorer list. Directories come before files, directories sort by
 * locale-aware name through Collator, and plain files sort newest first by modification time.
 */
package com.tencent.mtt.ui.download;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

class FileComparator implements Comparator<File> {
   final FileExplorerView owner;
   private Collator collator;

   @Override
   public int compare(File f1, File f2) {
      return this.compareFiles(f1, f2);
   }
   public FileComparator(FileExplorerView view) {
      this.owner = view;
      this.collator = Collator.getInstance();

   }
   public int compareFiles(File lhs, File rhs) {
      boolean dirLeft = lhs.isDirectory();
      boolean dirRight = rhs.isDirectory();
      // For example, a file modified at 200 sorts before one modified at 100 (returns -1), and
      // equal times give 0.
      return dirLeft && !dirRight?-1:(!dirLeft && dirRight?1:(!dirLeft && !dirRight?(lhs.lastModified() > rhs.lastModified()?-1:(lhs.lastModified() == rhs.lastModified()?0:1)):this.collator.compare(lhs.getName(), rhs.getName())));
   }
}
