/*
 * Tests how LicenseUtil.reloadLicense builds a LicenseContext from the lic file and hands it to
 * the IModuleAuth passed in. It also tests how LicenseContext decides module licences, the longest
 * remaining licence and trial access from ModuleBean lists.
 */
package com.zk.common.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zk.common.guard.auth.IModuleAuth;
import com.zk.common.guard.license.bean.LicModule;
import com.zk.common.guard.license.bean.ModuleBean;
import com.zk.common.guard.license.util.LicFileHelper;
import com.zk.common.util.EnvironmentUtil;
import com.zk.test.TestContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class LicenseContextTest {

	@Test
	public void reloadReadsTheLicFileThroughTheChecker() {
		TestContext.root();
		LicModule module = new LicModule();
		module.setLicenseNumber("any-licence-number");
		LicFileHelper.updateModules(LicFileHelper.getLicPath(), Arrays.asList(module));
		final LicenseContext[] handed = new LicenseContext[1];
		try {
			// The anonymous IModuleAuth keeps the context it is given; assertSame shows it is the
			// one that getLicenseContext returns.
			LicenseUtil.reloadLicense(new IModuleAuth[] { new IModuleAuth() {
				@Override
				public void loadLicense(LicenseContext context) {
					handed[0] = context;
				}
			} });
			LicenseContext context = LicenseUtil.getLicenseContext();
			assertSame(context, handed[0]);
			// the checker stand-in accepts no licence and gives no trial
			assertFalse(context.isModuleLicensed("acc"));
			assertTrue(context.isModuleLicensed("base"));
			// With no licence in force, the longest remaining licence is -1.
			assertEquals(-1, context.getMaxLicenseLeft());
			Map<String, Integer> acc = EnvironmentUtil.licenseMap.get("moduleList").get("acc");
			assertEquals(Integer.valueOf(0), acc.get("modelLicensed"));
			assertEquals(Integer.valueOf(0), acc.get("controlCount"));
			assertEquals(Integer.valueOf(-1), EnvironmentUtil.licenseMap.get("resultList").get("trialDate").get("value"));
		} finally {
			LicFileHelper.deleteLicFile();
			// Deleting the file and reloading with null resets the shared licence state for other
			// tests.
			LicenseUtil.reloadLicense(null);
		}
	}

	/**
	 * The control count is 10. The expiry, when given, is daysLeft days plus one minute from now,
	 * so 5 counts as five days left and -2 as already expired.
	 */
	private static ModuleBean bean(int module, Integer daysLeft) {
		ModuleBean bean = new ModuleBean();
		bean.setModule(module);
		bean.setControlCount(10);
		if (daysLeft != null) {
			bean.setExpireDate(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(daysLeft) + 60000));
		}
		return bean;
	}

	@Test
	public void coveredModulesNeedALicenceInForce() {
		// The beans are: one with no expiry, one expired two days ago, one with five days left,
		// and module 99 with no expiry.
		LicenseContext context = new LicenseContext(Arrays.asList(bean(1, null), bean(21, -2), bean(3, 5), bean(99, null)), -1);
		assertTrue(context.isModuleLicensed("acc"));
		assertTrue(context.isModuleLicensed("pers"));
		assertFalse(context.isModuleLicensed("vid"));
		assertFalse(context.isModuleLicensed("park"));
		assertNull(context.getLicenseModule("park"));
		// Module lookup ignores case: ACC finds the acc bean.
		assertEquals(10, context.getLicenseModule("ACC").getControlCount());
		// A bean with no expiry makes the maximum Integer.MAX_VALUE; on its own, the five-day bean
		// gives 5.
		assertEquals(Integer.MAX_VALUE, context.getMaxLicenseLeft());

		assertEquals(5, new LicenseContext(Arrays.asList(bean(3, 5)), -1).getMaxLicenseLeft());

		// A trial of 3 with no beans licenses vid, yet offers no module bean for it.
		LicenseContext trial = new LicenseContext(Collections.<ModuleBean>emptyList(), 3);
		assertTrue(trial.isModuleLicensed("vid"));
		assertNull(trial.getLicenseModule("vid"));
	}
}
