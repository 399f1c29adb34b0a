/*
 * Finds the value stored under an id in an APK's signing block and returns it as UTF-8 text. read
 * first locates the central directory through the end-of-central-directory record. It then checks
 * the 24-byte footer just before the central directory and finally walks the id-value pairs. A
 * malformed length or an I/O error gives null rather than an exception.
 */
package com.fenterex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 读取 APK 签名块(APK Signing Block)中按 id 存放的数据块。签名块紧挨在中央目录之前，均为小端序：
 * [块大小(8字节)][id-值对...][块大小(8字节)][魔数(16字节)]，
 * 每个 id-值对为 [长度(8字节)][id(4字节)][值(长度-4字节)]
 */
public class ApkSigningBlockReader {
    /** 签名块魔数 "APK Sig Block 42" 的低 8 字节与高 8 字节 */
    private static final long MAGIC_LO = 0x20676953204b5041L;
    private static final long MAGIC_HI = 0x3234206b636f6c42L;
    /** 中央目录结束记录(EOCD)的签名与最小长度 */
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    /**
     * 按 UTF-8 文本返回 id 对应的数据块；文件没有签名块或没有该 id 时返回 null
     */
    public static String read(File apkFile, int id) {
        try (RandomAccessFile raf = new RandomAccessFile(apkFile, "r")) {
            long cdOffset = centralDirectoryOffset(raf);
            // The leading 8-byte size field plus the 24-byte footer must fit before the central
            // directory.
            if (cdOffset < 32) {
                return null;
            }
            ByteBuffer footer = readAt(raf, cdOffset - 24, 24);
            long blockSize = footer.getLong(0);
            if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI
                    || blockSize < 24 || blockSize > cdOffset - 8) {
                return null;
            }
            // blockSize excludes the leading size field, so the pairs start at cdOffset -
            // blockSize. For example, cdOffset 100000 and blockSize 4096 read 4072 bytes starting
            // at offset 95904.
            ByteBuffer pairs = readAt(raf, cdOffset - blockSize, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                // The length covers the 4-byte id plus the value and is checked against what is
                // left after reading it, so a pair that runs past the block ends the search.
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int pairId = pairs.getInt();
                if (pairId == id) {
                    return new String(pairs.array(), pairs.position(), (int) length - 4, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + (int) length - 4);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 从文件末尾找 EOCD(其后可跟最长 65535 字节的注释)，读出中央目录的偏移；找不到时为 -1 */
    private static long centralDirectoryOffset(RandomAccessFile raf) throws IOException {
        long fileLength = raf.length();
        if (fileLength < EOCD_SIZE) {
            return -1;
        }
        int tailLength = (int) Math.min(fileLength, EOCD_SIZE + 0xFFFF);
        ByteBuffer tail = readAt(raf, fileLength - tailLength, tailLength);
        for (int pos = tailLength - EOCD_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) == EOCD_SIGNATURE
                    && (tail.getShort(pos + 20) & 0xFFFF) == tailLength - EOCD_SIZE - pos) {
                return tail.getInt(pos + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer readAt(RandomAccessFile raf, long position, int length) throws IOException {
        byte[] data = new byte[length];
        raf.seek(position);
        raf.readFully(data);
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }
}
