/*
 * Reads start-page XML into a caller's list of links. The raw stream is first rewritten as text:
 * ampersands are escaped, comment markers and line breaks are removed. The result then goes to a
 * non-validating, namespace-aware SAX reader whose content handler adds to the list.
 * resolveLinkType gives a parsed link a numeric type from its URL, title and depth, and may strip
 * full-width brackets from its title.
 */
package com.tencent.mtt.ui;

import com.tencent.mtt.file.storage.CrashLogger;
import com.tencent.mtt.file.storage.StreamUtil;
import com.tencent.mtt.file.storage.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class StartPageParse {

    /**
     * 将输入流解析到链接列表
     */
    public void parsePages(List links, InputStream istm)
            throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setValidating(false);
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        XMLReader xr = parser.getXMLReader();
        ContentHandler handler = new StartPageHandler(this, links);
        // Both the entity resolver and the content handler must be set on the reader before parse
        // is called.
        xr.setEntityResolver(new EmptyEntityResolver(this));
        xr.setContentHandler(handler);
        // Sanitizing reads the whole input into memory and yields null when the stream could not
        // be read or held no text.
        istm = sanitizeStream(istm);
        if (istm == null) {
            throw new IOException("page stream is empty or could not be read");
        }

        xr.parse(new InputSource(istm));
    }
    
    /**
     * 解析链接对应的类型
     */
    int resolveLinkType(FoldLink link) {
        if (link == null) {
            return 0;
        }
        // Later checks overwrite earlier ones, so depth 3 wins over a bracketed title, which in
        // turn wins over the empty-URL types.
        int type = 0;
        String title = link.getTitle();
        if (StringUtils.isEmpty(link.getUrl())) {
            if (title.length() == 1) {
                type = 5;
            } else {
                type = 7;
                // With an empty URL and the title "【News】" the type is 7 and the title, on the
                // link too, becomes "News"; a one-character title gives 5 instead.
                if (title.startsWith("\u3010") && title.endsWith("\u3011")) {
                    String newTitle = title.substring(1);
                    newTitle = newTitle.substring(0, newTitle.length() - 1);
                    title = newTitle;
                    link.setTitle(newTitle);
                }
            }
        }

        if (title.startsWith("[") && title.endsWith("]")) {
            type = 4;
        }
        if (link.getDepth() == 3) {
            type = 3;
        }

        return type;
    }


    /**
     * 对传入的文件进行处理：去除注释<!-- -->，对&符号进行转义，删除换行符
     */
    public static InputStream sanitizeStream(InputStream istm) {
        BufferedReader in0 = null;
        String result = null;
        try {
            byte[] buffer = StreamUtil.toByteArray(istm);
            result = new String(buffer, "UTF-8");
        } catch (Exception e) {
            CrashLogger.log("browser", e);
        } finally {
            try {
                if (in0 != null) {
                    in0.close();
                }
            } catch (Exception e) {
            }
        }

        // A read failure is only logged and leaves result null, so it ends here just like empty
        // input.
        if (result == null || result.length() == 0) {
            return null;
        }

        // The order matters. Existing "&amp;" is unescaped first so it is not escaped twice, then
        // every '&' that starts no predefined or numeric entity is escaped. For example "a&amp;b&c" becomes "a&amp;b&amp;c".
        String escaped = result.replaceAll("&amp;", "&").replaceAll("&nbsp;", " ").replaceAll("&(?!(?:amp|lt|gt|quot|apos|#[0-9]+|#[xX][0-9a-fA-F]+);)", "&amp;")
                .replaceAll("-->", ">").replaceAll("\r|\n|!--", "");

        return new ByteArrayInputStream(escaped.getBytes());
    }
}
