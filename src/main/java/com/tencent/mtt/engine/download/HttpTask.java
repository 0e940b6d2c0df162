/*
 * Fetches one URL over HTTP, HTTPS or a local scheme for a page owner, retrying failed attempts
 * and following redirects within fixed limits. Each loop pass releases the last connection, picks
 * a new one by URL scheme, executes the request and classifies the outcome. A 200 body is then
 * read whole and either stored in the preferences cache through store or, for prefetch requests,
 * fed chunk by chunk to a ResponseParser. The task ends in state 3 on a fully read body and in 5
 * otherwise, and cancel sets the cancelled flag that run checks after each request and before
 * reading.
 */
package com.tencent.mtt.engine.download;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.http.ByteCountingStream;
import com.tencent.mtt.engine.http.HttpException;
import com.tencent.mtt.engine.http.HttpRequest;
import com.tencent.mtt.engine.http.HttpRequestFactory;
import com.tencent.mtt.engine.http.HttpResponse2;
import com.tencent.mtt.engine.http.PicRequest;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.engine.AppEngine2;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class HttpTask extends DownloadTask2 implements ResponseCallback
{
  /**
   * Redirects followed per run; a seventh is not followed and the task ends in state 5.
   */
  private static int MAX_REDIRECTS = 6;
  /**
   * Retries after the first attempt, so at most three attempts.
   */
  private static int MAX_RETRIES = 2;
  
  /**
   * Retries stop once this many milliseconds have passed since run began.
   */
  private static int TIMEOUT_MS = 60000;
  
  private byte type;
  private String url;
  /**
   * Created only for prefetch requests; cancel stops it.
   */
  private ResponseParser chunkFilter;
  
  public HttpTask(BrowserPageController owner, String url, byte type)
  {
    this(owner, url, type, null);
  }
  
  public HttpTask(BrowserPageController owner, String url, byte type, PicRequest hint)
  {
    super(owner);
    
    this.kind = 1;
    this.type = type;
    this.url = url;
    
    //        request initialize started
    this.request = new HttpRequest();
    request.setUrl(url);
    request.setMethod((byte) 0);
    request.setReferer(owner.getDetailUrl());
    request.setMode(owner.getMode());
    
    // The picture hint is attached only in form mode, carrying the request's full URL.
    if(owner.isFormMode() && hint != null) {
      hint.setUrl(request.getFullUrl());
      request.setPicRequest(hint);
    }
    //        request initialize ended
    
  }
  
  @Override
  public BrowserPageController getOwner()
  {
    return owner;
  }
  
  public byte getType()
  {
    return type;
  }
  
  public String getUrl()
  {
    return url;
  }
  
  @Override
  public void run()
  {
    if (owner == null)
    {
      return;
    }
    
    int redirects = 0;
    long tmStart = System.currentTimeMillis();
    boolean isContinue = true;
    int cnt = 0;
    
    while (isContinue)
    {
      release();
      
      String theUrl = request.getUrl();
      // Local URLs are marked ready at once and HTTP ones not; any other scheme ends in state 5
      // without a request.
      if (UrlUtils.isHttpUrl(theUrl))
      {
        if (UrlUtils.isHttpsUrl(theUrl))
        {
          this.connection = HttpRequestFactory.createRequest(1, 1);
        }
        else
        {
          this.connection = HttpRequestFactory.createRequest(1, 0);
        }
        setReady(false);
      }
      else if (UrlUtils.isLocalUrl(theUrl))
      {
        this.connection = HttpRequestFactory.createRequest(2);
        setReady(true);
      }
      else
      {
        this.state = 5;
        notifyState();
        return;
      }
      
      // 0 ok, 1 HTTP error, 2 I/O error, 3 unknown host, 4 timeout, 7 file not found, 8 other failure
      int result = 0;
      
      HttpResponse2 response = null;
      try
      {
        response = connection.execute(request);
        setResponse(response);
        result = 0;
      }
      catch (HttpException e)
      {
        connection.abort();
        result = 1;
      }
      catch (UnknownHostException e)
      {
        connection.abort();
        result = 3;
      }
      catch (SocketTimeoutException e)
      {
        connection.abort();
        result = 4;
      }
      catch (FileNotFoundException e)
      {
        connection.abort();
        result = 7;
      }
      catch (IOException e)
      {
        e.printStackTrace();
        connection.abort();
        result = 2;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        connection.abort();
        result = 8;
      }
      
      // The cursor moves only on the first attempt (cnt 0, no redirect), so retries and
      // redirects do not move it again.
      if (cnt == 0 && redirects == 0 && type == 0)
      {
        if (request.isPrefetch())
        {
          owner.addCursorOffset(owner.getPendingCount());
        }
        else
        {
          owner.incrementCursorOffset();
        }
      }
      
      Integer status = (response == null) ? null : response.getStatus();
      if (result == 0 && status == null)
      {
        result = 8;
      }
      
      if (cancelled)
      {
        release();
        state = 5;
        notifyState();
        return;
      }
      
      // HTTP errors (result 1) are never retried; other failures, a missing status or status -1
      // are retried unless the file was not found, the retry limit is reached or 60 s have passed.
      // When no retry is allowed the pass falls through and, with no 200 stream, ends in state 5.
      if (result != 1
          && (result != 0 || status == null || status.intValue() == -1))
      {
        long tmCurrent = System.currentTimeMillis();
        if (result != 7 && cnt < MAX_RETRIES
            && (int) (tmCurrent - tmStart) < TIMEOUT_MS)
        {
          try
          {
            Thread.sleep(500);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          ++cnt;
          continue;
        }
      }
      
      ByteCountingStream stream = null;
      // Only 200 supplies a body; other statuses outside 300 to 307 leave stream null and so end
      // in state 5.
      if (status != null && status.intValue() == 200)
      {
        stream = response.getStream();
      }
      else if (status != null && (status.intValue() >= 300 && status.intValue() <= 307))
      {
        String newUrl = response.getLocation();
        // A redirect without Location ends run here as state 5.
        if (newUrl == null)
        {
          release();
          state = 5;
          notifyState();
          return;
        }
        
        if (redirects < MAX_REDIRECTS)
        {
          // Location is resolved against the current URL and the method reset to 0; a redirect
          // does not reset the retry counter.
          request.setUrl(UrlUtils.resolve(request.getUrl(), newUrl));
          request.setMethod((byte) 0);
          ++redirects;
          
          continue;
        }
      }
      
      this.state = 1;
      
      if (cancelled)
      {
        release();
        state = 5;
        notifyState();
        return;
      }
      
      boolean succeeded = false;
      if (stream != null)
      {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try
        {
          // A prefetch body is not buffered; each chunk goes to a parser built with this task,
          // which implements ResponseCallback.
          if (request.isPrefetch())
          {
            chunkFilter = new ResponseParser(this);
          }
          byte[] buffer1 = new byte[4096];
          for (int l = 0; (l = stream.read(buffer1, 0, buffer1.length)) > 0;)
          {
            if (request.isPrefetch())
            {
              if (chunkFilter != null)
              {
                chunkFilter.feed(buffer1, 0, l);
              }
            }
            else
            {
              buffer.write(buffer1, 0, l);
            }
          }
          
          if (!request.isPrefetch())
          {
            buffer.flush();
            
            String cacheControl = response.getCacheControl();
            
            store((byte) 1, url, buffer.toByteArray(), cacheControl);
            buffer.close();
          }
          // Reached only when the whole body was read and handled; an exception or out-of-memory
          // leaves the task in state 5.
          succeeded = true;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
          AppEngine.getInstance().recoverFromOutOfMemory(0);
        }
        finally
        {
          release();
        }
        
      }
      
      elapsedMillis = (int) (System.currentTimeMillis() - tmStart);
      release();
      
      state = (byte) ((succeeded) ? 3 : 5);
      notifyState();
      isContinue = false;
    }
  }
  
  @Override
  public void cancel()
  {
    // run sees cancelled after its request or before reading and then sets state 5 itself.
    cancelled = true;
    
    if (chunkFilter != null)
    {
      chunkFilter.stop();
    }
    
    setResponse((HttpResponse2) null);
    
    state = 6;
    notifyState();
  }
  
  @Override
  public void store(byte resType, String url, Object result, String cacheCtl)
  {
    // Only type 1 with a non-empty byte array is stored. Cache-Control is matched lowercased:
    // "Private, max-age=60" contains private, so the entry is stored as not cacheable.
    if (resType == 1)
    {
      if (url != null && result != null && result instanceof byte[] && ((byte[]) result).length > 0)
      {
        byte[] data = (byte[]) result;
        
        boolean cacheable = true;
        if (!StringUtils.isEmpty(cacheCtl))
        {
          cacheCtl = cacheCtl.toLowerCase();
          if (cacheCtl.contains("private") || cacheCtl.contains("no-cache")
              || cacheCtl.contains("must-revalidate"))
          {
            cacheable = false;
          }
        }
        
        AppEngine2.getInstance().getPrefsManager().put(url, data, cacheable);
        
        // Prefetched URLs are also recorded on the owner.
        if (request.isPrefetch())
        {
          getOwner().addCachedUrl(url);
        }
      }
    }
  }
}
