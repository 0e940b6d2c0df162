/*
 * Takes the title text from attribute id 178, trimmed; all other attributes are ignored.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * 标题。
 */
public class TitleTag extends HtmlElement
{   
    /**
     * Null until an id-178 attribute arrives; a later one replaces the earlier text.
     */
    public String text;

    /**
     * 构造函数。
     * @param ps 页面解析器状态
     */
    public TitleTag(ParseState ps)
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
                case 178:
                    // Trimming stores "  Home  " as "Home"; the value is dereferenced, so it must
                    // be non-null.
                    text = value.trim();
                    break;
                }
            }
        }
    }
}
