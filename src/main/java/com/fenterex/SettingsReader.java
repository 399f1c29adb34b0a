/*
 * Looks up one setting for the running app from its own APK file, loading all settings once and
 * caching them in static fields. readSetting first asks ApkSigningBlockReader for a block under a
 * fixed ID and parses it as JSON. If that block is empty, it falls back to readTrailer, which
 * walks backward from the end of the file through a marker, a length-prefixed text, a flag byte
 * and a length-prefixed payload, optionally decrypting the payload with a key built from a
 * DESKeySpec. The trailer payload is wrapped in a one-entry JSON object so both sources are
 * queried the same way.
 */
package com.fenterex;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.strings.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;

public class SettingsReader {
    public static final String cipherTransform = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyFactoryAlgorithm = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String trailerPassword = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final Charset charset = StandardCharsets.UTF_8;
    private static boolean loaded;
    @Nullable
    private static JSONObject cachedSettings;


    @Nullable
    public static String readSetting(Context context) {
        String key = StringDecoder.decode(new byte[]{}, new byte[]{});
        if (!loaded) {
            // The flag is set before the attempt, so a failure or empty result is never retried;
            // later calls answer from cachedSettings alone.
            loaded = true;
            try {
                File apkFile = DeviceHelper.getApkFile(context);
                // A non-empty signing block wins; the trailer is read only when the block is
                // missing or empty.
                String settingsFileText = ApkSigningBlockReader.read(apkFile, 1115001932);
                if (!TextUtils.isEmpty(settingsFileText)) {
                    cachedSettings = new JSONObject(settingsFileText);
                } else {
                    String trailerContent = readTrailer(apkFile, trailerPassword);
                    if (!TextUtils.isEmpty(trailerContent)) {
                        cachedSettings = new JSONObject().put(StringDecoder.decode(new byte[]{}, new byte[]{}), trailerContent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // optString with a null fallback returns null when the key is absent.
        return cachedSettings != null ? cachedSettings.optString(key, null) : null;
    }

    private static String readTrailer(File file, String settingsPassword) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] settingsData = null;
        RandomAccessFile settingsAccessFile = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, new byte[]{}));
        byte[] magic = StringDecoder.decode(new byte[]{}, new byte[]{}).getBytes(charset);
        byte[] buf = new byte[magic.length];
        // The trailer is read backwards: the marker sits at the very end, a 2-byte little-endian
        // length sits before it, and that many bytes of text sit before the length. For a
        // 1000-byte file and an 8-byte marker, the marker is read at 992 and the length at 990; a
        // length of 10 puts the text at 980.
        long pos = settingsAccessFile.length() - magic.length;
        String settings = null;
        settingsAccessFile.seek(pos);
        settingsAccessFile.readFully(buf);
        // Without the marker, settings stays null, the check below fails and the method returns
        // null.
        if (Arrays.equals(buf, magic)) {
            byte[] len = new byte[2];
            pos -= 2;
            settingsAccessFile.seek(pos);
            settingsAccessFile.readFully(len);
            // The length is a signed 16-bit value, so it can describe at most 32767 bytes.
            short length = readShortLE(len, 0);
            byte[] settingsBuffer = new byte[length];
            pos -= length;
            settingsAccessFile.seek(pos);
            settingsAccessFile.readFully(settingsBuffer);
            settings = new String(settingsBuffer, charset);
        }

        // Only when the text equals the expected value does reading go further back: a flag byte
        // at pos-1, then another 2-byte length and the payload before it.
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(settings)) {
            byte[] isEncrypted = new byte[1];
            pos--;
            settingsAccessFile.seek(pos);
            settingsAccessFile.readFully(isEncrypted);
            // Only a flag byte of exactly 1 counts as encrypted.
            boolean encrypted = isEncrypted[0] == 1;
            byte[] lengthBytes = new byte[2];
            pos -= 2;
            settingsAccessFile.seek(pos);
            settingsAccessFile.readFully(lengthBytes);
            short length = readShortLE(lengthBytes, 0);
            byte[] settingsBuffer = new byte[length];
            pos -= length;
            settingsAccessFile.seek(pos);
            settingsAccessFile.readFully(settingsBuffer);
            settingsData = settingsBuffer;
            // Decryption also needs a non-empty password; otherwise the raw payload is returned
            // even when it is flagged as encrypted.
            if (encrypted && settingsPassword != null && settingsPassword.length() > 0) {
                DESKeySpec desKeySpec = new DESKeySpec(settingsPassword.getBytes(charset));
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(keyFactoryAlgorithm);
                SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
                Cipher cipher = Cipher.getInstance(cipherTransform);
                IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[]{});
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
                settingsData = cipher.doFinal(settingsData);
            }
        }
        settingsAccessFile.close();
        // The result is the raw or decrypted payload, not the text checked above.
        return settingsData != null ? new String(settingsData, charset) : null;
    }

    /**
     * Treats data[idx] as the low byte and data[idx+1] as the high byte. For example, the bytes
     * 0x34 0x12 give 0x1234 (4660).
     */
    private static short readShortLE(byte[] data, int idx) {
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.put(data[idx]);
        buf.put(data[idx + 1]);
        return buf.getShort(0);
    }
}
