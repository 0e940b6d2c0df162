package com.tencent.mtt.player;

import android.net.Uri;
import android.os.Bundle;

/**
 * Splits a player URL of the form scheme://function/target?name=value&... into its parts, for
 * example "qb://player/clip?id=7" into "player", "clip" and {id=7}.
 */
public class QbUrlParser {

    private QbUrlParser() {
    }

    public static String getFunction(String url) {
        return Uri.parse(url).getHost();
    }

    public static String getTarget(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null || path.length() <= 1)
            return null;
        return path.substring(1);
    }

    public static Bundle getArguments(String url) {
        Uri uri = Uri.parse(url);
        Bundle arguments = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            arguments.putString(name, uri.getQueryParameter(name));
        }
        return arguments;
    }
}
