/*
 * Receives a fetched item and its URL for storage, as HttpTask.store does.
 */
package com.tencent.mtt.engine.download;

interface ResponseCallback
{
    void store(byte itemType, String url, Object data, String contentType); 
}
