/*
 * Finds a JSON string embedded in the installed APK and returns one field of it, never null. Two
 * signing-block lookups by numeric id are tried in order, and the file tail is read only if both
 * come back empty. Any failure along the way, including I/O errors and invalid JSON, ends in an
 * empty string.
 */
package com.fenterex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.example.nativeloader.NativeLoader;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class TrailerJsonReader {
    /**
     * 从 APK 签名块或文件末尾预留字节中读出 JSON 字符串，返回其中的指定字段
     * 格式:
     * [JSON数据][JSON长度(2字节)][魔数(最后 8 字节)]
     */
    @NonNull
    public static String readJson(Context context) {
        String resultString = null;
        File sourceDir = DeviceHelper.getApkFile(context);

        // The second id is queried only when this one returns null or empty.
        String v2Block = ApkSigningBlockReader.read(sourceDir, -1721342362);
        if (!TextUtils.isEmpty(v2Block)) {
            resultString = v2Block;
        } else {
            String v3Block = ApkSigningBlockReader.read(sourceDir, 1903654775);
            if (!TextUtils.isEmpty(v3Block)) {
                resultString = v3Block;
            }
        }

        if (TextUtils.isEmpty(resultString)) {
            try (RandomAccessFile raf = new RandomAccessFile(sourceDir, NativeLoader.readString(new byte[0], new byte[0]))) {
                long fileLength = raf.length();

                // 1) 读取最后 8 字节魔数
                byte[] tail = new byte[8];
                // A file shorter than 8 bytes makes this seek negative, which throws and is
                // swallowed by the catch.
                raf.seek(fileLength - 8);
                raf.readFully(tail);

                if (Arrays.equals(tail, new byte[]{})) {
                    // 2) 读取 JSON 长度
                    raf.seek(fileLength - 8 - 2);
                    byte[] lenBytes = new byte[2];
                    raf.readFully(lenBytes);
                    // Read as a signed short, so lengths above 32767 become negative and fail the
                    // check below. For example, the bytes 0x2C 0x01 give 300.
                    short jsonLen = ByteBuffer.wrap(lenBytes)
                            .order(ByteOrder.LITTLE_ENDIAN)
                            .getShort(0);

                    if (jsonLen > 0) {
                        // 3) 读取 JSON 数据
                        raf.seek(fileLength - 8 - 2 - jsonLen);
                        byte[] jsonBytes = new byte[jsonLen];
                        raf.readFully(jsonBytes);

                        resultString = new String(jsonBytes, StandardCharsets.UTF_8);
                    }
                }
            } catch (Exception e) {
                // 读取失败时忽略
            }
        }

        if (resultString == null || resultString.isEmpty()) {
            return "";
        }

        try {
            // A valid object without the field gives an empty string from optString, the same
            // result as the failure paths.
            return new JSONObject(resultString).optString(NativeLoader.readString(new byte[0], new byte[0]));
        } catch (JSONException e) {
            return "";
        }
    }
}
