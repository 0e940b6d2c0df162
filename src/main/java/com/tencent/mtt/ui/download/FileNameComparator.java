/*
 * Orders File objects for a listing; compare casts both arguments to File, so other element types
 * throw ClassCastException.
 */
package com.tencent.mtt.ui.download;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

class FileNameComparator
  implements Comparator
{
  final FileExplorerWindow owner;
  private Collator collator;

  public FileNameComparator(FileExplorerWindow owner)
  {
    this.owner = owner;
    // getInstance takes the default locale at construction, so later locale changes do not affect
    // this comparator.
    this.collator = Collator.getInstance();
  }

  @Override
  public int compare(Object first, Object second)
  {
    return compareFiles((File)first, (File)second);
  }

  // Directories sort before files; otherwise names are compared with the locale collator.
  public int compareFiles(File first, File second)
  {
    boolean firstIsDir = first.isDirectory();
    boolean secondIsDir = second.isDirectory();
    if ((firstIsDir) && (!secondIsDir))
      return -1;
    if ((!firstIsDir) && (secondIsDir))
      return 1;
    // Only two directories or two files reach name order; for example, a folder named "b" still
    // comes before a file named "a".
    return this.collator.compare(first.getName(), second.getName());
  }
}
