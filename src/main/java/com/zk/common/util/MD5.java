/*
 * Returns the MD5 digest of the UTF-8 text as 32 lowercase hex digits; %02x keeps leading zeros.
 */
package com.zk.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5 {

	public static String entype(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
