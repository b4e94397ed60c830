/*
 * Maps each licensable module number to its ModuleCode and ModuleType, and finds a module by
 * number or by code. Both lookups scan values() in declaration order and return null when nothing
 * matches.
 */
package com.zk.common.guard.license.bean;

/**
 * The licensable modules. The value is the module number that a licence (ModuleBean.getModule()) carries.
 */
public enum Module {
	MODULE_ACC(1, ModuleCode.ACC, ModuleType.BUSINESS),
	MODULE_VID(2, ModuleCode.VID, ModuleType.BUSINESS),
	MODULE_VIS(3, ModuleCode.VIS, ModuleType.BUSINESS),
	MODULE_ATT(4, ModuleCode.ATT, ModuleType.BUSINESS),
	MODULE_ATT_PUSH(5, ModuleCode.ATT_PUSH, ModuleType.BUSINESS),
	MODULE_ATT_PULL(6, ModuleCode.ATT_PULL, ModuleType.BUSINESS),
	MODULE_ACC_ADVANCED(7, ModuleCode.ACCADVANCED, ModuleType.BUSINESS),
	MODULE_VISIDREADER(8, ModuleCode.VISIDREADER, ModuleType.EXTEND),
	MODULE_OCR(9, ModuleCode.OCR, ModuleType.EXTEND),
	MODULE_PRINTCARD(10, ModuleCode.PRINTCARD, ModuleType.EXTEND),
	/**
	 * The numbers jump from 10 to 12 and from 12 to 21, so getByValue gives null for 11 and 13 to
	 * 20.
	 */
	MODULE_ELE(12, ModuleCode.ELE, ModuleType.BUSINESS),
	MODULE_PARK(21, ModuleCode.PARK, ModuleType.BUSINESS);

	private final int value;
	private final ModuleCode moduleCode;
	private final ModuleType moduleType;

	private Module(int value, ModuleCode moduleCode, ModuleType moduleType) {
		this.value = value;
		this.moduleCode = moduleCode;
		this.moduleType = moduleType;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Delegates to the ModuleCode, so the code string is defined in ModuleCode alone.
	 */
	public String getCode() {
		return moduleCode.getCode();
	}

	public ModuleCode getModuleCode() {
		return moduleCode;
	}

	public ModuleType getModuleType() {
		return moduleType;
	}

	public static Module getByValue(int value) {
		for (Module module : values()) {
			if (module.value == value) {
				return module;
			}
		}
		return null;
	}

	public static Module getByCode(String code) {
		for (Module module : values()) {
			// Case is ignored, so "ACC" and "acc" both give MODULE_ACC; a null code matches
			// nothing, since equalsIgnoreCase(null) is false.
			if (module.getCode().equalsIgnoreCase(code)) {
				return module;
			}
		}
		return null;
	}
}
