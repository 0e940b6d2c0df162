package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * 标题头。
 */
public class HeadTag extends HtmlElement
{
    /**
     * 构造函数。
     * @param ps 页面解析器状态
     */
    public HeadTag(ParseState ps)
    {
        // No attributes are read. The element is created with no renderer.
        super(ps);

        renderer = null;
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
