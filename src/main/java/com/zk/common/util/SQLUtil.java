/*
 * Loads the HQL templates from the hql.properties classpath resource once and hands them out by
 * key; an unknown key gives null.
 */
package com.zk.common.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * HQL模板，取自hql.properties
 */
public class SQLUtil {

	private static final Properties HQL = new Properties();

	static {
		try (InputStream in = SQLUtil.class.getResourceAsStream("/hql.properties")) {
			HQL.load(in);
		} catch (Exception e) {
			// A missing resource makes class initialisation fail.
			throw new ExceptionInInitializerError(e);
		}
	}

	public static String getHQL(String key) {
		return HQL.getProperty(key);
	}
}
