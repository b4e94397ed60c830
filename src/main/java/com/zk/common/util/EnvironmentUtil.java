/*
 * Holds a shared, mutable licence map and reads install settings. The static block seeds the map
 * with an empty moduleList and a trialDate value of -1 before any use.
 */
package com.zk.common.util;

import java.util.HashMap;
import java.util.Map;

public class EnvironmentUtil {

	/** moduleList -> 模块 -> {controlCount, modelLicensed}; resultList -> trialDate -> {value} */
	public static Map<String, Map<String, Map<String, Integer>>> licenseMap = new HashMap<String, Map<String, Map<String, Integer>>>();

	static {
		licenseMap.put("moduleList", new HashMap<String, Map<String, Integer>>());
		Map<String, Map<String, Integer>> resultList = new HashMap<String, Map<String, Integer>>();
		Map<String, Integer> trialDate = new HashMap<String, Integer>();
		trialDate.put("value", -1);
		resultList.put("trialDate", trialDate);
		licenseMap.put("resultList", resultList);
	}

	public static String getInstallLanguage() {
		String lang = PropertiesUtil.getValue("system.install.language");
		// Defaults to en_US when the setting is unset.
		return lang == null ? "en_US" : lang;
	}

	public static boolean isDevMode() {
		// Only the exact text true enables dev mode.
		return "true".equals(PropertiesUtil.getValue("system.devMode"));
	}
}
