/*
 * encrypt and decrypt each build a fresh Cipher through init, so no cipher state is shared between
 * calls and one instance may be reused. generateKey is static and needs no instance. decrypt
 * expects exactly the Base64 text that encrypt produces, with the same key and IV strings.
 */
package com.weldania.v2.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for message bodies: AES/CBC/PKCS5Padding with the key and IV taken as UTF-8 bytes, Base64
 * text out. The key is derived per message from its id (generateKey), so sender and receiver get
 * the same key without exchanging it.
 */
public class CryptLib {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * The first length hex digits of the SHA-256 of text, e.g. a 32-character key for AES-256.
     */
    public static String generateKey(String text, int length) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // Each byte becomes two lowercase hex digits, so the SHA-256 digest always gives 64
            // characters.
            hex.append(String.format("%02x", b));
        }
        // For example, a length of 32 keeps the first 32 of the 64 digits; a length of 64 or more
        // returns the full text.
        return length < hex.length() ? hex.substring(0, length) : hex.toString();
    }

    public String encrypt(String plainText, String key, String iv) throws GeneralSecurityException {
        Cipher cipher = init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public String decrypt(String cipherText, String key, String iv) throws GeneralSecurityException {
        Cipher cipher = init(Cipher.DECRYPT_MODE, key, iv);
        // DEFAULT decoding accepts the NO_WRAP output of encrypt as well as text with line breaks.
        // A wrong key or IV can make doFinal throw a GeneralSecurityException.
        byte[] decrypted = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private Cipher init(int mode, String key, String iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key's UTF-8 bytes must number 16, 24 or 32, and the IV's 16, or init throws. A
        // 32-digit key from generateKey gives 32 bytes, because each hex digit is one byte in
        // UTF-8.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
        cipher.init(mode, keySpec, ivSpec);
        return cipher;
    }
}
