/*
 * Runs reg query for one value name under a registry key and keeps the data column of the matching
 * output line for getValue.
 */
package com.zk.common.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 读取注册表项：reg query KEY /v NAME
 */
public class RegKeyManagerUtil {

	private String value;

	public void query(String key, String name) throws Exception {
		Process pro = Runtime.getRuntime().exec(new String[] {"reg", "query", key, "/v", name});
		BufferedReader buf = new BufferedReader(new InputStreamReader(pro.getInputStream(), "GBK"));
		String line;
		while ((line = buf.readLine()) != null) {
			// The limit of 3 keeps spaces inside the data: "InstallDate  REG_SZ  a b" splits into
			// InstallDate, REG_SZ and "a b".
			String[] cols = line.trim().split("\\s+", 3);
			if (cols.length == 3 && cols[0].equals(name) && cols[1].startsWith("REG_")) {
				value = cols[2];
			}
		}
		pro.waitFor();
	}

	public String getValue() {
		return value;
	}
}
