/*
 * Keeps one UTF-8 stylesheet file per URL in the directory from
 * StoragePaths.getPrivateCookiesDir(). Each method names the file UrlHelper.toKey(url) plus
 * ".css". A null URL makes each method return false, null or nothing. readCss returns null both
 * when the file is absent and when no stream can be opened.
 */
package com.tencent.mtt.engine.css;

import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StreamUtil;
import com.tencent.mtt.file.storage.UrlHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CssFileStore {

	public boolean hasFile(String url) {
		boolean has = false;
		if (url == null)
			return has;

		String name = UrlHelper.toKey(url);
		name = name + ".css";

		File file = new File(StoragePaths.getPrivateCookiesDir(), name);
		return file.exists();
	}

	public String readCss(String url) throws IOException {

		if (url == null) {
			return null;
		}

		String name = UrlHelper.toKey(url);
		name = name + ".css";
		
		File file = new File(StoragePaths.getPrivateCookiesDir(), name);
		if (file.exists() == false) {
			return null;
		}
		
		String css = null;

		// A null stream is treated like a missing file rather than as an error.
		FileInputStream fis = StoragePaths.openInputStream(file);
		if (fis == null) {
			return null;
		}

		try {
			css = StreamUtil.readString(fis, "utf-8");
		} finally {
			fis.close();
		}

		return css;
	}

	public void writeCss(String url, String css) throws IOException {

		if (url == null) {
			return;
		}

		String name = UrlHelper.toKey(url);
		name = name + ".css";

		File file = new File(StoragePaths.getPrivateCookiesDir(), name);
		if (file.exists() == false) {
			file.createNewFile();
		}

		// FileOutputStream truncates earlier content, so each write replaces the whole file.
		FileOutputStream out = new FileOutputStream(file);
		try {
			StreamUtil.writeString(css, out, "utf-8");
		} finally {
			out.close();
		}

	}
}
