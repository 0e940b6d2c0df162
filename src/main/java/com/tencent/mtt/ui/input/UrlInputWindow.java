/*
 * InputWindow variant for typing an address. onStart pre-fills the field from the window
 * arguments, and their action code decides what a submission does. Action 102 hands the text back
 * by closing window 6 with a url and action 103, while action 101 opens or handles it here. Two
 * fixed codes typed into the field toggle CrashLogger and UrlConnectionTask.enableQua instead of
 * navigating.
 */
package com.tencent.mtt.ui.input;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.AppEngine2;
import com.tencent.mtt.engine.http.UrlConnectionTask;
import com.tencent.mtt.file.storage.CrashLogger;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.toast.ToastManager;

public class UrlInputWindow extends InputWindow {
    
    private String pendingUrl;
    /**
     * Stays 0 until the arguments supply a value; any value other than 101 or 102 makes a
     * submission do nothing but record the event.
     */
    private int actionCode = 0;
    public UrlInputWindow(Context context)
    {
        super(context);
    }

    protected void onCreate(Bundle savedInstanceState)
    {        
        super.onCreate(savedInstanceState);
        windowId = 6;
        setInputMode(0);
        setTitle(R.string.addresshint);
    }
    

    
    protected void onStart()
    {
        super.onStart();
        
        // With no arguments, pendingUrl, actionCode and the field text keep their earlier values.
        if ( arguments!= null)
        {
            pendingUrl = arguments.getString("url");
            actionCode = arguments.getInt("action");
            if ( pendingUrl != null )
            {
                inputView.setInputText(pendingUrl);
                // Selecting all lets the first typed character replace the prefilled url.
                inputView.selectAllText();
            }
            else
            {
                inputView.setInputText(null);
            }
        }        
    }
    

    
    @Override
    public void onInputSubmitted(String text, Bundle extras)
    {
        
        // Blank input, judged by StringUtils.isBlank on both the text and its trimmed form, shows
        // the invalid-url toast and returns before event 46 is recorded.
        if ( StringUtils.isBlank(text) || StringUtils.isBlank(text.trim()) )
        {
            ToastManager.showResource(R.string.invalidurl, 0);
            return ;
        }

        if ( text != null && text.length() > 0 )
        {            
            if ( actionCode == 102)
            {
                Bundle args = new Bundle();
                args.putString("url", text);
                args.putInt("action", 103);
                AppEngine.getInstance().getWindowManager().closeWindow(6, args);
            }
            else if ( actionCode == 101 )
                handleInput(text);
        }
        
        AppEngine2.getInstance().getDownloadManager().recordEvent(46);
    }
    
    /**
     * Checks the two codes first, case-insensitively, then UrlUtils.isUrl; any other text goes to
     * AppEngine.openUrl unless the event listener is a BrowserWindowAddressBar, in which case its
     * browser window handles the text. Every non-empty input ends by closing window 6.
     */
    private void handleInput(String input)
    {        
        if (!TextUtils.isEmpty(input)) { 
            if ("*#06#".equalsIgnoreCase(input)) {
                toggleLogging();
            } else if ("*#05#".equalsIgnoreCase(input)) {
                toggleHeaderLog();
            } else if (UrlUtils.isUrl(input)) {
                AppEngine.getInstance().handleUrl(input);
            } else if ( getEventListener() == null || 
                    ! (getEventListener() instanceof BrowserWindowAddressBar))
                AppEngine.getInstance().openUrl(input, (byte) 4);
            else
                ((BrowserWindowAddressBar)getEventListener()).getBrowserWindow().handleInput(input);
            
            // 关闭输入网址窗口
            AppEngine.getInstance().getWindowManager().closeWindow(6);
        }
    }
    
    private void toggleLogging() {
        if (CrashLogger.isEnabled()) {
            CrashLogger.setEnabled(false);
            ToastManager.showText(StringUtils.getString(R.string.close_log_succeed), 0);
        } else {
            CrashLogger.setEnabled(true);
            ToastManager.showText(StringUtils.getString(R.string.open_log_succeed), 0); 
        }
        
    }
    
    private void toggleHeaderLog() {
        // The flag is static, so the toggle affects every UrlConnectionTask, not only this window.
        UrlConnectionTask.enableQua = !UrlConnectionTask.enableQua;
        if (UrlConnectionTask.enableQua) {
            ToastManager.showText(StringUtils.getString(R.string.q_header_opened), 0);
        } else {
            ToastManager.showText(StringUtils.getString(R.string.q_header_closed), 0);
        }
    }

}
