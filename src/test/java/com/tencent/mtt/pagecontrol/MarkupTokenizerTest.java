/*
 * Feeds markup to MarkupTokenizer, whole or cut into several pieces, and compares the callbacks
 * with an expected token list written as strings by a recording handler. It also pins the numeric
 * ids the Keys tables give for tag and attribute names. Each run calls feed for every piece and
 * then end.
 */
package com.tencent.mtt.pagecontrol;

import static org.junit.Assert.assertEquals;

import com.tencent.mtt.dom.element.Attribute;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MarkupTokenizerTest {

    /** Writes each token as one line: "<name code=value ...>", "</name>", "T:text", "C:comment", "D:decl". */
    private static class Recorder implements MarkupTokenizer.Handler {
        final List<String> out = new ArrayList<String>();

        public void startTag(String name, List attributes, boolean selfClosing) {
            StringBuilder b = new StringBuilder("<" + name);
            // Attributes are appended through their toString, which the expected strings show as
            // id=value.
            for (Object a : attributes) {
                b.append(' ').append(a);
            }
            out.add(b.append(selfClosing ? "/>" : ">").toString());
        }

        public void endTag(String name) { out.add("</" + name + ">"); }

        public void text(String text) { out.add("T:" + text); }

        public void comment(String text) { out.add("C:" + text); }

        public void declaration(String text) { out.add("D:" + text); }
    }

    private static List<String> tokens(String... pieces) {
        Recorder r = new Recorder();
        MarkupTokenizer t = new MarkupTokenizer(r);
        for (String p : pieces) {
            t.feed(p);
        }
        // A tag or comment cut off by the end of input is reported here, as the malformed-input
        // cases "<i" and "<!--open" show.
        t.end();
        return r.out;
    }

    @Test
    public void tagsAttributesAndText() {
        int href = Keys.attributeId("href"), name = Keys.attributeId("name"), value = Keys.attributeId("value");
        // In the expected list the doctype comes as a declaration without the '!', and the newline
        // after it yields no text. Tag names are lowercased and attribute names are replaced by
        // their ids. The &amp; in the value is decoded, an attribute without '=' gets an empty
        // value, and <br/> is self-closing.
        assertEquals(
            List.of("D:DOCTYPE html", "<p>", "T:Hi ", "<a " + href + "=x.html?a=1&b=2 " + name + "=n " + value + "=>",
                    "T:there", "</a>", "<br/>", "</p>"),
            tokens("<!DOCTYPE html>\n<P>Hi <a HREF='x.html?a=1&amp;b=2' name=n value>there</A><br/></p>"));
    }

    @Test
    public void referencesAreDecodedInTextAndValues() {
        // Named and numeric references, decimal and hex, are decoded, while an unknown name and a
        // bare '&' are kept as written.
        assertEquals(List.of("<p " + Keys.attributeId("title") + "=\"<\">", "T:a & b © A A \u00a0 &bogus; &", "</p>"),
                     tokens("<p title=\"&quot;&lt;&quot;\">a &amp; b &copy; &#65; &#x41; &nbsp; &bogus; &</p>"));
        assertEquals("x y", Escaper.convert("x&nbsp;y", true));
    }

    @Test
    public void commentsAndRawText() {
        // Comment text keeps its spaces. Inside script, the '<' and '</p>' stay text until a
        // closing tag matched regardless of case, and style content is raw text too.
        assertEquals(List.of("C: ALIPAYMSP [a=1] ", "<script>", "T:if (a<b) x='</p>';", "</script>", "<style>",
                             "T:p{color:red}", "</style>"),
                     tokens("<!-- ALIPAYMSP [a=1] --><script>if (a<b) x='</p>';</SCRIPT><style>p{color:red}</style>"));
    }

    @Test
    public void tokensCutBetweenPiecesAreJoined() {
        // The cuts fall inside a tag name, a quoted value, text, and the comment opener and
        // closer, and the output must equal that of the unsplit run.
        assertEquals(tokens("<div class=\"a b\">one<!--c--></div>"),
                     tokens("<di", "v class=\"a ", "b\">o", "ne<!-", "-c--", "></div>"));
        // The pieces join into "a</scr</script>". The held partial end tag is never completed, so
        // it becomes text, and only the second one closes the script.
        assertEquals(List.of("<script>", "T:a</scr", "</script>"), tokens("<script>a</scr", "</script>"));
    }

    @Test
    public void malformedInput() {
        // a '<' that starts no tag is text, a '>' inside a quoted value does not end the tag,
        // white space alone is no text, and a tag cut off by the end of input is still read
        assertEquals(List.of("T:1 < 2 <> 3", "<b " + Keys.attributeId("title") + "=a>b>", "T:x", "</b>", "<i>"),
                     tokens("1 < 2 <> 3<b title=\"a>b\">x</b>  \n <i"));
        assertEquals(List.of("C:open"), tokens("<!--open"));
        // a '>' in quotes after a stray '=' ends neither the tag nor the attribute loop
        assertEquals(List.of("<p>", "T:x", "</p>"), tokens("<p =\">\">x</p>"));
    }

    @Test
    public void tagAndAttributeNumbers() {
        // Each lookup is pinned to its table's value, so a change to a table shows up here.
        assertEquals(51, Keys.strictTagId("A"));
        assertEquals(126, Keys.strictTagId("style"));
        assertEquals(0, Keys.strictTagId("head"));
        assertEquals(7, Keys.tagId("card"));
        assertEquals(10, Keys.plainTagId("root"));
        assertEquals(0, Keys.plainTagId("p"));
        // The char 'w' is widened to its code for this compare.
        assertEquals('w', Keys.attributeId("class"));
        assertEquals(-1, Keys.attributeId("onclick"));
    }
}
