/*
 * Feeds UpdateManager.onUpdateResponse made-up UpdateRsp answers, always with true as the second
 * argument, and runs the main looper before checking. A type 2 answer must set the manager's
 * forced flag. A type 0 answer followed by a null answer must show no dialog and leave forced
 * false.
 */
package com.tencent.mtt.engine.downloadmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import MTT.UpdateRsp;


import com.tencent.mtt.MainActivity;
import com.tencent.mtt.engine.AppEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the update check's answer leads to. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {
    private UpdateManager manager;

    @Before
    public void setUp() {
        // The engine's context is the browser's activity, whose window the dialogs use.
        AppEngine.getInstance().setContext(Robolectric.buildActivity(MainActivity.class).setup().get());
        // A fresh manager for each test, built after the engine's context is set.
        manager = new UpdateManager();
    }

    /**
     * Only the type varies between tests; the URL and text are the same in every answer.
     */
    private static UpdateRsp response(int type) {
        UpdateRsp rsp = new UpdateRsp();
        rsp.type = type;
        rsp.url = "http://update.example/app.apk";
        rsp.text = "new";
        return rsp;
    }

    @Test
    public void requiredUpdateBlocksTheBrowser() {
        manager.onUpdateResponse(response(2), true);
        // Runs work posted to the main looper, such as showing dialogs, for up to one second of
        // looper time.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(manager.forced);
    }

    @Test
    public void silentCheckWithoutUpdateShowsNothing() {
        manager.onUpdateResponse(response(0), true);
        // A null answer must be taken as no update and must not throw.
        manager.onUpdateResponse(null, true);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(manager.forced);
    }
}
