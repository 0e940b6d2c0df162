/*
 * Reads option attributes into fields. Label, hint and placeholder are resolved against the page
 * base URL, style and caption are trimmed, and selected is switched on by "true".
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.file.storage.UrlUtils;

import java.util.List;

/**
 * 提示。
 */
public class OptionTag extends HtmlElement
{
    public String label;
    public String hint;
    public String placeholder;
    /**
     * Starts false and is never reset here, so a "true" value stays even if a later id-174
     * attribute says otherwise.
     */
    public boolean selected;
    public String style;
    public String caption;
    /** 
     * 构造函数。
     * @param ps 页面解析器状态
     */
    public OptionTag(ParseState ps)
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
                case 174:
                    // Surrounding spaces are ignored and case does not matter, so " TRUE " selects
                    // the option.
                    if(value.trim().equalsIgnoreCase("true")){
                        selected = true;
                    }
                    break;
                case 163:
                    // Ids 163, 164 and 165 all go through the same base-URL resolution.
                    label = UrlUtils.resolve(PageContext.getBaseUrl(),value);
                    break;
                case 164:
                    hint = UrlUtils.resolve(PageContext.getBaseUrl(),value);
                    break;
                case 175:
                    style = value.trim();
                    break;
                case 82:
                    caption = value.trim();
                    // Every caption that is read is also printed to standard output.
                    System.out.println("############# : " + caption);
                    break;
                case 165:
                    placeholder = UrlUtils.resolve(PageContext.getBaseUrl(), value);
                    break;
                }
            }
        }
    }
}
