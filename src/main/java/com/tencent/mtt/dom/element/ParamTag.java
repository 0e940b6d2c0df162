/*
 * Holds a parameter's name (id 92) and value (id 103), copied as written. Like FrameTag, it
 * extends DomElement and reads them in handleTokens.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * 参数。
 */
public class ParamTag extends DomElement
{   
    public String name = null;
    public String value = null;

    /**
     * 构造函数。
     * @param ps 页面解析器状态
     */
    public ParamTag(ParseState ps)
    {
        super(ps);
    } 

    /**
     * 设置属性。
     * @param atts 属性列表
     */
    @Override
    protected void handleTokens(List atts)
    {
        if (atts != null)
        {
            // 记录下来
            int total = atts.size();
            for (int i = 0; i < total; i++) 
            {
                short id = ((Attribute)atts.get(i)).id;
                // This local shadows the value field, which is why the field is written through
                // this.value.
                String value = ((Attribute)atts.get(i)).value;
                
                switch (id) 
                {
                // The last id-103 entry wins.
                case 103:
                    this.value = value;
                    break;
                // The same applies to name: the last id-92 entry wins.
                case 92:
                    this.name = value;
                    break;
                }
            }
        }
    }
}
