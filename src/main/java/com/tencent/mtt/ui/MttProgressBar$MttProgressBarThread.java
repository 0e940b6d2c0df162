package com.tencent.mtt.ui;

/**
 * Raises owner.progress by step every 200 ms, posting message 50 each tick, starting from the 10
 * set in the constructor.
 */
public class MttProgressBar$MttProgressBarThread extends Thread
{
    final MttProgressBar owner;
    private int step = 1;
    private int intervalMs = 200;
    private boolean stopRequested;
    
    public MttProgressBar$MttProgressBarThread(MttProgressBar _owner)
    {
        super();
        owner = _owner;
        owner.progress = 10;
        stopRequested = false;
    }
    
    public void requestStop()
    {
        stopRequested = true;
    }
    
    @Override
    public void run() {
        super.run();
        while(true) {
            // Only requestStop ends the loop. An interrupt is logged and the loop goes on.
            if (stopRequested) {
                break;
            }
            if(owner.progress<30) {
                if(stopRequested) break;
                owner.handler.sendEmptyMessage(50);
                owner.progress+=step;
                try {
                    Thread.sleep(intervalMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
