/*
 * Loads one encrypted properties asset on the first call and caches the result in a static field
 * for later calls. The first 128 bytes are decrypted with an RSA public key to get a password.
 * That password then decrypts the remaining bytes with AES into properties text. A failure to open
 * or decrypt leaves an empty Properties object cached, and later calls return it without retrying.
 */
package com.fenterex.lib.utils;

import android.content.Context;

import com.example.nativeloader.NativeLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Properties;

public class PropertiesLoader {
    private static Properties properties;
    private static final String secretKey = NativeLoader.decrypt(new byte[]{}, new byte[]{});
    private static final String encoding = NativeLoader.decrypt(new byte[]{}, new byte[]{});

    public static synchronized Properties loadProperties(Context context) {
        if (properties == null) {
            synchronized (PropertiesLoader.class) {
                if (properties == null) {
                    properties = new Properties();
                    String filePath = NativeLoader.decrypt(new byte[]{}, new byte[]{}) + File.separator + NativeLoader.decrypt(new byte[]{}, new byte[]{});

                    try (InputStream stream = context.getApplicationContext().getAssets().open(filePath)) {
                        // The buffer is sized from available() and filled by a single read. A read
                        // at end of stream returns the still empty properties at once.
                        int size = stream.available();
                        byte[] buffer = new byte[size];
                        if (stream.read(buffer) == -1) {
                            return properties;
                        }

                        String decrypted = "";

                        try {
                            // The first 128 bytes hold the key for the rest of the file
                            String password = RsaUtils.decryptWithPublicKey(Arrays.copyOfRange(buffer, 0, 128), secretKey);
                            // The password and the encoding name both go to AesUtils. A failure in
                            // either step is swallowed, leaving decrypted empty, so load adds
                            // nothing.
                            decrypted = AesUtils.decrypt(Arrays.copyOfRange(buffer, 128, size), password, encoding);
                        } catch (Exception e) {
                        }

                        properties.load(new StringReader(decrypted));
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        return properties;
    }
}
