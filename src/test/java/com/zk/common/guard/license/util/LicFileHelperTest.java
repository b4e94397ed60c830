/*
 * Round-trips each part of a licence file through LicFileHelper: the uid card, the company, the
 * modules and the id share one file, and writing one part keeps the others. The file must also
 * unmarshal through JAXB as a LicInfo. A file that is missing or not XML reads as null instead of
 * throwing.
 */
package com.zk.common.guard.license.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zk.common.guard.license.bean.LicCompany;
import com.zk.common.guard.license.bean.LicInfo;
import com.zk.common.guard.license.bean.LicModule;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class LicFileHelperTest {

	@Test
	public void eachPartRoundTripsAndKeepsTheOthers() throws Exception {
		File dir = Files.createTempDirectory("lic").toFile();
		String path = new File(dir, "sub/license.lic").getPath();
		// The "sub" folder does not exist yet, so every read here must give null.
		assertNull(LicFileHelper.readLicId(path));
		assertNull(LicFileHelper.readLicCompany(path));
		assertNull(LicFileHelper.readLicModules(path));

		LicCompany company = new LicCompany();
		company.setName("Acme");
		company.setEmail("a@b.c");
		company.setValidate(true);
		LicFileHelper.writeLicCompany(path, company);
		// Writing only the company must not invent a licence id.
		assertNull(LicFileHelper.readLicId(path));

		LicModule module = new LicModule();
		module.setLicenseNumber("L-1");
		LicFileHelper.updateModules(path, Arrays.asList(module));
		LicFileHelper.writeLicUidCard(path, "uid");
		// Reading this back gives "ID7", so the trailing CR LF is not kept.
		LicFileHelper.writeLicId(path, "ID7\r\n");

		assertEquals("ID7", LicFileHelper.readLicId(path));
		LicCompany read = LicFileHelper.readLicCompany(path);
		assertEquals("Acme", read.getName());
		assertTrue(read.isValidate());
		// firstTime is never set by the test, yet it must read back true.
		assertTrue(read.isFirstTime());
		List<LicModule> modules = LicFileHelper.readLicModules(path);
		assertEquals(1, modules.size());
		assertEquals("L-1", modules.get(0).getLicenseNumber());

		// the lic file has the shape of an exported licence
		LicInfo info = (LicInfo) JAXBContext.newInstance(LicInfo.class).createUnmarshaller().unmarshal(new File(path));
		assertEquals("uid", info.getUidcard());
		assertEquals("Acme", info.getCompany().getName());

		// a newer licence replaces the modules
		LicModule other = new LicModule();
		other.setLicenseNumber("L-2");
		LicFileHelper.updateModules(path, Arrays.asList(other));
		assertEquals("L-2", LicFileHelper.readLicModules(path).get(0).getLicenseNumber());
		// The second update must leave one module, not two.
		assertEquals(1, LicFileHelper.readLicModules(path).size());
	}

	@Test
	public void aDamagedFileReadsAsMissing() throws Exception {
		File file = File.createTempFile("lic", ".lic");
		// Content that is not XML must read as no company.
		Files.write(file.toPath(), "not xml".getBytes("UTF-8"));
		assertNull(LicFileHelper.readLicCompany(file.getPath()));
		// Writing the id over the damaged content must still succeed, and the id must read back.
		LicFileHelper.writeLicId(file.getPath(), "X");
		assertEquals("X", LicFileHelper.readLicId(file.getPath()));
	}
}
