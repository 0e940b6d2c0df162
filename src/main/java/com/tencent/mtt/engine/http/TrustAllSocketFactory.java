/*
 * Extends the Apache SSLSocketFactory but creates its sockets from its own TLS context, whose one
 * trust manager is a TrustAllManager2 forwarding to the platform defaults. Layered sockets are
 * checked with the inherited hostname verifier right after they are created.
 */
package com.tencent.mtt.engine.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSL socket factory that creates its sockets from its own TLS context.
 */
class TrustAllSocketFactory extends SSLSocketFactory {
    /**
     * This initialiser runs after super(truststore) and before the constructor body, so the
     * context exists when init is called; getInstance may throw NoSuchAlgorithmException, which
     * the constructor declares.
     */
    SSLContext sslContext=SSLContext.getInstance("TLS");
    
    public TrustAllSocketFactory (KeyStore truststore)throws NoSuchAlgorithmException, 
                    KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            TrustAllManager2 tm=new TrustAllManager2(this);
            sslContext.init(null, new TrustManager[]{tm}, null);
    }


    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean 
    autoClose) throws IOException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, 
            autoClose);
            // The Apache verifier throws an IOException on a mismatch, so the caller gets no
            // socket for a wrong host.
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
            // An unconnected socket has no host yet, so no hostname check is made here.
            return sslContext.getSocketFactory().createSocket();
    }
}
