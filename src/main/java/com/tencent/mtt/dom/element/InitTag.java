/*
 * Sets up default style state. The constructor stores a FontSpec set to (1, 0) under style key 48,
 * and no attributes are read.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.graphics.style.FontSpec;
import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * 默认。
 */
public class InitTag extends HtmlElement
{ 
    /**
     * 构造函数。
     * @param ps 页面解析器状态
     */
    public InitTag(ParseState ps)
    {
        super(ps);

        // 设置默认值
        FontSpec spec = new FontSpec();
        renderer = null;
        spec.set((byte)1,0);
        // Without a style table, the default is simply not stored.
        if (styles != null) 
        {
            styles.set(48, spec, 1);
        }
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
