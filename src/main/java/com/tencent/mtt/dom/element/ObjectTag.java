/*
 * Reads an object element's size, link, data image, title, MIME type and codebase from its
 * attributes. Only the image URL is resolved, and it uses the owner's base URL rather than
 * PageContext's.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.file.storage.UrlUtils;

import java.util.List;

/**
 * 对象。
 */
public class ObjectTag extends HtmlElement
{  
    /**
     * Stays -1 until id 176 or 177 is applied.
     */
    public int width = -1;
    public int height = -1;
    /** The link (81), the data URL shown as its image (98, resolved), title (89) and MIME type (91). */
    public String link = null;
    public String imageUrl = null;
    public String title = null;
    public String mimeType = null;
    /**
     * Filled from id 217 as written.
     */
    public String codebase = null;
    
    /**
     * 构造函数。
     * @param ps 页面解析器状态
     */
    public ObjectTag(ParseState ps)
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
                case 176:
                    // A later id-176 attribute replaces this width.
                    width = NumberUtils.parseInt(value, -1);
                    break;
                case 177:
                    height = NumberUtils.parseInt(value, -1);
                    break;
                case 81:
                    // Kept unresolved, unlike imageUrl.
                    link = value;
                    break;
                case 98:
                    // Resolved against owner.getBaseUrl(), so owner must be set before attributes
                    // are applied; FrameTag and InputTag use PageContext.getBaseUrl() instead.
                    imageUrl = UrlUtils.resolve(owner.getBaseUrl(), value);
                    break;
                case 89:
                    title = value;
                    break;
                case 91:
                    mimeType = value;
                    break;
                case 217:
                    codebase = value;
                    break;
                }
            }
        }
    }
}
