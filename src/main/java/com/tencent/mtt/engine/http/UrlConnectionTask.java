/*
 * Sends one HTTP request through HttpURLConnection and turns the reply into an HttpResponse2.
 * execute picks the target URL (the configured wup server for wup requests, otherwise the
 * request's own URL) and opens the connection directly or through the device proxy. It then calls
 * applyHeaders, writeRequestBody and fillResponse in that order, and wraps the body stream for
 * gzip or deflate decoding and byte counting. Cookies are read from the app cookie manager before
 * sending, and the response headers are saved back to it afterwards. The connection, both streams,
 * the request and the response live in fields, so close and cancel release what the latest execute
 * opened, and getResponse returns its result.
 */
package com.tencent.mtt.engine.http;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.session.BrokerSession;
import com.tencent.mtt.engine.webview.WapActionHelper;
import com.tencent.mtt.file.storage.MimeTypeMapper;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.file.storage.zip.InflatingInputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Per-request state lives in the fields below and is overwritten by each execute, so close only
 * releases what the most recent call opened.
 */
public class UrlConnectionTask extends Connection {
	/**
	 * Shared by all instances; when false, neither Q-UA nor the QCookie, Q-GUID and Q-Auth headers
	 * are added to any request.
	 */
	public static boolean enableQua = true;
	private URL url = null;
	private HttpURLConnection connection = null;
	private OutputStream requestStream = null;
	/**
	 * Wraps the possibly decompressing response stream; close shuts it through closeStream.
	 */
	private ByteCountingStream responseStream = null;
	private HttpRequest request = null;
	private HttpResponse2 response = null;
	
	UrlConnectionTask() {
		// Cookies are read and saved by default; setCookieEnabled turns both off.
		this.cookieEnabled = true;
	}
	
	@Override
	public HttpResponse2 execute(HttpRequest request) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		// A null request returns null without touching the fields, so getResponse still gives the
		// previous result.
		if(request == null) return null;
		
		// request type 104 asks for an unencoded response
		if(request.getType() == 104) {
			request.addHeader("Accept-Encoding", "identity");
		}		
		
		// DeviceInfo is refreshed before its networkType, useProxy and proxy fields are read
		// below.
		DeviceInfo.refresh();
		this.request = request;
		
		setNetworkType(DeviceInfo.networkType);
		
		String urlStr;
		// For a wup request the connection goes to the wup server; the request's own URL is used
		// only for cookies and for the headers placed inside the wup request.
		if(this.request.isWup()) {
			urlStr = AppEngine.getConfigService().getServerConfig().getWupServerUrl() +"/wup";
		} else {
			urlStr = this.request.getUrl();
		}
		url = UrlUtils.toUrl(urlStr);
		
		// through a proxy: either a real HTTP proxy or a gateway addressed by X-Online-Host
		if(DeviceInfo.useProxy) {
			String urlString = url.toString();
			int protocolLen = "://".length();
			int hostIndex = urlString.indexOf("://") + protocolLen;
			int resourceIndex = urlString.indexOf('/', hostIndex);
			String host = "";
			String resource = "";
			if(resourceIndex < 0) {
				host = urlString.substring(hostIndex);
			} else {
				host = urlString.substring(hostIndex, resourceIndex);
				resource = urlString.substring(resourceIndex);
			}
			
			// Type 1 uses a real HTTP proxy on port 80; any other type rewrites the URL to the
			// proxy host with the same path and names the original host in X-Online-Host.
			if(DeviceInfo.proxyType == 1) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(DeviceInfo.proxyHost, 80));
				connection = (HttpURLConnection) url.openConnection(proxy);
			} else {
				connection = (HttpURLConnection) new URL("http://" + DeviceInfo.proxyHost + resource).openConnection();
				connection.setRequestProperty("X-Online-Host", host);
			}
		} else {
			connection = (HttpURLConnection) url.openConnection();			
		}

		// Wup requests are POSTed whatever method the request itself carries.
		if(this.request.isWup()) {
			this.connection.setRequestMethod("POST");
			this.connection.setDoOutput(true);
		} else {
			this.connection.setRequestMethod(this.request.getMethod());
		}
		
		// Redirects are not followed here; fillResponse copies the Location header into the
		// response for the caller to act on.
		connection.setInstanceFollowRedirects(false);
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		if(this.request.getMethod().equalsIgnoreCase("POST"))
			connection.setDoOutput(true);
		connection.setDoInput(true);
		
		// Added before applyHeaders so that the header copy loop there sends it.
		if(request.getType() == 104) {
			request.addHeader("User-Agent", request.getUserAgent());
		}
		
		// Headers must be set before writeRequestBody, because getOutputStream connects and
		// HttpURLConnection rejects request properties after connecting.
		applyHeaders(request);
		try {
			writeRequestBody(request);
		}
		catch (OutOfMemoryError e) {
			AppEngine.getUiService().showToast(R.string.error_code_upload_file_too_big);
			throw e;
		}
		
		this.response = new HttpResponse2();
		// fillResponse calls getResponseCode, which completes the request, so it has to run after
		// the body is written.
		fillResponse(connection, this.response);
		InputStream inStream = null;
		try {
			// HttpURLConnection throws from getInputStream for error statuses. The error stream is
			// used instead and may be null, in which case the response gets no body stream.
			inStream = connection.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			
			 try {
				 inStream = connection.getErrorStream();
			 } catch (Exception e2) {
				 e2.printStackTrace();
				 inStream = null;
			 }
		}
		if (inStream != null) {
			// responses of request type 104 are passed on without decoding
			boolean isNeedDe = true;
			if(request.getType() == 104) {
				isNeedDe = false;	
			}
			String encoding;	
			if(isNeedDe && (encoding = connection.getContentEncoding()) != null && encoding.toLowerCase().indexOf("gzip") != -1) {
				BufferedInputStream bufStream = new BufferedInputStream(inStream);
				// The unlimited mark lets the stream be rewound if the data is not gzip:
				// GZIPInputStream reads the header in its constructor and throws, and the catch
				// resets to the start and uses the raw bytes.
				bufStream.mark(Integer.MAX_VALUE);
				try {
					inStream = new GZIPInputStream(bufStream);
					// Once decoding has started, a zero limit gives up the mark so the buffer no
					// longer has to keep the bytes already read.
					bufStream.mark(0);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						bufStream.reset();
						inStream = bufStream;
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
			} else if(isNeedDe && (encoding = connection.getContentEncoding()) != null && encoding.toLowerCase().indexOf("deflate") != -1) {
				inStream = new InflatingInputStream(inStream, 0, false);
			}
			// Every body, decoded or not, is counted through ByteCountingStream.
			responseStream = new ByteCountingStream(inStream);
			response.setBodyStream(responseStream);
		}
		
		if(this.cookieEnabled) {
			Map<String, List<String>> mapHeaders = connection.getHeaderFields();
			// For wup requests the connection URL is the wup server, so cookies are saved against
			// the page URL instead, cut to start at its first http:. If that conversion throws,
			// the server URL is kept.
			URL urlForCookie = this.url;
			if(this.request.isWup()) {
				String done = UrlUtils.normalizeUrl(this.request.getUrl());
                if (!StringUtils.isEmpty(done)) {
                    int startPos = done.indexOf("http:");
                    if (startPos >= 0) {
                        done = done.substring(startPos);
                    }
                    try {
                    	urlForCookie = UrlUtils.toUrl(done);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
			}
			this.cookieSaveResult = AppEngine2.getInstance().getCookieManager().saveCookies(urlForCookie, mapHeaders);
		}
		
		this.response.setWup(this.request.isWup());
		return response;
	}
	
	/**
	 * Sets Content-Length and writes the body. Wup requests send their wup body; other requests
	 * send a body only for method code 1 with a post body.
	 */
	private void writeRequestBody(HttpRequest request) throws IOException {
        if (this.request.isWup()) {
            RequestBody requestBody = this.request.getWupRequest().getBody();
            this.connection.setRequestProperty("Content-Length", String.valueOf(requestBody.getLength()));
            if (requestBody.hasContent()) {
                this.requestStream = this.connection.getOutputStream();
                requestBody.writeTo(this.requestStream);
            }
        } else if (request.getMethodCode() == 1 && this.request.getPostBody() != null) {
            RequestBody requestBody = this.request.getPostBody();
            if (requestBody.isMultipart()) {
                this.connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + requestBody.getBoundary());
            } else if(2 == WapActionHelper.action) {
                WapActionHelper.action = -1;
                this.connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + requestBody.getBoundary());
            } else {
            	this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            this.connection.setRequestProperty("Content-Length", String.valueOf(requestBody.getLength()));
            // Multipart bodies use fixed-length streaming, so HttpURLConnection sends them without
            // first buffering the whole upload in memory.
            if (requestBody.isMultipart()) {
                this.connection.setFixedLengthStreamingMode(requestBody.getLength());
            }
            // An empty body opens no output stream, which leaves requestStream null for close.
            if (requestBody.hasContent()) {
                this.requestStream = connection.getOutputStream();
                requestBody.writeTo(this.requestStream);
            }
        }
    }
	
	/**
	 * For wup requests the caller's headers, Referer, cookie and identity headers go into the wup
	 * request; for other requests they go onto the connection. In both cases Q-UA and the identity
	 * headers are then also set on the connection itself, checked against the connection URL.
	 */
	private void applyHeaders(HttpRequest request) {
		URL theUrl = null;
		if(this.request.isWup()) {
			Set<Map.Entry<String, String>> entries = request.getHeaders().entrySet();
	        for (Map.Entry<String, String> entry : entries) {
	        	this.request.getWupRequest().addHeader(entry.getKey(), entry.getValue());
	        }
	        if(!StringUtils.isEmpty(this.request.getReferer()))
	        	this.request.getWupRequest().addHeader("Referer", this.request.getReferer());
			// Any exception in this block, such as a URL that fails to parse, is printed, and the
			// wup headers after it are not added.
			try {
				theUrl = new URL(UrlUtils.normalizeUrl(this.request.getUrl()));
				URL urlForCookie = theUrl;
				if(this.cookieEnabled) {
					if(this.request.isWup()) {
						String url = this.request.getUrl();
						if (!StringUtils.isEmpty(url)) {
							int startPos = url.indexOf("http:");
							if (startPos >= 0) {
								url = url.substring(startPos);
							}
							urlForCookie = UrlUtils.toUrl(url);
						}
					}
					String cookie = AppEngine2.getInstance().getCookieManager().getCookie(urlForCookie);
					if (cookie != null) {
						this.request.getWupRequest().addHeader("Cookie", cookie);
					}
				}
				BrokerSession session = AppEngine2.getInstance().getNetManager();
				if(UrlConnectionTask.enableQua) {
					String q_ua = session.getQua();
					if(q_ua != null) this.request.getWupRequest().addHeader("Q-UA", q_ua);
					// Identity headers go only to URLs the session approves. Here the page URL is
					// checked, while the block after the branch checks the connection URL.
					if(session.shouldSendIdentity(theUrl)) {
						String cookie = AppEngine2.getInstance().getCookieManager().getQCookie(urlForCookie);
						if(!StringUtils.isEmpty(cookie)) this.request.getWupRequest().addHeader("QCookie", cookie);
						String q_GUID = session.getGuid();
						if(q_GUID != null && !"".equals(q_GUID)) this.request.getWupRequest().addHeader("Q-GUID", session.getGuid());
						String q_Auth = session.getAuth();
						if(q_Auth != null && !"".equals(q_Auth)) this.request.getWupRequest().addHeader("Q-Auth", session.getAuth());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
	        Set<Map.Entry<String, String>> entries = request.getHeaders().entrySet();
	        for (Map.Entry<String, String> entry : entries) {
	            this.connection.setRequestProperty(entry.getKey(), entry.getValue());
	        }
	        if(!StringUtils.isEmpty(this.request.getReferer()))
	        	this.connection.setRequestProperty("Referer", this.request.getReferer());
	        if(this.cookieEnabled) {
		        // url is the field set in execute, which keeps the request URL even when the
		        // connection was opened to a proxy host.
		        String cookie = AppEngine2.getInstance().getCookieManager().getCookie(url);
		        // request type 104 may take its cookies from the WebView cookie store
		        if (request.getType() == 104 && shouldUseWebViewCookies()) {
		        	CookieSyncManager.createInstance(AppEngine.getUiService().getContext());
		        	cookie = CookieManager.getInstance().getCookie(this.request.getUrl());
		        }	
				if (cookie != null) {
					this.connection.setRequestProperty("Cookie", cookie);
				}
	        }
		}
		// Runs for both branches with the connection URL, so wup requests can carry these headers
		// twice: inside the wup request and on the outer connection.
		BrokerSession session = AppEngine2.getInstance().getNetManager();
		if(UrlConnectionTask.enableQua) {
			String q_ua = session.getQua();
			if(q_ua != null) this.connection.setRequestProperty("Q-UA", q_ua);
			if(session.shouldSendIdentity(url)) {
				String cookie = AppEngine2.getInstance().getCookieManager().getQCookie(url);
				if(!StringUtils.isEmpty(cookie)) this.connection.setRequestProperty("QCookie", cookie);
				String q_GUID = session.getGuid();
				if(q_GUID != null && !"".equals(q_GUID)) this.connection.setRequestProperty("Q-GUID", session.getGuid());
				String q_Auth = session.getAuth();
				if(q_Auth != null && !"".equals(q_Auth)) this.connection.setRequestProperty("Q-Auth", session.getAuth());
			}
		}
	}

	@Override
	public HttpResponse2 getResponse() {
		return response;
	}

	private void fillResponse(HttpURLConnection connection, HttpResponse2 response) throws IOException {
		if (connection == null) return;

		response.setStatusCode(Integer.valueOf(connection.getResponseCode()));
		response.setLocation(connection.getHeaderField("Location"));
		response.setServer(connection.getHeaderField("Server"));
		// A missing Content-Length gives 0.
		response.setContentLength(parseContentLength(connection.getHeaderField("Content-Length")));
		response.setContentEncoding(connection.getHeaderField("Content-Encoding"));
		response.setCharset(connection.getHeaderField("Charset"));
		response.setTransferEncoding(connection.getHeaderField("Transfer-Encoding"));

		response.setLastModified(connection.getHeaderField("Last-Modified"));
		
		response.setByteRanges(connection.getHeaderField("Byte-Ranges"));
		response.setCacheControl(connection.getHeaderField("Cache-Control"));//缓存控制
		
		response.setConnection(connection.getHeaderField("Connection"));
		response.setContentRange(connection.getHeaderField("Content-Range"));
		response.setContentDisposition(connection.getHeaderField("Content-Disposition"));

		response.setQNeed(connection.getHeaderField("q-need"));
		response.setQNkey(connection.getHeaderField("q-nkey"));
		response.setQTip(connection.getHeaderField("q-tip"));
		
		// Falls back to text/html with no charset when there is no Content-Type and no extension
		// maps to a type.
		MimeType mime = new MimeType("text", "html", null);
		String contentType = connection.getHeaderField("Content-Type");
		// no Content-Type: guess it from the extension in the URL
		if(contentType == null) {
			URL theUrl = connection.getURL();
			String ext = MimeTypeMap.getFileExtensionFromUrl(theUrl.toString());
			if(ext != null) {
				contentType = MimeTypeMapper.getInstance().getMimeTypeFromExtension(ext);
			}
		}
		if(contentType != null) {
			contentType = contentType.trim();
			if(!"".equals(contentType)) {
	            String mimeType = null;
	            String mimeParams = null;
	            // For "text/html; charset=utf-8" the type part is text/html and the parameters are
	            // " charset=utf-8", giving type text, subtype html and charset utf-8 taken after
	            // the first '='. A type without '/' sets only the type and keeps the default
	            // subtype.
	            int separatePos = contentType.indexOf(';');
	            if (separatePos != -1) {
	                mimeType = contentType.substring(0, separatePos);
	                mimeParams = contentType.substring(separatePos + 1);
	            } else {
	                mimeType = contentType;
	            }
	            if (mimeType != null) {
	                separatePos = mimeType.indexOf('/');
	                if (separatePos != -1) {
	                    mime.setType(mimeType.substring(0, separatePos));
	                    mime.setSubType(mimeType.substring(separatePos + 1));
	                } else {
	                    mime.setType(mimeType);
	                }
	            }
	            if (mimeParams != null) {
	                separatePos = mimeParams.indexOf('=');
	                if (separatePos != -1) {
	                    mime.setCharset(mimeParams.substring(separatePos + 1));
	                }
	            }
			}
		}
		response.setMimeType(mime);
	}

    private long parseContentLength(String contentLengthString) {
		return contentLengthString != null ? Long.parseLong(contentLengthString) : 0;
	}

    @Override
    public void close() {
    	// Each step catches its own exception, so a failure closing one stream still lets the
    	// others be released.
    	if(responseStream != null) {
			try {
				responseStream.closeStream();
			} catch(Exception e) {
				e.printStackTrace();
			}
    	}
    	if(requestStream != null) {
    		try {
    			requestStream.close();
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    	}
    	// The post body is released only for method code 1, the same case in which
    	// writeRequestBody used it.
    	if(this.request != null) {
	    	if(this.request.getMethodCode() == 1 && this.request.getPostBody() != null) {
	    		this.request.getPostBody().release();
	    	}
    	}
    }
    
    @Override
    public void cancel() {
    	this.close();
    }
    
    @Override
    public void setCookieEnabled(boolean cookieEnabled) {
    	// Takes effect on the next execute, which checks the flag both when adding cookies and
    	// when saving them.
    	this.cookieEnabled = cookieEnabled;
    }
}
