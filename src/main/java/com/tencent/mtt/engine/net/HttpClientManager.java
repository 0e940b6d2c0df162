package com.tencent.mtt.engine.net;

import java.io.IOException;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The one Apache HttpClient the engine's NetConnections share, with its pool of kept-alive
 * connections. Made on first use; shutdown closes it and the next use makes a new one.
 */
public class HttpClientManager {

	private static CloseableHttpClient client;

	public static synchronized CloseableHttpClient getClient() {
		if (client == null) {
			PoolingHttpClientConnectionManager pool = new PoolingHttpClientConnectionManager();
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
}
