/*
 * Contract a page form field meets so that WebEditText can copy its type, text, frame and style,
 * and report edits back to it.
 */
package com.tencent.mtt.engine.webview;

import com.tencent.mtt.graphics.model.Frame;

public interface EditHost {
    
    byte getInputType();
    String getText();
    Frame getLayoutSpec(); 
    
    int getTextColor();
    float getTextSize();
    int getMaxLength();
    
    void onTextChanged(String text);
    void setHintText(String text);
    void onImeDone();
    
}
