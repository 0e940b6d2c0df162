/*
 * Checks how QbUrlParser splits a custom-scheme URL. The host is the function, the path segment is
 * the target, and the query pairs become Bundle strings.
 */
package com.tencent.mtt.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QbUrlParserTest {

    @Test
    public void splitsAPlayerUrlIntoFunctionTargetAndArguments() {
        String url = "qb://player/clip?id=7&title=news";
        assertEquals("player", QbUrlParser.getFunction(url));
        assertEquals("clip", QbUrlParser.getTarget(url));
        Bundle arguments = QbUrlParser.getArguments(url);
        assertEquals("7", arguments.getString("id"));
        assertEquals("news", arguments.getString("title"));
    }

    @Test
    public void aUrlWithoutTargetHasNone() {
        assertEquals("page", QbUrlParser.getFunction("mrvp://page"));
        // With no path the target is null and the arguments bundle is empty rather than null; an
        // mrvp URL is split the same way as a qb one.
        assertNull(QbUrlParser.getTarget("mrvp://page"));
        assertEquals(0, QbUrlParser.getArguments("mrvp://page").size());
    }
}
