package com.tencent.mtt.engine.http;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

/**
 * Helpers for what a request uploads: the body of an encoded packet, and the name and type of a
 * file given by its content URI.
 */
class UploadUtils {

	static RequestBody createBody() {
		return new FormBody();
	}

	/**
	 * The display name the content provider gives, else the last segment of the URI; "" when
	 * there is none.
	 */
	static String getFileName(Context context, String uri) {
		Uri u = Uri.parse(uri);
		String name = null;
		Cursor c = null;
		try {
			c = context.getContentResolver().query(u, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
			if (c != null && c.moveToFirst())
				name = c.getString(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		if (name == null)
			name = u.getLastPathSegment();
		return name == null ? "" : name;
	}

	/**
	 * The type the content provider gives, else the one of the file extension, else
	 * application/octet-stream.
	 */
	static String getMimeType(Context context, String uri) {
		String type = null;
		try {
			type = context.getContentResolver().getType(Uri.parse(uri));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (type == null) {
			String ext = MimeTypeMap.getFileExtensionFromUrl(uri);
			if (ext != null && ext.length() > 0)
				type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
		}
		return type == null ? "application/octet-stream" : type;
	}
}
