/*
 * Rejects hidden entries and accepts every visible plain file. A visible directory is accepted
 * only when none of the FileTypes checks for picture, app, music, video or other directories
 * matches it.
 */
package com.tencent.mtt.ui.download;

import java.io.File;
import java.io.FileFilter;

class VisibleFileFilter implements FileFilter {
	final FileExplorerView owner;

	VisibleFileFilter(FileExplorerView view) {
		owner = view;
	}

	@Override
	public boolean accept(File currentFile) {
		if (currentFile.isHidden() == true)
			return false;
		else if (!currentFile.isDirectory())
			return true;
		else
			return !(FileTypes.isPictureDir(currentFile)
					|| FileTypes.isAppDir(currentFile)
					|| FileTypes.isMusicDir(currentFile)
					|| FileTypes.isVideoDir(currentFile) || FileTypes
					.isOtherDir(currentFile));
	}
};
