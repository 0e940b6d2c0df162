/*
 * POSTs a prebuilt body to the upload URL taken from the server config, with a Q-UA header from
 * the net manager's client info. run makes fresh, non-keep-alive connections and keeps the full
 * body of the first 200 response. cancel only sets a flag and a state, and run checks that flag
 * between attempts. Whichever way the loop ends, run finishes with notifyState.
 */
package com.tencent.mtt.engine.image;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.download.DownloadTask2;
import com.tencent.mtt.engine.http.HttpException;
import com.tencent.mtt.engine.http.HttpRequest;
import com.tencent.mtt.engine.http.HttpRequestFactory;
import com.tencent.mtt.engine.http.HttpResponse2;
import com.tencent.mtt.file.storage.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

public class ImageDownloadTask extends DownloadTask2
{
	private ImageInfo entry;
	/**
	 * Read by run before each attempt and after each attempt that did not end the loop, so an
	 * attempt already under way is not interrupted.
	 */
	private boolean cancelled4 = false;
	private BitmapCallback callback;
	/**
	 * Stays null unless a 200 response had a readable body stream, including after a read error.
	 */
	private byte[] responseBody;
	private String category = "default";

	public ImageDownloadTask(ImageInfo pushEntry, byte[] requestBody,
			BitmapCallback callback)
	{
		this.entry = pushEntry;

		String reqUrl = AppEngine.getServerManager().getServerConfig().getUploadUrl();
		this.request = new HttpRequest();
		this.request.setUrl(reqUrl);
		this.request.addHeader("Content-Type", "application/multipart-formdata");
		this.request.addHeader("Q-UA",
				AppEngine2.getInstance().getNetManager().getClientInfo());
		this.request.setMethod((byte) 1);
		this.request.setPostData(requestBody);
		this.callback = callback;
	}

	public ImageInfo getEntry()
	{
		return this.entry;
	}

	public String getCategory()
	{
		return this.category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public BitmapCallback getCallback()
	{
		return this.callback;
	}

	public byte[] getResponseBody()
	{
		return this.responseBody;
	}

	// Up to three attempts, two seconds apart, until cancelled or a 200 response arrives.
	@Override
	public void run()
	{
		long start = System.currentTimeMillis();
		// State 5 marks the download as running; a 200 response sets 3 and cancel sets 6.
		this.state = 5;
		int attempts = 0;
		while ((attempts < 3) && (!this.cancelled4))
		{
			// A new connection is made for each attempt, and each path out of the attempt closes
			// it.
			this.connection = HttpRequestFactory.createRequest(1, 0);
			this.connection.setKeepAlive(false);
			try
			{
				HttpResponse2 response = this.connection
						.execute(this.request);

				setResponse(response);

				// A non-200 status falls through to the pause-and-retry path, the same as a
				// non-HTTP exception.
				if (response.getStatusCode().intValue() == 200)
				{
					InputStream is = response.getBody().getInputStream();
					if (is != null)
						try
						{
							this.responseBody = StreamUtil.readBytes(is);
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					// Measured from before the first attempt, so it includes failed attempts and
					// their two-second pauses, e.g. about 4000 ms more when the third attempt
					// succeeds.
					this.elapsedMillis = ((int) (System.currentTimeMillis() - start));
					this.state = 3;
					this.connection.close();
					break;
				}
			}
			catch (HttpException e)
			{
				// An HttpException ends the loop at once, with no pause and no further attempts.
				e.printStackTrace();
				this.connection.close();
				break;
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
			}
			this.connection.close();
			if (this.cancelled4)
				break;
			attempts++;
			try
			{
				// An interrupt only cuts the pause short; the loop continues.
				Thread.sleep(2000L);
			}
			catch (InterruptedException justContinue)
			{
			}
		}
		
		notifyState();
	}

	@Override
	public void cancel()
	{
		this.cancelled4 = true;
		this.state = 6;
	}
}
