/*
 * Reads list attributes. Font (id 101) and colour (id 102) strings are turned into FontSpec
 * objects by PacketFactory.create and stored in the element's style table under keys 58 and 59,
 * and id 106 sets span.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.graphics.style.FontSpec;
import com.tencent.mtt.dom.style.PacketFactory;
import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.file.storage.NumberUtils;

import java.util.List;

/**
 * 列表。
 */
public class ListTag extends HtmlElement
{ 
    /**
     * Stays 1 until an id-106 attribute is applied; parseShort is then given 2 as its second
     * argument, not 1.
     */
    public short span = 1;
    
    /**
     * 构造函数。
     * @param ps 页面解析器状态
     */
    public ListTag(ParseState ps)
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
                case 101:
                    // 字体
                    {
                        FontSpec spec = PacketFactory.create(value, true);
                        // Without a style table, the parsed spec is dropped and the attribute has
                        // no effect.
                        if (styles != null) 
                        {
                            styles.set(58, spec, 1);
                        }
                    }
                    break;
                case 102:
                    // 颜色
                    {
                        FontSpec color = PacketFactory.create(value, true);
                        if (styles != null) 
                        {
                            // The colour string is parsed with the same create call as the font
                            // and goes under its own key, 59.
                            styles.set(59, color, 1);
                        }
                    }
                    break;
                case 106:
                    // 段落
                    span = NumberUtils.parseShort(value, 2);
                    break;
                }
            }
        }
    }
}
