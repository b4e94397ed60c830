/*
 * Looks up the licence in force for one LicenseModule by its Module code in the shared context,
 * loading that context first if needed. It returns null when the module has no valid licence.
 */
package com.zk.common.guard;

import com.zk.common.guard.license.bean.Module;
import com.zk.common.guard.license.bean.ModuleBean;

/**
 * The licence in force of a module.
 */
public class LicenseCheckUtil {

	public enum LicenseModule {
		PARK(Module.MODULE_PARK);

		private final Module module;

		private LicenseModule(Module module) {
			this.module = module;
		}
	}

	public static ModuleBean getModuleInfo(LicenseModule licenseModule) {
		return LicenseUtil.getLicenseContext().getLicenseModule(licenseModule.module.getCode());
	}
}
