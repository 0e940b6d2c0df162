/*
 * Shows a block of links as a TextView. It paints a highlight behind the link chosen by keys or
 * touch, and a themed background with a title behind each ad slot. LinkMovementMethod, installed
 * in the constructor, decides which span is chosen and calls selectSpan, which stores the span and
 * sets the text Selection. onDraw reads both to paint the highlight and to redraw the link's text
 * in a custom paint. performClick loads the chosen link through AppEngine and clears the choice,
 * and performLongClick opens a pop-up menu for it.
 */
package com.tencent.mtt.ui.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tencent.international.mtt.R;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.ui.Link;
import com.tencent.mtt.ui.dialog.MttCenterPopMenu;

import java.util.ArrayList;

public class LinkTextView extends TextView  {

    private String separator = "   ";
    
    private int defaultTextColor = 0xff247fdb;
    // 全部内容
    private SpannableStringBuilder spannableText = new SpannableStringBuilder();
    // 选中超链接的文字颜色
    private int highlightColor = 0xff227edb;
    /**
     * Set to the extra line spacing in the constructor, then taken off line bottoms when highlight
     * and ad backgrounds are sized.
     */
    private int linePadding = 0;
    private int adPadding = 0;

    /**
     * Link currently highlighted; null means none, and onDraw, performClick and performLongClick
     * all check it first.
     */
    private URLSpan selectedSpan;
    private Drawable focusedDrawable;
    private Drawable adDrawable;

    /**
     * Entries are cast to AdsLinkSlot when drawn; when null, no ad is drawn.
     */
    private ArrayList adLinks;
    /**
     * When false, drawSelection still redraws the link text but skips the focus background.
     */
    private boolean drawFocus = true;

    private TextPaint normalPaint = new TextPaint();
    private TextPaint adPaint = new TextPaint();
    
    /**
     * Passed unchanged to AppEngine.loadUrl whenever a link is opened.
     */
    byte displayType = 5;

    public LinkTextView(Context context) {
        this(context, null);
    }
    
    private String buildSeparator(){
        // Repeats a single space as many times as the integer resource says, e.g. 3 gives three
        // spaces; a count of 0 gives an empty string.
        StringBuilder str = new StringBuilder();       
        int count = getResources().getInteger(R.integer.home_links_split_char_count);
        for( int N = 0; N < count; N++ )
            str.append(" ");
        
        return str.toString();
    }

    public LinkTextView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public LinkTextView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // The shared movement method casts its widget to LinkTextView, which is what lets it call
        // selectSpan and clearSelection here.
        setMovementMethod(LinkMovementMethod.getInstance());
        setClickable(true);
        setLongClickable(true);

        TypedValue tv = new TypedValue();
        
        // 设置默认背景颜色
        context.getTheme().resolveAttribute(R.attr.home_folder_content_bg, tv, true);
        setBackgroundResource(tv.resourceId);

        // 设置前景色高亮效果
        setTextAppearance(getContext(), R.style.Home_Link_TextPreference);

        // 设置选中超链接的焦点背景
        Resources res = context.getResources();        
        focusedDrawable = res.getDrawable(R.drawable.link_text_focused);

        // 设置广告板块图
        context.getTheme().resolveAttribute(R.attr.startpage_ad_bg, tv, true);
        adDrawable = res.getDrawable(tv.resourceId);

        // 设置超链接之间的行间距
        final float f =
                Math.round(res.getDimension(R.dimen.linkline_splitmargin) * 2.f);

        setLineSpacing(f, 1);
        setPadding((int)f, (int)f, 0, 0);

        linePadding = (int) f;

        adPadding = res.getDimensionPixelSize(
                R.dimen.link_text_view_ads_padding);
        
        separator = buildSeparator();
    }

    @Override
    public void setTextAppearance(Context context, int resid)
    {
        super.setTextAppearance(context, resid);

        // Both paints are copied from the text paint just applied, so they share its typeface;
        // normalPaint takes highlightColor as it stands at this call.
        normalPaint.set(getPaint());
        normalPaint.setColor(highlightColor);

        defaultTextColor = getHintTextColors().getDefaultColor();
        adPaint.set(getPaint());

        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.home_folder_ads_color, value, true);
        adPaint.setColor(getContext().getResources().getColor(value.resourceId));
        // Ad titles are drawn 2 px smaller than the link text.
        adPaint.setTextSize(normalPaint.getTextSize() - 2);

    }

    @Override
    public void setHighlightColor(int color)
    {
        // The platform highlight is set to colour 0, fully transparent, so only the drawable
        // painted by drawSelection marks the chosen link; the colour is kept for setTextAppearance
        // to give to normalPaint.
        super.setHighlightColor(0);

        highlightColor = color;
    }

    @Override
    protected void onDraw( Canvas canvas )
    {
        super.onDraw(canvas);
        
        Layout layout = getLayout();
        if( layout == null )
            return;
        
        // Custom layers go over the normal text: ad backgrounds and titles first, then the
        // selected link.
        if( adLinks != null )
        {
            for( Object adSlot : adLinks )
            {
                drawAdLink( canvas, layout, this.adDrawable, (AdsLinkSlot)adSlot);
            }
        }

        if( selectedSpan == null )
            return;            

        CharSequence text = this.getText();
        int selStart = Selection.getSelectionStart(text);
        int selEnd = Selection.getSelectionEnd(text);
        
        // An empty selection draws nothing, even when a span is still remembered.
        if( selStart == selEnd )
            return;
        
        drawSelection( canvas, layout, this.focusedDrawable, selStart, selEnd );
    }

    private void drawAdLink( Canvas canvas, Layout layout, Drawable backGround, AdsLinkSlot link)
    {
        // Slots with no ad or an empty title draw nothing.
        if (link.adsLink == null
                || StringUtils.isEmpty(link.adsLink.getTitle()))
            return;

        int left = getTotalPaddingLeft();
        int top = getTotalPaddingTop();

        int line = layout.getLineForOffset(link.index);

        // The background runs from the slot's character position minus adPadding to the layout
        // width minus adPadding and the right padding.
        int startX = (int) layout.getPrimaryHorizontal(link.index) - adPadding;
        int endX = layout.getWidth() - adPadding - getTotalPaddingRight();
        int upY = layout.getLineTop(line);
        int bottomY = layout.getLineBottom(line) - linePadding;

        int count = canvas.save();
        // The canvas is shifted 3 px left and 5 px up. The bounds are the slot width minus 6, and
        // the line height without linePadding plus 10.
        canvas.translate(left + startX - 3, top + upY - 5);

        backGround.setBounds(0, 0,
                endX - startX - 6,
                bottomY - upY + 10);
        backGround.draw(canvas);


        // Baseline measured from this line's top: the next line's top minus this line's descent
        // minus this line's top.
        float baseline = layout.getLineTop(line + 1)
                - layout.getLineDescent(line)
                - upY;

        // Undoes the 3 and 5 px shifts and adds adPadding back, so the title starts exactly at the
        // slot's own character position.
        canvas.translate(adPadding + 3, 5);

        canvas.drawText(link.adsLink.getTitle(),
                        0,
                        baseline,
                        adPaint);

        canvas.restoreToCount(count);
    }

    private void drawSelection( Canvas canvas, Layout layout, Drawable background, int start,
            int end )
    {
        int left = getTotalPaddingLeft();
        int top = getTotalPaddingTop();

        int selectStart = start;
        int selectEnd = end;
        
        CharSequence text = getText();
        if (selectStart != selectEnd)
        {
        	selectStart = Math.min(start, end);
    		selectEnd = Math.max(start, end);
        	
            // 超链接所在起始行间索引
            final int startLine = layout.getLineForOffset(selectStart);
            final int endLine = layout.getLineForOffset(selectEnd);

            // 超链接跨越了几行
            int selectionLines = endLine - startLine + 1;
            for (int iCount = 0; iCount < selectionLines; iCount++)
            {
                int line = startLine + iCount;
                int curStartSelect;
                int curEndSelect;

                float endX;
                
                if (line == startLine)
                {
                    if( selectionLines > 1 )
                    {
                        curEndSelect = layout.getLineEnd(line);
                        endX = layout.getLineRight(line);
                        curStartSelect = selectStart;
                    }
                    else
                    {
                        endX = layout.getPrimaryHorizontal(selectEnd);
                        curEndSelect = selectEnd;
                        curStartSelect = selectStart;
                    }
                }
                else if (line == endLine)
                {
                    curStartSelect = layout.getLineStart(line);
                    endX = layout.getPrimaryHorizontal(selectEnd);
                    curEndSelect = selectEnd;
                }
                else
                {
                    curStartSelect = layout.getLineStart(line);
                    curEndSelect = layout.getLineEnd(line);
                    endX = layout.getLineRight(line);
                }

                float startX = layout.getPrimaryHorizontal(curStartSelect);
                
                final int lineTop = layout.getLineTop(line);
                final int lineBottom = layout.getLineBottom(line) - linePadding;

                // Both x positions are kept at 0.5 or more.
                if (startX < 0.5f)
                    startX = 0.5f;
                
                if( endX < 0.5f )
                    endX = 0.5f;

                int count = canvas.save();

                // The background is offset 3 px left and up and grows by 6 px in each direction,
                // which leaves a 3 px margin round the text.
                canvas.translate(left + (int) startX - 3, top + lineTop - 3);

                if (drawFocus)
                {
                    background.setBounds(0, 0, (int) (endX - startX) + 6,
                            lineBottom - lineTop + 6);

                    background.draw(canvas);
                }
                
                float baseline = layout.getLineTop(line + 1)
                        - layout.getLineDescent(line)
                        - lineTop;

                String drawText =
                        text.subSequence(curStartSelect, curEndSelect).toString();
                
                // Moves back by the 3 px margin so the redrawn text lands exactly over the text
                // already drawn.
                canvas.translate(3, 3);

                // Ad links are redrawn with the ad paint and all others with normalPaint, on top
                // of the focus background.
                if (selectedSpan.getLink() instanceof AdsLink)
                {
                    canvas.drawText(drawText,
                            0,
                            baseline,
                            adPaint);
                }
                else
                {
                    canvas.drawText(drawText,
                            0,
                            baseline,
                            normalPaint);
                }

                canvas.restoreToCount(count);
            }
        }
    }

    public void clearSelection()
    {
        if (selectedSpan == null)
            return;

        // The selection is removed before the span is nulled; postInvalidate queues a redraw that
        // then finds no selection.
        Selection.removeSelection((Spannable) getText());
        postInvalidate();
        selectedSpan = null;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        // Losing focus drops the highlight before the base focus handling runs.
        if (!focused)
        {
            clearSelection();
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    public void selectSpan(ClickableSpan span, int start, int end)
    {
        // Choosing the span already chosen does nothing, and a null span clears the selection. A
        // non-null span must be this package's URLSpan, or the cast below throws.
        if (selectedSpan != span)
        {
            if (span != null)
            {
                Selection.setSelection((Spannable) getText(), start, end);
                invalidate();
            }
            else
                clearSelection();

            selectedSpan = (URLSpan) span;
        }
    }

    @Override
    public boolean performLongClick()
    {
        if (selectedSpan != null)
        {
            Link link = selectedSpan.getLink();
            // Ad links take the long press without showing a menu. The method returns true even
            // with nothing selected, so the base long-click handling never runs.
            if (link instanceof AdsLink)
            {
                // 广告条现在不支持长按弹出菜单
                return true;
            }

            showLinkMenu(link);
        }

        return true;
    }

    @Override
    public boolean performClick()
    {
        // Opens the chosen link, then clears it; always returns true without calling the base
        // method, so click listeners set on the view are not invoked.
        if( selectedSpan != null )
        {
            Link selLink = selectedSpan.getLink();
            openLink(selLink);        
            clearSelection();
        }

        return true;
    }
    
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        boolean bHandle = super.onKeyDown(keyCode, event );
        
        return bHandle;
    }

    private void openLink(Link link)
    {
        if (link == null)
            return;

        // Links of depth 1 pass an extra true argument to loadUrl, and other links use the shorter
        // overload; both pass displayType.
        if (link.getDepth() == 1)
        {
            AppEngine.getInstance().loadUrl(link.getUrl(), displayType, true);
        }
        else
        {
            AppEngine.getInstance().loadUrl(link.getUrl(), displayType);
        }
    }

    private void showLinkMenu(Link link)
    {
        if (link == null)
            return;

        MttCenterPopMenu menu = MttCenterPopMenu.show(this
                .getContext(), MttCenterPopMenu.modeSingle);
        // All three items share one listener bound to this view and the link, and the last
        // argument, 0, 1 or 2, tells them apart; every item is added before menu.show.
        LinkTextViewMenuListener linkTextMenuListener = new LinkTextViewMenuListener(
                this, link);
        // 在后台打开
        menu.addItem(R.drawable.center_pop_menu_open_back_normal,
                R.string.home_link_open_background, linkTextMenuListener,
                0);
        // 加入到快速链接中
        menu.addItem(R.drawable.center_pop_menu_add_to_fast_link,
                R.string.home_link_add_to_fast_link, linkTextMenuListener,
                1);
        // 添加到桌面书签
        menu.addItem(R.drawable.popupmenu_icon_addto_desk_normal,
                R.string.desktop_bookmark, linkTextMenuListener,
                2);      
        // A dismiss listener bound to this view is registered before the menu is shown.
        menu.setOnDismissListener(new LinkTextViewDismissListener(this));
        menu.show();
    }
}
