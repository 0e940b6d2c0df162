/*
 * Copies box-related attribute values (ids 99 and 182 to 187) into string fields and trims each
 * one; the values are kept as text and not parsed. Later attributes with the same id overwrite
 * earlier ones.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.file.storage.StringUtils;

import java.util.List;

/**
 * 框。
 */
public class BoxTag  extends HtmlElement
{ 
    /**
     * Padding, border and the four side fields stay null unless a matching attribute with a
     * non-empty value arrives; text is the exception.
     */
    public String padding = null;
    public String border = null;
    public String top = null;
    public String bottom = null;
    public String left = null;
    public String right = null;
    public String text = null;
    
    /**
     * 构造函数。
     * @param ps 页面解析器状态
     */
    public BoxTag(ParseState ps)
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
                case 99:
                    // Unlike the other ids, id 99 is stored even when empty, so an empty value
                    // replaces an earlier one.
                    text = value.trim();
                    break;
                case 182:
                    // Empty values are skipped, which leaves the field at null or at the value
                    // from an earlier attribute of the same id.
                    if (!StringUtils.isEmpty(value))
                    {
                        padding = value.trim();
                    }
                    break;
                case 183:
                    if (!StringUtils.isEmpty(value))
                    {
                        border = value.trim();
                    }
                    break;
                // Id 184 fills top, 185 left, 186 right and 187 bottom; this order differs from
                // the order of the field declarations.
                case 184:
                    if (!StringUtils.isEmpty(value))
                    {
                        top = value.trim();
                    }
                    break;
                case 185:
                    if (!StringUtils.isEmpty(value))
                    {
                        left = value.trim();
                    }
                    break;
                case 186:
                    if (!StringUtils.isEmpty(value))
                    {
                        right = value.trim();
                    }
                    break;
                case 187:
                    if (!StringUtils.isEmpty(value))
                    {
                        bottom = value.trim();
                    }
                    break;
                }
            }
        }
    }
}
