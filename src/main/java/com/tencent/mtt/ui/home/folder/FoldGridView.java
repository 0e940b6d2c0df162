/*
 * Lays out recommended links as a vertical stack of horizontal rows, each holding as many
 * fixed-size RecommendItemView cells as fit across the screen. setFoldLinks walks a list of
 * LinkLine objects and calls addRows for each, which gets the column count and gap from
 * computeColumns before it creates cells. Drawables, row height and the divider paint are static
 * and loaded once, so the divider alpha set in setZIndex affects every instance. setZIndex also
 * reapplies the themed background and pushes the z-index down to all child components.
 */
package com.tencent.mtt.ui.home.folder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.ui.FoldLink;
import com.tencent.mtt.ui.Link;
import com.tencent.mtt.ui.LinkLine;
import com.tencent.mtt.ui.layout.LinearLayout2;
import com.tencent.mtt.ui.layout.UiComponent;
import com.tencent.mtt.ui.window.WindowManager;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class FoldGridView extends LinearLayout2 {


    /**
     * 距离屏幕边界距离
     */
    private int padding;

    /**
     * The shorter screen side minus both paddings, e.g. 480 by 800 with padding 12 gives 456;
     * setMargins recomputes it from the margins instead.
     */
    private int contentWidth = 0;

    private static int rowHeight = 0;

    /**
     * 单元item宽度
     */
    private  final int itemWidth;

    /**
     * 单元item高度
     */
    private  final int itemHeight;

    /**
     * 水平间距
     */
    private int itemGap = 10;

    /**
     * 允许的最小水平固定间距
     */
    private int minHorizontalSpace;

    private static int titlePaddingLeft = 0;
    
    private static Drawable pressedDrawable = null;
    private static Drawable bottomRoundPressedDrawable = null;
    private static Drawable leftRoundPressedDrawable = null;
    private static Drawable rightRoundPressedDrawable = null;
      
    private static Drawable dotDrawable = null;
      
    /**
     * Shared by all instances, so the alpha set by any instance's setZIndex applies everywhere.
     */
    private static Paint linePaint = new Paint();

    private Context context = null;

    static{
        Resources r = AppEngine.getInstance().getResources();
        
        rowHeight = r.getDimensionPixelSize(R.dimen.navigation_fold_row_height);
        pressedDrawable = r.getDrawable(R.drawable.list_selector_pressed);
        bottomRoundPressedDrawable = r.getDrawable(R.drawable.setting_selector_bottom_rounder_pressed);
        leftRoundPressedDrawable = r.getDrawable(R.drawable.list_selector_bottom_rounder_left_pressed);
        rightRoundPressedDrawable = r.getDrawable(R.drawable.list_selector_bottom_rounder_right_pressed);
        dotDrawable = r.getDrawable(R.drawable.startpage_foldertitle_dot);
        titlePaddingLeft = r.getDimensionPixelSize(R.dimen.home_fold_title_padding_left);
        
        linePaint.setColor(0xffe6e6e6);
    }
    

    public FoldGridView(Context context){
        
        this.context = context;
        
        padding = context.getResources().getDimensionPixelSize(R.dimen.navigation_fold_padding);
        itemWidth = this.context.getResources().getDimensionPixelSize(R.dimen.recommended_item_width);
        itemHeight = this.context.getResources().getDimensionPixelSize(R.dimen.recommended_item_height);
        minHorizontalSpace = this.context.getResources().getDimensionPixelSize(R.dimen.recommended_min_horizontal_space);
        
        WindowManager wm = AppEngine.getInstance().getWindowManager();
        
        contentWidth = (Math.min(wm.getWidth(), wm.getHeight())) - padding - padding;
            
        // No children exist yet, so here this only sets the background and the divider alpha.
        setZIndex(0);
        setOrientation((byte) 1);
        setAlignment((byte) 2);
        setSize(-2, -1);
    }

    @Override
    protected void drawBackground(Canvas canvas, Paint paint, int l, int t) {
        super.drawBackground(canvas, paint, l, t);  
        
        // The divider goes along the top edge, over the themed background.
        canvas.drawLine(l, t, l + width, t + 1, linePaint);
    };


    @Override
    public void setMargins(int left, int top, int right, int bottom) {
        super.setMargins(left, top, right, bottom);
        
        WindowManager wm = AppEngine.getInstance().getWindowManager();
        
        contentWidth = (Math.min(wm.getWidth(), wm.getHeight())) - (marginLeft + marginRight);
    }

    public void setFoldLinks(List linkList) {
        if (linkList == null || linkList.size() < 1) {
            return;
        }

        // Rows are appended to any already present; nothing is removed here.
        stopScrolling();
        for (int i = 0; i < linkList.size(); i++) {
            LinkLine linkLine = (LinkLine) linkList.get(i);
            addRows(linkLine.getItems());
        }
    }

    private void addRows(List foldLinks) {
        if(null == foldLinks || foldLinks.size() < 1){
            return;
        }
        // At most six links per line are looked at; titled links past the sixth are ignored, and
        // untitled ones among the first six are skipped but still use up a slot.
        int itemCount = 6;
        int linksSize = foldLinks.size();
        if(linksSize <= itemCount){
            itemCount = linksSize;
        }
        
        int itemMarginTop = this.context.getResources().getDimensionPixelSize(R.dimen.recommended_margin_top);
        int itemMarginBottom = this.context.getResources().getDimensionPixelSize(R.dimen.recommended_margin_bottom);
       
        WindowManager wm = AppEngine.getInstance().getWindowManager();
        
        // Must run before the loop, because it also sets the itemGap used for each cell's left
        // margin.
        int columnCount = this.computeColumns(wm.getWidth() - padding * 2);
        
        LinearLayout2 linearLayout2 = null;
        FoldLink foldLink;
        RecommendItemView recommendItemView;
        
        int count = 0;
        for (int i = 0; i < itemCount; i++) {
            foldLink = (FoldLink)foldLinks.get(i);
            
            if (!StringUtils.isEmpty(foldLink.getTitle())) {

                // A new row starts whenever count is back at zero, and count wraps after
                // columnCount cells, e.g. with 3 columns and 5 titled links the rows hold 3 and 2
                // cells.
                if(count == 0){
                	linearLayout2 = new LinearLayout2();
                	linearLayout2.setSize(wm.getWidth() - padding * 2, itemHeight + itemMarginTop);
                	linearLayout2.setAlignment((byte) 2);
                	addChild(linearLayout2);
                }
                if(++count >= columnCount){
                	count = 0;
                }
                recommendItemView = new RecommendItemView(context);
            	recommendItemView.setLink((Link)foldLinks.get(i));
                recommendItemView.setSize(itemWidth, itemHeight);
                recommendItemView.scheduleLongPress(0xff51819c);
                recommendItemView.setTextPressColor(0xffffffff);
                recommendItemView.setMargins(itemGap, itemMarginTop, 0, 0);
                
                if(null != linearLayout2){
                	linearLayout2.addChild(recommendItemView);
                }
            }

        }
        // Earlier margins are never cleared, so after several lines the last row of each line
        // keeps this bottom margin.
        Vector vector = this.getChildren();
        if(null != vector && vector.size() > 0){
        	LinearLayout2 lastRow = (LinearLayout2)vector.get(vector.size() - 1);
        	lastRow.setMargins(0, 0, 0, itemMarginBottom);
        }
    }
    
    @Override
    public void setZIndex(int zIndex){
    	super.setZIndex(zIndex);
    	Context cxt = AppEngine.getInstance().getContext();
    	TypedValue outValue = new TypedValue();
    	cxt.getTheme().resolveAttribute(R.attr.home_folder_content_bg, outValue, true);
    	Resources resource = AppEngine.getInstance().getResources();
    	Drawable drawable = resource.getDrawable(outValue.resourceId);
    	this.setBackground(drawable);
    	
    	applyThemeRecursive(this, zIndex);
    	
    	// 夜间模式下减淡分割线
    	cxt.getTheme().resolveAttribute(R.attr.night_alpha, outValue, true);
    	float alpha = outValue.getFloat();
		// Night-mode values below 1 are reduced further, e.g. 0.8 becomes 0.24, which is alpha 61
		// of 255; a value of 1 keeps the divider fully opaque.
		if(alpha < 1) alpha *= 0.3;
		linePaint.setAlpha(Math.round(alpha * 255));
    }
    
    /**
     * 递归设置所有子组件
     */
    private void applyThemeRecursive(UiComponent layoutComp, int zIndex){
    	Vector vector = layoutComp.getChildren();
    	if(null != vector && vector.size() > 0){
    		Enumeration enu = vector.elements();
    		while(enu.hasMoreElements()){
    			// Depth first: each child gets the z-index, which may run its own setZIndex
    			// override, before its own children are visited.
    			UiComponent uic = (UiComponent)enu.nextElement();
    			uic.setZIndex(zIndex);
    			applyThemeRecursive(uic, zIndex);
    		}
    	}
    }

    //根据内容规则给定的最小固定水平间距计算可显示的最大的单元格数据
    private int computeColumns(int maxwidth) {

        // Starts with as many items as fit, then drops one column if the leftover width spread
        // over columns+1 gaps is below minHorizontalSpace. E.g. maxwidth 460, itemWidth 100,
        // minimum 10: 4 columns, leftover 60, 60/5 = 12, so 4 stay and itemGap is 12; with minimum
        // 15 it falls to 3 columns and itemGap (460-300)/4 = 40.
        int columns = maxwidth / itemWidth;

        int times = maxwidth % itemWidth;
        
        // At least one column is assumed before the gap check.
        if (columns < 1)
            columns = 1;

        times = times / (columns + 1);
        
        if (times < minHorizontalSpace)
            columns = columns - 1;
        
        // Recomputed from the final column count, so the spacing is even over columns+1 gaps,
        // including both outer edges.
        itemGap = Math.round((maxwidth - columns * itemWidth) / (columns + 1)); 

        return columns;
    }
}
