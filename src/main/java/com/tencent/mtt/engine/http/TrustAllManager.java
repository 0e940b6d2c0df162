/*
 * Implements X509TrustManager by passing every certificate check to the platform's default trust
 * manager. That manager is looked up once per instance from a TrustManagerFactory initialised with
 * a null KeyStore, which selects the default trust store. If none is found, both checks throw
 * CertificateException and getAcceptedIssuers returns an empty array.
 */
package com.tencent.mtt.engine.http;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 使用系统默认的TrustManager校验证书
 */
public class TrustAllManager implements TrustManager, X509TrustManager
{
	private final X509TrustManager defaultManager = findDefaultManager();

	private static X509TrustManager findDefaultManager()
	{
		try
		{
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			// Returns the first X509TrustManager the factory offers, or null when there is none or
			// when the factory setup throws.
			for (TrustManager manager : factory.getTrustManagers())
			{
				if (manager instanceof X509TrustManager)
					return (X509TrustManager) manager;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		return defaultManager != null ? defaultManager.getAcceptedIssuers() : new X509Certificate[0];
	}
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		if (defaultManager == null)
			throw new CertificateException("No default trust manager");
		defaultManager.checkServerTrusted(chain, authType);
	}
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		if (defaultManager == null)
			throw new CertificateException("No default trust manager");
		defaultManager.checkClientTrusted(chain, authType);
	}
}
