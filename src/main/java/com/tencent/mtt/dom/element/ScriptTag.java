/*
 * Stores a script element's source (id 88), target (id 89) and label (id 90) exactly as written.
 * It extends DomElement and is filled by handleTokens.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;

import java.util.List;

/**
 * 脚本。
 */
public class ScriptTag extends DomElement
{ 
    /**
     * Each stays null unless its attribute appears; other ids are ignored.
     */
    public String label = null;
    public String target = null;
    public String source = null;
    
    /**
     * 构造函数。
     * @param ps 页面解析器状态
     */
    public ScriptTag(ParseState ps)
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
                String value = ((Attribute)atts.get(i)).value;
                
                switch (id) 
                {
                case 88:
                    // Not resolved against a base URL, unlike id 88 in FrameTag.
                    source = value;
                    break;
                case 89:
                    target = value;
                    break;
                case 90:
                    label = value;
                    break;
                }
            }
        }
    }
}
