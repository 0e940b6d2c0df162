/*
 * Downloads a URL into a file on disk, resuming from the bytes already there when the server
 * honours a Range request. run opens one connection per attempt, checks the Content-Range reply,
 * picks a file name if none was given, streams the body into the file and reports progress through
 * state and notifyState. cancel and reset change the same state and the cancelled flag that run
 * polls. Failures set errorCode, which getErrorMessage turns into text, and getSpeed works from
 * the last few samples recordSample keeps.
 */
package com.tencent.mtt.engine.download;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.downloadmanager.LongRange;
import com.tencent.mtt.engine.http.HttpRequest;
import com.tencent.mtt.engine.http.HttpRequestFactory;
import com.tencent.mtt.engine.http.HttpResponse2;
import com.tencent.mtt.engine.http.ByteCountingStream;
import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadTask extends DownloadTask2
{
    /**
     * Captures start, end and total of a Content-Range value; for "bytes 5000-9999/10000" group 1
     * is 5000, and a total of * is also accepted.
     */
    private static final Pattern CONTENT_RANGE_PATTERN = Pattern.compile("[^\\d]*(\\d+)\\-(\\d+)\\/(\\d+|\\*)");
    
    private int priority;
    private String fileName;
    private String dir;
    /**
     * Bytes on disk so far; run resets it from the file length at start and adds each read to it.
     */
    private long downloadedBytes;
    /**
     * Full size; 0 or less means unknown, and run then derives it from the response.
     */
    private long totalBytes;
    private long progressBytes;
    private long createTime;
    /**
     * Whether the server resumed at downloadedBytes; run recomputes it from Content-Range whenever
     * it sends a Range request.
     */
    private boolean rangeSupported;
    private String extraParams;
    private int flags;
    /**
     * 0 means no error; run sets a code from 2 to 6 whenever it ends in state 5.
     */
    private int errorCode = 0;
    private Map headers;
    /**
     * Passed to each new connection through setAppendMode.
     */
    private boolean appendMode = false;
    
    /**
     * At most four LongRange samples of downloaded bytes and time in milliseconds, oldest first;
     * guarded by synchronizing on the queue itself.
     */
    private Queue speedSamples;
    
    public DownloadTask(int priority, byte state, String url, String fileName, String dir, long downloadedBytes, long totalBytes, boolean rangeSupported, long createTime, String extraParams, int flags, boolean paused, Map headers)
    {
        this.kind = 3;
        this.priority = priority;
        this.state = state;
        
        //        request initialize start
        request = new HttpRequest();
        request.setRequestType((byte) 104);
        request.setUrl(url);
        
        // With no folder given, the download folder that StoragePaths picks for the file name is
        // used.
        if(dir==null) {
            this.dir = StoragePaths.getDownloadDirFor(fileName).getAbsolutePath();
        } else {
            this.dir = dir;
        }
        
        this.fileName = fileName;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        this.rangeSupported = rangeSupported;
        this.paused = paused;
        this.headers = headers;
        
        // A create time of 0 or less means now.
        if(createTime<=0)
            this.createTime = System.currentTimeMillis();
        else
            this.createTime = createTime;
        
        this.speedSamples = new LinkedList();
        
        this.extraParams = extraParams;
        this.flags = flags;
    }
    
    public DownloadTask(String url) {
        // Delegates with no file name and size -1, so run later guesses the name and takes the
        // size from the response.
        this(url, null, -1, null);
    }
    
    public DownloadTask(String url, String dir) {
        // Starts in state 0 with no name and an unknown size, writing into the given folder.
        this(-1, (byte) 0, url, null, dir, 0l, -1, true, System.currentTimeMillis(), null, 0, false, null);
    }
    
    public DownloadTask(String url, String fileName, long size, String params)
    {
        this(-1, url, fileName, null, 0l, size, true, params, 0, false, null);
    }
    
    public DownloadTask(String url, String fileName, long size, String params, boolean append)
    {
        this(-1, url, fileName, null, 0l, size, true, params, 0, false, null);
        this.appendMode = append;
    }
    
    public DownloadTask(int priority, String url, String fileName, String dir, long downloadedBytes, long totalBytes, boolean rangeSupported, String extraParams, int flags, boolean paused, Map headers)
    {
        this(priority, (byte) 0, url, fileName, dir, downloadedBytes, totalBytes, rangeSupported, System.currentTimeMillis(), extraParams, flags, paused, headers);
    }
    
    public String getFileName()
    {
        return fileName;
    }
    
    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }
    
    public String getDir()
    {
        return dir;
    }
    
    public void setDir(String dir)
    {
        this.dir = dir;
    }
    
    public int getProgress()
    {
        // 250 of 1000 bytes gives 25; a total of 0 or less gives 50.
        return (totalBytes > 0) ? (int) (downloadedBytes * 100 / totalBytes): 50;
    }
    
    @Override
    public String resolveUrl()
    {
        return (request != null) ? request.getUrl(): null;
    }
    
    public long getDownloadedBytes()
    {
        return downloadedBytes;
    }
    
    public long getTotalBytes2()
    {
        return totalBytes;
    }
    
    /**
     * Bytes per second since the oldest kept sample. Example: a sample of 1000 bytes at time 0,
     * now at 2000 ms with 5000 bytes downloaded, gives 4000*1000/2000 = 2000. A sample from this
     * same millisecond gives 0 rather than dividing by zero.
     */
    public float getSpeed()
    {
        LongRange range = null;
        synchronized(speedSamples)
        {
            range = (LongRange)speedSamples.peek();
        }
        
        long now = System.currentTimeMillis();
        
        long bytes = downloadedBytes;
        
        float speed = 0;
        if(range!=null)
        {
            speed = (range.end==now)?0:(bytes-range.start)*1000f/(now-range.end);
        }
        return speed;
    }
    
    public void recordSample()
    {
        synchronized(speedSamples)
        {
            int size = speedSamples.size();
            // With four samples held the oldest is dropped first, so the queue stays at four and
            // speed spans about the last four reads.
            if(size>3) {
                speedSamples.poll();
            }
            
            speedSamples.offer(new LongRange(downloadedBytes, System.currentTimeMillis()));
        }
    }
    
    public int getPriority()
    {
        return priority;
    }
    
    public void setPriority(int priority)
    {
        this.priority = priority;
    }
    
    public boolean isRangeSupported()
    {
        return rangeSupported;
    }
    
    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }
    
    public long getProgressBytes()
    {
        return progressBytes;
    }
    
    public void setProgressBytes(long progressBytes)
    {
        this.progressBytes = progressBytes;
    }
    
    public String getExtraParams()
    {
        return this.extraParams;
    }
    
    public int getFlags()
    {
        return this.flags;
    }
    
    public void setFlags(int flags)
    {
        this.flags = flags;
    }
    
    private boolean fileExists()
    {
        return new File(this.dir, this.fileName).exists();
    }
    
    /**
     * Maps errorCode to a localized message; 0 and any code without a case give an empty string.
     */
    public String getErrorMessage()
    {
        String message = "";
        switch(this.errorCode)
        {
            case 5:
            {
                message = StringUtils.getString(R.string.error_code_write_exception);
                break;
            }
            case 2:
            {
                message = StringUtils.getString(R.string.error_code_no_space);
                break;
            }
            case 1:
            {
                message = StringUtils.getString(R.string.error_code_no_sdcard);
                break;
            }
            case 6:
            {
                message = StringUtils.getString(R.string.error_code_response_error);
                break;
            }
            case 4:
            {
                message = StringUtils.getString(R.string.error_code_file_deleted);
                break;
            }
            case 3:
            {
                message = StringUtils.getString(R.string.error_code_network_error);
                break;
            }
            case 101:
            {
                message = StringUtils.getString(R.string.error_code_unknown);
                break;
            }
            default:
            {
                break;
            }
        }
        return message;
    }
    
    /**
     * Makes the task runnable again; run polls cancelled, so it must be cleared before a restart.
     */
    public void reset()
    {
        this.cancelled = false;
        this.speedSamples.clear();
        this.errorCode = 0;
        this.state = 0;
        this.notifyState();
    }
    
    @Override
    public void cancel()
    {
        // Only the first call acts. A task in state 1 or 2 moves to 7 at once, any other to 6
        // through stop; a running loop that sees cancelled also calls stop itself.
        if(!cancelled)
        {
            cancelled = true;
            if(state == 1 || state == 2) 
            {
                this.state = 7;
                notifyState();
            } else
            {
                stop();
            }
        }
    }
    
    private void stop()
    {
        this.state = 6;
        this.notifyState();
    }
    
    @Override
    public synchronized void run()
    {
        // The file's current length is the resume point and a missing file restarts from 0; with
        // no folder or name the stored count is kept.
        if(!StringUtils.isEmpty(dir) && !StringUtils.isEmpty(fileName))
        {
            File file = new File(dir, fileName);
            if(file.exists()==false)
            {
                downloadedBytes = 0;
            } else {
                downloadedBytes = file.length();
            }
        }
        
        state = 1;
        notifyState();
        
        if(headers!=null)
        {
            for(Iterator itr = headers.entrySet().iterator();itr.hasNext();)
            {
                Map.Entry entry = (Map.Entry)itr.next();
                request.addHeader((String)entry.getKey(), (String)entry.getValue());
            }
        }
        
        if(extraParams!=null && extraParams.length()>0)
        {
            request.setReferer(extraParams);
        }
        
        // Attempt counter shared by both retry paths; failures retry while it is 5 or less, so at
        // most six attempts, 5 s apart.
        int cnt = 1;
        while(true) 
        {
            
            // A new connection per attempt; the finally clause below releases it after every
            // return or continue.
            connection = HttpRequestFactory.createRequest(1, 0);
            connection.setAppendMode(appendMode);
            try
            {
                boolean finished = false;

                if(downloadedBytes>0)
                {
                    // Asks the server to continue after the bytes already written.
                    request.addHeader("Range", "bytes="+downloadedBytes+"-");
                }
                
                HttpResponse2 response = connection.execute(request);
                setResponse(response);
                
                if(cancelled)
                {
                    stop();
                    break;
                }
                
                int status = response.getStatus();
                if((status==200 || status==206))
                {
                    // A resumed reply counts only if Content-Range starts exactly at
                    // downloadedBytes; otherwise the count drops to 0 and the file is rewritten
                    // from its start, because the output stream appends only when downloadedBytes
                    // is not 0.
                    if(downloadedBytes>0)
                    {
                        rangeSupported = false;
                        String contentRange = response.getContentRange();
                        if(contentRange!=null)
                        {
                            Matcher matcher = CONTENT_RANGE_PATTERN.matcher(contentRange);
                            if(matcher.find())
                            {
                                rangeSupported = NumberUtils.parseLong(matcher.group(1), 0l)==downloadedBytes;
                            }
                        }
                        if(rangeSupported==false)
                        {
                            downloadedBytes = 0;
                        }
                    }
                    
                    // Example: resuming at 5000 with a Content-Length of 5000 gives 10000; without
                    // a resume the Content-Length alone is the size.
                    if(totalBytes<=0)
                    {
                        if(rangeSupported==true)
                        {
                            totalBytes = downloadedBytes + response.getContentLength();
                        } else
                        {
                            totalBytes = response.getContentLength();
                        }
                    }
                    
                    try
                    {
                        if(fileName==null)
                        {
                            // The name comes from the URL and Content-Disposition, is cut to its
                            // last path part, then made unique within the folder.
                            fileName = UrlUtils.guessFileName(resolveUrl(), response.getContentDisposition(), null);
                            if(fileName!=null)
                            {
                                fileName = new File(fileName).getName();
                            }
                            fileName = StoragePaths.getUniqueFileName(dir, fileName);
                        }
                        
                        File dirFile = new File(dir);
                        dirFile.mkdirs();
                        
                        File file = new File(dir, fileName);

                        FileOutputStream out;
                        try
                        {
                          out = new FileOutputStream(file, downloadedBytes != 0);
                        }
                        catch(Exception e)
                        {
                          e.printStackTrace();
                          errorCode = 5;
                          state = 5;
                          notifyState();
                          return;
                        }
                        
                        ByteCountingStream input = null;
                        try
                        {
                        input = response.getStream();
                        if(input!=null)
                        {
                            byte[] buffer = new byte[2048];
                            
                            for(int retVal=0;true;)
                            {
                                // cancelled is checked before and after each read, so a cancel
                                // during a blocking read stops the loop without writing that
                                // buffer.
                                if(cancelled || (retVal = input.read(buffer, 0, buffer.length))<=0 || cancelled)
                                {
                                    break;
                                }
                                
                                // The sample is taken before the count grows, so it holds the
                                // bytes from before this read.
                                recordSample();
                                out.write(buffer, 0, retVal);
                                downloadedBytes += retVal;
                                
                                if(!cancelled)
                                {
                                    state = 2;
                                    notifyState();
                                }
                            }
                            
                        }
                        }
                        finally
                        {
                            // Nested so the input is closed even if closing the file throws.
                            try
                            {
                                out.close();
                            }
                            finally
                            {
                                if(input!=null)
                                {
                                    input.close();
                                }
                            }
                        }
                    } catch (IOException e)
                    {
                        // Too little free storage ends the task as error 2 without a retry.
                        if(StoragePaths.getAvailableBytes()<2024L)
                        {
                            errorCode = 2;
                            state = 5;
                            notifyState();
                            return;
                        }
                        
                        // cnt above 5 means the sixth attempt failed, so the task ends as a
                        // network error.
                        if(cnt>5)
                        {
                            errorCode = 3;
                            state = 5;
                            notifyState();
                            return;
                        }
                        
                        try
                        {
                            Thread.sleep(5000);
                        } catch (InterruptedException e1)
                        {
                        }
                        
                        if(cancelled)
                        {
                            stop();
                            return;
                        }
                        
                        ++cnt;
                        continue;
                    }
                    
                    if(cancelled)
                    {
                        stop();
                        return;
                    }
                    
                    // The file vanished during the transfer; the task fails as error 4 and its
                    // count is cleared.
                    if(this.fileExists()==false)
                    {
                        downloadedBytes = 0;
                        errorCode = 4;
                        state = 5;
                        notifyState();
                        return;
                    }
                    
                    // A response of unknown length takes the downloaded count as its size.
                    if(totalBytes<=0) {
                        totalBytes = downloadedBytes;
                    }
                    
                    finished = true;
                }
                else
                {
                    // Any status other than 200 or 206 fails at once as error 6, with no retry.
                    errorCode = 6;
                    state = 5;
                    notifyState();
                    return;
                }
                
                if(finished)
                {
                    state = 3;
                }
                else
                {
                    state = 5;
                }
                notifyState();
                return;
                
            } catch (Exception e)
            {
                // Failures outside the body transfer, such as in execute, share the retry counter
                // with the I/O path above.
                e.printStackTrace();
                
                if(cancelled)
                {
                    stop();
                    return;
                }
                
                if(cnt<=5) {
                    try
                    {
                        Thread.sleep(5000);
                    } catch (InterruptedException e1)
                    {
                    }
                    
                    if(cancelled)
                    {
                        stop();
                        return;
                    }
                    
                    ++cnt;
                    continue;
                }
                
                errorCode = 3;
                state = 5;
                notifyState();
                return;
            } finally {
                release();
            }
        }
    }
    

    public long getDownloadedSize()
    {
        return getDownloadedBytes();
    }

    public long getTotalSize()
    {
        return getTotalBytes2();
    }

    public byte getStatus()
    {
        return state;
    }

    /** The task's key in the download store: its URL. */
    public String getTaskId()
    {
        return resolveUrl();
    }

    public String getId()
    {
        return getTaskId();
    }

    /** The folder the file is written to (the download list's "file path"). */
    public String getFilePath()
    {
        return getDir();
    }
}
