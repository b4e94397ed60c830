/*
 * Builds two lookup tables from a classpath properties file once the bean is set up. A bare key
 * maps a resource to a module code, and a dotted key maps a resource and an operation to one. Both
 * tables are public static fields that other code reads directly.
 */
package com.zk.auth.init;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

/**
 * 启动时读取authLicenseFilterModule.properties：资源或操作所属的模块，该模块未授权时权限验证不通过。
 * key为资源（resource），或资源.操作（resource.operate），value为模块编码
 */
@Component
public class AuthLicenseFilterModuleInit implements InitializingBean {

	public static final String FILTER_FILE = "authLicenseFilterModule.properties";

	/** 资源 -> 模块编码 */
	public static Map<String, String> filterResourceMap = new HashMap<String, String>();
	/** 资源 -> (操作 -> 模块编码) */
	public static Map<String, Map<String, String>> filterOperateMap = new HashMap<String, Map<String, String>>();

	/**
	 * A missing file throws IOException, so creating this bean fails rather than leaving the
	 * tables empty.
	 */
	public void afterPropertiesSet() throws IOException {
		Properties props = new Properties();
		try (InputStream in = AuthLicenseFilterModuleInit.class.getClassLoader().getResourceAsStream(FILTER_FILE)) {
			if (in == null) {
				throw new IOException(FILTER_FILE + " not found");
			}
			props.load(in);
		}
		Map<String, String> resourceMap = new HashMap<String, String>();
		Map<String, Map<String, String>> operateMap = new HashMap<String, Map<String, String>>();
		for (String key : props.stringPropertyNames()) {
			String module = props.getProperty(key).trim();
			// Only the first dot splits: "a.b.c=m" becomes resource "a" with operation "b.c"
			// mapped to "m"; values are trimmed.
			int dot = key.indexOf('.');
			if (dot < 0) {
				resourceMap.put(key, module);
			} else {
				String resource = key.substring(0, dot);
				if (!operateMap.containsKey(resource)) {
					operateMap.put(resource, new HashMap<String, String>());
				}
				operateMap.get(resource).put(key.substring(dot + 1), module);
			}
		}
		// The new maps replace the static fields only after the whole file is parsed, so a failure
		// leaves the earlier maps in place.
		filterResourceMap = resourceMap;
		filterOperateMap = operateMap;
	}
}
