/*
 * Reads the alignment attribute (id 100) of an element and stores it as a short code in align. The
 * attribute list is scanned in order, so a later id-100 entry overrides an earlier one.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * 对齐。
 */
public class AlignTag extends HtmlElement
{
    /**
     * Stays 0 until an id-100 attribute is applied; after that it holds 7, 8, 10 or 12.
     */
    public short align; // align type of content associated with tag

    /**
     * 构造函数。
     * @param ps 页面解析器状态
     */
    public AlignTag(ParseState ps)
    {
        super(ps);
        
        // Runs after super(ps), so any renderer set there is replaced with null.
        renderer = null;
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
                // The value is dereferenced, so each id-100 attribute must carry a non-null value.
                case 100: // 对齐
                    // 对齐类型
                    if (value.equalsIgnoreCase("center"))
                    {
                        align = 7;
                    }
                    else if (value.equalsIgnoreCase("right"))
                    {
                        align = 10;
                    }
                    else if (value.equalsIgnoreCase("justify"))
                    {
                        align = 12;
                    }
                    else
                    {
                        // Any other value, such as "left" or an empty string, maps to 8.
                        align = 8;
                    }
                    break;
                }
            }
        }
    }
}
