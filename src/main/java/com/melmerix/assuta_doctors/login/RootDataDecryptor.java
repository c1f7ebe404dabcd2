package com.melmerix.assuta_doctors.login;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * decrypts the data that the server sends encrypted:
 * Base64 of a 16 byte IV followed by the AES/CBC/PKCS5Padding cipher text,
 * the AES key being the SHA-256 of the key text.
 */
public class RootDataDecryptor {

    private static final int IV_LENGTH = 16;

    public RootDataDecryptor() {
    }

    public String decrypt(String cipherText, String key) throws GeneralSecurityException, IOException {
        byte[] data;
        try {
            data = Base64.decode(cipherText, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
        if (data.length <= IV_LENGTH) {
            throw new IOException("encrypted data is too short");
        }
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec(Arrays.copyOfRange(data, 0, IV_LENGTH)));
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, "UTF-8");
    }
}
