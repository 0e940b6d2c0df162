package com.tencent.mtt.engine.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * The one Apache HttpClient the engine's NetConnections share, with its pool of kept-alive
 * connections. Made on first use; shutdown closes it and the next use makes a new one.
 * The platform keeps its own old copies of some org.apache.http.conn.ssl classes, so https
 * sockets come from the platform's TLS socket factory here, not from HttpClient's SSL classes.
 */
public class HttpClientManager {

	private static CloseableHttpClient client;

	public static synchronized CloseableHttpClient getClient() {
		if (client == null) {
			Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.register("https", new TlsSocketFactory()).build();
			PoolingHttpClientConnectionManager pool = new PoolingHttpClientConnectionManager(schemes);
			pool.setMaxTotal(10);
			pool.setDefaultMaxPerRoute(5);
			client = HttpClients.custom().setConnectionManager(pool).build();
		}
		return client;
	}

	public static synchronized void shutdown() {
		if (client != null) {
			try {
				client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			client = null;
		}
	}

	/** TLS over the platform's default socket factory, checking the host name of the peer. */
	static class TlsSocketFactory implements LayeredConnectionSocketFactory {

		public Socket createSocket(HttpContext context) throws IOException {
			return new Socket();
		}

		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			Socket plain = socket != null ? socket : createSocket(context);
			if (localAddress != null) {
				plain.bind(localAddress);
			}
			plain.connect(remoteAddress, connectTimeout);
			return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
		}

		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			ssl.startHandshake();
			HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
			if (!verifier.verify(target, ssl.getSession())) {
				ssl.close();
				throw new SSLException("certificate does not match " + target);
			}
			return ssl;
		}
	}
}
