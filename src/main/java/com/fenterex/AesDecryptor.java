/*
 * Decrypts a byte array with a Cipher whose algorithm and transformation names come from
 * C0892.oOoOo00Oo0Oo, and returns the plaintext as a UTF-8 string.
 */
package com.fenterex;

import com.example.nativeloader.C0892;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    private static final String ALGORITHM = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});
    private static final String TRANSFORMATION = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});

    public static String decrypt(byte[] ciphertext, String key, String iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key and IV are used as their UTF-8 bytes, so byte length rather than character count
        // must suit the cipher: an ASCII character is one byte, but "é" is two, and a wrong length
        // makes init throw.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // The whole input is processed in one call; bad padding or a wrong length comes back as
        // the declared checked exceptions.
        byte[] plaintextBytes = cipher.doFinal(ciphertext);
        return new String(plaintextBytes, StandardCharsets.UTF_8);

    }
}
