/*
 * Stand-in for the note service SDK's application info (the service itself is a sign-in and cloud
 * service that no package registry serves under these names): the consumer key and secret, the
 * service host, and the app's name and version, which make the user agent.
 */
package com.evernote.client.conn;

public class ApplicationInfo {

    private final String consumerKey;
    private final String consumerSecret;
    private final String evernoteHost;
    private final String appName;
    private final String appVersion;

    public ApplicationInfo(String consumerKey, String consumerSecret, String evernoteHost,
            String appName, String appVersion) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.evernoteHost = evernoteHost;
        this.appName = appName;
        this.appVersion = appVersion;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getEvernoteHost() {
        return evernoteHost;
    }

    /** "name version", the agent the service clients send. */
    public String getUserAgent() {
        return appName + " " + appVersion;
    }
}
