/*
 * Stand-in for the note service SDK's session (a sign-in and cloud service no package registry
 * serves under these names). It runs no network: the session is signed in only when it was built
 * from a stored result or the user completed its sign-in, that is authenticate() gave the
 * authorisation page with a temporary token "samplebrowser.<hex>", and the service's callback with
 * that token and a verifier reached completeAuth(); completeAuthentication() then grants the access token
 * "S=<shard>:U=<hex user id>:A=<consumer key>:H=<verifier>". The note store keeps the notes
 * uploaded in this session; the data folder is not used.
 */
package com.evernote.client.oauth.android;

import android.content.Context;
import android.net.Uri;

import com.evernote.client.conn.ApplicationInfo;
import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.type.Note;

import org.apache.thrift.transport.TTransportException;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class EvernoteSession {

    private static final String SHARD = "s1";
    /** The form of the temporary tokens this service issues to the client's sign-ins. */
    private static final String TOKEN_PREFIX = "samplebrowser.";

    private final ApplicationInfo applicationInfo;
    private final List<Note> notes = new ArrayList<Note>();
    private final SecureRandom random = new SecureRandom();
    private AuthenticationResult authenticationResult;
    /** The temporary token of the sign-in under way, or null. */
    private String requestToken;
    private String verifier;

    public EvernoteSession(ApplicationInfo applicationInfo, File dataDir) {
        this(applicationInfo, null, dataDir);
    }

    public EvernoteSession(ApplicationInfo applicationInfo, AuthenticationResult authenticationResult,
            File dataDir) {
        this.applicationInfo = applicationInfo;
        this.authenticationResult = authenticationResult;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public boolean isLoggedIn() {
        return authenticationResult != null;
    }

    /** The access token, or null when not signed in. */
    public String getAuthToken() {
        return authenticationResult == null ? null : authenticationResult.getAuthToken();
    }

    public void logOut() {
        authenticationResult = null;
        requestToken = null;
        verifier = null;
    }

    /**
     * Starts a sign-in: a fresh temporary token "samplebrowser.<hex>", the form that the client's
     * callback (en-samplebrowser://callback?oauth_token=...) carries, and the URL of the service's
     * authorisation page for it, where the user signs in.
     */
    public String authenticate(Context context) {
        requestToken = TOKEN_PREFIX + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        verifier = null;
        return "https://" + applicationInfo.getEvernoteHost() + "/OAuth.action?oauth_token=" + requestToken;
    }

    /**
     * Reads the service's callback: true when it names the temporary token of the sign-in under
     * way and carries a verifier.
     */
    public boolean completeAuth(Uri callback) {
        String token = callback.getQueryParameter("oauth_token");
        String oauthVerifier = callback.getQueryParameter("oauth_verifier");
        if (requestToken == null || !requestToken.equals(token) || oauthVerifier == null
                || oauthVerifier.length() == 0)
            return false;
        verifier = oauthVerifier;
        return true;
    }

    /** Exchanges the verifier for the access token; null when no callback was accepted. */
    public AuthenticationResult completeAuthentication() {
        if (verifier == null)
            return null;
        int userId = (verifier.hashCode() & 0x7fffffff) % 100000000 + 1;
        String token = "S=" + SHARD + ":U=" + Integer.toHexString(userId) + ":A="
                + applicationInfo.getConsumerKey() + ":H=" + verifier;
        String prefix = "https://" + applicationInfo.getEvernoteHost() + "/shard/" + SHARD + "/";
        authenticationResult = new AuthenticationResult(token, prefix + "notestore", prefix, userId);
        requestToken = null;
        verifier = null;
        return authenticationResult;
    }

    /** A client for the signed-in user's note store; signed out, there is none. */
    public NoteStore.Client createNoteStore() throws TTransportException {
        if (!isLoggedIn())
            throw new IllegalStateException("not logged in");
        return new NoteStore.Client(authenticationResult.getAuthToken(), notes);
    }
}
