/*
 * Gathers a font size, width and height from an element's attributes. The size (id 103) is taken
 * only when the parent is an HtmlElement of type 111, and it is kept at 1 or above. A width that
 * parses to anything but -1 also sets hasWidth.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.graphics.style.FontSpec;
import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.file.storage.NumberUtils;

import java.util.List;

/**
 * 文字尺寸 
 */
public class FontSizeTag extends HtmlElement
{
    /**
     * Stays -1 until an accepted id-103 attribute arrives, then holds 1 or more.
     */
    public int fontSize;
    
    public int width;
    public int height;
    /**
     * Becomes true once an id-176 value parses to something other than -1; a later attribute never
     * resets it to false.
     */
    public boolean hasWidth;
    
    /**
     * 构造函数。
     * @param ps 页面解析器状态
     */
    public FontSizeTag(ParseState ps)
    {
        super(ps);

        new FontSpec();
        fontSize = -1;
        renderer = null;
        width = -1;
        height = -1;
        hasWidth = false;
    }
    
    /** 
     * 设置属性
     * @param atts 标记属性列表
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
                case 103:
                    // The parent is cast to HtmlElement, so a non-null parent must be one. With no
                    // parent, the size attribute is ignored.
                    if(parent != null && ((HtmlElement)parent).type == 111)
                    {
                        fontSize = NumberUtils.parseInt(value, 1);
                        if(fontSize <= 0)
                        {
                            // Clamps zero and negative sizes, so "0" and "-3" both end as 1.
                            fontSize = 1;
                        }
                    }
                    break;
                case 176: // 宽度
                    width = NumberUtils.parseInt(value, -1);
                    if (width != -1) 
                    {
                        hasWidth = true;
                    }
                    break;
                case 177: // 高度
                    height = NumberUtils.parseInt(value, -1);
                    break;
                }
            }
        }
    }
}
