/*
 * Tests LicenseFileBiz from the test Spring context against a licence server that TestContext
 * starts once per class. The lic file is deleted before each test, so no id or company written by
 * one test carries over to the next. Refusals are checked through expect, which requires a
 * ZKBusinessException whose message contains a given fragment. licInfo builds the request objects
 * that those calls take.
 */
package com.zk.auth.license.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zk.common.bean.TreeBean;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.guard.license.bean.LicCompany;
import com.zk.common.guard.license.bean.LicInfo;
import com.zk.common.guard.license.bean.LicModule;
import com.zk.common.guard.license.util.LicFileHelper;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.test.TestContext;

import java.io.File;
import java.util.ArrayList;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXB;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LicenseFileBizTest {

	private static LicenseFileBiz biz;

	@BeforeClass
	public static void start() throws Exception {
		biz = TestContext.get().getBean(LicenseFileBiz.class);
		TestContext.startLicenceServer();
	}

	@Before
	public void noLicFile() {
		LicFileHelper.deleteLicFile();
	}

	/**
	 * fail throws an AssertionError, which the catch does not take, so a call that returns
	 * normally fails the test; exceptions of other types propagate too.
	 */
	public static void expect(String message, Runnable job) {
		try {
			job.run();
			fail("no error, expected " + message);
		} catch (ZKBusinessException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	/**
	 * Adds one module per licence number; passing no numbers gives an empty module list, which is
	 * used to reach the moduleEmpty refusal.
	 */
	static LicInfo licInfo(String id, String companyName, String email, String... licenses) {
		LicInfo info = new LicInfo();
		info.setId(id);
		LicCompany company = new LicCompany();
		company.setName(companyName);
		company.setEmail(email);
		info.setCompany(company);
		List<LicModule> modules = new ArrayList<LicModule>();
		for (String license : licenses) {
			LicModule module = new LicModule();
			module.setLicenseNumber(license);
			modules.add(module);
		}
		info.setModules(modules);
		return info;
	}

	@Test
	public void unknownLicencesAndSerialNumbersAreRefused() {
		expect("LicenseError:E0008", () -> biz.validateLicense(false, "ACME", "AAAA-BBBB"));
		expect("LicenseError:E0008", () -> biz.validateSn(true, "ACME", "SN0001"));
	}

	@Test
	public void postLicinfoReceptChecksInOrder() {
		// Each call fixes one more problem so the next check is reached: id B2 against the stored
		// A1, then a reported error list, no modules, a blank email, and last a complete request
		// that the server refuses.
		LicFileHelper.writeLicId(LicFileHelper.getLicPath(), "A1");
		expect("A1", () -> biz.postLicinfoRecept(licInfo("B2", "ACME", "a@b.c", "L1"), false));
		// This id ends in a line break, yet the expected message is the error list's, so the id is
		// not refused as a mismatch with A1.
		LicInfo errors = JAXB.unmarshal(new StringReader("<licInfo><id>A1\r\n</id><errors><error><code>2</code>"
				+ "<message>expired</message></error></errors></licInfo>"), LicInfo.class);
		expect("LicenseError:2[expired]", () -> biz.postLicinfoRecept(errors, false));
		expect("${auth_license_moduleEmpty}", () -> biz.postLicinfoRecept(licInfo("A1", "ACME", "a@b.c"), false));
		expect("${auth_license_incompleteCompanyInfo}", () -> biz.postLicinfoRecept(licInfo("A1", "ACME", " ", "L1"), false));
		expect("LicenseError:E0008", () -> biz.postLicinfoRecept(licInfo("A1", "ACME", "a@b.c", "L1"), false));
		// Refused requests leave no modules in the lic file.
		assertTrue(LicFileHelper.readLicModules(LicFileHelper.getLicPath()) == null);
	}

	@Test
	public void cancelLicenseRemovesTheFileAndCompany() {
		LicFileHelper.writeLicId(LicFileHelper.getLicPath(), "A1");
		ApplicationContextUtil.getApplication().setAttribute("companyName", "ACME");
		biz.cancelLicense();
		assertFalse(new File(LicFileHelper.getLicPath()).exists());
		assertFalse(biz.hasLicenseId());
		// Cancelling blanks the companyName application attribute rather than removing it.
		assertEquals("", ApplicationContextUtil.getApplication().getAttribute("companyName"));
	}

	@Test
	public void versionsComeFromTheSettings() {
		assertEquals("base:3.0.0,auth:3.0.0,pers:3.0.0,acc:3.0.0,att:3.0.0,vis:3.0.0,park:3.0.0", biz.combineModuleVersion());
		Map<String, String> versions = biz.getJarVersion();
		// The first key being Platform shows that the map keeps insertion order.
		assertEquals("Platform", versions.keySet().iterator().next());
		assertEquals(7, versions.size());
		assertEquals("3.0.0", versions.get("Access Control"));
	}

	@Test
	public void registrationListsAreSortedAndSelected() {
		// The countries of AS come sorted by text, and with no country given CN is the only
		// selected one.
		List<TreeBean> countries = biz.getLicenseCountries("AS");
		for (int i = 1; i < countries.size(); i++) {
			assertTrue(countries.get(i - 1).getText().compareTo(countries.get(i).getText()) <= 0);
		}
		for (TreeBean c : countries) {
			assertEquals(c.getValue(), "CN".equals(c.getValue()) ? 1 : 0, c.getSelect());
		}
		assertEquals(1, biz.getLicenseCountries("EU", "FR").stream().filter(c -> c.getSelect() == 1 && "FR".equals(c.getValue())).count());
		// The lowercase "as" still selects exactly one continent.
		assertEquals(1, biz.getLicenseContinents("as").stream().filter(c -> c.getSelect() == 1).count());
		List<TreeBean> industries = biz.getLicenseIndustries("Shipyard");
		assertTrue(industries.size() > 1);
		// The requested industry is listed last and is selected.
		assertEquals("Shipyard", industries.get(industries.size() - 1).getValue());
		assertEquals(1, industries.get(industries.size() - 1).getSelect());
	}

	@Test
	public void promptWithoutLicenceOrTrial() {
		assertFalse(biz.noNeedToPrompt());
	}

	@Test
	public void licenceServerRefusals() {
		expect("${auth_license_serverError}", () -> biz.getEmailValidateCode("a@b.c"));
		try {
			biz.postUpk(licInfo("A1", "ACME", "a@b.c", "L1"));
			fail();
		} catch (ZKBusinessException e) {
			// postUpk reports the code 400 instead of the generic server-error message that the
			// other two calls give.
			assertEquals("400", e.getCode());
		}
		expect("${auth_license_serverError}", () -> biz.getLicenseUpdate());
	}
}
