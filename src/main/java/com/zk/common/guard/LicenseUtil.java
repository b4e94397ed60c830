/*
 * Loads licences into a shared LicenseContext. reloadLicense reads the module entries of the lic
 * file, asks the licence checker for each licence number's bean and builds the context with the
 * checker's trial days. It then publishes the context, mirrors per-module counts into
 * EnvironmentUtil.licenseMap and hands the context to each injected IModuleAuth. This runs at bean
 * start-up, on initControlCount, and lazily from getLicenseContext when nothing is loaded yet. The
 * remaining static helpers read language and product settings and filter a LicInfo's modules by
 * product code.
 */
package com.zk.common.guard;

import com.zk.common.guard.auth.IModuleAuth;
import com.zk.common.guard.license.bean.LicInfo;
import com.zk.common.guard.license.bean.LicModule;
import com.zk.common.guard.license.bean.Module;
import com.zk.common.guard.license.bean.ModuleBean;
import com.zk.common.guard.license.util.LicCheckUtilFacade;
import com.zk.common.guard.license.util.LicFileHelper;
import com.zk.common.util.EnvironmentUtil;
import com.zk.common.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Loads the licences of the lic file through the licence checker into the licence context and
 * EnvironmentUtil.licenseMap.
 */
@Component
public class LicenseUtil implements InitializingBean {

	private static Logger logger = Logger.getLogger(LicenseUtil.class);

	/**
	 * Replaced as a whole on each reload and volatile, so readers outside the lock see either the
	 * old context or the fully built new one.
	 */
	private static volatile LicenseContext licenseContext;

	/**
	 * Optional injection: stays null when no IModuleAuth bean exists, and reloads then notify no
	 * one.
	 */
	@Autowired(required = false)
	private IModuleAuth[] moduleAuths;

	/**
	 * Synchronized, so reloads run one at a time; a null moduleAuths skips the notifications at
	 * the end.
	 */
	public static synchronized void reloadLicense(IModuleAuth[] moduleAuths) {
		List<ModuleBean> beans = new ArrayList<ModuleBean>();
		List<LicModule> modules = LicFileHelper.readLicModules(LicFileHelper.getLicPath());
		// A null list from the reader is treated as no licences, not as an error; only the trial
		// days then count.
		if (modules != null) {
			for (LicModule module : modules) {
				ModuleBean bean = LicCheckUtilFacade.getLicenseModuleBean(module.getLicenseNumber());
				// Licence numbers the checker cannot read give null and are dropped;
				// LicenseContext further drops unknown modules and expired licences.
				if (bean != null) {
					beans.add(bean);
				}
			}
		}
		LicenseContext context = new LicenseContext(beans, LicCheckUtilFacade.getTrialDays());
		// The context is published before licenseMap and the listeners are updated, so those may
		// briefly lag behind it.
		licenseContext = context;

		Map<String, Map<String, Integer>> moduleList = new HashMap<String, Map<String, Integer>>();
		// Every Module gets an entry, licensed or not: one without a licence in force gets
		// controlCount 0 and modelLicensed 0, even while a trial is running.
		for (Module module : Module.values()) {
			ModuleBean bean = context.getLicenseModule(module.getCode());
			Map<String, Integer> info = new HashMap<String, Integer>();
			info.put("controlCount", bean == null ? 0 : bean.getControlCount());
			info.put("modelLicensed", bean == null ? 0 : 1);
			moduleList.put(module.getCode(), info);
		}
		Map<String, Integer> trialDate = new HashMap<String, Integer>();
		// The trial value is passed on as the checker gave it, negative included.
		trialDate.put("value", context.getTrialLeft());
		Map<String, Map<String, Integer>> resultList = new HashMap<String, Map<String, Integer>>();
		resultList.put("trialDate", trialDate);
		EnvironmentUtil.licenseMap.put("moduleList", moduleList);
		EnvironmentUtil.licenseMap.put("resultList", resultList);
		logger.info("license loaded: " + beans.size() + " licence(s), trial days " + context.getTrialLeft());

		if (moduleAuths != null) {
			// Called in array order; a failing module is logged, and the rest still receive the
			// context.
			for (IModuleAuth moduleAuth : moduleAuths) {
				try {
					moduleAuth.loadLicense(context);
				} catch (Exception e) {
					logger.error("license reload of " + moduleAuth.getClass().getName() + " failed", e);
				}
			}
		}
	}

	/** the licence context; loaded once if no reload happened yet */
	public static LicenseContext getLicenseContext() {
		// This lazy load passes null, so IModuleAuth implementations are not told about it.
		if (licenseContext == null) {
			reloadLicense(null);
		}
		return licenseContext;
	}

	/** installed in Chinese */
	public static boolean isLocal() {
		// Exact, case-sensitive match; a null or any other language gives false.
		return "zh_CN".equals(EnvironmentUtil.getInstallLanguage());
	}

	public static boolean langMatch(int languagePack) {
		return languagePack == getLanguagePack();
	}

	/** setting system.language.pack; default 0 for a Chinese installation, else 1 */
	public static int getLanguagePack() {
		// toInt falls back when the setting is missing or not a number: a Chinese installation
		// without it gets 0, and another installation set to "abc" gets 1.
		return NumberUtils.toInt(PropertiesUtil.getValue("system.language.pack"), isLocal() ? 0 : 1);
	}

	/** setting system.product.code, default 5 */
	public static int getSysProductCode() {
		// Same fallback rule as the language pack, giving 5 when the setting is missing or not
		// numeric.
		return NumberUtils.toInt(PropertiesUtil.getValue("system.product.code"), 5);
	}

	/**
	 * Drops the modules whose licence (or serial number) the checker reads as made for another
	 * product. Modules it cannot read stay, for the validation to refuse.
	 */
	public static LicInfo filterByProductCode(LicInfo licInfo) {
		// A null input or a null module list is returned unchanged.
		if (licInfo == null || licInfo.getModules() == null) {
			return licInfo;
		}
		int productCode = getSysProductCode();
		List<LicModule> kept = new ArrayList<LicModule>();
		for (LicModule module : licInfo.getModules()) {
			ModuleBean bean;
			if (StringUtils.isNotBlank(module.getLicenseNumber())) {
				bean = LicCheckUtilFacade.getLicenseModuleBean(module.getLicenseNumber());
			} else {
				// Without a licence number the serial number is used, trimmed and without dashes,
				// so " X1-Y2 " becomes "X1Y2"; a null serial number becomes an empty string.
				bean = LicCheckUtilFacade.getSnModuleBean(StringUtils.trimToEmpty(module.getSerialNumber()).replace("-", ""));
			}
			// Kept modules stay in their original order.
			if (bean == null || bean.getProductCode() == productCode) {
				kept.add(module);
			}
		}
		// The list is replaced on the given object, so the caller's LicInfo is changed in place as
		// well as returned.
		licInfo.setModules(kept);
		return licInfo;
	}

	/** loads the licences at start */
	@Override
	public void afterPropertiesSet() {
		reloadLicense(moduleAuths);
	}

	/** reloads the licences, so the control counts follow the lic file */
	public void initControlCount() {
		// Same reload as at start-up, including the injected module listeners.
		reloadLicense(moduleAuths);
	}
}
