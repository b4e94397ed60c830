/*
 * Spring calls both setters when it creates this bean and stores the contexts in static fields, so
 * classes outside Spring can reach beans and the ServletContext. Before then the getters return
 * null and getBean throws NullPointerException.
 */
package com.zk.common.util;

import javax.servlet.ServletContext;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.web.context.ServletContextAware;

/**
 * Spring上下文与web application(ServletContext)的静态入口
 */
@Component
public class ApplicationContextUtil implements ApplicationContextAware, ServletContextAware {

	private static ApplicationContext context;
	private static ServletContext application;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	@Override
	public void setServletContext(ServletContext servletContext) {
		application = servletContext;
	}

	public static ApplicationContext getContext() {
		return context;
	}

	public static <T> T getBean(Class<T> cls) {
		return context.getBean(cls);
	}

	public static ServletContext getApplication() {
		return application;
	}

	/**
	 * Reads config.properties and JVM system properties, not Spring properties.
	 */
	public static String getValue(String key) {
		return PropertiesUtil.getValue(key);
	}
}
