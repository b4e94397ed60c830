package com.zk.common.guard.license.bean;

/**
 * BUSINESS: a module of a business system; EXTEND: an extension shown only where its version is set.
 */
public enum ModuleType {
	BUSINESS, EXTEND
}
