/*
 * Reads a whole UTF-8 text file into memory in one readHeader call. The returned Header exposes
 * the full text and its trimmed first line. The stream is read to its end and is never rewound, so
 * a second readHeader returns empty text. Callers close the reader, for example with
 * try-with-resources.
 */
package com.fenterex;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * 读取 SDK 保存的文本文件：readHeader 读出全文（primary）与首行（secondary）。
 */
public class TextFileReader implements Closeable {

    private FileInputStream input;

    public TextFileReader(File file) throws IOException {
        this.input = new FileInputStream(file);
    }

    public Header readHeader() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at end of stream; it cannot return 0 here because the buffer is
        // non-empty, so the loop ends only at end of file.
        while ((n = input.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        // Byte sequences that are not valid UTF-8 are replaced rather than causing a failure.
        return new Header(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    // 关闭输入流，失败时抛出 UncheckedIOException
    @Override
    public void close() {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                // Wrapped as unchecked because close() here declares no IOException.
                throw new UncheckedIOException(e);
            }
        }
    }

    public static class Header {
        private final String text;

        Header(String text) {
            this.text = text;
        }

        public String getPrimaryText() {
            return text;
        }

        /**
         * Returns the text up to the first newline, trimmed, which also removes a trailing
         * carriage return. For example, "abc \r\ndef" gives "abc". Text with no newline is
         * returned whole, trimmed.
         */
        public String getSecondaryText() {
            int end = text.indexOf('\n');
            return (end < 0 ? text : text.substring(0, end)).trim();
        }
    }
}
