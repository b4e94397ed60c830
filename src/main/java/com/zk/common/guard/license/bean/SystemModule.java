/*
 * Groups licensed modules by business system. A leaf system names one ModuleCode, while ATT has no
 * code and lists its three att modules instead. getByCode finds a system by code, ignoring case,
 * and returns null when nothing matches.
 */
package com.zk.common.guard.license.bean;

import java.util.Arrays;
import java.util.List;

/**
 * Business systems and their licensed modules: a leaf system has one module code, the others a list of modules.
 */
public enum SystemModule {
	ACC("acc", ModuleCode.ACC),
	VID("vid", ModuleCode.VID),
	VIS("vis", ModuleCode.VIS),
	ELE("ele", ModuleCode.ELE),
	PARK("park", ModuleCode.PARK),
	ATT("att", null, Module.MODULE_ATT, Module.MODULE_ATT_PUSH, Module.MODULE_ATT_PULL);

	private final String code;
	private final ModuleCode moduleCode;
	private final List<Module> modules;

	private SystemModule(String code, ModuleCode moduleCode, Module... modules) {
		this.code = code;
		this.moduleCode = moduleCode;
		// Leaf systems pass no varargs, so getModules gives an empty fixed-size list for them, not
		// null.
		this.modules = Arrays.asList(modules);
	}

	public static SystemModule getByCode(String systemCode) {
		for (SystemModule systemModule : values()) {
			if (systemModule.code.equalsIgnoreCase(systemCode)) {
				return systemModule;
			}
		}
		return null;
	}

	public boolean isLeaf() {
		return moduleCode != null;
	}

	public ModuleCode getModuleCode() {
		return moduleCode;
	}

	public List<Module> getModules() {
		return modules;
	}
}
