/*
 * Extends DomElement and fills its fields from the attribute list in handleTokens instead of
 * applyAttributes. Flags 85 and 86 become booleans, and ids 87, 89 and 90 are copied as text. Id
 * 88 is resolved against the page base URL and stored twice, and id 82 is stored twice as written.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.file.storage.UrlUtils;

import java.util.List;

/**
 * 子框架。
 */
public class FrameTag extends DomElement
{
    /**
     * Starts false, so a frame is hidden unless an id-85 attribute with a value other than "false"
     * arrives.
     */
    public boolean visible = false;
    /**
     * Starts true; only an id-86 value of "false", in any case, turns it off.
     */
    public boolean enabled = true;
    public String src = null;
    public String name = null;
    public String title = null;
    public String alt = null;
    public String href = null;
    /** The card's ontimer URL (82, as written) and onenterforward URL (88, resolved), as MttWebView.handleRefresh reads them. */
    public String refreshUrl = null;
    public String redirectUrl = null;
    
    /**
     * 构造函数。
     * @param ps 页面解析器状态
     */
    public FrameTag(ParseState ps)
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
                case 85:
                    // Any other value, including an empty string or "no", makes the frame visible.
                    if (value.equalsIgnoreCase("false")) 
                    {
                        visible = false;
                    }
                    else
                    {
                        visible = true;
                    }
                    break;
                case 86:
                    if (value.equalsIgnoreCase("false")) 
                    {
                        enabled = false;
                    }
                    else
                    {
                        enabled = true;
                    }
                    break;
                case 87:
                    name = value;
                    break;
                case 88:
                    // Resolved with PageContext's base URL; redirectUrl receives the same resolved
                    // string.
                    href = UrlUtils.resolve(PageContext.getBaseUrl(), value);
                    redirectUrl = href;
                    break;
                case 89:
                    title = value;
                    break;
                case 90:
                    alt = value;
                    break;
                case 82:
                    // Null values are skipped, which leaves src and refreshUrl as they were.
                    if (value != null) 
                    {
                        src = value;
                        refreshUrl = value;
                    }
                    break;
                default: 
                    {
                        // Ignore
                    }
                }
            }
        }
   }
}
