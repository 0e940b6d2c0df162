/*
 * Accepts exactly the entries for which File.isHidden returns false, directories included.
 */
package com.tencent.mtt.ui.download;

import java.io.File;
import java.io.FileFilter;

class HiddenFileFilter implements FileFilter {
	final FileExplorerView owner;

	HiddenFileFilter(FileExplorerView view) {
		owner = view;
	}

	@Override
	public boolean accept(File currentFile) {
		return !currentFile.isHidden();
	}
};
