/*
 * Carries one URL load's details to StatsRecorder.record, with callers setting the public fields.
 * counted starts true, so type totals are kept unless it is cleared. Open and use counts start at
 * zero, which leaves third-party stats alone.
 */
package com.tencent.mtt.engine.stats;

public class UrlRecord {

    public UrlRecord() {
        counted = true;
        openCount = 0;
        useCount = 0;
    }

    /**
     * Without the resource flag the text shows Page, whatever the page field holds.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" URL = ").append(url).append(error ? " Error" : " ")
                .append(resource ? " Res" : " Page").append(wap ? " wap" : " web")
                .append(" flow = ").append(Integer.toString(flow));
        return sb.toString();
    }

    public String url;
    public int duration;
    public int type;
    public int flow;
    public boolean page;
    public boolean wap;
    public boolean error;
    public boolean resource;
    public String thirdPartyName;
    public int thirdPartyType;
    public String thirdPartyKey;
    public boolean counted;
    public int openCount;
    public int useCount;
}
