/*
 * Both directions build a fresh Cipher from the key's UTF-8 bytes. DESKeySpec takes the first 8 of
 * those bytes and throws if there are fewer. decode trims the text before Base64-decoding it. Any
 * failure in either direction is printed and turns into an empty string. md5 gives the lowercase
 * hex digest of the text's UTF-8 bytes.
 */
package com.coder.kzxt.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** DES (ECB, PKCS5) with Base64 text: the server encodes every answer with the app's key. */
public class Decrypt_Utils {

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return c;
	}

	public static String decode(String key, String text) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text.trim(), Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String encodes(String key, String text) {
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// %02x prints a negative byte as its unsigned value, so -1 becomes ff. Each byte
				// therefore gives exactly two digits, and the result is 32 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
