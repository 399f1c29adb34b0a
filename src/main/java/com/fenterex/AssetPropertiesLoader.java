/*
 * Lazily reads one encrypted asset into a process-wide Properties, decrypting it in two stages: an
 * RSA step recovers an AES key from a fixed header, then the AES step yields the text that is
 * parsed as properties. Double-checked locking on the volatile field makes the load run at most
 * once, and every later call returns the same object, even if loading failed and it stayed empty.
 */
package com.fenterex;

import android.content.Context;

import com.example.nativeloader.NativeLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Properties;

public class AssetPropertiesLoader {
   private static volatile Properties properties = null;

   public AssetPropertiesLoader() {
   }

   public static Properties loadProperties(Context context) {
      if (properties == null) {
         synchronized(AssetPropertiesLoader.class) {
            if (properties == null) {
               // Assigned before any reading, so a failure below still leaves a non-null, empty
               // Properties cached and returned.
               properties = new Properties();
               String propertyFileName = NativeLoader.decode(new byte[0], new byte[0]) + File.separator + NativeLoader.decode(new byte[0], new byte[0]);

               try {
                  InputStream is = context.getApplicationContext().getAssets().open(propertyFileName);

                  try {
                     // The whole asset is read in one call sized by available(); for a 400-byte
                     // asset, bytes 0–127 go to the key step and bytes 128–399 (272 bytes) to the
                     // body.
                     int size = is.available();
                     byte[] buffer = new byte[size];
                     if (is.read(buffer) != -1) {
                        String dec = "";

                        // The first 128 bytes hold the encrypted body key, the rest is the encrypted body
                        try {
                           String aesKey = RsaDecryptor.decryptWithPublicKey(Arrays.copyOfRange(buffer, 0, 128), headerKey);
                           dec = AesDecryptor.decrypt(Arrays.copyOfRange(buffer, 128, size), aesKey, bodyIv);
                        } catch (Exception decryptError) {
                        }

                        // If either decryption step throws, dec stays empty and no properties are
                        // added.
                        properties.load(new StringReader(dec));
                     }
                  } catch (Throwable readError) {
                     if (is != null) {
                        try {
                           is.close();
                        } catch (Throwable closeError) {
                        }
                     }
                     throw readError;
                  }
                  is.close();
               } catch (IOException ioError) {
               }
            }
         }
      }

      return properties;
   }

   private static final String headerKey = NativeLoader.decode(new byte[0], new byte[0]);
   private static final String bodyIv = NativeLoader.decode(new byte[0], new byte[0]);

}
