/*
 * Stand-in for the note service SDK's sign-in result: the access token, the note store URL, the
 * web API URL prefix and the user id.
 */
package com.evernote.client.oauth.android;

public class AuthenticationResult {

    private final String authToken;
    private final String noteStoreUrl;
    private final String webApiUrlPrefix;
    private final int userId;

    public AuthenticationResult(String authToken, String noteStoreUrl, String webApiUrlPrefix, int userId) {
        this.authToken = authToken;
        this.noteStoreUrl = noteStoreUrl;
        this.webApiUrlPrefix = webApiUrlPrefix;
        this.userId = userId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getNoteStoreUrl() {
        return noteStoreUrl;
    }

    public String getWebApiUrlPrefix() {
        return webApiUrlPrefix;
    }

    public int getUserId() {
        return userId;
    }
}
