/*
 * Builds the welcome guide for a new version as a set of pages inside a NewVersionLoadViewGallery.
 * The constructor creates one page per entry of titleIds, each holding a title, a rule line, a
 * picture and a text block. The last page also gets a start button with this view as its click
 * listener. A click on that button, or a leftward swipe on the last page that the gallery reports
 * through openMainActivity, calls showMainView on the bound activity if it is a MainActivity.
 * setActivity must be called before either of these can have an effect.
 */
package com.tencent.mtt.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.tencent.international.mtt.R;
import com.tencent.mtt.MainActivity;
import com.tencent.mtt.ui.layout.ClickListener;
import com.tencent.mtt.ui.layout.IconText;
import com.tencent.mtt.ui.layout.ImageItem;
import com.tencent.mtt.ui.layout.LinearLayout2;
import com.tencent.mtt.ui.layout.MultiLineText;
import com.tencent.mtt.ui.layout.PressableItem;
import com.tencent.mtt.ui.scroll.ScrollLayout;

public class NewVersionLoadView extends ScrollLayout implements ClickListener {

    /**
     * The three arrays are read with the same index i up to titleIds.length, so they must have
     * equal lengths and matching order.
     */
    public static int[] titleIds = new int[] { R.string.title_add_evernote,
            R.string.title_share };
    public static int[] iconIds = new int[] { R.drawable.pic_evernote,
            R.drawable.pic_share };
    public static int[] contentIds = new int[] { R.string.content_add_evernote,
            R.string.content_share };

    private Activity activity;
    /**
     * Field initializers run after super(context), so getResources() already has a context here,
     * and the gallery is created with this view as its host.
     */
    private Resources resources = getResources();
    private NewVersionLoadViewGallery gallery = new NewVersionLoadViewGallery(this);

    public NewVersionLoadView(Context context, int width, int height) {
        super(context);

        setBackgroundDrawable(resources.getDrawable(R.drawable.newversion_background));

        gallery.setSize(width, height);
        gallery.setCellWidth(width);
        gallery.setHeight(height);

        addPage(gallery);
        for (int i = 0; i < titleIds.length; i++) {
            LinearLayout2 child = new LinearLayout2();
            child.setSize(width, height);
            child.setOrientation((byte) 1);
            // title
            IconText title = new IconText();
            title.setText(resources.getString(titleIds[i]));
            title.setBold(true);
            title.setShadow(true);
            title.setTextSize(resources.getDimensionPixelSize(R.dimen.newversion_title_fontsize));
            title.setPressedTextColor(0xFF51A231);
            // On a 240-pixel-wide screen the title gets 5 px less top padding and is 15 px shorter
            // than the dimension resources give.
            title.setPadding(0, (width == 240)?resources.getDimensionPixelSize(R.dimen.newversion_title_padding_top)-5:resources.getDimensionPixelSize(R.dimen.newversion_title_padding_top),
                    0, 0);
            title.setSize(-2, (width == 240)?resources.getDimensionPixelSize(R.dimen.newversion_title_height)-15:resources.getDimensionPixelSize(R.dimen.newversion_title_height));
            child.addChild(title);
            // title line
            ImageItem line_1 = new ImageItem();
            line_1.setSize(-2, -1);
            line_1.setBackground(getResources().getDrawable(R.drawable.split_line));
            child.addChild(line_1);
            // img
            ImageItem defaultImg = new ImageItem();
            
            // On a 240-wide screen the picture height is fixed at 160 instead of the value used
            // for other widths.
            if (width == 240) {
            	defaultImg.setSize(-2, 160);
            } else {
            	defaultImg.setSize(-2, -1);
            }
            defaultImg.setBackground(resources.getDrawable(iconIds[i]));
            
            child.addChild(defaultImg);
            // content
            MultiLineText content = new MultiLineText();
            content.setText(resources.getString(contentIds[i]));
            content.setTextSize(resources.getDimensionPixelSize(R.dimen.newversion_content_fontsize));
            int height_content = resources
                    .getDimensionPixelSize(R.dimen.newversion_content_padding_top);
            int height_default = resources
                    .getDimensionPixelSize(R.dimen.newversion_content_height);
            // The last page uses its own content padding and height resources, and adds 5 px to
            // that height.
            if (i == (titleIds.length - 1)) {
            	height_content = resources
                        .getDimensionPixelSize(R.dimen.newversion_tcontent_padding_top_lastpage);
                height_default = resources
                        .getDimensionPixelSize(R.dimen.newversion_content_height_lastpage) + 5;
            }
            
            content.setTextColor(0xFF51A231);
            content.setSize(-2, height_default);
            content.setPadding(
                    resources
                            .getDimensionPixelSize(R.dimen.newversion_content_padding_left),
                    height_content,
                    resources
                            .getDimensionPixelSize(R.dimen.newversion_content_padding_left),
                    0);
            child.addChild(content);

            // button
            if (i == (titleIds.length - 1)) {
                ImageItem clickBt = new ImageItem();
                clickBt.setSize(-1, -1);
                clickBt.setBackground(getResources().getDrawable(R.drawable.start_btn));
                clickBt.setMargins(0, resources.getDimensionPixelSize(R.dimen.newversion_padding_bottom), 0, 0);
                clickBt.setClickListener(this);
                child.addChild(clickBt);
            }
            // split line
            ImageItem line = new ImageItem();
            line.setSize(-2, -1);
            line.setBackground(getResources().getDrawable(R.drawable.split_line));
            if (i == (titleIds.length - 1)) {
                line.setMargins(0, resources.getDimensionPixelSize(R.dimen.newversion_padding_bottom), 0, 0);
            }
            // The closing rule line is added to every page except the last, which ends with the
            // start button instead.
            if (i != (titleIds.length - 1)) {
                child.addChild(line);
            }
            gallery.addChild(child);
        }
        setViewSize(width, height);

    }

    @Override
    public void onItemClick(PressableItem item) {
        // If activity is null or of another type, the click does nothing.
        if(activity!=null && activity instanceof MainActivity){
            ((MainActivity)activity).showMainView();
        }
    }
    
    /** Lays out the first guide page before MainActivity shows the view. */
    public void startLoading(){
        updateCurrentPage();
    }
    
    public void setActivity(Activity activity){
        this.activity = activity;
    }
    
    /**
     * Same check as onItemClick; the gallery calls this when the user swipes left on the last
     * page.
     */
    public void openMainActivity(){
        if(activity!=null && activity instanceof MainActivity){
            ((MainActivity)activity).showMainView();
        }
    }

}
