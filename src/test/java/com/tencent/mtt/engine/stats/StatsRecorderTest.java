package com.tencent.mtt.engine.stats;

import static org.junit.Assert.assertEquals;

import MTT.UserBehaviorPV;

import org.junit.Test;

public class StatsRecorderTest {

    @Test
    public void eachBehaviourIsCountedUnderItsOwnCode() {
        StatsRecorder recorder = new StatsRecorder();
        recorder.recordUserBehavior(52);
        recorder.recordUserBehavior(52);
        recorder.recordUserBehavior(12);

        UserBehaviorPV pv = (UserBehaviorPV) recorder.getStatsData().behaviorStats.get("52");
        assertEquals(52, pv.behaviorType);
        assertEquals(2, pv.pv);
        assertEquals(1, ((UserBehaviorPV) recorder.getStatsData().behaviorStats.get("12")).pv);
    }
}
