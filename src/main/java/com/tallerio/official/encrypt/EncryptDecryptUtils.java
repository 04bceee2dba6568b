/*
 * Encrypts and decrypts byte arrays with AES/CBC through the "BC" provider, and keeps one AES key
 * in preferences. getInstance must run first so the shared PrefUtils is set; getSecretKey then
 * returns the stored key, or creates, saves and returns a new one. Data encrypted with encode can
 * only be restored by decode with that same key, since both build an identical initial vector.
 */
package com.tallerio.official.encrypt;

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
     * The Context is used only by the first call that finds prefUtils unset, and later calls reuse
     * that store.
     */
    public static EncryptDecryptUtils getInstance(Context context) {
        if (instance == null) instance = new EncryptDecryptUtils();
        if (prefUtils == null) prefUtils = PrefUtils.getInstance(context);
        return instance;
    }

    public static byte[] encode(SecretKey secretKey, byte[] input) throws Exception {
        byte[] keyValue = secretKey.getEncoded();
        final SecretKeySpec secretKeySpecy = new SecretKeySpec(keyValue, 0, keyValue.length, "AES");
        Cipher encrypt_cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
        // The initial vector is a new block-sized byte array, and decode builds the same one,
        // which round-trip decryption relies on.
        final IvParameterSpec initialVector = new IvParameterSpec(new byte[encrypt_cipher.getBlockSize()]);
        encrypt_cipher.init(Cipher.ENCRYPT_MODE, secretKeySpecy, initialVector);
        byte[] encrypted = encrypt_cipher.doFinal(input);
        return encrypted;
    }

    public static byte[] decode(SecretKey secretKey, byte[] out) throws Exception {
        Cipher decrypt_cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
        final IvParameterSpec initialVector = new IvParameterSpec(new byte[decrypt_cipher.getBlockSize()]);
        decrypt_cipher.init(Cipher.DECRYPT_MODE, secretKey, initialVector);
        byte[] decrypted = decrypt_cipher.doFinal(out);
        return decrypted;
    }

    public void saveSecretKey(SecretKey secretKey) {
        String encodedKey = Base64.encodeToString(secretKey.getEncoded(), Base64.NO_WRAP);
        prefUtils.saveSecretKey(encodedKey);
    }

    /**
     * A saved key is rebuilt from its Base64 text; otherwise a 256-bit key is generated and saved,
     * so later calls return that same key.
     */
    public SecretKey getSecretKey() {
        String encodedKey = prefUtils.getSecretKey();
        if (encodedKey != null && !encodedKey.isEmpty()) {
            byte[] decodedKey = Base64.decode(encodedKey, Base64.NO_WRAP);
            SecretKey key = new SecretKeySpec(decodedKey, 0, decodedKey.length, "AES");
            return key;
        }
        SecureRandom random = new SecureRandom();
        KeyGenerator keyGen = null;
        try {
            keyGen = KeyGenerator.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        keyGen.init(256, random);
        SecretKey key = keyGen.generateKey();
        saveSecretKey(key);
        return key;
    }
}
