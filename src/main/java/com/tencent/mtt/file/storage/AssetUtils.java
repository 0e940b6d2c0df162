package com.tencent.mtt.file.storage;

import android.content.res.AssetManager;

import com.tencent.mtt.engine.AppContextHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * The application's assets, read through the Context of AppContextHolder. An asset may have a
 * copy per language in a folder named by the language code ("zh/defaultStartPage.xml").
 */
public class AssetUtils {

    private static AssetManager assets() {
        return AppContextHolder.getInstance().getContext().getAssets();
    }

    public static InputStream openAsset(String name) throws IOException {
        return assets().open(name);
    }

    /** The path of the copy for the current language when there is one, else the name itself. */
    public static String getAssetPath(String name) {
        String localized = Locale.getDefault().getLanguage() + "/" + name;
        try {
            InputStream in = assets().open(localized);
            in.close();
            return localized;
        } catch (IOException e) {
            return name;
        }
    }
}
