package com.tencent.mtt.engine.stats;

import static org.junit.Assert.assertEquals;

import MTT.UserBehaviorPV;

import org.junit.Test;

public class StatsRecorderTest {

    @Test
    public void everyCountingNameAddsToTheSameBehaviourCount() {
        StatsRecorder recorder = new StatsRecorder();
        recorder.recordUserBehavior(52);
        recorder.record(52);
        recorder.recordAction(52);
        recorder.reportStat(52);
        recorder.reportEvent(52);
        recorder.update(52);

        UserBehaviorPV pv = (UserBehaviorPV) recorder.getStatsData().behaviorStats.get("52");
        assertEquals(52, pv.behaviorType);
        assertEquals(6, pv.pv);
    }

    @Test
    public void statValueIsTheCountOfBehaviour155() {
        StatsRecorder recorder = new StatsRecorder();
        assertEquals(0, recorder.getStatValue());
        recorder.increment(155);
        recorder.count(155);
        recorder.recordAction(12);
        assertEquals(2, recorder.getStatValue());
    }
}
