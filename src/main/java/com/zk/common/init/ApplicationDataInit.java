/*
 * Stores the company name and e-mail token as ServletContext attributes shared by the whole web
 * application; ApplicationContextUtil must already hold the servlet context.
 */
package com.zk.common.init;

import com.zk.common.util.ApplicationContextUtil;

/**
 * 放入application的系统数据
 */
public class ApplicationDataInit {

	public static void setCompanyNameToApplication(String companyName) {
		ApplicationContextUtil.getApplication().setAttribute("companyName", companyName);
	}

	public static void setCompanyEmailTokenToApplication(String emailToken) {
		ApplicationContextUtil.getApplication().setAttribute("companyEmailToken", emailToken);
	}
}
