/*
 * Part of the replacement server (stands in for the hospital's servers):
 * encrypts data the way the hospital's login server does, for the app's
 * RootDataDecryptor: Base64 of a random 16 byte IV followed by the
 * AES/CBC/PKCS5Padding cipher text, the key being SHA-256 of the key text.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DataCipher {

	private static final SecureRandom random = new SecureRandom();

	private DataCipher() {
	}

	public static String encrypt(String plainText, String keyText) {
		try {
			byte[] iv = new byte[16];
			random.nextBytes(iv);
			byte[] key = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
			byte[] all = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, all, 0, iv.length);
			System.arraycopy(encrypted, 0, all, iv.length, encrypted.length);
			return Base64.getEncoder().encodeToString(all);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
