/*
 * Drives AuthLicenseAction's page, JSON and file endpoints as Struts would, with a mock request
 * and response wired in by newAction. It runs against the licence server that TestContext starts.
 * Each test begins with no lic file. Results are read back from request attributes, the response
 * body or the lic file, and refusals are checked with LicenseFileBizTest.expect.
 */
package com.zk.auth.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zk.auth.license.biz.LicenseFileBizTest;
import com.zk.common.guard.license.bean.LicCompany;
import com.zk.common.guard.license.util.LicFileHelper;
import com.zk.common.util.ClassUtil;
import com.zk.test.TestContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class AuthLicenseActionTest {

	private MockHttpServletRequest request;
	private MockHttpServletResponse response;
	private AuthLicenseAction action;

	@BeforeClass
	public static void start() throws Exception {
		TestContext.get();
		TestContext.startLicenceServer();
	}

	@Before
	public void noLicFile() {
		LicFileHelper.deleteLicFile();
		newAction();
	}

	/**
	 * Fresh mocks clear the response body, so each later check sees only the output of the next
	 * calls; the tests call this between steps for that reason.
	 */
	private void newAction() {
		request = new MockHttpServletRequest();
		response = new MockHttpServletResponse();
		action = TestContext.get().getBean(AuthLicenseAction.class);
		action.setServletRequest(request);
		action.setServletResponse(response);
	}

	/**
	 * Writes the content as UTF-8 under the test root and returns the file for setUpload.
	 */
	private File file(String name, String content) throws Exception {
		File f = new File(TestContext.root(), name);
		FileUtils.write(f, content, StandardCharsets.UTF_8);
		return f;
	}

	/**
	 * Continent EU and country FR let the saved company resolve to the country name France.
	 */
	private static LicCompany company(String name, String email) {
		LicCompany company = new LicCompany();
		company.setName(name);
		company.setEmail(email);
		company.setContinents("EU");
		company.setCountry("FR");
		return company;
	}

	@Test
	public void licencePageShowsVersionsAndNoLicence() {
		// With no lic file the page reports empty licence info and no id or test licence, and
		// still carries the version data.
		assertEquals("authLicense", action.getLicenseInfo());
		assertEquals("V5000 3.0.0", request.getAttribute("curVersion"));
		assertEquals("64", request.getAttribute("packageBits"));
		assertTrue(((List<?>) request.getAttribute("licenseInfoListT")).isEmpty());
		assertEquals(false, request.getAttribute("hasLicenseId"));
		assertEquals(false, request.getAttribute("isLicenseTest"));
		assertTrue(request.getAttribute("jarVersionMap") != null);
		assertEquals("details", action.getLicenseDetails());
		assertEquals("jarVersion", action.getJarVersion());
	}

	@Test
	public void jsonReplies() throws Exception {
		// JSON actions write the body themselves and return null instead of a view name.
		assertNull(action.getTrialDate());
		assertTrue(response.getContentAsString().contains("\"trialDate\":-2"));
		newAction();
		request.setParameter("continent", "EU");
		request.setParameter("country", "FR");
		// The continent and country parameters make France the selected entry in the reply.
		action.getCountries();
		assertTrue(response.getContentAsString().contains("{\"value\":\"FR\",\"text\":\"France\",\"select\":1"));
	}

	@Test
	public void emailValidation() throws Exception {
		// With no email parameter the call fails first; with an email the request reaches the
		// licence server and fails there.
		LicenseFileBizTest.expect("${auth_license_emailValidateCodeError}", action::sendEmailValidateCode);
		request.setParameter("email", "a@b.c");
		LicenseFileBizTest.expect("${auth_license_serverError}", action::sendEmailValidateCode);
		request.setParameter("validateCode", "123");
		// Without a session code the reply is false; with the matching session code it is true,
		// and both replies are written to one response.
		action.validateValidateCode();
		request.getSession().setAttribute(AuthLicenseAction.EMAIL_VALIDATE_CODE_SESSION_STR, "123");
		action.validateValidateCode();
		assertEquals("falsetrue", response.getContentAsString());
	}

	@Test
	public void registration() throws Exception {
		// Online registration prefills the country CN.
		action.setActiveType("online");
		assertEquals("registPageOnline", action.registPage());
		assertEquals("CN", action.getCompany().getCountry());
		assertEquals("activeOfflinePage", action.activeOffline());
		action.setActiveType("offline");
		action.setCompany(company("ACME", "a@b.c"));
		// The offline registration is refused with E0007, but the company is still saved to the
		// lic file with its resolved country name.
		LicenseFileBizTest.expect("LicenseError:E0007", action::doRegiest);
		LicCompany saved = LicFileHelper.readLicCompany(LicFileHelper.getLicPath());
		assertEquals("ACME", saved.getName());
		assertEquals("France", saved.getCountryName());
		assertEquals("registPageOffline", action.registPage());
		assertEquals("ACME", action.getCompany().getName());
		// A serial-number file gets E0008 from the licence check instead.
		action.setUpload(file("sn.xml", "<licInfo><id>R1</id><modules><module><serialNumber>SN-0001</serialNumber></module></modules></licInfo>"));
		LicenseFileBizTest.expect("LicenseError:E0008", action::doRegiest);
	}

	@Test
	public void importsGoThroughTheLicenceCheck() throws Exception {
		// A missing upload, a text file, a server XML and a .lic name all reach the same licence
		// refusal.
		LicenseFileBizTest.expect("LicenseError:E0008", action::importLicenseFile);
		action.setUpload(file("a.txt", "x"));
		action.setUploadFileName("a.txt");
		LicenseFileBizTest.expect("LicenseError:E0008", action::importLicenseFile);
		String xml = "<licInfo><id>S1</id><company><name>ACME</name><email>a@b.c</email></company>"
				+ "<modules><module><licenseNumber>L-1</licenseNumber></module></modules></licInfo>";
		action.setUpload(file("server.xml", xml));
		action.setUploadFileName("server.xml");
		LicenseFileBizTest.expect("LicenseError:E0008", action::importLicenseFile);
		action.setUploadFileName("local.lic");
		LicenseFileBizTest.expect("LicenseError:E0008", action::importLicenseFile);
		LicFileHelper.writeLicCompany(LicFileHelper.getLicPath(), company("ACME", "a@b.c"));
		// uploadLicenseFile throws checked exceptions; the wrapper lets runtime ones such as
		// ZKBusinessException through untouched so that expect can match them.
		LicenseFileBizTest.expect("LicenseError:E0008", () -> {
			try {
				action.uploadLicenseFile();
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// Even after the refusal, the stored company is marked success.
		assertEquals("success", LicFileHelper.readLicCompany(LicFileHelper.getLicPath()).getSave());
	}

	@Test
	public void exportAndCancel() throws Exception {
		// Both endpoints refuse when no lic file exists.
		LicenseFileBizTest.expect("${auth_license_noLicense}", action::licenseFileExists);
		LicenseFileBizTest.expect("${auth_license_noLicense}", action::exportLicenseFile);
		FileUtils.copyFile(file("l.xml", "<licInfo><id>S1</id><company><name>ACME</name><email>a@b.c</email></company>"
				+ "<modules><module><licenseNumber>L-1</licenseNumber></module></modules></licInfo>"), new File(LicFileHelper.getLicPath()));
		action.licenseFileExists();
		newAction();
		action.exportLicenseFile();
		// The download name is built from the company name in the copied file.
		assertEquals("attachment;filename=ACME-License.xml", response.getHeader("content-disposition"));
		assertTrue(response.getContentAsString().contains("<licenseNumber>L-1</licenseNumber>"));
		newAction();
		// downloadUpkFile sends licdl.xml from the classpath exactly as it was written.
		FileUtils.write(new File(ClassUtil.getClassPath(), "licdl.xml"), "<licInfo/>", StandardCharsets.UTF_8);
		LicFileHelper.writeLicCompany(LicFileHelper.getLicPath(), company("ACME", "a@b.c"));
		action.downloadUpkFile();
		assertEquals("<licInfo/>", response.getContentAsString());
		newAction();
		LicFileHelper.writeLicId(LicFileHelper.getLicPath(), "S1");
		action.cancelLicense();
		// Cancel replies ok and removes the lic file.
		assertTrue(response.getContentAsString().contains("\"ret\":\"ok\""));
		assertFalse(new File(LicFileHelper.getLicPath()).exists());
		LicenseFileBizTest.expect("${auth_license_serverError}", action::updateServerLicense);
		assertEquals("licenseImport", action.importLicensePage());
	}
}
