/*
 * Records a meta element's name, content and property and acts on them at once. A viewport or
 * MobileOptimized width sets the page scale, a canonical name marks the page as canonical, and
 * content that mentions a known charset sets the page charset. The width handling tests name while
 * content is processed, so name must come before content in the attribute list.
 */
package com.tencent.mtt.dom.element;

import android.text.TextUtils;

import com.tencent.mtt.graphics.android.AndroidTextMeasurer;
import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.file.storage.UrlUtils;

import java.util.List;

/**
 * META。
 */
public class MetaTag extends HtmlElement
{ 
    public String property = null;
    public String name = null;
    public String content = null;
    
    /**
     * 构造函数。
     * @param ps 页面解析器状态
     */
    public MetaTag(ParseState ps)
    {
        super(ps);
    } 
  
    /**
     * 设置属性。
     * @param atts 属性列表
     */
    @Override
    protected void applyAttributes(List atts)
    {
        if (atts != null)
        {
            // 记录下来
            int total = atts.size();
            for (int i = 0; i < total; i++) 
            {
                short id = ((Attribute)atts.get(i)).id;
                String value = ((Attribute)atts.get(i)).value;

                switch (id) 
                {
                case 92: // 名称
                    name = value;
                    // The canonical check runs here as well as after content, so it fires
                    // whichever of the two attributes comes first; the URL is set only once
                    // content is non-empty.
                    applyCanonical();
                    break;
                case 110: // 内容
                    content = value;
                    if(name != null && name.equalsIgnoreCase("viewport"))
                    {
                        if(!PageContext.menuGroup.isScaleLocked())//点页面锁倍率，则不修改倍率
                        {
                            value = value.trim();
                            // Splits on semicolons and commas: "width=320, initial-scale=1" gives
                            // "width=320" and " initial-scale=1", and only the first yields a
                            // width.
                            String[] keyValues = value.split("[;,]");
                            int len = keyValues.length;
                            for(int j = 0;j < len;j++)
                            {
                                String str = keyValues[j].trim();
                                // Pairs without exactly one '=' are skipped, so "width" alone or
                                // "width=1=2" has no effect.
                                String[] s = str.split("=");
                                int len2 = s.length;
                                if(len2 == 2 && s[0].equalsIgnoreCase("width"))
                                {
                                    int width = NumberUtils.parseInt(s[1], 240);
                                    if(width < 240)
                                    {
                                        width = 240;
                                    }

                                    // The scale is the shorter screen side divided by the width:
                                    // width 320 on a 480 by 800 screen gives 480 / 320 = 1.5.
                                    // Widths below 240 were raised to 240 first.
                                    float ratio = (float)Math.min(AndroidTextMeasurer.getScreenWidth(), AndroidTextMeasurer.getScreenHeight()) / (float)width;
                                    PageContext.menuGroup.setScale(ratio);
                                }
                            }
                        }
                    }
                    if (name != null && name.equalsIgnoreCase("MobileOptimized")) 
                    {
                        // This branch is not gated by isScaleLocked, unlike the viewport one.
                        int width = NumberUtils.parseInt(content, 240);
                        if (width < 240) 
                        {
                            width = 240;
                        }
                        if (width > 320) 
                        {
                            // Widths above 320 also become 240, not 320, so content "400" gives
                            // 240 and a scale of the shorter side divided by 240.
                            width = 240;
                        }
                        float ratio = (float) Math.min(AndroidTextMeasurer
                                .getScreenWidth(), AndroidTextMeasurer
                                .getScreenHeight())
                                / (float) width;
                        PageContext.menuGroup.setScale(ratio);
                    }
                    applyCanonical();
                    // Checked for any meta name, so content such as "text/html; charset=utf-8"
                    // sets the charset. gb2312 is tested before utf-8 and gbk, and content must be
                    // non-null here.
                    if (content.toLowerCase().indexOf("gb2312") != -1) 
                    {
                        PageContext.setCharset("gb2312");
                    }
                    else if (content.toLowerCase().indexOf("utf-8") != -1)
                    {
                        PageContext.setCharset("utf-8");
                    }
                    else if (content.toLowerCase().indexOf("gbk") != -1)
                    {
                        PageContext.setCharset("gbk");
                    }
                    break;
                case 109: // 属性
                    property = value;
                    break;
                default: 
                {
                    // Ignore
                } 
                break;
                }
            }
        }
    }
    
    private void applyCanonical() {
        if(name != null && name.equalsIgnoreCase("canonical"))  // seo处理
        {
            PageContext.setCanonical(true);
            if(!TextUtils.isEmpty(content)) {
                PageContext.setCanonicalUrl(UrlUtils.resolve(PageContext.getBaseUrl(), content));                    
            }                
        }
    }
}
