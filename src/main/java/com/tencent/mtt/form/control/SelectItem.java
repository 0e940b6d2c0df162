/*
 * Shows the label of the chosen OptionItem child in a box and opens a single-choice dialog on
 * click. The choice is kept as selectedIndex, which stays -1 until getSelected first works it out
 * from the options' selected flags. That same first pass records initialIndex for resetValue.
 * select, resetValue and onClick call getSelected before anything else, so initialIndex is
 * captured before selectedIndex changes. A dialog pick goes through select, which clears laidOut,
 * and then the owner lays out the page again and the view is redrawn.
 */
package com.tencent.mtt.form.control;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tencent.mtt.graphics.model.Frame;
import com.tencent.mtt.graphics.model.Size;
import com.tencent.mtt.graphics.model.render.Canvas2;
import com.tencent.mtt.graphics.model.render.TextMeasurer;
import com.tencent.mtt.pagecontrol.BrowserPageController;
import com.tencent.mtt.pagecontrol.ThemeManager;

import java.util.ArrayList;

/**
 * A select box (node types 132 and 136). Its children are the OptionItems; it shows the chosen
 * option and a click opens the list to choose another.
 */
public class SelectItem extends FormElement {
    private static final int PADDING = 8;
    /** Room for the drop-down mark at density 1. */
    private static final int MARK_WIDTH = 24;
    /**
     * -1 means not yet resolved; once resolved, it is a position in the list getOptions returns.
     */
    private int selectedIndex = -1;
    /**
     * The index found on the first resolution, which resetValue returns to.
     */
    private int initialIndex = -1;

    public SelectItem(BrowserPageController page) {
        super(page);
    }

    public ArrayList getOptions() {
        ArrayList options = new ArrayList();
        // The list is built fresh on each call from direct OptionItem children only; other
        // children are skipped.
        for (BaseItem item = (BaseItem) firstChild; item != null; item = (BaseItem) item.nextSibling) {
            if (item instanceof OptionItem) {
                options.add(item);
            }
        }
        return options;
    }

    /** The chosen option: the one set by a click, else the last one marked selected, else the first. */
    private OptionItem getSelected() {
        ArrayList options = getOptions();
        if (options.isEmpty()) {
            return null;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
            // The loop keeps the last selected option: with options 1 and 3 both marked, the index
            // becomes 3.
            for (int i = 0; i < options.size(); i++) {
                if (((OptionItem) options.get(i)).selected) {
                    selectedIndex = i;
                }
            }
            initialIndex = selectedIndex;
        }
        // The min keeps an index past the end on the last option: index 5 with three options gives
        // option 2. A negative index set through select is worked out again above, which also
        // resets initialIndex.
        return (OptionItem) options.get(Math.min(selectedIndex, options.size() - 1));
    }

    public String getValue() {
        OptionItem option = getSelected();
        return option == null ? null : option.value;
    }

    public String getSelectedText() {
        OptionItem option = getSelected();
        return option == null ? null : option.label;
    }

    public void select(int index) {
        // Resolving first makes sure initialIndex comes from the selected flags and not from the
        // index being set.
        getSelected();
        selectedIndex = index;
        laidOut = false;
    }

    public void resetValue() {
        getSelected();
        // initialIndex is -1 here only when there are no options.
        select(initialIndex);
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public boolean isInteractive() {
        return !getOwner().isSpecialMode();
    }

    @Override
    public void onClick() {
        ArrayList options = getOptions();
        if (options.isEmpty() || getOwner().isSpecialMode()) {
            return;
        }
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((OptionItem) options.get(i)).label;
        }
        // Resolves the index so the dialog opens with the chosen option checked rather than -1.
        getSelected();
        new AlertDialog.Builder(getOwner().getWebView().getContext())
                .setSingleChoiceItems(labels, selectedIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        select(which);
                        dialog.dismiss();
                        // select has cleared laidOut, so the page layout picks up the new label's
                        // box.
                        getOwner().layoutContent(false);
                        getOwner().getWebView().invalidate();
                    }
                }).show();
    }

    private void setFont(TextMeasurer measurer) {
        measurer.setTextSize((int) (getOwner().getPageRenderer().size * density));
        measurer.setFontStyle(false, false);
    }

    @Override
    public void measure(TextMeasurer measurer) {
        int widest = 0;
        setFont(measurer);
        ArrayList options = getOptions();
        for (int i = 0; i < options.size(); i++) {
            widest = Math.max(widest, measurer.measureWidth(((OptionItem) options.get(i)).label));
        }
        // The widest label plus the room for two paddings and the mark, scaled, then the
        // horizontal margins and insets: a 100 px label at density 1 gives 140 plus those.
        measuredWidth = measuredHeight = adjustSize(widest + (int) ((2 * PADDING + MARK_WIDTH) * density));
    }

    @Override
    public void layout(TextMeasurer measurer, LineBox line) {
        if (measurer == null || line == null) {
            return;
        }
        if (!laidOut) {
            // Measuring again picks up label changes before the box is sized; the width is then
            // capped at the line's maxWidth.
            measure(measurer);
            int width = Math.min(measuredWidth, line.maxWidth);
            // The height is the text height plus the scaled padding.
            setSize(new Size(width, measurer.getTextHeight() + (int) (PADDING * density)));
        }
        line.addElement(bounds, (short) 9);
        laidOut = true;
    }

    @Override
    public void paint(Canvas2 canvas, int x, int y, boolean clip) {
        Frame frame = getBoundsCopy();
        frame.move(x, y);
        if (clip && !getOwner().isInViewport(frame)) {
            return;
        }
        canvas.drawBoxIcon(frame.getLeft(), frame.getTop(), frame.getWidth(), frame.getHeight(), (byte) (focusState != 0 ? 2 : 0));
        String text = getSelectedText();
        if (text != null) {
            canvas.setTextSize((int) (getOwner().getPageRenderer().size * density));
            canvas.setFontStyle(false, false);
            canvas.setUnderline(false);
            canvas.setColor(ThemeManager.selectTextColor);
            Frame box = new Frame(frame);
            // Moves the label frame's sides horizontally by half the scaled padding, as the file
            // field does.
            box.inflate((int) (PADDING * density) / 2, 0);
            canvas.drawAlignedText(box, text, (byte) 0);
        }
    }

    @Override
    public byte getType() {
        return 8;
    }
}
