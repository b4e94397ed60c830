package com.zk.common.guard.auth;

import com.zk.common.guard.LicenseContext;

/**
 * Implemented by a module that keeps licence state of its own: each licence reload hands it the new context.
 */
public interface IModuleAuth {

	void loadLicense(LicenseContext context);
}
