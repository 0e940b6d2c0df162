package com.tencent.mtt.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.international.mtt.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextMenuAdapterTest {

    @Test
    public void rowsShowTheNameAndAnswerWithTheItemIdNotThePosition() {
        // FilePickerTypeSelector branches on the row id 1, 2, 3 handed to onItemClick.
        Context context = RuntimeEnvironment.getApplication();
        ContextMenuAdapter adapter = new ContextMenuAdapter(context, Arrays.<ContextMenuItem>asList(
                new PickerTypeItem(R.string.file_picker_type_item_picture, 1L),
                new PickerTypeItem(R.string.file_picker_type_item_file, 3L)));
        assertEquals(3L, adapter.getItemId(1));
        TextView name = (TextView) adapter.getView(1, null, new FrameLayout(context)).findViewById(R.id.menuname);
        assertEquals(context.getString(R.string.file_picker_type_item_file), name.getText().toString());
    }
}
