/*
 * When the ready callback fires, migrates stored account and plugin data and then empties the
 * plugins directory. An IOException from the cleanup is printed and not passed on.
 */
package com.tencent.mtt.engine;

import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.engine.callbacks.Callback;
import com.tencent.mtt.engine.callbacks.Listener;

import java.io.File;
import java.io.IOException;

public class CacheCleaner implements Callback, Listener {

	@Override
	public void onReady() {
		// The migrations run before the cleanup, so anything they leave in the plugins directory
		// is removed too.
		StoragePaths.migrateAccounts();
		StoragePaths.migrateFlashPlugin();
		
		File pluginsDir = StoragePaths.getPluginsDir();
		try {
			StoragePaths.cleanDirectory(pluginsDir);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTick() {
	}

}
