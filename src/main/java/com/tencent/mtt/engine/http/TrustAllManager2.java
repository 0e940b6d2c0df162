/*
 * Builds a TrustManagerFactory for the platform's default algorithm, initialised with a null
 * KeyStore so that it uses the default trust store, and keeps the first X509TrustManager it
 * offers. All three trust methods forward to that manager, so a chain it rejects throws
 * CertificateException to the caller.
 */
package com.tencent.mtt.engine.http;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * X509 trust manager that delegates certificate checks to the
 * platform's default trust manager.
 */
class TrustAllManager2 implements X509TrustManager {
    final TrustAllSocketFactory owner;
    private final X509TrustManager defaultManager;

    TrustAllManager2(TrustAllSocketFactory owner) throws NoSuchAlgorithmException, KeyStoreException {
        this.owner = owner;
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // Takes the first X509 manager in the factory's order; any later ones are ignored.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        // Without one, the constructor fails with a KeyStoreException, so defaultManager is never
        // null in the delegating methods.
        if (found == null) {
            throw new KeyStoreException("No default X509TrustManager");
        }
        defaultManager = found;
    }

    @Override
    public void checkClientTrusted(final X509Certificate[] chain, final String 
    authType) throws CertificateException {
            defaultManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] chain, final String 
    authType) throws CertificateException {
            // Throws CertificateException when the default manager does not accept the server's
            // chain for this auth type.
            defaultManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
            return defaultManager.getAcceptedIssuers();
    }
}
