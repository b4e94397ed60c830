/*
 * Encrypts and decrypts UTF-8 text with AES, rebuilding the key from the aes.key setting on each
 * call.
 */
package com.zk.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密，密钥取自配置aes.key，密文为Base64文本
 */
public class EncrypAESUtil {

	private static byte[] crypt(int mode, byte[] data) throws Exception {
		// The key is always 16 bytes: the first 16 UTF-8 bytes of aes.key, zero-filled when
		// shorter; a 20-byte value loses its last 4.
		byte[] key = new byte[16];
		byte[] conf = PropertiesUtil.getValue("aes.key").getBytes(StandardCharsets.UTF_8);
		System.arraycopy(conf, 0, key, 0, Math.min(conf.length, key.length));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}

	public static String encrytToString(String content) {
		try {
			return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, content.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			// Any failure, including a missing aes.key, bad Base64 or a wrong key, surfaces as
			// IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}

	public static String decryptToString(String content) {
		try {
			return new String(crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(content)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
