/*
 * Checks that ZipString.json2ZipString and zipString2Json invert each other on text with non-ASCII
 * characters, and that decoding empty or uncompressed text gives "" rather than throwing.
 */
package com.fenterex.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipStringTest {

    @Test
    public void roundTripsText() {
        String json = "[{\"account\":\"player01\",\"password\":\"密码\"}]";
        String zipped = ZipString.json2ZipString(json);

        assertNotEquals(json, zipped);
        assertEquals(json, ZipString.zipString2Json(zipped));
    }

    @Test
    public void emptyOrForeignTextGivesEmptyText() {
        assertEquals("", ZipString.zipString2Json(""));
        assertEquals("", ZipString.zipString2Json("not compressed"));
    }
}
