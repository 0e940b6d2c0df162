package com.tencent.mtt.file.storage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MimeTypesTest {

    @Test
    public void suffixWithDotAndAnyCase() {
        // ".WML" tests both rules at once: it has a leading dot and is in upper case.
        assertEquals("text/vnd.wap.wml", MimeTypes.getInstance().getMimeType(".WML"));
        assertEquals("application/vnd.android.package-archive", MimeTypes.getInstance().getMimeType("apk"));
    }

    @Test
    public void unknownSuffixOpensWithAnyApplication() {
        assertEquals("*/*", MimeTypes.getInstance().getMimeType(".nosuchtype"));
        assertEquals("*/*", MimeTypes.getInstance().getMimeType(null));
    }
}
