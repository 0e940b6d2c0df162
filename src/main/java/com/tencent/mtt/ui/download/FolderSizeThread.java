/*
 * Walks a folder tree on its own thread and sums file lengths. After every file it sends the
 * running total to the handler as message 0, with the total under "size" and the target TextView
 * as obj.
 */
package com.tencent.mtt.ui.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.io.File;

class FolderSizeThread extends Thread {
	private Handler handler;
	private File root;
	private TextView sizeView;
	private volatile boolean cancelled;

	FolderSizeThread(Handler handler, File root, TextView sizeView) {
		this.handler = handler;
		this.root = root;
		this.sizeView = sizeView;
	}

	@Override
	public void run() {
		// A one-element array lets every level of the recursion add to a single shared total.
		long[] array = new long[]{0L};
		this.accumulate(this.root, array);
	}

	public void cancel(boolean value) {
		this.cancelled = true;
	}

	private void accumulate(File root, long[] l) {
		if(root != null) {
			if(!root.isDirectory()) {
				long size = root.length();
				l[0] += size;
				Message msg = Message.obtain();
				msg.obj = this.sizeView;
				Bundle bd = msg.getData();
				if(bd == null) {
					bd = new Bundle();
				}

				bd.putLong("size", l[0]);
				msg.setData(bd);
				msg.what = 0;
				this.handler.sendMessage(msg);
			} else {
				File[] children = root.listFiles();
				if(children != null) {	
					for (File child : children) {
						// The flag is checked before each child of a directory. Once it is set,
						// every level still in progress stops at its next child.
						if(this.cancelled) {
							break;
						}

						this.accumulate(child, l);						
					}
				}
			}
		}
	}
}
