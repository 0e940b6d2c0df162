package com.tencent.mtt.engine.session;

import com.tencent.mtt.engine.AppEngine2;

public class HotWordFetcher implements HotWordCallback {

    /**
     * Parsing runs on the executor returned by getBackgroundWorker, not on the thread that delivered
     * the data.
     */
    public void onData(String data) {
        AppEngine2.getInstance().getBackgroundWorker().execute(new HotWordParser(this, data));
    }
}
