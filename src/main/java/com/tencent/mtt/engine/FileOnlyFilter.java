/*
 * Accepts only entries that are regular files, so directories are left out of any listing this
 * filter is applied to.
 */
package com.tencent.mtt.engine;

import java.io.File;
import java.io.FileFilter;

class FileOnlyFilter implements FileFilter {

    final PictureCache owner;

    FileOnlyFilter(PictureCache cache) {
        this.owner = cache;
    }

    public boolean accept(File file) {
        return file.isFile();
    }
}
