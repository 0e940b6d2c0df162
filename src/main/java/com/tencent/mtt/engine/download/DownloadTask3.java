/*
 * Loads one page request for a browser page controller on the calling thread. It picks a
 * connection by URL scheme and security, then retries failures with a pause and a route or
 * broker-host change, and follows redirects. It then hands non-page responses to the download
 * manager, streams the body, or streams a generated error page. Body bytes reach a DataPump
 * running on its own thread; for broker requests they first pass through a ResponseParser, which
 * calls back into store with target codes. notifyState publishes the shared state field: 0 when
 * loading starts, 1 when content begins, 5 when loading stops here (unsupported URL, out of
 * memory, download handoff), 6 on cancel.
 */
package com.tencent.mtt.engine.download;

import MTT.BrokerTransferResponse;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.http.AssetUrlHandler;
import com.tencent.mtt.engine.http.ByteCountingStream;
import com.tencent.mtt.engine.http.ErrorPages;
import com.tencent.mtt.engine.http.HttpException;
import com.tencent.mtt.engine.http.HttpRequest;
import com.tencent.mtt.engine.http.HttpRequestFactory;
import com.tencent.mtt.engine.http.HttpResponse2;
import com.tencent.mtt.engine.http.RequestBody;
import com.tencent.mtt.engine.http.UrlKind;
import com.tencent.mtt.engine.session.BrokerSession;
import com.tencent.mtt.engine.session.UserInfo;
import com.tencent.mtt.engine.webview.WapActionHelper;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.pagecontrol.BrowserPageController;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask3 extends DownloadTask2 implements ResponseCallback
{
    private ResponseParser parser;
    private String url;
    private DataPump dataPump;
    /**
     * Set once an error page is generated; from then on the read loop passes bytes straight to the
     * DataPump instead of the parser, even for a broker request.
     */
    private boolean fallbackUsed; 
    /**
     * Transfer response held from store target 3 until store target 5 supplies the page URL, then
     * passed to handleResponse and cleared.
     */
    private BrokerTransferResponse pendingResponse;
    /**
     * True once the content was sent to the download manager, either by the MIME check in run or
     * by store target 4; each time it is set it is also copied onto the owner.
     */
    private boolean contentDelivered;
    private List pendingChunks;
    private List pendingUrls;
    /**
     * Limits for run: at most maxRetries retries after the first attempt, each only while less
     * than maxElapsedMillis has passed since run began, and at most maxRedirects followed 3xx
     * responses.
     */
    private static int maxRetries = 2;
    private static int maxElapsedMillis = 60000;
    private static int maxRedirects = 6;
    
    public boolean isContentDelivered() {
        return contentDelivered;
    }
    
    public DownloadTask3(BrowserPageController owner, HttpRequest request) {
        super(owner);
        kind = 0;
        contentDelivered = false;
        this.request = request;
        this.url = request.getUrl();
        
        // A route is chosen only for URLs of a known type that are neither broker nor secure
        // requests: the special type gets route 2, every other type route 0; all other requests
        // keep the route they arrived with.
        int urlType = UrlUtils.getUrlType(url);
        if (UrlKind.TYPE_NONE != urlType) {
            if (!request.isBrokerRequest()) {
                if (!request.isSecure()) {
                    if (urlType == UrlKind.TYPE_SPECIAL) {
                        request.setRoute((byte)2);
                    }
                    else {
                        request.setRoute((byte)0);
                    }
                }
            }
        }
    }
    
    @Override
    public void run() {
        // Every delivery path goes through the owner (web view, node tree, flags), so without one
        // nothing is loaded.
        if (this.owner == null)
            return;

        long startTime = System.currentTimeMillis();
        int retries = 0;
        int redirects = 0;
        boolean redirect = true;
        // Each pass is one attempt; retries, the secure fallback, broker host switches, redirects
        // and the WAP import all continue the loop, and only a finished or abandoned load clears
        // redirect.
        while (redirect) {
            // Drops the previous attempt's connection before a new one is created.
            this.release();

            String url3 = request.getUrl();
            if (UrlUtils.isHttpUrl(url3)) {
                // Secure requests use factory kind 2; plain HTTP uses kind 1 in alternate mode
                // when the URL needs it, otherwise in normal mode.
                if (request.isSecure()) {
                    connection = HttpRequestFactory.create(2);
                    setReady(true);
                }
                else if (UrlUtils.needsAlternateMode(url3)) {
                    connection = HttpRequestFactory.create(1, 1);
                    setReady(false);
                }
                else {
                    connection = HttpRequestFactory.create(1, 0);
                    //Set a reasonable timeout value if the task needs to be fallbacked.
                    if (request.isBrokerRequest()) {
                        connection.setReadTimeout(30000);
                    }
                    setReady(false);
                }
            }
            else if (UrlUtils.isAssetUrl(url3)) {
                connection = new AssetUrlHandler(); 
                setReady(true);
            }
            else {
                // No other scheme can be loaded here, so state 5 is published and the task ends.
                state = 5;
                notifyState();
                return;
            }
            
            HttpResponse2 response = null;

            // checkUpload runs before every attempt; an unreadable upload file (7) or a too-large
            // one on an old platform (6) shows a message and ends the task without publishing a
            // state.
            int errorCode = checkUpload();
            if (errorCode == 7) {
                AppEngine2.getInstance().postMessageFromResource(R.string.file_upload_not_exist);
                return;
            }
            if (errorCode == 6) {
                AppEngine2.getInstance().postMessageFromResource(R.string.file_upload_too_large);
                return;
            }
            
            // State 0 is published while no retry has been counted, so on the first attempt and
            // again after a secure fallback, redirect or WAP reload, but not on retries.
            if (retries == 0) {
                state = 0;
                notifyState();
            }
            
            if (errorCode == 0)
            {
                try {
                    // Failures become error codes used below: 1 for HttpException, 3 unknown host,
                    // 4 socket timeout, 2 other IOException, 8 any other exception; running out of
                    // memory ends the task with state 5 and no retry.
                    response = connection.execute(request);
                    setResponse(response);
                }
                catch (HttpException ex) {
                    ex.printStackTrace();
                    errorCode = 1;
                    connection.disconnect();
                }
                catch (UnknownHostException ex) {
                    ex.printStackTrace();
                    errorCode = 3;
                    connection.disconnect();
                }
                catch (SocketTimeoutException ex) {
                    ex.printStackTrace();
                    errorCode = 4;
                    connection.disconnect();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                    connection.disconnect();
                    errorCode = 2;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    connection.disconnect();
                    errorCode = 8;
                }
                catch (OutOfMemoryError e) {
                    connection.disconnect();
                    state = 5;
                    notifyState();
                    return; 
                }
            }
            
            // A secure attempt without a response is repeated as plain HTTP without counting as a
            // retry; the secure flag stays cleared for every later pass.
            if (request.isSecure() && response == null) {
                request.setSecure(false);
                continue;
            }
            
            Integer statusCode = null;
            if(response!=null)
                statusCode = response.getStatusCode();
            
            // A response without a status code counts as the generic failure 8.
            if(errorCode==0 && statusCode == null)
                errorCode = 8;
                
            // Cancelled during the request: resources are released and nothing is published here,
            // since cancel already published state 6.
            if (this.cancelled) {
                release();
                return;
            }    

            // Retries apply to every failure code except 1, and to a response whose status is -1;
            // real HTTP statuses, errors included, go on to the redirect and content handling.
            if (errorCode != 1 &&
                    (errorCode != 0 || statusCode == null || statusCode.intValue() == -1)) {
                long endTime = System.currentTimeMillis();
                int timeElapsed = (int)(endTime - startTime); 
                
                // With maxRetries 2: a failed first try sleeps 500 ms and sets retries to 1; a
                // failed second try moves a non-broker request to route 1 when the URL can use a
                // broker, then sets retries to 2; a third failure skips this branch.
                if ((errorCode != 7) && (retries < maxRetries) &&
                    (timeElapsed < maxElapsedMillis)) {
                    try {
                        Thread.sleep(500);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    
                    //On the last retry, change the request's route.
                    if (retries == maxRetries-1) {
                        if(!request.isBrokerRequest()) {
                            if(UrlUtils.canUseBroker(url3))
                                request.setRoute((byte)1);
                        }
                    }
                    retries++;
                    continue;
                }
                else if (request.isBrokerRequest() && errorCode!=7 && retries==maxRetries) {
                    if (timeElapsed < maxElapsedMillis) {
                        try {
                            Thread.sleep(500);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        //If the broker fails, switch to another broker host unless the backup host is already in use.
                        BrokerSession session = AppEngine2.getInstance().getNetManager();
                        String brokerHost = session.getHost();
                        if (!"http://backup-host.example:8080".equals(brokerHost)) {
                            session.switchHost();
                            continue;
                        }
                    }
                }
            }
            
            if (response != null && statusCode != null) {
                //Response code is 3xy, check if the url needs to be redirected.
                if (statusCode.intValue() >= 300 && statusCode.intValue() <= 307) {
                    String newUrl = response.getLocation();
                    // An external app URL is also offered to other apps through a browsable VIEW
                    // intent; a failure to start one is only logged and the redirect handling
                    // below still runs.
                    if (UrlUtils.isExternalAppUrl(newUrl)) {
                        Uri uri = Uri.parse(newUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        try {
                            AppEngine.getMainController().getActivity().startActivity(intent);
                        }
                        catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    
                    if (newUrl != null) {
                        // Six redirects are followed (redirects 0 to 5); the seventh becomes error
                        // code 5 and takes the error branch.
                        if (redirects < maxRedirects) {
                            // Direct-load targets are handed to the web view with load type 102,
                            // which ends this task.
                            if (UrlUtils.isDirectLoadUrl(newUrl)) {
                                this.owner.getWebView().loadUrl(newUrl, (byte)102);
                                return;
                            }
                            //Re-set with new URL location specified in the Location header
                            request.setUrl( UrlUtils.resolve( request.getUrl(), newUrl ) );
                            request.setMethod((byte)0);
                            redirects++;
                            this.owner.getWebView().loadRequest(this.owner, request, url3, request.getUrl(), true);
                            continue;
                        }
                        else {
                            errorCode = 5;
                        }
                    }
                }
            }
            
            ByteCountingStream stream = null;
            // The content path needs a successful attempt and a body; any failure or a missing
            // body goes to the error branch.
            if (errorCode == 0 && response.getBody() != null) {
                if ((response.getProfileKey() != null) && (response.getProfileValue() != null)) {
                    // A profile response carries no page content to stream.
                }
                else {
                    this.owner.setHttpResponse(response);
                    
                    String respType = response.getMimeType().getType();
                    String respSubType = response.getMimeType().getSubType();
                    
                    // A pending WAP action of 3 is consumed once (reset to -1): the response is
                    // imported as bookmarks, the URL is rewritten from the import result, and the
                    // loop fetches that URL instead of showing this response.
                    if (3 == WapActionHelper.action) {
                        WapActionHelper.action = -1;

                        WapActionHelper wapHelper = new WapActionHelper();
                        boolean importSuccess = wapHelper.importBookmarks(response);
                        String newUrl = wapHelper.rewriteDownloadUrl(url3, importSuccess);
                        request.setUrl(newUrl);
                        this.owner.getWebView().loadRequest(this.owner, request, url3, request.getUrl(), true);
                        continue;
                    }

                    if (respSubType != null) {
                        respSubType = respSubType.toLowerCase();    
                    }
                    // Decides download versus render. A non-broker application/pdf goes to the
                    // download manager; text/html renders; a broker application/octet-stream
                    // renders, because only the type check and a null subtype apply to broker
                    // responses.
                    if (!(respType.equalsIgnoreCase("text") || respType.equalsIgnoreCase("image") || respType.equalsIgnoreCase("application"))
                            || respSubType == null
                            || (!respSubType.contains("wml") && !respSubType.contains("html") && !request.isBrokerRequest())
                            || (UrlUtils.isDownloadUrl(this.resolveUrl()) && !request.isBrokerRequest())) {
                        // Not a page to render: hand the response over to the download manager.
                        state = 5;
                        contentDelivered = true;
                        if (this.owner != null) {
                            this.owner.setContentDelivered(contentDelivered);
                        }
                        notifyState();
                        // The file name is guessed from the resolved URL, the Content-Disposition
                        // header and the full MIME string; the length comes from the response.
                        String url4 = UrlUtils.guessFileName( resolveUrl(), response.getContentDisposition(), response.getMimeType().toString() );
                        AppEngine.getMainController().getDownloadManager().startDownload(resolveUrl(), url4, response.getContentLength(), request.getReferer(), false, true, null);
                        return;
                    }
                    // Broker requests publish state 1 later, from store target 3, once the parser
                    // has decoded the transfer response.
                    if (!request.isBrokerRequest()) {
                        state = 1;
                        notifyState();
                    }
                    // The node tree decodes with the charset the response declared.
                    this.owner.getNodeTree().setEncoding(response.getMimeType().getCharset());
                    stream = response.getBody();
                }
            }
            else {
                // A positive status from the connection's response replaces the internal code, so
                // after a seventh 302 redirect the page is built for 302 rather than 5.
                String errorEncoding = "utf-8";
                if (connection.getResponse() != null) {
                    Integer code = connection.getResponse().getStatusCode();
                    if (code != null && code.intValue() > 0)
                        errorCode = code.intValue();
                }
                // Error pages are built only when neither keep-alive nor reuse is set;
                // fallbackUsed then makes the read loop pass the page straight through even for a
                // broker request.
                if (!isKeepAlive() && !isReuse()) {
                    fallbackUsed = true;
                    request.setPageType((byte)101);
                    state = 1;
                    notifyState();
                    owner.getNodeTree().setEncoding(errorEncoding);
                    stream = ErrorPages.buildErrorPage(errorCode);
                }
            }

            if (stream != null) {
                try {
                    // The DataPump thread takes data through store target 0; the parser and its
                    // lists are created only for broker requests, before any byte is read.
                    dataPump = new DataPump(url, this.owner.getNodeTree(), this);
                    Thread t1 = new Thread(dataPump);
                    t1.start();
                    if (request.isBrokerRequest()) {
                        parser = new ResponseParser(this);
                        pendingChunks = new ArrayList();
                        pendingUrls = new ArrayList();
                    }
                    byte[] buffer = new byte[4096];
                    int readBytes = 4096;
                    // Reads up to 4096 bytes per call until a non-positive count or cancel. Direct
                    // bytes are copied into a new array because buffer is overwritten by the next
                    // read; broker bytes go to the parser, which calls store itself, so the store
                    // below then gets null data and does nothing.
                    while (!this.cancelled) {
                        readBytes = stream.read(buffer, 0, buffer.length);
                        if ((readBytes <= 0) || this.cancelled) {
                            break;
                        }
                        byte[] data = null;
                        if (fallbackUsed || !request.isBrokerRequest()) {
                            data = new byte[readBytes];
                            System.arraycopy(buffer, 0, data, 0, data.length);
                        }
                        else {
                            parser.feed(buffer, 0, readBytes);
                        }
                        store((byte)0, null, data, null);
                    }
                    
                    // elapsedMillis covers the whole run from its start, including retries and
                    // redirects.
                    elapsedMillis = (int)(System.currentTimeMillis() - startTime);
                    
                    // The parser is finished before the pump; a streaming error or
                    // OutOfMemoryError also finishes the pump, and release runs in every case.
                    if(parser != null) {
                        parser.finish();
                    }
                    dataPump.finish();
                }
                catch (Exception ex) {
                    dataPump.finish();
                    ex.printStackTrace();
                }
                catch (OutOfMemoryError e) {
                    dataPump.finish();
                    e.printStackTrace();
                }
                finally {
                    release();
                }
            }
            redirect = false;
        }
    }
    
    //
    //Content store API
    //
    @Override
    public void store(byte target, String descriptor, Object data, String info) {
        // Serves both the direct read loop and the parser; targets 0, 2, 3, 4 and 5 are handled,
        // and any other target, such as the parser's 1, falls to the default and is ignored.
        switch (target) {
        case 0: {
            // Page content
            if (data != null && (data instanceof byte[])) {
                byte[] content = (byte[])data;
                if (content.length > 0) {
                    // Empty arrays are not passed to the pump.
                    dataPump.append(content);
                }
            }
            break;
        }
        case 2: {
            // Relocation to another host
            byte relocation = request.getRoutePolicy().getMode();
            if (relocation == 0) {
                if (descriptor != null) {
                    UrlUtils.updateHostList(descriptor, UserInfo.dnsHosts, UserInfo.maxRetries);
                    owner.getWebView().loadUrl(descriptor, (byte)102);
                }
                break;
            }
            if (1 == relocation) {
                // The target is loaded once, whatever hosts the list holds.
                if (!StringUtils.isEmpty(descriptor)) {
                    UrlUtils.updateHostList(descriptor, UserInfo.dnsHosts, UserInfo.maxRetries);
                    owner.getWebView().loadUrl(descriptor, (byte)102);
                }
            }
            break;
        }
        case 3: {
            // Broker transfer response
            if (data != null && (data instanceof BrokerTransferResponse)) {
                // For broker requests this is where state 1 is published, as run skips it for
                // them.
                state = 1;
                notifyState();
                
                BrokerTransferResponse rsp = (BrokerTransferResponse)data;
                
                owner.setTransferResponse(rsp);
                pendingResponse = rsp;
            }
            break;
        }
        case 4: {
            // Content to be saved as a file
            if (descriptor != null) {
                // Marks the content as delivered and downloads the descriptor URL with length 0, a
                // name guessed from the URL and the data string, and the request's referer.
                this.contentDelivered = true;
                if (this.owner != null) {
                    this.owner.setContentDelivered(contentDelivered);
                }
                
                String respMime = (String)data;
                if (data != null) {
                    respMime = (String)data;
                }
                
                String httpFileName = UrlUtils.guessFileName( descriptor, null, respMime );
                
                AppEngine.getMainController().getDownloadManager().startDownload(
                        descriptor, 
                        httpFileName,
                        0L,                              
                        request.getReferer(),
                        false,
                        true, 
                        null
                );
            }
            break;
        }
        case 5: {
            // Current page url
            owner.setPageUrl(descriptor);
            // The held transfer response is handled with the page URL: text before the first http
            // scheme marker is dropped, and a descriptor without the marker, or an empty one,
            // falls back to the request URL.
            if (pendingResponse != null) {
                String realUrl;
                if (!TextUtils.isEmpty(descriptor)) {
                    int pos = descriptor.indexOf("http://");
                    realUrl = pos >= 0 ? descriptor.substring(pos) : request.getUrl();
                }
                else {
                    realUrl = request.getUrl();
                }
                handleResponse(realUrl, pendingResponse);
                pendingResponse = null;
            }
            break;
        }
        default:
            break;
        }
    }
    
    private void handleResponse(String url, BrokerTransferResponse rsp) {
        
    }
    
    //Re-dispatches every state reached so far.
    public void flushStates() {
        // With state 1 this dispatches 0 and 1; with state 5 or 6 it dispatches 0 to 3, as the
        // loop stops at 3.
        for (int i = 0; i <= 3; i++) {
            if (i <= state) {
                this.dispatchState(i);
            }
        }
    }
    
    public boolean isFallbackUsed() {
        return fallbackUsed;
    }
    
    // Check to see if this is an upload task and whether the file to be uploaded exists and is readable.
    private int checkUpload() {
        // Only method code 1 with a body is checked; 7 means the upload file cannot be read, 6
        // that it is too large for the platform, and 0 lets run send the request.
        if (request.getMethodCode() == 1 && request.getBody() != null) {
            RequestBody body = request.getBody(); 
            if (body.isFileUpload()) {
                if (!body.isReadable()) {
                    return 7;
                }
                
                // if file size > 5MB, and platform < Android 2.2, upload function not supported, exit directly.
                if (body.getLength() > 5000000 && Integer.valueOf(Build.VERSION.SDK).intValue() < 8) {
                    return 6;
                }
            }
        }
        return 0;
    }
    
    @Override
    public void cancel() {
        // Only the first call acts: it stops the pump and parser, clears the response and
        // publishes state 6; run sees the flag at its next check.
        if (!cancelled) {
            this.cancelled = true;
            if (dataPump != null) {
                dataPump.cancel();
            }
            if (this.parser != null) {
                this.parser.stop();
            }
            setResponse(null);
            state = 6;
            notifyState();
        }
    }

    /** A sub page (the pre-read next page) loads silently; DataPump hands it to onSilentPageLoaded. */
    public void setSubPage(boolean subPage) {
        setSilent(subPage);
    }

    /** The login page is kept alive (no error page); DataPump hands it to onKeepAlivePageLoaded. */
    public void setLogin(boolean login) {
        setKeepAlive(login);
    }

    /** The quick-login switch page reuses the page; DataPump hands it to onReusedPageLoaded. */
    public void setQuickLoginSwitch(boolean quickLoginSwitch) {
        setReuse(quickLoginSwitch);
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * Queues the task again after it was cancelled (a pre-read page that is now opened).
     */
    public void restart() {
        // Only the cancel and delivery flags and the state are reset; the same object, with its
        // request and url, is queued again through getPicManager().addTask.
        cancelled = false;
        contentDelivered = false;
        state = TSTATE_CREATE;
        AppEngine2.getInstance().getPicManager().addTask(this);
    }
}
