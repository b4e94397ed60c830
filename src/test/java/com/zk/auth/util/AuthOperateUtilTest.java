/*
 * Tests AuthOperateUtil's module and licence checks with no licence installed. Module names are
 * read from the settings, and licence codes from a license.ini written before the class runs.
 */
package com.zk.auth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zk.test.TestContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class AuthOperateUtilTest {

	@BeforeClass
	public static void start() throws Exception {
		// acc_license carries a code and vid_license an empty value, so acc counts as having a
		// code and vid does not.
		FileUtils.write(new File(TestContext.root(), AuthConstUtil.LICENSE_PATH),
				"[license]\r\nacc_license = ABC-123\r\nvid_license=\r\n", StandardCharsets.UTF_8);
	}

	@Test
	public void systemModulesComeFromTheSettings() {
		// The order follows the settings; vid is not among the modules.
		assertEquals(Arrays.asList("base", "auth", "pers", "acc", "att", "vis", "park"), AuthOperateUtil.getSystemModule());
		assertTrue(AuthOperateUtil.isExistInSystemModule("acc"));
		assertFalse(AuthOperateUtil.isExistInSystemModule("vid"));
	}

	@Test
	public void withoutLicenceOnlyFreeModulesAndPathsPass() {
		assertFalse(AuthOperateUtil.isLicensed());
		// Without a licence pers passes and acc does not. Calls with 1 as the second argument take
		// action paths, where base passes and acc does not.
		assertTrue(AuthOperateUtil.checkModuleLicense("pers", 0, 0, null, null));
		assertFalse(AuthOperateUtil.checkModuleLicense("acc", 0, 0, null, null));
		assertFalse(AuthOperateUtil.checkModuleLicense("accadvanced", 0, 1, AuthConstUtil.LICENSE_MODULE_ACCADVANCED, null));
		assertTrue(AuthOperateUtil.checkModuleLicense("/base_list.action", 1, 0, null, null));
		assertFalse(AuthOperateUtil.checkModuleLicense("acc_list.action", 1, 0, null, null));
		// An unlicensed acc URL is replaced by an empty string, while a pers URL comes back
		// unchanged.
		assertEquals("", AuthOperateUtil.changeBackUrl("/main/acc_list.action?id=1"));
		assertEquals("/main/persPerson_list.action", AuthOperateUtil.changeBackUrl("/main/persPerson_list.action"));
	}

	@Test
	public void licenceCodesAreReadFromLicenseIni() {
		assertEquals("ABC-123", AuthOperateUtil.getModuleLicCode().get("acc_license"));
		assertTrue(AuthOperateUtil.isExistLicCode(AuthConstUtil.LICENSE_MODULE_ACC));
		assertFalse(AuthOperateUtil.isExistLicCode(AuthConstUtil.LICENSE_MODULE_VID));
		// an acc code exists, so the acc licence itself decides, and there is none
		assertFalse(AuthOperateUtil.accModuleLicensed());
	}

	@Test
	public void noTrialIsGiven() throws Exception {
		assertFalse(AuthOperateUtil.isInTrialDate());
		// With no trial the result is trialDate -2 and an empty day list.
		assertEquals("{\"trialDate\":-2,\"trialDayList\":[]}", AuthOperateUtil.getTrialDate(new MockHttpServletRequest()).toString());
	}

	@Test
	public void installDateComesFromTheRegistry() {
		assertEquals("test-install-date", AuthOperateUtil.getInstallDateByMD5());
	}
}
