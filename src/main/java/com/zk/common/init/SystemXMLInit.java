/*
 * Parses system.xml from the classpath once, when the class is first used, into a static list of
 * SystemBean in document order. A parse error fails class initialisation, so later uses of the
 * class throw NoClassDefFoundError.
 */
package com.zk.common.init;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 已安装的系统，取自system.xml
 */
public class SystemXMLInit {

	private static List<SystemBean> systemList = new ArrayList<SystemBean>();

	static {
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(SystemXMLInit.class.getResourceAsStream("/system.xml")).getElementsByTagName("system");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				// A missing attribute reads as an empty string, and business is true only for the
				// exact text "true".
				systemList.add(new SystemBean(e.getAttribute("code"), e.getAttribute("moduleName"),
						"true".equals(e.getAttribute("business"))));
			}
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static List<SystemBean> getSystemList() {
		// Returns the shared static list itself, so a change made by a caller is seen by every
		// caller.
		return systemList;
	}

	public static List<SystemBean> getBusinessSystemList() {
		// Builds a new list on each call, keeping document order.
		List<SystemBean> list = new ArrayList<SystemBean>();
		for (SystemBean bean : systemList) {
			if (bean.business) {
				list.add(bean);
			}
		}
		return list;
	}

	public static class SystemBean {
		private final String code;
		private final String moduleName;
		private final boolean business;

		SystemBean(String code, String moduleName, boolean business) {
			this.code = code;
			this.moduleName = moduleName;
			this.business = business;
		}

		public String getCode() {
			return code;
		}

		public String getModuleName() {
			return moduleName;
		}
	}
}
