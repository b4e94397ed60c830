package com.zk.common.guard;

import com.zk.common.guard.license.bean.Module;
import com.zk.common.guard.license.bean.ModuleBean;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The licences in force, by module code, and the trial days the licence checker gives.
 */
public class LicenseContext {

	private final Map<String, ModuleBean> modules = new HashMap<String, ModuleBean>();
	private final int trialLeft;

	/** beans of an unknown module number and expired ones are left out */
	public LicenseContext(Collection<ModuleBean> beans, int trialLeft) {
		for (ModuleBean bean : beans) {
			Module module = Module.getByValue(bean.getModule());
			if (module != null && daysLeft(bean) >= 0) {
				modules.put(module.getCode(), bean);
			}
		}
		this.trialLeft = trialLeft;
	}

	public ModuleBean getLicenseModule(String code) {
		return code == null ? null : modules.get(code.toLowerCase());
	}

	/**
	 * A code that no Module covers (base, auth, pers ...) needs no licence; a covered one needs its
	 * licence, or a running trial.
	 */
	public boolean isModuleLicensed(String moduleCode) {
		if (Module.getByCode(moduleCode) == null) {
			return true;
		}
		return getLicenseModule(moduleCode) != null || trialLeft > 0;
	}

	/** days left of the longest licence; -1 without licence */
	public int getMaxLicenseLeft() {
		int max = -1;
		for (ModuleBean bean : modules.values()) {
			max = Math.max(max, daysLeft(bean));
		}
		return max;
	}

	/** trial days left; negative = no trial */
	public int getTrialLeft() {
		return trialLeft;
	}

	private static int daysLeft(ModuleBean bean) {
		if (bean.getExpireDate() == null) {
			return Integer.MAX_VALUE;
		}
		LocalDate end = bean.getExpireDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		return (int) ChronoUnit.DAYS.between(LocalDate.now(), end);
	}
}
