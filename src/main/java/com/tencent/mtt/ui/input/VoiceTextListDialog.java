/*
 * Popup that shows a list of recognized text choices next to an anchor view and reports the one
 * tapped. showTextList builds a ListView of InputState rows, marks the entry equal to the current
 * text and computes the popup size. show then places the popup at the anchor's screen position,
 * shifted right by voice_text_list_offset. The back key, an outside touch and an item click each
 * close it through the listener classes in this package.
 */
package com.tencent.mtt.ui.input;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.window.WindowManager;

import java.util.ArrayList;

public class VoiceTextListDialog extends PopupWindow{
  
    private Context context;
    private ViewGroup container;
    private View anchorView;
    
    private int contentHeight;
    private int contentWidth;
    private int offsetX = 0;
    /**
     * Row height in pixels, shared with VoiceTextListAdapter so that each row matches the height
     * counted in contentHeight.
     */
    int itemHeight = 0;
    public VoiceTextListDialog(Context context, View anchorView){
        super(context);
        
        this.context = context;
        this.anchorView = anchorView;   
        
        setBackgroundDrawable(null);
        setFocusable(true);
        setOutsideTouchable(true);
        this.setClippingEnabled(false);
        Resources r = context.getResources();
        itemHeight = 
            r.getDimensionPixelSize(R.dimen.search_engine_dilaog_item_height);
        offsetX = r.getDimensionPixelSize(R.dimen.voice_text_list_offset);
        container = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.search_engine, null);
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.setOnTouchListener(new VoiceTextTouchListener(this));
        container.setOnKeyListener(new VoiceTextKeyListener(this));           
        setContentView(container);
    }

 
    public void showTextList(final String[] texts, OnSelectTextChangeListener listener, String text)
    {
        
        // Null or empty input returns with the popup contents and size unchanged.
        if ( texts == null || texts.length < 1 )
            return;
        
        ViewGroup inflateContainer = container;
        Context context = this.context;
        Resources r = context.getResources();
        ListView listView = new  ListView(this.context, null, R.style.BrowserListView);
        listView.setDivider(this.context.getResources()
                .getDrawable(R.drawable.favorite_divider_line));
        listView.setDividerHeight(2);
        // Width is one item plus horizontal padding, the same sizing as SearchEngineDialog.
        contentWidth = r.getDimensionPixelSize(R.dimen.search_engine_dialog_item_width)
        + inflateContainer.getPaddingLeft()
        + inflateContainer.getPaddingRight();
        contentHeight = inflateContainer.getPaddingTop()
                                + inflateContainer.getPaddingBottom();
        
        

        int i = 0;
        int count = texts.length;
        ArrayList <InputState> data = new ArrayList();
        for ( i = 0;i < count; i++)
        {            
            InputState state = new InputState(texts[i]);
            // Every entry equal to text is marked, so duplicates are all selected, and a null text
            // marks none.
            if ( text != null && text.equals(texts[i]))
                state.setSelected(true);
            data.add(state);
            // Height grows by a full row for each of the first four entries and by half a row for
            // the fifth; later entries add nothing and are reached by scrolling. Example: with
            // padding 10 + 10, itemHeight 40 and six texts, the height is 20 + 160 + 20 = 200.
            if ( i < 4 )
                contentHeight += itemHeight;
            else if (i == 4) 
                contentHeight += (itemHeight / 2);
        }
        
        VoiceTextListAdapter adapter = new VoiceTextListAdapter(this, context, data);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new VoiceTextItemClickListener(
                this, listener, texts));
        
        inflateContainer.addView(listView);
    }
    
    /**
     * Same rectangle test as in SearchEngineDialog: true when the raw point lies outside the
     * container, with the right and bottom edges exclusive.
     */
    boolean isOutsideTouch(MotionEvent event)
    {
        boolean result = false;
        int[] location = new  int[2] ;
        container.getLocationOnScreen(location);        
        int x = (int)event.getRawX();
        int y = (int)event.getRawY();
        if ( (x >= location[0] && x < location[0] + container.getWidth()) &&
                (y >= location[1] && y < location[1] + container.getHeight()) )
            result = true;
        return !result;
    }

    
 
    
    /**
     * Call after showTextList, which sets contentWidth and contentHeight; y is shifted by the
     * status bar height only in night mode outside fullscreen.
     */
    public void show()
    {
        int x = 0, y = 0;
        int anchorLoc[] = new  int[2] ;
        anchorView.getLocationOnScreen(anchorLoc);  
        
        boolean bNightMode = AppEngine.getInstance().getDisplayState().isNightMode();
        int extheight = !AppEngine.getInstance().getDisplayState().isFullScreen() && bNightMode ? WindowManager.statusBarHeight : 0;
        
        x = anchorLoc[0] + offsetX;
        y = anchorLoc[1]  + extheight;

        showAtLocation(anchorView.getRootView(), 0, 0, 0);
        
        update(x, y, contentWidth, contentHeight, false);
    }
    

 


}
