/*
 * Checks a hostname against the TLS session by passing both to the platform's default
 * HttpsURLConnection hostname verifier and returning its answer.
 */
package com.tencent.mtt.engine.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * HostnameVerifier that defers to the platform's default hostname verification
 */
class TrustAllHostnameVerifier implements HostnameVerifier {
    final UrlConnectionTask owner;

    TrustAllHostnameVerifier(UrlConnectionTask owner) {
        this.owner = owner;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
