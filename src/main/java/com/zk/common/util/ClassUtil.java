/*
 * Static helpers that resolve install and classpath folders, test whether a class loads, scan
 * com.zk for implementations of a type, and gather declared fields up a class hierarchy.
 */
package com.zk.common.util;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AssignableTypeFilter;

@SuppressWarnings("rawtypes")
public class ClassUtil {

	/**
	 * 安装根目录(system.root.path)，默认当前目录
	 */
	public static String getRootPath() {
		String root = PropertiesUtil.getValue("system.root.path");
		// A blank or missing value falls back to the JVM working directory.
		return root == null || root.trim().isEmpty() ? new File("").getAbsolutePath() : root;
	}

	/**
	 * classes目录
	 */
	public static String getClassPath() {
		try {
			// Takes the folder of config.properties; this works only when it is a plain file,
			// since a jar URL does not convert to a File.
			return new File(ClassUtil.class.getResource("/config.properties").toURI()).getParent();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isExistClass(String className) {
		try {
			// forName also runs the class's static initialiser.
			Class.forName(className);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * com.zk下实现该接口的所有类
	 */
	public static List<Class> getAllClassByInterface(Class interfaceClass) {
		// false turns off the default component filters, so only the assignable-type filter
		// applies; the scan keeps concrete independent classes, leaving out interfaces and
		// abstract ones.
		ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
		scanner.addIncludeFilter(new AssignableTypeFilter(interfaceClass));
		List<Class> list = new ArrayList<Class>();
		for (BeanDefinition bd : scanner.findCandidateComponents("com.zk")) {
			try {
				list.add(Class.forName(bd.getBeanClassName()));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return list;
	}

	/**
	 * 类及其父类声明的字段
	 */
	public static Field[] getDeclaredFields(Class cls) {
		List<Field> fields = new ArrayList<Field>();
		// Subclass fields come first and Object's are skipped; static and private fields are
		// included.
		for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			fields.addAll(Arrays.asList(c.getDeclaredFields()));
		}
		return fields.toArray(new Field[0]);
	}
}
