/*
 * Encrypts strings with a fixed RSA public key and returns the ciphertext as Base64 text. A single
 * lazily created instance holds one Cipher set up for RSA with PKCS#1 v1.5 padding. Each call
 * rebuilds the public key from the embedded X.509 string, re-initialises that cipher and runs it.
 * encrypt turns any failure into an IllegalStateException.
 */
package com.Miraria.GlobalGroupware.utils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSA {
    /**
     * Base64 of an X.509-encoded public key, decoded again on every call to RSAEncrypt.
     */
    private static final String RSA_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDlOJu6TyygqxfWT7eLtGDwajtNFOb9I5XRb6khyfD1Yt3YiCgQWMNW649887VGJiGr/L5i2osbl8C9+WJTeucF+S76xFxdU6jE0NQ+Z+zEdhUTooNRaY5nZiu5PgDB0ED/ZKBUSLKL7eibMxZtMlUDHjm4gwQco1KRMDSmXSMkDwIDAQAB";

    /**
     * Re-initialised for each message, so one init and doFinal pair must finish before the next
     * begins.
     */
    private Cipher cipher;

    private static RSA instance = null;

    public static final RSA getInstance() {
        if (instance == null)
            instance = new RSA();
        return instance;
    }

    private RSA() {

        try {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

    }

    public byte[] RSAEncrypt(final String message) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException {
        /* Get the Key */
        byte[] encodedKey = android.util.Base64.decode(RSA_KEY, android.util.Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));

        /* Encrypt the message. */
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 padding limits the plaintext to the modulus length minus 11 bytes, and
        // longer input makes doFinal throw IllegalBlockSizeException. The bytes come from the
        // platform default charset.
        return cipher.doFinal(message.getBytes());
    }

    public String encrypt(String message) {
        String encrypted = "";

        try {
            // Any checked failure, including over-long input, surfaces as the unchecked exception
            // below, so the empty initial value is never returned.
            encrypted = bytesToString(RSAEncrypt(message));
        } catch (Exception e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
        return encrypted;
    }

    public String bytesToString(final byte[] b) {
        // DEFAULT inserts a line break every 76 characters and ends the text with one.
        return android.util.Base64.encodeToString(b, android.util.Base64.DEFAULT);
    }
}
