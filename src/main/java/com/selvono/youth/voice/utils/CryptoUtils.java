/*
 * Symmetric text encryption keyed by a text. encrypt and decrypt both derive the AES key through
 * cipher, and encode only rewrites Base64 characters for transport.
 */
package com.selvono.youth.voice.utils;

import android.util.Base64;

import com.mivivel.BuildConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The envelope encoding the app and its server share. encrypt: AES-128/CBC/PKCS5Padding, the AES key
 * being the first 16 bytes of SHA-256 of the key text, a random IV written before the ciphertext,
 * all in Base64. encode: the Base64 text in the URL-safe alphabet without padding, so it can travel
 * in a URL or a form field. decrypt takes either form.
 */
public class CryptoUtils {

    /** The key both sides know for the outer envelope: the application id. */
    public static String getKey() {
        return BuildConfig.APPLICATION_ID;
    }

    public static String encrypt(String plain, String key) throws Exception {
        // A fresh 16-byte IV on every call makes two encryptions of the same text differ; decrypt
        // reads the IV back from the first 16 bytes.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // copyOf grows the IV array to the full length and the ciphertext fills the rest. Example:
        // a 5-byte text pads to 16 bytes, so 32 bytes go to Base64, which is 44 characters.
        byte[] out = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** Returns null when the text is not a ciphertext made with this key. */
    public static String decrypt(String cipher, String key) {
        try {
            // Mapping '+' and '/' to their URL-safe forms lets one URL_SAFE decode read both
            // alphabets.
            byte[] in = Base64.decode(cipher.replace('+', '-').replace('/', '_'), Base64.URL_SAFE);
            // Any failure, including input shorter than 16 bytes or bad padding, lands in the
            // catch and gives null.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encode(String text) {
        return text.replace('+', '-').replace('/', '_').replace("=", "");
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // SHA-256 yields 32 bytes and only the first 16 become the key, so the cipher is AES-128.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
