/*
 * Turns text into a one-line string and back. The text's UTF-8 bytes are GZIP-compressed, then
 * Base64-encoded with no line breaks, and zipString2Json undoes these steps in reverse order. Both
 * methods return an empty string for null, empty or failing input, so a caller cannot tell an
 * error from empty text.
 */
package com.fenterex.lib.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 文本压缩：json2ZipString 把文本 GZIP 压缩后转成 Base64 串，便于保存；zipString2Json 还原。
 */
public class ZipString {

    public static String json2ZipString(String json) {
        if (json == null || json.isEmpty()) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
            // close must come before toByteArray, because it writes the last compressed block and
            // the GZIP trailer. Reading the buffer earlier would give a truncated stream.
            gzip.close();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    /** 空串或不是压缩串时返回空串。 */
    public static String zipString2Json(String zip) {
        if (zip == null || zip.isEmpty()) {
            return "";
        }
        try {
            // Bad Base64 makes decode throw IllegalArgumentException, and data without a GZIP
            // header makes the constructor throw IOException. Both end in the catch below.
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(zip, Base64.NO_WRAP)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = gzip.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            gzip.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            return "";
        }
    }
}
