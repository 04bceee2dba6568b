/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding through the "BC"
 * provider, and keeps a 256-bit AES key as Base64 text in shared preferences through PrefUtils.
 * getInstance must be called before saveSecretKey or getSecretKey, because both use the static
 * prefUtils that only getInstance sets. getSecretKey creates and stores a key on first use and
 * returns the stored one afterwards, and that key is what encode and decode take.
 */
package com.b2m.musicstreamer.encrypt;

import android.content.Context;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptDecryptUtils {
    private static PrefUtils prefUtils;
    public static EncryptDecryptUtils instance;

    /**
     * Lazy singleton; the context is only used on the first call, to obtain PrefUtils.
     */
    public static EncryptDecryptUtils getInstance(Context context) {
        if (instance == null) {
            instance = new EncryptDecryptUtils();
        }
        if (prefUtils == null) {
            prefUtils = PrefUtils.getInstance(context);
        }
        return instance;
    }

    public static byte[] encode(SecretKey key, byte[] input) throws Exception {
        byte[] raw = key.getEncoded();
        SecretKeySpec secretKeySpec = new SecretKeySpec(raw, 0, raw.length, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        // Padding rounds the output up to whole 16-byte AES blocks, so a 20-byte input gives 32
        // bytes and a 32-byte input gives 48.
        return cipher.doFinal(input);
    }

    public static byte[] decode(SecretKey key, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
        // The IV is built exactly as in encode, so data comes back only when it is decoded with
        // the same key that encoded it.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher.doFinal(input);
    }

    public void saveSecretKey(SecretKey secretKey) {
        String e_secretKey = Base64.encodeToString(secretKey.getEncoded(), Base64.NO_WRAP);
        prefUtils.saveSecretKey(e_secretKey);
    }

    public SecretKey getSecretKey() {
        SecretKey secretKey = null;
        String e_secretKey = prefUtils.getSecretKey();
        if (e_secretKey != null && !e_secretKey.isEmpty()) {
            byte[] raw = Base64.decode(e_secretKey, Base64.NO_WRAP);
            secretKey = new SecretKeySpec(raw, 0, raw.length, "AES");
        } else {
            SecureRandom secureRandom = new SecureRandom();
            KeyGenerator keyGenerator = null;
            try {
                keyGenerator = KeyGenerator.getInstance("AES");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            keyGenerator.init(256, secureRandom);
            secretKey = keyGenerator.generateKey();
            // Persisting the new key makes later calls return this same key; if the stored value
            // is lost, data encoded earlier cannot be decoded.
            saveSecretKey(secretKey);
        }
        return secretKey;
    }
}
