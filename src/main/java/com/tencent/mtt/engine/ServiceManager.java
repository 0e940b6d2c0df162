package com.tencent.mtt.engine;

/**
 * The name the home page classes use for the AppEngine2 singleton (its background worker).
 */
public class ServiceManager {

    private ServiceManager() {
    }

    public static AppEngine2 getInstance() {
        return AppEngine2.getInstance();
    }
}
