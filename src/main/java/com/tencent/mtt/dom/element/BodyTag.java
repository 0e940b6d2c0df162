package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * 主体。
 */
public class BodyTag extends HtmlElement
{  
    /**
     * 构造函数。
     * @param ps 页面解析器状态
     */
    public BodyTag(ParseState ps)
    {
        // No attributes are read; every attribute of this tag is ignored.
        super(ps);
    } 
    
    /**
     * 设置属性。
     * @param atts 属性列表
     */
    @Override
    protected void applyAttributes(List atts)
    {

    }
}
