/*
 * Creates a new MenuHandler on every call from a type code: 1 gives CenterMenuHandler, 2 gives
 * DefaultMenuHandler, 3 gives WebViewAdapter, and 7 or any other value gives the base MenuHandler.
 */
package com.tencent.mtt.engine.webview;

public class MenuHandlerFactory {
    
    public MenuHandler createMenuHandler(int type) {
        
        MenuHandler submenu;
        
        switch (type) {
            case 7:
                submenu = new MenuHandler(this);
                break;
                
            case 3:
                submenu = new WebViewAdapter(this);
                break;
                
            case 2:
                submenu = new DefaultMenuHandler(this);
                break;
                
            case 1:
                submenu = new CenterMenuHandler(this);
                break;
                
            default: 
                submenu = new MenuHandler(this);
        }
        
        return submenu;
        
    }
    
}
