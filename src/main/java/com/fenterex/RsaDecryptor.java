/*
 * Decrypts a byte block with a public key given as Base64 X.509 text and returns the plaintext
 * read as UTF-8.
 */
package com.fenterex;

import android.util.Base64;

import com.example.nativeloader.C0892;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Decrypts a block that was encrypted with the private key, using the Base64 public key.
 */
public class RsaDecryptor {
    /**
     * The key algorithm name and the cipher transformation name, both taken from
     * C0892.oOoOo00Oo0Oo when the class loads.
     */
    private static final String ALGORITHM = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});
    private static final String TRANSFORMATION = C0892.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});

    /**
     * The key text must be X.509 SubjectPublicKeyInfo in Base64. An unusable key, or a block that
     * fails to decrypt, throws GeneralSecurityException.
     */
    public static String decryptWithPublicKey(byte[] data, String publicKey) throws GeneralSecurityException {
        PublicKey key = KeyFactory.getInstance(ALGORITHM)
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
