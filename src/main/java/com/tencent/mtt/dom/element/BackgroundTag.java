/*
 * Collects a background colour (id 135) and image (id 117) from the element's attributes. Other
 * ids are skipped, and the last entry of each id wins.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.dom.style.PacketFactory;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * 背景。
 */
public class BackgroundTag extends HtmlElement
{   
    public String image = null;
    /**
     * This initial colour is kept when no id-135 attribute is present.
     */
    public int color = 0x00FFFFFF;
   
    /**
     * 构造函数。
     * @param ps 页面解析器状态
     */
    public BackgroundTag(ParseState ps)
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
                case 135: // 颜色
                    // The colour string goes through PacketFactory.parseFont, and only the colour
                    // of the resulting spec is kept.
                    color = PacketFactory.parseFont(value).getColor();
                    break;
                case 117: // 图片
                    // Stored as written, without resolving against the page base URL.
                    image = value;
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
}
