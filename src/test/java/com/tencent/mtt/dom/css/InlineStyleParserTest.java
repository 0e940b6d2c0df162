/*
 * Checks the CSS parser in two uses. apply turns a style sheet into one StyleRule per selector in
 * a RuleTable. applyText writes an inline declaration list into a StyleSheet, keyed by property
 * index, where a later value replaces an earlier one unless its weight is lower. The parts helper
 * prints each selector part as nextOp:op, so a whole selector can be compared as one string.
 */
package com.tencent.mtt.dom.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.mtt.pagecontrol.Keys;

import org.junit.Test;

public class InlineStyleParserTest {

    private static RuleTable sheet(String css) {
        RuleTable table = new RuleTable();
        new InlineStyleParser(null).apply(table, css);
        return table;
    }

    private static String parts(StyleRule rule) {
        StringBuilder b = new StringBuilder();
        for (Object o : rule.parts) {
            SelectorPart p = (SelectorPart) o;
            b.append(p.getNextOp()).append(':').append(p.getOp()).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void sheetGivesOneRulePerSelector() {
        // Only three rules result, and the first two come from the comma group. Every other
        // statement in the sheet together adds just one rule.
        RuleTable t = sheet("/* x */ @import url(a.css); @media print { p { color: red } }\n"
                + "div.note p, #top { color: #f00; margin: 1px 2px } a:link{color:blue} a:hover{color:red}"
                + " input[type=text] {color:red} p {}");
        assertEquals(3, t.rules.size());
        StyleRule first = (StyleRule) t.rules.get(0);
        // div FIRST, .note on the same element, p below an ancestor
        assertEquals("64:1 16:4 32:1", parts(first));
        assertEquals(Keys.strictTagId("div"), ((SelectorPart) first.parts.get(0)).value);
        assertEquals(CssNames.toId("note"), ((SelectorPart) first.parts.get(1)).value);
        assertEquals("64:2", parts((StyleRule) t.rules.get(1)));
        // Both selectors of a comma group share one declaration list object, so identity is
        // tested, not equality.
        assertTrue(first.entries == ((StyleRule) t.rules.get(1)).entries);
        // color plus the four margins
        assertEquals(5, first.entries.size());
        assertEquals("64:1", parts((StyleRule) t.rules.get(2)));
    }

    @Test
    public void declarationValues() {
        StyleSheet s = new StyleSheet();
        new InlineStyleParser(null).applyText(s,
                "COLOR: red !important; font-weight: 700; font-size: x-large; padding: 1px 2px 3px;"
                + " border: 2px solid #00f; font-family: 'Arial', serif; unknown: 1; width:");
        // Property names match case-insensitively, and !important does not raise the weight above
        // INLINE_SPECIFICITY.
        assertEquals(0xff0000, s.lookupStyle(31).spec.getColor());
        assertEquals(InlineStyleParser.INLINE_SPECIFICITY, s.lookupStyle(31).specificity);
        assertEquals(-2147483592, s.lookupStyle(43).spec.getValue());
        assertEquals(-2147483599, s.lookupStyle(41).spec.getValue());
        assertEquals(2, s.lookupStyle(51).spec.getValue());   // padding-right
        assertEquals(2, s.lookupStyle(53).spec.getValue());   // padding-left takes the second value
        assertEquals(2, s.lookupStyle(27).spec.getValue());   // border-top-width
        assertEquals(0x0000ff, s.lookupStyle(22).spec.getColor());
        assertTrue(s.lookupStyle(40).spec.isValid());
        // The declarations with an unknown name or no value are skipped without stopping the
        // parse; slot 58 stays null.
        assertNull(s.lookupStyle(58));
    }

    @Test
    public void higherWeightWinsAndEqualWeightTakesTheLater() {
        StyleSheet s = new StyleSheet();
        // A new sheet starts disabled; the assertion below shows that applyRule switches it on.
        assertFalse(s.enabled);
        s.applyRule(31, InlineStyleParser.parseValue(31, "red"), 0x100);
        // Weight 1 is below 0x100, so blue is ignored and red stays.
        s.applyRule(31, InlineStyleParser.parseValue(31, "blue"), 1);
        assertEquals(0xff0000, s.lookupStyle(31).spec.getColor());
        // At equal weight the later value, lime, replaces red.
        s.applyRule(31, InlineStyleParser.parseValue(31, "lime"), 0x100);
        assertEquals(0x00ff00, s.lookupStyle(31).spec.getColor());
        assertTrue(s.enabled);
        // lookupStyle answers null for the index PROPERTY_COUNT rather than throwing.
        assertNull(s.lookupStyle(CssNames.PROPERTY_COUNT));
    }
}
