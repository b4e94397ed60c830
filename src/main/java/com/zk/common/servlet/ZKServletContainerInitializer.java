/*
 * On container start, the servlet container passes every class compatible with
 * WebApplicationInitializer; the concrete ones are instantiated, sorted by order() and loaded with
 * the servlet context.
 */
package com.zk.common.servlet;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContainerInitializer;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.annotation.HandlesTypes;

/**
 * 容器启动时加载所有WebApplicationInitializer
 */
@HandlesTypes(WebApplicationInitializer.class)
public class ZKServletContainerInitializer implements ServletContainerInitializer {

	@Override
	public void onStartup(Set<Class<?>> classes, ServletContext servletContext) throws ServletException {
		List<WebApplicationInitializer> initializers = new ArrayList<WebApplicationInitializer>();
		// The container passes null when no matching class exists.
		if (classes != null) {
			for (Class<?> cls : classes) {
				// The interface itself and abstract implementations cannot be instantiated, so
				// they are skipped.
				if (!cls.isInterface() && !Modifier.isAbstract(cls.getModifiers())) {
					try {
						initializers.add((WebApplicationInitializer) cls.newInstance());
					} catch (Exception e) {
						// A class that cannot be built stops startup with a ServletException.
						throw new ServletException(e);
					}
				}
			}
		}
		// Initializers with equal orders keep the set's iteration order, which the container does
		// not define.
		initializers.sort(Comparator.comparingInt(WebApplicationInitializer::order));
		for (WebApplicationInitializer initializer : initializers) {
			initializer.load(servletContext);
		}
	}
}
