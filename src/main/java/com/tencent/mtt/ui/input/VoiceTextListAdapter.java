/*
 * List adapter for VoiceTextListDialog that shows each InputState as a row with its text and a
 * radio icon for its selected flag. Rows are recycled through an ItemViewHolder kept in the view
 * tag.
 */
package com.tencent.mtt.ui.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.international.mtt.R;

import java.util.ArrayList;

class VoiceTextListAdapter extends BaseAdapter {

    /**
     * Holds InputState elements, and a null list is treated as empty.
     */
    private ArrayList items;
    private LayoutInflater inflater;
    final VoiceTextListDialog dialog;
    
    public VoiceTextListAdapter(
            VoiceTextListDialog dialog, 
            Context context, 
            ArrayList data) {
        super();
        this.dialog = dialog;
        items = data;   
        inflater = ((LayoutInflater)context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    public Object getItem(int position) {
        return (items == null) ? null : (InputState) items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ItemViewHolder holder;
        if ( convertView == null)
        {         
            view = inflater.inflate(R.layout.rotate_screen_item, parent, false);
            // Row height is forced to the dialog's itemHeight, which showTextList also uses to
            // size the popup, so the rows and the popup height agree.
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            if ( params != null )
            {
                params.height = dialog.itemHeight;
                view.setLayoutParams(params);
            }      
            holder = new ItemViewHolder();
            holder.titleView = 
                (TextView)view.findViewById(R.id.menuname);
            holder.iconView = 
                (ImageView)view.findViewById(R.id.stateicon);
            // Reused convertViews carry this holder, so only newly inflated rows call
            // findViewById.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemViewHolder) view.getTag();
        }  
        InputState state = (InputState) getItem(position);
        holder.titleView.setText(state.getText());
        // The icon is set on every bind, so a recycled row never keeps the previous item's radio
        // state.
        holder.iconView.setImageResource(state.isSelected() ? 
                R.drawable.setting_radio_btn_on : 
                R.drawable.setting_radio_btn_off);
        
        return view;
    }
    
 
}
