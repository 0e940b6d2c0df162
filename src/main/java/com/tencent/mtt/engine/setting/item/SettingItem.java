/*
 * Base type for settings rows. It holds the shared geometry, title, listener and parent link, and
 * its defaults report no touch handled, no press cleared, height 0 and toggle code -1. Subclasses
 * override only the methods they need.
 */
package com.tencent.mtt.engine.setting.item;

import android.view.MotionEvent;

import com.tencent.mtt.engine.settings.TaskEventListener;
import com.tencent.mtt.graphics.android.AndroidCanvasPainter;

public class SettingItem {
    public byte type = 100;
    /**
     * GroupItem assigns this before forwarding a touch, and the hit tests in ExpandableItem use it
     * as the y where the rows start.
     */
    public int offsetY;
    public int height;
    public int width;
    public int spacing;
    public String title;
    public TaskEventListener listener;
    public SettingItem parent = null;
    
    public SettingItem () {}
    
    public boolean onTouch(MotionEvent pEvent,int pOriginY){
        return false;
    }
    
    public void commitChanges() {
        
    }
    
    public boolean clearPressed() {
        return false;
    }
    
    public void draw(AndroidCanvasPainter painter,int Left,int OriginY) {
       
    }
    
    public byte toggle() {
        return -1;
    }
    
    public void drawPanel(AndroidCanvasPainter painter,int Left,int padding,int OriginY) {
        
    }
    
    public int getHeight() {
        return 0;
    }
}
