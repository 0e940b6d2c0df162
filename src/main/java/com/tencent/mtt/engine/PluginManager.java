package com.tencent.mtt.engine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

/**
 * Plugins (embed/object content such as flash) run in the outside app that handles their type:
 * startPlugin hands the object's parameters to it. No plugin runs inside this program, so there is
 * no plugin context (getPluginContext is null) and layout changes reach no host.
 */
public class PluginManager {

    /** The host side of a plugin running inside the browser. */
    public interface Host {
        void onLayoutChanged(List layoutInfo);
    }

    /** A plugin loaded into the browser and its host. */
    public static class PluginContext {
        public Host host;
    }

    private PluginContext pluginContext;

    /** The plugin loaded into the browser, or null when none is (plugins run in outside apps). */
    public PluginContext getPluginContext() {
        return pluginContext;
    }

    /**
     * Opens the object (its "src", or "data") in the app that handles the type, with the
     * parameters as extras; nothing happens when no app handles it.
     */
    public void startPlugin(String type, Bundle params) {
        String src = params.getString("src");
        if (src == null) {
            src = params.getString("data");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (src != null) {
            intent.setDataAndType(Uri.parse(src), type);
        } else {
            intent.setType(type);
        }
        intent.putExtras(params);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppEngine.getInstance().getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
