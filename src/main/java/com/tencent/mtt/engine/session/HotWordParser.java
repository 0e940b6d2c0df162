/*
 * Parses an XML string on a worker thread. If the root contains a mttfresh element, the element's
 * url attribute and ontimer interval are copied into the app config. Only the first mttfresh
 * element is used. Any parse or number error is reported to CrashLogger, and the config keeps
 * whatever was already written before the failure.
 */
package com.tencent.mtt.engine.session;

import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.file.storage.CrashLogger;
import com.tencent.mtt.ui.home.Home;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class HotWordParser implements Runnable {

    final HotWordFetcher owner;
    final String xml;

    HotWordParser(HotWordFetcher fetcher, String xml) {
        this.owner = fetcher;
        this.xml = xml;
    }

    public void run() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setIgnoringComments(true);
            factory.setIgnoringElementContentWhitespace(true);
            factory.setValidating(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Entity references are resolved through XmlEntityResolver instead of the parser's
            // default lookup.
            builder.setEntityResolver(new XmlEntityResolver(this));
            Document doc = builder.parse(Home.sanitizeStream(new ByteArrayInputStream(this.xml.getBytes("UTF-8"))));
            NodeList tags = doc.getDocumentElement().getElementsByTagName("mttfresh");
            if (tags.getLength() > 0) {
                Element e = (Element) tags.item(0);
                String baseUrl = e.getAttribute("url");
                AppEngine.getInstance().getConfig().setUrl(baseUrl);
                String timerAttr = e.getAttribute("ontimer");
                // a missing attribute comes back as an empty string
                if (timerAttr == null || timerAttr.length() == 0) {
                    // This default applies only when ontimer is absent or empty. A non-numeric
                    // value instead throws in parseInt below and is caught.
                    timerAttr = "60000";
                }
                // The url was already stored above, so a bad ontimer still leaves the new url in
                // the config.
                AppEngine.getInstance().getConfig().setInterval(Integer.parseInt(timerAttr));
            }
        } catch (Exception ex) {
            CrashLogger.report("SetHotWordInfo", ex);
        }
    }
}
