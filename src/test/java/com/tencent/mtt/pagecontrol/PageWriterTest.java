/*
 * Pushes page bytes through PageWriter in chunks and records the TemplateListener callbacks:
 * startDocument with the mode the writer chose, the tags and text it parsed, then finish and
 * commit. The cases cover a multibyte character split across writes, choosing the mode and charset
 * from the content or from the ParseState, and abort silencing later reports.
 */
package com.tencent.mtt.pagecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mtt.markup.ParseState;
import com.tencent.mtt.markup.TemplateListener;

import org.junit.Test;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PageWriterTest {

    private static class Recorder implements TemplateListener {
        final List<String> out = new ArrayList<String>();
        public void startDocument(ParseState s) { out.add("start " + s.getMode()); }
        public void openTag(ParseState s, String n, List a) { out.add("<" + n + ">"); }
        public void closeTag(ParseState s, String n) { out.add("</" + n + ">"); }
        public void addText(ParseState s, String t) { out.add("T:" + t); }
        public void handleDirective(ParseState s, String t) { out.add("C:" + t); }
        public void finish(ParseState s) { out.add("finish"); }
        public void commit(ParseState s) { out.add("commit"); }
    }

    /**
     * Calls open, then write for each chunk, then close; the trailing finish and commit in the
     * expected lists come after close.
     */
    private static List<String> write(ParseState state, byte[]... chunks) throws Exception {
        Recorder r = new Recorder();
        PageWriter w = new PageWriter(state, r);
        w.open();
        for (byte[] c : chunks) {
            w.write(c);
        }
        w.close();
        return r.out;
    }

    @Test
    public void htmlBytesCutInsideACharacter() throws Exception {
        byte[] page = "<p>caf\u00e9</p>".getBytes("UTF-8");
        // The é is the two bytes at indices 6 and 7, so the 7-byte first chunk ends after its
        // first byte. The writer must join that byte with the next chunk to give "café" as one
        // text.
        List<String> out = write(new ParseState(null), Arrays.copyOf(page, 7), Arrays.copyOfRange(page, 7, page.length));
        assertEquals(Arrays.asList("start 0", "<p>", "T:caf\u00e9", "</p>", "finish", "commit"), out);
    }

    @Test
    public void modeAndCharsetFromTheContent() throws Exception {
        // An XML prolog with a wml root gives mode 1 here.
        assertEquals("start 1", write(new ParseState(null), "<?xml version=\"1.0\"?><wml><card/></wml>".getBytes("UTF-8")).get(0));
        // A UTF-8 byte order mark before the markup still gives mode 0.
        assertEquals("start 0", write(new ParseState(null), "\uFEFF<p>x</p>".getBytes("UTF-8")).get(0));
        // Plain text gives mode -1, and its "<b>" stays inside the text.
        assertEquals(Arrays.asList("start -1", "T:a <b> c", "finish", "commit"),
                     write(new ParseState(null), "a <b> c".getBytes("UTF-8")));
        byte[] gbk = "<meta charset=gbk><p>\u4e2d</p>".getBytes(Charset.forName("GBK"));
        // The charset named in the meta tag decodes the GBK bytes, so the Chinese character comes
        // back intact.
        assertTrue(write(new ParseState(null), gbk).contains("T:\u4e2d"));
        ParseState given = new ParseState(null);
        given.setEncoding("ISO-8859-1");
        // The encoding preset on the ParseState decodes the single byte of é; read as UTF-8, that
        // byte alone would not form é.
        assertTrue(write(given, "<p>\u00e9</p>".getBytes("ISO-8859-1")).contains("T:\u00e9"));
    }

    @Test
    public void abortStopsTheReport() throws Exception {
        Recorder r = new Recorder();
        PageWriter w = new PageWriter(new ParseState(null), r);
        w.open();
        w.write("<p>x".getBytes("UTF-8"));
        assertTrue(w.needsRefresh());
        w.abort();
        w.write("</p>".getBytes("UTF-8"));
        w.close();
        // Only the reports made before abort remain: the pending "x", the closing tag, finish and
        // commit are all absent.
        assertEquals(Arrays.asList("start 0", "<p>"), r.out);
        assertFalse(r.out.contains("finish"));
    }
}
