/*
 * Turns the attribute list of a form input into typed fields. The type attribute (id 91) picks a
 * short code for inputType, URLs are resolved against the page base URL, and checked, readOnly and
 * multiple become booleans from fixed strings. Attributes are applied in list order, so the last
 * of a repeated id wins, and type=file and id 98 both write imageSrc.
 */
package com.tencent.mtt.dom.element;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.file.storage.NumberUtils;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.file.storage.UrlUtils;

import java.util.List;

/**
 * 输入。
 */
public class InputTag extends HtmlElement
{ 
    /**
     * Starts at 8, the same code an unknown id-100 value maps to.
     */
    public short align = 8; // align type of content associated with tag
    public String name = null;
    public String value = null;
    public String url;
    public boolean checked = false;
    /**
     * Stays 256 when no id-107 attribute is given; otherwise it holds whatever parseShort returns
     * for the value with -1 as its second argument.
     */
    public short maxLength = 256;
    public boolean readOnly = false;
    public boolean multiple;
    public short tabIndex = -1;
    public String imageSrc = null;
    /**
     * 73 is both the initial type and the code for any unrecognised type string.
     */
    public short inputType = 73;
    public String alt = null;
    public int width = -1;
    public int height = -1;
    public boolean hasWidth = false;
    
    /**
     * 构造函数。
     * @param ps 页面解析器状态
     */
    public InputTag(ParseState ps)
    {
        super(ps);
    } 
    
    /** 
     * 返回文字显示模式，密码框为 0，其余为 1。
     */
    public byte getPasswordFlag()
    {  
        // Only 69, the code set for type="password", hides the text.
        if (inputType == 69)
        {
            // 此处隐藏文字
            return 0;
        }
        return 1;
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
                case 106: // 索引位置
                    // Passed 0 as the second argument, while the field starts at -1.
                    tabIndex = NumberUtils.parseShort(value, 0);
                    break;
                case 92: // 名称
                    this.name = value;
                    break;
                case 81: // 网址
                    // The test lowercases and trims a copy, so " MTT:home" matches and is stored
                    // unchanged with its leading space. A relative path such as "a.html" is
                    // resolved against the base URL instead.
                    if (value.toLowerCase().trim().startsWith("mtt:"))
                    {
                        url = value;
                    }
                    else
                    {
                        url = UrlUtils.resolve(PageContext.getBaseUrl(), value);
                    }
                    break;
                case 107: // 大小
                    maxLength = NumberUtils.parseShort(value, -1); 
                    break;
                case 100: // 对齐
                    // 对齐类型
                    if (value.equalsIgnoreCase("center")) 
                    {
                        align = 7;
                    }
                    else if (value.equalsIgnoreCase("right"))
                    {
                        align = 10;
                    }
                    else
                    {
                        // Unlike AlignTag, there is no justify case here, so "justify" falls
                        // through to 8.
                        align = 8;
                    }
                    break;
                case 128: // 是否选中
                    // Three spellings count as checked, compared without case; anything else,
                    // including an empty value, clears the flag.
                    if (value.equalsIgnoreCase("checked")
                            || value.equalsIgnoreCase("true")
                            || value.equalsIgnoreCase("1"))
                    {
                        checked = true;
                    }
                    else
                    {
                        checked = false;
                    }
                    break;
                case 91: // 类型
                    if (value.equalsIgnoreCase("submit"))
                    {
                        inputType = 72;
                    }
                    else if (value.equalsIgnoreCase("button"))
                    {
                        inputType = 64;
                    }
                    else if (value.equalsIgnoreCase("checkbox")) 
                    {
                        inputType = 65;
                    }
                    else if (value.equalsIgnoreCase("reset"))
                    {
                        inputType = 71;
                    }
                    else if (value.equalsIgnoreCase("radio")) 
                    {
                        inputType = 70;
                    }
                    else if(value.equalsIgnoreCase("image"))
                    {
                        inputType = 68;
                    }
                    else if (value.equalsIgnoreCase("password")) 
                    {
                        inputType = 69;
                    }
                    else if (value.equalsIgnoreCase("hidden"))
                    {
                        inputType = 67;
                    }
                    else if(value.equalsIgnoreCase("file"))
                    {
                        inputType = 66;
                        // A bundled icon path becomes the image. An id-98 attribute later in the
                        // list replaces it, while one earlier in the list is overwritten by this.
                        imageSrc = "file:///mtt/res/icon_upload.png";
                    }
                    else 
                    {
                        inputType = 73;
                    }
                    break;
                case 103: // 值
                    this.value = value;
                    break;
                case 176: // 宽度
                    width = NumberUtils.parseInt(value, -1);
                    if (width != -1) 
                    {
                        // hasWidth stays true even if a later id-176 attribute parses to -1.
                        hasWidth = true;
                    }
                    break;
                case 177: // 高度
                    height = NumberUtils.parseInt(value, -1);
                    break;
                case 99: // 替代
                    // Normalized with StringUtils before storing, unlike the other text fields,
                    // which are kept as written.
                    this.alt = StringUtils.normalize(value);
                    break;
                case 161: // 只读
                    // Only the exact word "readonly", in any case, sets the flag; "true" leaves it
                    // false.
                    if (value.equalsIgnoreCase("readonly"))
                    {
                        readOnly = true ;
                    }
                    else
                    {
                        readOnly = false ;
                    }
                    break;
                case 98: // 来源
                    this.imageSrc = UrlUtils.resolve(PageContext.getBaseUrl(), value);
                    break;
                case 162:
                    // Only "true", in any case, sets multiple; the field has no initializer and is
                    // false until then.
                    if (value.equalsIgnoreCase("true")) 
                    {
                        multiple = true;
                    } 
                    else 
                    {
                        multiple = false;
                    }
                    break;
                }
            }
        }
    }
}
