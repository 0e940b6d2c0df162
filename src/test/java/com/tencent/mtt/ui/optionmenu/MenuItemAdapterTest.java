/*
 * Checks that MenuItemAdapter gives the filled radio drawable only to the row of the checked
 * ContextMenuItem. Two items are built with the second one checked. Each row returned by getView
 * is inspected through its stateicon image, whose Robolectric shadow reports the resource id the
 * drawable was created from.
 */
package com.tencent.mtt.ui.optionmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.ui.dialog.ContextMenuItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuItemAdapterTest {

    @Test
    public void onlyTheCheckedRowShowsTheFilledRadio() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<ContextMenuItem> items = new ArrayList<ContextMenuItem>();
        items.add(new ContextMenuItem(R.string.rotate_screen_type_auto, 1L));
        items.add(new ContextMenuItem(R.string.rotate_screen_type_portrait, 2L));
        items.get(1).setChecked(true);
        // A null convertView makes the adapter build each row anew, and the FrameLayout serves
        // only as the parent that getView expects.
        MenuItemAdapter adapter = new MenuItemAdapter(context, items);
        assertEquals(R.drawable.setting_radio_btn_off, radio(adapter.getView(0, null, new FrameLayout(context))));
        assertEquals(R.drawable.setting_radio_btn_on, radio(adapter.getView(1, null, new FrameLayout(context))));
    }

    /**
     * Returns the resource id the icon's drawable came from, so the assertions compare ids and not
     * pixels.
     */
    private static int radio(View row) {
        ImageView icon = (ImageView) row.findViewById(R.id.stateicon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
