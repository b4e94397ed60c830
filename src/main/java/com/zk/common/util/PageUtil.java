/*
 * Replaces each ${key} in a text with its entry from the messages file loaded once at class init;
 * a key with no entry is replaced by the bare key.
 */
package com.zk.common.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * 国际化：把文本中的${key}替换为i18n/messages.properties中的内容
 */
public class PageUtil {

	private static Logger logger = Logger.getLogger(PageUtil.class);
	private static final Pattern KEY = Pattern.compile("\\$\\{([^}]+)\\}");
	private static final Properties MESSAGES = new Properties();

	static {
		try (InputStream in = PageUtil.class.getResourceAsStream("/i18n/messages.properties")) {
			MESSAGES.load(new InputStreamReader(in, "UTF-8"));
		} catch (Exception e) {
			// On a load failure, every key falls back to itself instead of failing.
			logger.error("i18n messages not loaded", e);
		}
	}

	public static String i18n(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = KEY.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// quoteReplacement keeps $ and backslash in messages literal; "${a} x" with no entry
			// for a gives "a x".
			m.appendReplacement(sb, Matcher.quoteReplacement(MESSAGES.getProperty(m.group(1), m.group(1))));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public static String i18n(HttpServletRequest request, String text) {
		// The request is not used; every call reads the same messages file.
		return i18n(text);
	}
}
