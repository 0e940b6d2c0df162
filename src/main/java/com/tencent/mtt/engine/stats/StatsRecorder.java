/*
 * Turns UrlRecords and behaviour codes into StatsData entries and counts traffic for a FlowStore.
 * While the net manager reports busy, record() queues UrlRecords, and onTick and reset replay them
 * later. Traffic goes into three in-memory group totals and pendings. The pendings move into the
 * FlowStore counters and are saved once they sum to 102400, and onTick also copies the totals
 * across. StatsData is saved on every eleventh processed record and on each tick.
 */
package com.tencent.mtt.engine.stats;

import MTT.ETPV;
import MTT.STPV;
import MTT.STTotal;
import MTT.ThirdUse;
import MTT.URLPV;
import MTT.UserBehaviorPV;

import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.callbacks.Callback;
import com.tencent.mtt.engine.callbacks.Listener;
import com.tencent.mtt.engine.http.DeviceInfo;
import com.tencent.mtt.file.storage.ByteUtils;
import com.tencent.mtt.file.storage.StringUtils;

import java.util.ArrayList;

public class StatsRecorder implements Callback, Listener {
    private StatsData statsData;
    private int recordCount;
    private FlowStore flowStore;

    /**
     * Loads once, lazily. The stored totals are added to the group totals, so amounts counted
     * before the load survive: 500 counted plus 2000 stored gives 2500.
     */
    private FlowStore getFlowStore() {
        if (flowStore == null) {
            flowStore = FlowStore.load();
            group1Total += flowStore.getTypeTwoFlow().getTotal();
            group2Total += flowStore.getTypeOneFlow().getTotal();
            group3Total += flowStore.getTypeFourFlow().getTotal();
        }
        return flowStore;
    }

    /**
     * Group 1 feeds the type-2 counter, group 2 the type-1 counter and group 3 the type-4 counter.
     */
    private long group1Total;
    private long group2Total;
    private long group3Total;
    /**
     * These hold amounts not yet moved into the FlowStore's pending values.
     */
    private long group1Pending;
    private long group2Pending;
    private long group3Pending;
    private ArrayList pendingRecords;

    /**
     * flags is the record type. Types 8, 16, 32 or 64 go to group 1, and 128, 256, 512 or 1024 go
     * to group 2; anything else goes to group 3. i is added to both the total and the pending of
     * that group.
     */
    private void accumulate(int i, int flags) {
        switch (flags) {
        case 8:
        case 16:
        case 32:
        case 64:
            group1Total += i;
            group1Pending += i;
            break;
        case 128:
        case 256:
        case 512:
        case 1024:
            group2Total += i;
            group2Pending += i;
            break;
        default:
            group3Total += i;
            group3Pending += i;
            break;
        }
        // Example: pendings of 100000, 0 and 3000 sum to 103000, which reaches the limit, so they
        // are flushed and saved. The saved totals stay as onTick or load last set them.
        if ((group1Pending + group2Pending + group3Pending) >= 102400L) {
            flushCounters();
            getFlowStore().save();
        }
    }

    /**
     * Adds each group's pending to its counter's pending, then zeroes the group pendings; zeroing
     * first would lose the amounts.
     */
    private void flushCounters() {
        {
            FlowCounter twoFlow = getFlowStore().getTypeTwoFlow();
            long pending = twoFlow.getPending();
            pending = pending + group1Pending;
            twoFlow.setPending(pending);
            FlowCounter oneFlow = getFlowStore().getTypeOneFlow();
            pending = oneFlow.getPending();
            pending = pending + group2Pending;
            oneFlow.setPending(pending);
            FlowCounter fourFlow = getFlowStore().getTypeFourFlow();
            pending = fourFlow.getPending();
            pending = pending + group3Pending;
            fourFlow.setPending(pending);
        }
        group3Pending = 0L;
        group2Pending = 0L;
        group1Pending = 0L;
    }

    /**
     * Copies and clears the queue before replaying, because record() re-queues a record while the
     * net manager is still busy. Those re-queued records land in the emptied list, not the one
     * being walked.
     */
    private void drainPending() {
        if (pendingRecords != null && pendingRecords.size() > 0) {
            ArrayList drained = new ArrayList(pendingRecords);
            pendingRecords.clear();
            for (int i = 0, size = drained.size(); i < size; i++) {
                UrlRecord record = (UrlRecord) (drained.get(i));
                record(record);
            }
        }
    }

    /**
     * Empties and saves the stats first, then replays queued records into the empty data; nothing
     * happens without a StatsData.
     */
    public void reset() {
        if (statsData != null) {
            statsData.clear();
            drainPending();
        }
    }

    public StatsRecorder() {
        recordCount = 0;
        pendingRecords = new ArrayList();
        setStatsData(new StatsData());
    }

    public StatsData getStatsData() {
        return statsData;
    }

    public void setStatsData(StatsData data) {
        statsData = data;
    }

    /**
     * Null records are ignored. The save on the eleventh record runs before recordThirdUse, so
     * that record's third-party counts wait for the next save.
     */
    public void record(UrlRecord record) {
        if (AppEngine2.getInstance().getNetManager().isBusy()
                && pendingRecords != null && record != null) {
            pendingRecords.add(record);
        } else if (statsData != null && record != null) {
            accumulate(record.flow, record.type);
            recordPage(record);
            if (record.counted)
                recordTotal(record);
            recordFlow(record);
            recordCount++;
            if (recordCount > 10) {
                recordCount = 0;
                statsData.save();
            }
            recordThirdUse(record);
        }
    }

    /**
     * Needs a non-empty key and a positive use or open count. Each count goes up by one per record
     * whatever its size, so useCount 3 still adds 1. Type and name come from the latest record.
     */
    private void recordThirdUse(UrlRecord record) {
        if (statsData != null && record != null
                && !StringUtils.isEmpty(record.thirdPartyKey)
                && (record.useCount > 0 || record.openCount > 0)) {
            ThirdUse thirdUse = (ThirdUse) statsData.thirdUseStats
                    .get(record.thirdPartyKey);
            if (thirdUse == null) {
                thirdUse = new ThirdUse();
                thirdUse.key = record.thirdPartyKey;
                statsData.thirdUseStats.put(thirdUse.key, thirdUse);
            }
            thirdUse.type = record.thirdPartyType;
            thirdUse.name = record.thirdPartyName;
            if (record.useCount > 0)
                thirdUse.useCount++;
            if (record.openCount > 0)
                thirdUse.openCount++;
        }
    }

    /**
     * Page records add to page time and count, and all other records add to resource time and
     * count.
     */
    private void recordFlow(UrlRecord record) {
        if (statsData != null && record != null) {
            if (record.page) {
                statsData.pageTime += record.duration;
                statsData.pageCount++;
            } else {
                statsData.resTime += record.duration;
                statsData.resCount++;
            }
        }
    }

    /**
     * Only non-page records are counted, into wapPageStats keyed by host. record is used before
     * its null check, so it must not be null; record() never passes null.
     */
    private void recordPage(UrlRecord record) {
        String host = ByteUtils.extractHost(record.url);
        if (record != null && !record.page && host != null && statsData != null) {
            STPV stpv = (STPV) (statsData.wapPageStats.get(host));
            if (stpv == null) {
                stpv = new STPV();
                stpv.host = host;
                statsData.wapPageStats.put(host, stpv);
            }
            // Resource takes precedence over wap, and wap over web; the flow is added in every
            // case.
            if (record.resource)
                stpv.resCount++;
            else if (record.wap)
                stpv.wapCount++;
            else
                stpv.webCount++;
            stpv.flow += record.flow;
        }
    }

    /**
     * Only non-page records whose type maps to a type name are counted. An error counts as an
     * error only and adds no flow; otherwise resource, wap and web are tried in that order.
     */
    private void recordTotal(UrlRecord record) {
        String typeName = DeviceInfo.getTypeName(record.type);
        if (record != null && !record.page && typeName != null
                && statsData != null) {
            STTotal sttotal = (STTotal) statsData.totalStats.get(typeName);
            if (sttotal == null) {
                sttotal = new STTotal();
                sttotal.typeName = typeName;
                statsData.totalStats.put(typeName, sttotal);
            }
            if (record.error)
                sttotal.errorCount++;
            else if (record.resource) {
                sttotal.resCount++;
                sttotal.resFlow += record.flow;
            } else if (record.wap) {
                sttotal.wapCount++;
                sttotal.wapFlow += record.flow;
            } else {
                sttotal.webCount++;
                sttotal.webFlow += record.flow;
            }
        }
    }

    /**
     * A new entry starts at pv 0, so the first call leaves it at 1.
     */
    public void recordUserBehavior(int behaviourCode) {
        if (statsData != null) {
            UserBehaviorPV ubPV = (UserBehaviorPV) statsData.behaviorStats
                    .get(Integer.toString(behaviourCode));
            if (ubPV == null) {
                ubPV = new UserBehaviorPV();
                ubPV.behaviorType = behaviourCode;
                ubPV.pv = 0;
                statsData.behaviorStats
                        .put(Integer.toString(behaviourCode), ubPV);
            }
            ubPV.pv++;
        }
    }

    /**
     * Null or empty names are ignored. Within name s, visits are counted per id i, and new URLPVs
     * are created with kind 2.
     */
    public void recordUrlVisit(String s, int i) {
        if (s != null && s.length() != 0 && statsData != null) {
            ETPV etpv = (ETPV) statsData.urlStats.get(s);
            if (etpv == null) {
                etpv = new ETPV();
                etpv.name = s;
                etpv.urlList = new ArrayList();
                statsData.urlStats.put(s, etpv);
            }
            URLPV urlpv = null;
            // The loop does not stop at a match, so with duplicate ids the last one is counted.
            for (int j = 0; j < etpv.urlList.size(); j++) {
                URLPV u = (URLPV) etpv.urlList.get(j);
                if (u.id == i)
                    urlpv = u;
            }

            if (urlpv == null) {
                urlpv = new URLPV();
                urlpv.setKind(2);
                urlpv.setId(i);
                etpv.urlList.add(urlpv);
            }
            urlpv.count++;
        }
    }

    /**
     * Forces the FlowStore load, which folds its stored totals into the group totals. A failed
     * stats load is printed and swallowed, leaving the defaults.
     */
    @Override
    public void onReady() {
        getFlowStore();
        try {
            statsData.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queued records are replayed first so that they are in this save. The FlowStore step runs
     * only after a load. It writes only when a pending amount is nonzero or a group total differs
     * from its counter's total.
     */
    @Override
    public void onTick() {
        drainPending();
        if (statsData != null)
            statsData.save();
        if (flowStore != null) {
            FlowCounter type2 = getFlowStore().getTypeTwoFlow();
            FlowCounter type1 = getFlowStore().getTypeOneFlow();
            FlowCounter type4 = getFlowStore().getTypeFourFlow();
            if (group1Pending != 0L || group2Pending != 0L
                    || group3Pending != 0L || type2.getTotal() != group1Total
                    || type1.getTotal() != group2Total
                    || type4.getTotal() != group3Total) {
                type2.setTotal(group1Total);
                type1.setTotal(group2Total);
                type4.setTotal(group3Total);
                flushCounters();
                getFlowStore().save();
            }
        }
    }

    /*
     * The "count a user action" call under the names its callers use.
     */
    public void record(int behaviourCode) {
        recordUserBehavior(behaviourCode);
    }

    public void recordAction(int behaviourCode) {
        recordUserBehavior(behaviourCode);
    }

    public void reportStat(int behaviourCode) {
        recordUserBehavior(behaviourCode);
    }

    public void report(int behaviourCode) {
        recordUserBehavior(behaviourCode);
    }

    public void addStat(int behaviourCode) {
        recordUserBehavior(behaviourCode);
    }

    public void reportEvent(int behaviourCode) {
        recordUserBehavior(behaviourCode);
    }

    public void recordEvent(int behaviourCode) {
        recordUserBehavior(behaviourCode);
    }

    public void reportUserAction(int behaviourCode) {
        recordUserBehavior(behaviourCode);
    }

    public void update(int behaviourCode) {
        recordUserBehavior(behaviourCode);
    }

    public void openTask(int behaviourCode) {
        recordUserBehavior(behaviourCode);
    }

    public void increment(int behaviourCode) {
        recordUserBehavior(behaviourCode);
    }

    public void count(int behaviourCode) {
        recordUserBehavior(behaviourCode);
    }

    /**
     * Goes through record(), so the record is queued while the net manager is busy.
     */
    public void addRecord(UrlRecord record) {
        record(record);
    }

    public void submit(UrlRecord record) {
        record(record);
    }

    /**
     * The count recorded for behaviour 155, which UserBehaviorPV reports under key D155.
     */
    public int getStatValue() {
        // Returns 0 when there is no StatsData or no entry for that code.
        if (statsData == null)
            return 0;
        UserBehaviorPV ubPV = (UserBehaviorPV) statsData.behaviorStats.get(Integer.toString(155));
        return ubPV == null ? 0 : ubPV.pv;
    }
}
