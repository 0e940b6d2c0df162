/*
 * Download task that POSTs a payload to the configured server URL with "/wup" appended. The
 * constructor sets the content type and Q-UA headers. run makes up to three attempts and keeps the
 * body of the first 200 response. The last step of run calls notifyState.
 */
package com.tencent.mtt.engine.push;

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

/**
 * for WUP request
 * 
 */
public class WupRequestTask extends DownloadTask2
{
	private String functionName;

	private byte[] responseBytes;

	/**
	 * Volatile so that a cancel() made on another thread is seen by the retry loop.
	 */
	private volatile boolean cancelled3 = false;

	private boolean finished = false;

	public WupRequestTask(String functionName, byte[] requestPayload)
	{
		this.functionName = functionName;
		String wupServer = AppEngine.getConfig().getServerConfig().getServerUrl();
		wupServer += "/wup";
		request = new HttpRequest();
		request.setUrl(wupServer);
		request.addHeader("Content-Type", "application/multipart-formdata");
		request.addHeader("Q-UA", AppEngine2.getInstance().getNetManager().getQUA()); // UA
		request.setRequestMethod((byte) 1);
		request.setPostData(requestPayload);
	}

	/**
	 * Same as getResponseBytes. It stays null until a 200 response has been read.
	 */
	public byte[] getResponseData()
	{
		return getResponseBytes();
	}

	public byte[] getResponseBytes()
	{
		return responseBytes;
	}

	@Override
	public void run()
	{
		long tStart = System.currentTimeMillis();
		state = 5;
		for (int retry = 0; retry < 3 && !cancelled3; retry++)
		{
			// 取得下载连接
			connection = HttpRequestFactory.createRequest(
					1,
					0);
			connection.setKeepAlive(false);
			try
			{
				// 发送Request,获取Response,设置Response
				HttpResponse2 response = connection.execute(request);
				setResponse(response);
				// A status other than 200 falls through to close the connection, sleep, and retry.
				if (response.getStatusCode().intValue() == 200)
				{
					InputStream input = response.getContent().getInputStream();
					// A 200 response with no input stream still ends with state 3 and null
					// response bytes.
					if (input != null)
					{
						try
						{
							// If this read fails, the attempt is treated like any other failed
							// attempt and retried.
							this.responseBytes = StreamUtil.readBytes(input);
						} catch (IOException e)
						{
							e.printStackTrace();
							throw e;
						}
					}

					elapsedMillis = (int) (System.currentTimeMillis() - tStart);
					state = 3;
					connection.close();
					break;
				}
			} catch (HttpException he)
			{
				he.printStackTrace();
				connection.close();
				// An HttpException ends the task without retrying. The state stays 5 unless the
				// task was cancelled.
				break;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			connection.close();

			if (cancelled3)
			{
				break;
			}
			try
			{
				// Also runs after the third failed attempt, so three failures spend about six
				// seconds sleeping.
				Thread.sleep(2000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		// A cancel overrides whatever state the attempts left, setting the same value that
		// cancel() sets.
		if (cancelled3)
			state = 6;
		notifyState();
	}

	@Override
	public void cancel()
	{
		cancelled3 = true;
		state = 6;
	}
}
