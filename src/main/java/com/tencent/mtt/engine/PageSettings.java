/*
 * Holds one batch of page display settings (zoom, mute, text size, night mode), each with a flag
 * recording that it was set. No method clears a flag, so each batch uses a new instance, as
 * BrowserMessageHandler does.
 */
package com.tencent.mtt.engine;

/**
 * Each setter also raises a flag read by another getter. setNightMode raises isNightModeChanged,
 * setMute raises isMuteChanged, and setTextSize raises isTextSizeChanged.
 */
public class PageSettings {

    private int zoom;
    private boolean muteChanged;
    private boolean textSizeChanged;
    private int textSize;
    private boolean nightMode;
    private boolean mute;
    /**
     * Raised by setZoom. The class comment leaves this pair out, but it follows the same rule.
     */
    private boolean zoomChanged;
    private boolean nightModeChanged;
    
    public void setZoom(int zoom) {
        this.zoom = zoom;
        zoomChanged = true;
    }
    
    /**
     * Before any setter runs, the numbers read 0 and every flag reads false. So a value of 0 here
     * means something only when its changed flag is true.
     */
    public int getZoom() {
        return zoom;
    }
    
    public boolean isZoomChanged() {
        return zoomChanged;
    }
    
    public boolean isNightModeChanged() {
        return nightModeChanged;
    }
    
    public boolean isMuteChanged() {
        return muteChanged;
    }
    
    public boolean isTextSizeChanged() {
        return textSizeChanged;
    }
    
    public boolean isMute() {
        return mute;
    }
    
    public int getTextSize() {
        return textSize;
    }
    
    public boolean isNightMode() {
        return nightMode;
        
    }
    
    public void setNightMode(boolean mode) {
        nightMode = mode;
        nightModeChanged = true;
        
    }
    
    public void setMute(boolean mute) {
        this.mute = mute;
        muteChanged = true;
    }
    
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textSizeChanged = true;
    }
}
