package com.tencent.mtt.engine;

/**
 * The name the system web view classes use for the AppEngine singleton.
 */
public class AppEngineImpl {

    private AppEngineImpl() {
    }

    public static AppEngine getInstance() {
        return AppEngine.getInstance();
    }

    public static int getSdkVersion() {
        return AppEngine.getSdkVersion();
    }
}
