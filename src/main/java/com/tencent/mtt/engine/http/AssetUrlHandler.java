/*
 * Serves local content for a URL as an HTTP-style response without going to the network. The host
 * and scheme choose the source: an app asset, a local file, an in-memory internal page or a
 * file-cache entry. The chosen stream is wrapped in a 200 text/html HttpResponse2. The lifecycle
 * hooks do nothing, and all the work happens in open2.
 */
package com.tencent.mtt.engine.http;

import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.session.UserInfo;
import com.tencent.mtt.file.storage.AssetUtils;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLDecoder;

public class AssetUrlHandler extends Connection
{

	@Override
	public void onStart()
	{
	}


	@Override
	public void onStop()
	{
	}

	@Override
	public HttpResponse2 open2(HttpRequest req)
	{
		if (req == null)
			return null;

		setState(0);

		HttpResponse2 res = null;
		InputStream inputStream = null;
		String iurl = null;

		try
		{
			iurl = req.getUrl();

			String host = UrlUtils.getHost(iurl);
			// A URL with no host yields no response, so the file and internal branches below are
			// only reached when UrlUtils.getHost returns non-null for such URLs.
			if (host == null)
				return null;

			if (host.equalsIgnoreCase("localhost"))
			{
				String relativePath = UrlUtils.getPath(iurl);
				inputStream = AppEngine2.getInstance().getContext().getAssets().open(relativePath);
			}

			else if (UrlUtils.isFileUrl(iurl))
			{
				String filePath = URLDecoder.decode(UrlUtils.getPath(iurl));
				inputStream = new FileInputStream(filePath);
			}

			else if (UrlUtils.isInternalUrl(iurl))
			{
				String tmpStr = null;

				int index = iurl.indexOf("://");
				if (index == -1)
					index = 0;
				else
					index += 3;

				tmpStr = iurl.substring(index);

				if (tmpStr.equals("mttlogin"))
				{
					tmpStr = UserInfo.mttLoginPage;
				}
				else if (tmpStr.equals("switchtoquicklogin"))
				{
					tmpStr = AppEngine2.getInstance().getNetManager().getConfig().loginPageHtml;
					if (StringUtils.isEmpty(tmpStr))
						inputStream = AssetUtils.openAsset("switchtoquicklogin.html");
					else
						tmpStr = tmpStr.replaceAll("\\$\\{switchtoquicklogin\\}", "*switchtoquicklogin");
				}
				else
					tmpStr = null;

				// This is skipped when the configured page was empty, so the asset stream opened
				// above is kept; otherwise the page text becomes the body.
				if (!StringUtils.isEmpty(tmpStr))
					inputStream = new ByteArrayInputStream(tmpStr.getBytes("UTF-8"));
			}

			else
			{
				File newsFile = AppEngine2.getInstance().getFileCache().getFile(iurl);
				if (newsFile != null)
				{
					inputStream = new FileInputStream(newsFile);
				}
			}

			// A null stream, a null host or any caught exception leaves res null, which the caller
			// receives as no response.
			if (inputStream != null)
			{
				res = new HttpResponse2();
				res.setStatusCode(Integer.valueOf(200));
				res.setMimeType(new MimeType("text", "html", res.getCharset()));
				res.setContentStream(new ByteCountingStream(inputStream, false));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return res;
	}

}
