/*
 * When the file cannot be loaded the error is only logged, and each key that is not a system
 * property reads as null.
 */
package com.zk.common.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 系统配置：config.properties，同名的JVM系统属性优先
 */
public class PropertiesUtil {

	private static Logger logger = Logger.getLogger(PropertiesUtil.class);
	private static final Properties PROPS = new Properties();

	static {
		try (InputStream in = PropertiesUtil.class.getResourceAsStream("/config.properties")) {
			PROPS.load(new InputStreamReader(in, "UTF-8"));
		} catch (Exception e) {
			logger.error("config.properties not loaded", e);
		}
	}

	public static String getValue(String key) {
		// For example -Dredis.port=6380 wins over the file's value.
		return System.getProperty(key, PROPS.getProperty(key));
	}
}
