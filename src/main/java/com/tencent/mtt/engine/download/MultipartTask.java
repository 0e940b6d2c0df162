/*
 * Posts a byte payload as multipart form data with the client's Q-UA header and keeps the body of
 * the first 200 response. run makes up to maxAttempts tries (3, or 1 when retry is false), each
 * with 20 s connect and read timeouts and no redirect following, pausing 2 s after a failed try.
 * state stays 5 unless a 200 arrives (3) or the task is cancelled (6), and notifyState is called
 * once at the end.
 */
package com.tencent.mtt.engine.download;

import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.http.HttpRequest;
import com.tencent.mtt.engine.http.HttpRequestFactory;
import com.tencent.mtt.engine.http.HttpResponse2;
import com.tencent.mtt.file.storage.StreamUtil;

import java.io.InputStream;

public class MultipartTask extends DownloadTask2 
{
    private byte[] responseBytes;
    private boolean cancelled2 = false;
    private int maxAttempts = 3; 
    
    public byte[] getResponseBytes() {
        return responseBytes;
    }

    public MultipartTask(String multipartUrl, byte id, byte[] content, boolean retry) {
        this.kind = id;
        request = new HttpRequest();
        request.setUrl(multipartUrl);
        request.addHeader("Content-Type", "application/multipart-formdata");
        request.addHeader("Q-UA", AppEngine2.getInstance().getNetManager().getQua());
        request.setMethod((byte)1);
        request.setPostData(content);
        if (!retry) {
            maxAttempts = 1;
        }
    }
    
    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        state = 5;
        for (int retries = 0; retries < maxAttempts && !cancelled2; retries++) {
            connection = HttpRequestFactory.create(1, 0);
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setFollowRedirects(false);
            try {
                if(kind==1 || kind==2) {
                    // For kinds 1 and 2 every attempt carries its zero-based index in Q-REP.
                    request.addHeader("Q-REP", String.valueOf(retries));
                }
                HttpResponse2 response = connection.execute(request);
                setResponse(response);
                if (response.getStatusCode().intValue() == 200) {
                    InputStream stream = response.getBody().getInputStream();
                    if (stream != null) {
                        responseBytes = StreamUtil.readFully(stream);
                    }
                    elapsedMillis = (int)(System.currentTimeMillis() - startTime);
                    state = 3;
                    connection.close();
                    break;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            connection.close();
            if (cancelled2) {
                break;
            }
            try {
                // The pause also follows the last failed attempt; an interrupt restores the
                // thread's flag and ends the retries.
                Thread.sleep(2000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        }
        
        if (cancelled2) {
            state = 6;
        }
        
        notifyState();
    }
    
    @Override
    public void cancel() {
        setResponse(null);
        // cancel publishes nothing itself; run reports state 6 once its loop ends, even after a
        // successful read.
        cancelled2 = true;
        state = 6;
    }

}
