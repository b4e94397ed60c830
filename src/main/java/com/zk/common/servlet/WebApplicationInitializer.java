/*
 * Implementations are built by reflection, so they need a public no-argument constructor; lower
 * order() values load first.
 */
package com.zk.common.servlet;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

/**
 * 模块的web启动项，由ZKServletContainerInitializer按order()依次加载
 */
public interface WebApplicationInitializer {

	void load(ServletContext servletContext) throws ServletException;

	int order();
}
