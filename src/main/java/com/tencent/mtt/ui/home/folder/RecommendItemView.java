package com.tencent.mtt.ui.home.folder;

import MTT.PicInfo;
import MTT.PicRsp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;
import com.tencent.mtt.ui.Link;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;
import com.tencent.mtt.ui.layout.ClickListener;
import com.tencent.mtt.ui.layout.PressableItem;
import com.tencent.mtt.ui.layout.UiComponent;
import com.tencent.mtt.ui.layout.ViewFilter;

/**
 * A pressable recommended-link cell that draws an icon square at the left and the link title
 * beside it. setLink finds the icon in the cached picture response by the link's extra id, falls
 * back to a bundled default, and hands both to bindLink. A tap opens the url in the current
 * window. The ViewFilter check shows a pop menu of three actions for a link that has a url and a
 * title. Sizes are static and read once from resources.
 */
public class RecommendItemView extends PressableItem implements ViewFilter, ClickListener
{
    /**
     * The bound link. It stays null until setLink gets a non-null link, and clicks and the menu do
     * nothing while it is null.
     */
    private Link link;
    
    /**
     * 图标
     */
    private Bitmap icon;
    
    /**
     * 图标源区域
     */
    private Rect srcRect;
    
    /**
     * 图标目标区域
     */
    private Rect dstRect;
    
    /**
     * 图标宽度
     */
    private static int iconWidth;
    /**
     * 图标高度
     */
    private static int iconHeight;

    /**
     * title文字距离左侧的距离
     */
    private static int textLeft;
    
    /**
     * title文字大小
     */
    private static int textSize;
    
    /**
     * Used only by setIcon to resolve the theme attribute.
     */
    private Context context;
    
    /**
     * title文字
     */
    private String text;
    
    static {
        // Runs once when the class loads, with the engine's context, so every item shares these
        // sizes.
        Context context = AppEngine.getInstance().getContext();
        // The text size is rounded from a float dimension, so 14.6 gives 15.
        textSize = Math.round(context.getResources().getDimension(R.dimen.textsize_14));
        iconWidth = context.getResources().getDimensionPixelSize(R.dimen.recommended_icon_width);
        iconHeight = context.getResources().getDimensionPixelSize(R.dimen.recommended_icon_height);
        textLeft = context.getResources().getDimensionPixelSize(R.dimen.recommended_text_left);         
    }
    
    /**
     * 上边距
     */
    private int height2 = 0;
    
    /**
     *默认字体颜色
     */
    private int textColor = Color.BLACK;
    
    /**
     * 按下后字体颜色
     */
    private int textPressColor = -100;
    
    /**
     * constructor
     * @param context
     */
    public RecommendItemView(Context context)
    {
        this.context = context;
        setClickListener(this);
        setSelectionChecker(this);
        
        applyTheme(0);
    }
    
    @Override
    public void setSize(int width, int height)
    {
        super.setSize(width, height);
    }
    
    @Override
    public void setMargins(int left, int top, int right, int bottom)
    {
        super.setMargins(left, top, right, bottom);
        height2 = top;
    }
    
    public void setLink(Link link)
    {
        // A null link is ignored, and the previous link, text and icon stay.
        if (link == null)
            return;
        
        this.link = link;
        
        PicRsp rsp = AppEngine.getDataManager().getPicManager().getPicRsp();
        Bitmap bmp = null;
        // picInfos is null-checked, and the first entry whose id equals the link's extra wins.
        if (rsp != null && link.getExtra() != null && rsp.picInfos != null)
        {
            for (PicInfo pi : rsp.picInfos)
            {
                if (pi.id.equals(link.getExtra()))
                {
                    byte[] bts = pi.data;
                    bmp = BitmapFactory.decodeByteArray(bts, 0, bts.length);
                    break;
                }
            }
            
            if (bmp != null)
            {
                bindLink(link, bmp);
            }
        }
        
        // No matching picture, or bytes that fail to decode, leave bmp null, so the bundled
        // default icon is decoded and bound instead.
        if (bmp == null)
        {
            Resources res = AppEngine.getInstance().getContext().getResources();
            bmp = BitmapFactory.decodeResource(res, R.drawable.commended_icon_normal);
            bindLink(link, bmp);
        }
    }
    
    
    /**
     * 绑定数据
     * @param data 需要绑定的数据
     */
    public void bindLink(Link data, Bitmap newicon)
    {
        if (data != null)
        {
        	String text = data.getTitle();
        	// An empty title falls back to one that UrlUtils derives from the url.
        	if (StringUtils.isEmpty(text))
        		text = UrlUtils.getTitleFromUrl(data.getUrl());
            setText(text);
            
            setEnabled(true);
            setTouchable(true);
        } 
        else
        {
            // With no data the cell is disabled and untouchable, but the icon below is still
            // replaced.
            setEnabled(false);
            setTouchable(false);
            setText((String) null);
        }
        setIcon(newicon);

    }
    
    public void setIcon(Bitmap icon)
    {
        TypedValue tv = new TypedValue();        
        context.getTheme().resolveAttribute(R.attr.night_alpha, tv, true);
        
        // The old bitmap is recycled when replaced, so no one holding it may draw or reuse it
        // afterwards.
        if (this.icon != null)
        {
            this.icon.recycle();
        }
        this.icon = icon;
        
    }
    
    public void setText(String text)
    {
        this.text = text;
    }
    
    public void scheduleLongPress(int color)
    {
        // Only the normal text colour changes; the pressed colour stays as it was.
        setTextColor(color);
    }

    public void setTextColor(int color)
    {
        textColor = color;
    }
    
    public void setTextPressColor(int color)
    {
        textPressColor = color;
    }
    
    @Override
    protected void drawBackground(Canvas c, Paint p, int xOffset, int yOffset)
    {
        super.drawBackground(c, p, xOffset, yOffset);
        
        c.save();
        c.translate(xOffset, yOffset);
        
        // Bitmap filtering and dithering apply to the scaled icon and are cleared again before
        // restore.
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

        if (icon != null)
        {
            // A scaled copy of the icon is made on every draw, at the static icon size.
            Bitmap bitmap1 = Bitmap.createScaledBitmap(icon, iconWidth, 
                    iconHeight, true);
            Rect r1 = srcRect != null ? srcRect : new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
            // Without a preset dstRect, the icon is centred in a height-by-height square at the
            // left. A height of 80 and a 48-pixel icon give the rect 16,16 to 64,64.
            Rect r2 = dstRect != null ? dstRect : new Rect((height - bitmap1.getHeight())/2, (height - bitmap1.getHeight())/2, 
                    (height + bitmap1.getHeight())/2, (height + bitmap1.getHeight())/2);
            
            c.drawBitmap(bitmap1, r1, r2, p);
        }
        
        if (text != null)
        {
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.LEFT);
            p.setStyle(Paint.Style.FILL);
            p.setTextSize(textSize);
                
            p.setColor(Color.rgb(0x5D, 0x65, 0x7A));
            if (pressed)            
                p.setColor(textPressColor);            
            else             
                p.setColor(textColor);
            
            Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();  
            // The text starts textLeft past the icon square. Its baseline is the box centre
            // shifted down by half the text size, less the descent, plus 2: a height of 80, a size
            // of 20 and a descent of 5 give 50 - 5 + 2 = 47.
            c.drawText(text, height + textLeft, (height + textSize) / 2  - fontMetrics.descent + 2, p);
            
        }
        
        // The draw filter is reset so later drawing on this canvas is not filtered.
        c.setDrawFilter(null);
        c.restore();
    }
    
    @Override
    public void onItemClick(PressableItem item)
    {
        // Only a non-empty url opens, and only while the window manager has a current window.
        if (link != null && !StringUtils.isEmpty(link.getUrl()))
        {
            Link data = link;
            if (AppEngine.getInstance().getWindowManager().getCurrentWindow() != null)
                AppEngine.getInstance().loadUrl(data.getUrl(), (byte) 5);
        }
    }
    
    /**
     * 判断是否接受某个ui事件
     * @param source 产生事件的ui
     */
    @Override
    public boolean accept(UiComponent source)
    {
        Link data = link;
        boolean res = false;
        // Returns true whenever the url is non-empty. showPopMenu also needs a title, so a
        // titled-less link returns true with no menu shown.
        if (data != null && !StringUtils.isEmpty(data.getUrl()))
        {
            showPopMenu(data);
            res = true;
        }
        return res;
    }
    
    private void showPopMenu(Link fl)
    {
        if (fl == null || StringUtils.isEmpty(fl.getTitle()))
        {
            return;
        }        
        
        MttCenterPopMenu menu = MttCenterPopMenu.create(AppEngine.getInstance().getContext(), MttCenterPopMenu.modeSingle);
        // One listener serves all three items; the last argument gives each item its own number, 0
        // to 2.
        FoldLinkMenuListener personInfoMenuListener = new FoldLinkMenuListener(this, fl);
        menu.addItem(R.drawable.center_pop_menu_open_back_normal, R.string.home_link_open_background,
                        personInfoMenuListener, 0);
        menu.addItem(R.drawable.center_pop_menu_add_to_fast_link, R.string.home_link_add_to_fast_link,
                        personInfoMenuListener, 1);
        menu.addItem(R.drawable.popupmenu_icon_addto_desk_normal, R.string.desktop_bookmark,
                personInfoMenuListener, 2);
        // The dismiss listener gets this view, so it can act on the cell when the menu closes.
        menu.setOnDismissListener(new FoldLinkDismissListener(this));
        menu.show();
    }
    
    /**
     * 换肤
     */
    @Override
    public void applyTheme(int type)
    {
        // Both backgrounds are resolved from the current theme on each call, so calling this again
        // after a theme switch updates the cell.
        Context context = AppEngine.getInstance().getContext();
        Resources res = AppEngine.getInstance().getResources();
        Resources.Theme theme = context.getTheme();
        TypedValue tv = new TypedValue();
        theme.resolveAttribute(R.attr.Recommened_Item_BG, tv, true);
        Drawable bg = res.getDrawable(tv.resourceId);

        this.setBackground(bg);

        theme.resolveAttribute(R.attr.Recommened_Item_Press_BG, tv, true);
        Drawable pressedDrawable = res.getDrawable(tv.resourceId);
    
        setPressedDrawable(pressedDrawable);
    }
}
