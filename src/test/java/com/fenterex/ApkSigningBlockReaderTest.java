/*
 * Checks that ApkSigningBlockReader finds an id-value pair in a signing block placed just before
 * the central directory, as APK files lay it out. apk builds a minimal file of entries, an
 * optional block and an end record whose central directory offset points just past the block. pair
 * builds one length-prefixed entry. A missing id, a file without a block and a missing file all
 * give null.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApkSigningBlockReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** [entries][signing block with the pairs, if any][EOCD with a comment] */
    private File apk(boolean withBlock, byte[]... pairs) throws IOException {
        // Little-endian, as ZIP and APK fields are; 1 KB covers every file built here.
        ByteBuffer buf = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        buf.put("PK\3\4 entries".getBytes(StandardCharsets.US_ASCII));
        if (withBlock) {
            // The block size leaves out its own leading 8-byte field but counts the pairs, the
            // trailing 8-byte copy and the 16-byte magic, hence 24; the first test's pairs of 21
            // and 32 bytes give 77.
            int size = 24;
            for (byte[] pair : pairs) {
                size += pair.length;
            }
            buf.putLong(size);
            for (byte[] pair : pairs) {
                buf.put(pair);
            }
            buf.putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        }
        // The central directory offset points right after the block, or after the entries when
        // there is none, which is the spot the block's trailing size and magic must end at.
        int cdOffset = buf.position();
        // Record marker, eight zero bytes for the disk numbers and entry counts, a zero directory
        // size, the offset, then a 2-byte comment, so the record is not the file's last 22 bytes.
        buf.putInt(0x06054b50).putLong(0).putInt(0).putInt(cdOffset).putShort((short) 2).put((byte) 'x').put((byte) 'y');
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(buf.array(), 0, buf.position());
        }
        return file;
    }

    private static byte[] pair(int id, String value) {
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        // An 8-byte length covering the 4-byte id and the value, then the id and the UTF-8 value:
        // 12 + 9 = 21 bytes for "signature".
        return ByteBuffer.allocate(12 + data.length).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(4 + data.length).putInt(id).put(data).array();
    }

    @Test
    public void readsTheBlockWithTheGivenId() throws IOException {
        File file = apk(true, pair(0x7109871a, "signature"), pair(0x71777777, "{\"channel\":\"渠道\"}"));
        assertEquals("{\"channel\":\"渠道\"}", ApkSigningBlockReader.read(file, 0x71777777));
        // An id that is not among the pairs gives null rather than an exception.
        assertNull(ApkSigningBlockReader.read(file, 0x99666666));
    }

    @Test
    public void fileWithoutSigningBlockGivesNull() throws IOException {
        assertNull(ApkSigningBlockReader.read(apk(false), 0x71777777));
        // A nonexistent file also gives null instead of throwing.
        assertNull(ApkSigningBlockReader.read(new File(tmp.getRoot(), "missing.apk"), 0x71777777));
    }
}
