/*
 * Returns the installation language exactly as EnvironmentUtil reports it.
 */
package com.zk.base.i18n;

import com.zk.common.util.EnvironmentUtil;

public class BaseLanguageUtil {

	public static String getCurrentLanguage() {
		return EnvironmentUtil.getInstallLanguage();
	}
}
