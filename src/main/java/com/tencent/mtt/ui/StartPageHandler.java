/*
 * SAX handler that turns start-page markup into Folder objects appended to a caller-supplied list.
 * Anchors and free text build up in links until a br, a closing mttmore or a linkbox-title div
 * flushes them into one LinkLine in pendingLines. An mttmore element opens a titled Folder that
 * takes those lines when it closes; lines outside any mttmore are wrapped into untitled folders. A
 * style element must come before the tags whose class refers to it, because the rules exist only
 * once its end tag has been parsed. mttfresh, mtttips and mttpush write refresh, tips and push
 * state into the engine's settings and push manager.
 */
package com.tencent.mtt.ui;

import MTT.MttPushInfo;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.push.PushManager;
import com.tencent.mtt.file.storage.StringUtils;
import com.tencent.mtt.dom.css.StyleDeclaration;
import com.tencent.mtt.dom.css.InlineStyleParser;
import com.tencent.mtt.dom.css.StyleRule;
import com.tencent.mtt.dom.css.SelectorPart;
import com.tencent.mtt.dom.css.CssNames;
import com.tencent.mtt.dom.style.PacketFactory;
import com.tencent.mtt.graphics.style.FontSpec;
import com.tencent.mtt.dom.css.RuleTable;
import com.tencent.mtt.ui.home.AdsLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

class StartPageHandler extends DefaultHandler
{
    /**
     * Output list, filled in document order as folders complete.
     */
    private List folders = null;
    private Folder currentFolder = null;
    /**
     * LinkLines not yet given to a folder. It is null right after an mttmore takes them, and
     * recreated on demand.
     */
    private List pendingLines = null;
    /**
     * Items of the line being built; set to null after each flush so the flushed list is never
     * appended to again.
     */
    private List links = null;
    /**
     * Anchor open between an a start and its end tag; a second a start without an end reuses it.
     */
    private FoldLink currentLink = null;
    private String currentHref;
    /**
     * Name of the last started element. Any end tag clears it, so text following a nested close
     * tag is treated as free text.
     */
    private String currentTag = null;
    /**
     * Last chunk of free text. A "[" here makes the next anchor's text bracketed.
     */
    private String currentText = null;
    /**
     * Collects the text of the open a or style element across split characters calls.
     */
    private StringBuilder textBuffer = new StringBuilder();
    /**
     * Rules from the most recent non-empty style element; each new one replaces the last.
     */
    private RuleTable styleSheet = null;
    /**
     * Colors of the latest div or span, applied to its free text. Any other start tag clears them.
     */
    private HashMap classStyle = null;
    /**
     * Set by a div with class linkbox-title and cleared by the next start tag, so only text
     * directly inside that div becomes a line by itself.
     */
    private boolean inLinkboxTitle = false;
    /**
     * Number of open mttmore elements; 0 means top level, which decides where mttpush output goes.
     */
    private int moreDepth = 0;
    /**
     * Stays false unless an mttfresh element appears, in which case the stored refresh URL is kept
     * at document end.
     */
    private boolean freshConfigured = false;

    /**
     * Supplies resolveLinkType for every anchor and text item.
     */
    final StartPageParse parser;

    public StartPageHandler(StartPageParse parser, List folders)
    {
        this.parser = parser;
        this.folders = folders;
    }

    /* startDocument()
     * document start.
     */
    public void startDocument()
    {
        // Lines before the first mttmore collect here and later become an untitled folder.
        pendingLines = new ArrayList();
    }

    public void endDocument()
    {
        // Flush the last open line first so trailing links reach pendingLines before they are
        // wrapped.
        flushLinks();
        links = null;
        if(pendingLines != null)
        {
            currentFolder = new Folder();
            currentFolder.setLinkLines(pendingLines);
            folders.add(currentFolder);
        }

        // With no mttfresh in the page, the stored refresh URL is cleared.
        if(!freshConfigured)
            AppEngine.getInstance().getSettings().setRefreshUrl(null);
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
    {
        inLinkboxTitle = false;
        // set for tags whose class and style attributes are not applied
        boolean bClick = false;
        // Top-level lines gathered so far are closed into their own folder first, so they are not
        // merged into the titled folder opened here.
        if(localName.equals("mttmore"))
        {
            if(pendingLines != null)
            {
                currentFolder = new Folder();
                currentFolder.setLinkLines(pendingLines);
                folders.add(currentFolder);
                pendingLines = null;
            }

            String showValue = atts.getValue("showvalue");
            String type = atts.getValue("type");
            // Only a case-insensitive "true" opens the folder by default; a missing attribute
            // gives false.
            boolean defaultOpen = "true".equalsIgnoreCase(atts.getValue("defaultopen"));
            currentFolder = new Folder(showValue, type, defaultOpen);
            moreDepth++;
        }
        else if(localName.equals("mttfresh"))
        {
            String url = atts.getValue("url");
            AppEngine.getInstance().getSettings().setRefreshUrl(url);
            String intervalStr = atts.getValue("ontimer");
            // A missing or non-numeric ontimer falls back to 60000.
            int interval = parseIntOr((intervalStr == null) ? "60000" : intervalStr, 60000);
            AppEngine.getInstance().getSettings().setRefreshInterval(interval);
            String serverInfo = atts.getValue("src");
            AppEngine.getInstance().getSettings().setRefreshSource(serverInfo);
            freshConfigured = true;
        }
        else if(localName.equals("mtttips"))
        {
            String tipsTime = atts.getValue("time");
            int tipsTick = 0;
            try
            {
                // A missing tick reaches parseInt as null, which throws NumberFormatException, so
                // it becomes 0 like a non-numeric one.
                tipsTick = Integer.parseInt(atts.getValue("tick"));
            }
            catch (NumberFormatException e)
            {
              tipsTick = 0;
            }

            // Tips are flagged as updated when the time differs, or a positive tick differs from the
            // stored value. A tick of 0 or less is never stored.
            if(!AppEngine.getInstance().getSettings().getTipsTime().equals(tipsTime) || (tipsTick > 0 && AppEngine.getInstance().getSettings().getTipsTick() != tipsTick))
            {
                AppEngine.getInstance().getSettings().setTipsUpdated(true);
                AppEngine.getInstance().getSettings().setTipsTime(tipsTime);
                if (tipsTick > 0)
                    AppEngine.getInstance().getSettings().setTipsTick(tipsTick);
            }
          }
        else if(localName.equals("a"))
        {
            // Links and the anchor object are created lazily. The buffer is reset so it holds only
            // this anchor's text.
            if(links == null)
                links = new ArrayList();
            if(currentLink == null)
                currentLink = new FoldLink();
            currentHref = atts.getValue("href");
            currentLink.setUrl(currentHref);
            String imageUrl = atts.getValue("src");
            if(imageUrl != null)
            {
                currentLink.setIconUrl(imageUrl);
            }
            textBuffer.setLength(0);
        }
        else if(localName.equals("style"))
        {
            textBuffer.setLength(0);
            // Marks the style tag so its own class and style attributes are not applied.
            bClick = true;
        }
        else if(localName.equals("mttpush"))//提供push跳转链接到push manager cache中
        {
            PushManager pManager = AppEngine.getInstance().getPushManager();
            String position = atts.getValue("position");
            String tick = atts.getValue("tick");
            // An mttpush needs a non-empty position and a positive integer tick, and its appid
            // must parse to 104. Otherwise the method returns here, which also leaves currentTag
            // unchanged.
            if(StringUtils.isEmpty(position) || StringUtils.isEmpty(tick) || parseIntOr(tick, 0) <= 0)
                return;

            String appId = atts.getValue("appid");
            int mpushId = 104;
            if(StringUtils.isEmpty(appId) || mpushId != parseIntOr(appId, 0))
                return;

            // Reuses the cached info for the same position, if any, and overwrites its fields.
            MttPushInfo info = pManager.getInfo(position);
            if(info == null)
                info = new MttPushInfo();

            info.setAppId(appId);
            info.setTick(tick);
            info.setTarget(atts.getValue("target"));
            info.setPosition(atts.getValue("position"));
            info.setNumber(atts.getValue("number"));
            // At top level the push becomes a separate "MttPush" folder added at once. Because
            // earlier top-level lines are wrapped only later, this folder comes before them in the
            // list. A non-numeric target is logged, and the folder keeps its default link type.
            if(moreDepth == 0)
            {
                Folder pushFolder = new Folder("MttPush", true);
                try{
                    int number = Integer.parseInt(info.getTarget());
                    pushFolder.setLinkType(number);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                String textStr = " ";
                pushFolder.setText(textStr);
                if(folders != null)
                   folders.add(pushFolder);

                info.setShowType("0");
            }
            else
            {
                // Inside an mttmore the push becomes a type-3 AdsLink on its own selected line,
                // placed in the current folder's pending lines.
                AdsLink pushLink = new AdsLink();
                pushLink.setText(info.getTarget());
                pushLink.setType(3);
                try
                {
                    int number = Integer.parseInt(info.getTarget());
                    pushLink.setLinkType(number);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

                if(pendingLines == null)
                {
                    pendingLines = new ArrayList();
                }
                List linkList = new ArrayList();
                linkList.add(pushLink);
                LinkLine newLine = new LinkLine(linkList);
                newLine.setSelected(true);
                pendingLines.add(newLine);
                info.setShowType("1");
            }
            // The info is both cached by position and queued as pending.
            pManager.cacheInfo(info);
            pManager.addPendingInfo(info);
            bClick = true;
        }

        // Class rules are applied first and inline style second, so inline values win for the same
        // key. For example, a class color red with style "color:blue" ends as blue.
        if(!bClick){
            String classValue = atts.getValue("class");
            HashMap tagStyle = null;
            if(!StringUtils.isEmpty(classValue) && styleSheet != null)
                tagStyle = lookupClassStyle(classValue);

            String styleVlaue = atts.getValue("style");
            if(!StringUtils.isEmpty(styleVlaue))
            {
                HashMap innerStyle = parseInlineStyle(styleVlaue);
                if(innerStyle != null && innerStyle.size() > 0)
                {
                    if(tagStyle == null)
                        tagStyle =new HashMap();

                    for(Map.Entry entry : (Set<Map.Entry>)innerStyle.entrySet())
                        tagStyle.put((String)entry.getKey(), (Integer)entry.getValue());
                }
            }

            // A div or span keeps its colors for the text inside it. Any other tag drops them.
            if(localName.equals("div") || localName.equals("span"))
            {
                if(localName.equals("div"))
                {
                    String className = atts.getValue("class");
                    if("linkbox-title".equals(className))
                        inLinkboxTitle = true;
                }
                classStyle = tagStyle;
            }
            else
                classStyle = null;

            // Styles on any tag inside an open anchor, such as a span, recolor that anchor.
            if(tagStyle != null && tagStyle.size() > 0 && currentLink != null)
            {
                Integer color = (Integer)tagStyle.get("color");
                if(color != null)
                    currentLink.setTextColor(color.intValue());

                Integer bkColor = (Integer)tagStyle.get("background-color");
                if(bkColor != null)
                    currentLink.setBackgroundColor(bkColor.intValue());
            }
        }

        currentTag = localName;
    }

    public void endElement(String namespaceURI, String localName, String qName)
    {
        // Closing mttmore flushes its last line and hands all pending lines to the folder opened
        // at the start tag. pendingLines can be null here when the folder had no lines.
        if("mttmore".equals(localName))
        {
            flushLinks();
            links = null;
            currentFolder.setLinkLines(pendingLines);
            if(folders != null)
                folders.add(currentFolder);
            pendingLines = null;
            moreDepth--;
        }
        else if("br".equals(localName))
        {
            // br ends the current line.
            flushLinks();
            links = null;
        }
        else if("a".equals(localName))
        {
            if(currentLink != null)
            {
                // keep the brackets around the link text when the preceding text opened one
                String text = textBuffer.toString();
                if("[".equals(currentText))
                    text = (new StringBuilder()).append("[").append(text).append("]").toString();
                currentLink.setText(text);
                // The link type is resolved only after both URL and text are set on the link.
                int type = parser.resolveLinkType(currentLink);
                currentLink.setType(type);
                links.add(currentLink);
                String labelText = currentLink.getText();
                if (labelText.startsWith("[") && labelText.endsWith("]"))
                {
                    String splitStr = labelText.substring(1);
                    splitStr = splitStr.substring(0, splitStr.length() - 1);
                }
                // Clearing the anchor makes the next a start a new FoldLink.
                currentLink = null;
            }
        }
        else if("style".equals(localName))
        {
            // An empty style body keeps the previous style sheet.
            String styleStr = textBuffer.toString();
            if(!StringUtils.isEmpty(styleStr))
            {
                styleSheet = new RuleTable();
                InlineStyleParser factory = new InlineStyleParser(null);
                factory.parse(styleSheet, styleStr);
            }
        }

        // Cleared on every end tag, including nested ones.
        currentTag = null;
    }

    public void characters(char buf[], int offset, int length)
    {
        // Inside a or style, text is buffered. Inside any other tag except div and span, it is
        // dropped.
        if(currentTag != null && !"div".equals(currentTag) && !"span".equals(currentTag))
        { 
            if("a".equals(currentTag) || "style".equals(currentTag))
            {
                textBuffer.append(buf, offset, length);
            }
            return;
        }
        // Each characters call outside those tags becomes a separate item, so text split by the
        // parser yields several FoldLinks.
        currentText = new String(buf, offset, length);
        // Bracket and pipe separators are not shown as items, but currentText still records them
        // so a "[" can bracket the next link.
        if(StringUtils.isEmpty(currentText) || "[".equals(currentText) || "]".equals(currentText) || "|".equals(currentText))
            return;
        // Free text becomes a FoldLink with no URL, typed by the same resolver as anchors.
        FoldLink flink = new FoldLink(currentText, null);
        int type = parser.resolveLinkType(flink);
        flink.setType(type);
        HashMap tagStyle = classStyle;
        if(tagStyle != null && tagStyle.size() > 0)
        {
            Integer color = (Integer)tagStyle.get("color");
            if(color != null)
                flink.setTextColor(color.intValue());

            Integer bkColor = (Integer)tagStyle.get("background-color");
            if(bkColor != null)
                flink.setBackgroundColor(bkColor.intValue());
        }

        if(links == null)
            links = new ArrayList();
        links.add(flink);

        // Text in a linkbox-title div is flushed as a line of its own, so the links that follow
        // start a new line.
        if(inLinkboxTitle && "div".equals(currentTag))
        {
            flushLinks();
            links = null;
            inLinkboxTitle = false;
        }

    }

    /**
     * Returns the fallback for null or non-numeric input, for example ("abc", 0) gives 0 and
     * ("120", 0) gives 120.
     */
    private static int parseIntOr(String value, int fallback)
    {
        try
        {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            return fallback;
        }
    }

    private void flushLinks()
    {
        // An empty or missing list adds no line, so repeated flushes never create blank lines.
        if(links == null || links.size() < 1)
            return;

        if(pendingLines == null)
            pendingLines = new ArrayList();

        // The line wraps the links list itself, so callers set links to null afterward.
        LinkLine line = new LinkLine(links);
        pendingLines.add(line);
    }

    /**
     * Splits a style attribute into name and value pairs: text before ':' is the name, text after
     * it is the value, and ';' ends the pair. Spaces are dropped. Only values that
     * PacketFactory.parseColor reports as colors are stored, keyed by name. For example "color:
     * red" yields name "color" and value "red", which are stored only if parsed as a color. A
     * non-empty input always returns a map, possibly empty.
     */
    private HashMap parseInlineStyle(String styleStr)
    {
        HashMap tagStyle = null;
        if(!StringUtils.isEmpty(styleStr))
        {
            tagStyle = new HashMap();
            int STATE_NAME = 1;
            int STATE_VALUE = 2;
            int state = STATE_NAME;
            int length = styleStr.length();
            StringBuilder styleName = new StringBuilder();
            StringBuilder styleAttr = new StringBuilder();
            for(int i = 0; i < length; i++)
            {
                char ch = styleStr.charAt(i);
                if(ch == ':')
                {
                    // Only the value is reset at ':'; the name is cleared at ';'.
                    styleAttr.delete(0, styleAttr.length());
                    state = STATE_VALUE;
                }
                else if(ch == ';')
                {
                    FontSpec fontSpec = PacketFactory.parseColor(styleAttr.toString(), true);
                    if(fontSpec.isColor())
                    {
                        int color = fontSpec.getColor();
                        // Forcing the top byte makes the color opaque, for example 0x00336699
                        // becomes 0xff336699.
                        color |= 0xff000000;
                        tagStyle.put(styleName.toString(), Integer.valueOf(color));
                    }
                    styleName.delete(0, styleName.length());
                    state = STATE_NAME;
                }
                else
                {
                    // handle other characters
                    if(ch != ' ')
                    {
                        if(state == STATE_NAME)
                            styleName.append(ch);
                        else if(state == STATE_VALUE)
                            styleAttr.append(ch);
                    }

                    // handle the last field
                    if(i == length - 1)
                    {
                        // The last pair needs no trailing ';': it is parsed at the final
                        // character. If the string ends in ';', that branch has already handled
                        // it.
                        FontSpec fontSpec = PacketFactory.parseColor(styleAttr.toString(), true);
                        if(fontSpec.isColor())
                        {
                            int color = fontSpec.getColor();
                            color |= 0xff000000;
                            tagStyle.put(styleName.toString(), Integer.valueOf(color));
                        }
                    }
                }
            }

        }

        return tagStyle;
    }

    /**
     * Maps a class name to its colors by scanning every rule in the current style sheet. A rule
     * applies when any of its selector parts has the class's id from CssNames.toId. Declarations
     * with name id 31 are stored as "color" and those with 3 as "background-color", both made
     * opaque. Later matching rules overwrite earlier ones. It returns null when nothing matches.
     */
    private HashMap lookupClassStyle(String classValue)
    {
        if(styleSheet == null || StringUtils.isEmpty(classValue))
            return null;
        HashMap tagStyle = null;
        int styleHash = CssNames.toId(classValue);
        ArrayList rules = styleSheet.rules;
        int ruleCount = rules.size();
        for(int i = 0; i < ruleCount; i++)
        {
            StyleRule rule = (StyleRule)rules.get(i);
            boolean isSame = false;
            Iterator iter = rule.parts.iterator();
            // Stops at the first matching selector part.
            do
            {
                if(!iter.hasNext())
                    break;
                SelectorPart selectClass = (SelectorPart)iter.next();
                if(selectClass.value == styleHash)
                    isSame = true;
            }
            while(!isSame);
            if(isSame)
            {
                iter = rule.entries.iterator();
                while(iter.hasNext())
                {
                    StyleDeclaration styleAttr = (StyleDeclaration)iter.next();
                    if(styleAttr.name == 31)
                    {
                        int color = styleAttr.value.getColor();
                        color |= 0xff000000;
                        if(tagStyle == null)
                            tagStyle = new HashMap();
                        tagStyle.put("color", Integer.valueOf(color));
                    }
                    else
                    if(styleAttr.name == 3)
                    {
                        int color = styleAttr.value.getColor();
                        color |= 0xff000000;
                        if(tagStyle == null)
                            tagStyle = new HashMap();
                        tagStyle.put("background-color", Integer.valueOf(color));
                    }
                }

            }
        }

        return tagStyle;
    }
}
