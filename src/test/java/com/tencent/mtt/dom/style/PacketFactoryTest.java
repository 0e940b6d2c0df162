/*
 * Checks how PacketFactory parses values into specs. It covers colours in #rgb, #rrggbb, rgb() and
 * named form; lengths with their unit; the order in which a value is read as a colour; and the
 * case-insensitive name hash for tag and id names. The boolean passed to parseColor changes how a
 * bare number reads, as the length cases show.
 */
package com.tencent.mtt.dom.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.mtt.dom.css.CssEntry;
import com.tencent.mtt.graphics.model.TextStyle;
import com.tencent.mtt.graphics.style.FontSpec;

import org.junit.Test;

public class PacketFactoryTest {

    // colour values

    @Test
    public void colourForms() {
        // Three-digit hex doubles each digit, so 1 2 3 becomes 11 22 33.
        assertEquals(0x112233, PacketFactory.parseColor("#123", true).getColor());
        assertEquals(0xa0b1c2, PacketFactory.parseColor(" #A0B1C2 ", true).getColor());
        // rgb() components above 255 are clamped, so 300 gives ff.
        assertEquals(0x0a14ff, PacketFactory.parseColor("rgb(10, 20, 300)", true).getColor());
        // Named colours match case-insensitively.
        assertEquals(0x808080, PacketFactory.parseColor("Gray", true).getColor());
        assertTrue(PacketFactory.parseColor("navy", true).isColor());
    }

    @Test
    public void badColoursLeaveTheSpecUnset() {
        // Null, empty, too short, non-hex, two-component rgb(), non-numeric rgb() and unknown
        // names all leave the spec unset with no colour spec, rather than throwing.
        String[] bad = { null, "", "#12", "#12345g", "rgb(1,2)", "rgb(a,b,c)", "nocolour" };
        for (String s : bad) {
            FontSpec spec = PacketFactory.parseColor(s, false);
            assertFalse(s, spec.isSet());
            assertNull(s, spec.getColorSpec());
        }
    }

    @Test
    public void bareHexIsAColourOnlyWithoutLengths() {
        assertEquals(0xff0000, PacketFactory.parseFont("ff0000").getColor());
        assertTrue(PacketFactory.parseFont("ff0000").isColor());
        // parseFont reads bare hex as a colour, while parseColor leaves the same text unset.
        assertFalse(PacketFactory.parseColor("ff0000", true).isSet());
    }

    // length values

    @Test
    public void lengthsKeepTheirUnit() {
        FontSpec px = PacketFactory.parseColor("2", true);
        assertEquals(FontSpec.TYPE_PIXELS, px.getType());
        // For a pixel length getColor returns the number itself, 2.
        assertEquals(2, px.getColor());
        assertEquals(FontSpec.TYPE_PERCENT, PacketFactory.create("50%", true).getType());
        FontSpec em = PacketFactory.parseColor("1.5em", true);
        assertEquals(FontSpec.TYPE_EM_TENTHS, em.getUnit());
        // 1.5em is kept in tenths of an em, and TextStyle.computeSize turns it into 21.
        assertEquals(21, TextStyle.computeSize(em));
        // With false the same "2" does not read as a colour.
        assertFalse(PacketFactory.parseColor("2", false).isColor());
    }

    // reading a value as a colour

    @Test
    public void colourSpecPrecedence() {
        assertTrue(PacketFactory.parseColor("transparent", true).getColorSpec().transparent);

        CssEntry border = PacketFactory.parseColor("1", true);
        border.setDefaultColor(2147483499);
        // With an alternate colour set, getBackground reports that colour and not the default,
        // while getColor still returns the length 1.
        border.setAltColor(0x808080);
        assertEquals(0x808080, border.getBackground().color);
        assertFalse(border.getBackground().isDefault);
        assertEquals(1, border.getColor());

        CssEntry defaultColour = new CssEntry();
        // A bare CssEntry with the flag set counts as valid and reads as the default colour.
        defaultColour.setFlag(true);
        assertTrue(defaultColour.isValid());
        assertTrue(defaultColour.getColorSpec().isDefault);
    }

    // tag and id names

    @Test
    public void nameHashIsOneFunctionIgnoringCase() {
        // encode and toId give the same hash for names that differ only in case, and toId(null) is
        // 0.
        assertEquals(PacketFactory.encode("mttQuickLoginButton"), PacketFactory.toId("MTTQUICKLOGINBUTTON"));
        assertNotEquals(PacketFactory.encode("mttlogin"), PacketFactory.encode("mttquickloginbutton"));
        assertEquals(0, PacketFactory.toId(null));
    }
}
