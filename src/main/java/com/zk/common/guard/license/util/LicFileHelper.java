/*
 * Reads and writes the local licence file as one LicInfo XML document through JAXB. Each write
 * method reads the whole document, or starts a blank LicInfo when the file is absent or
 * unreadable, replaces one part, and marshals the whole document back, so the other parts survive.
 * read, write and getJaxbContext each hold the class lock on their own, and the read and the write
 * of one update take it separately.
 */
package com.zk.common.guard.license.util;

import com.zk.common.guard.license.bean.LicCompany;
import com.zk.common.guard.license.bean.LicInfo;
import com.zk.common.guard.license.bean.LicModule;
import com.zk.common.util.ClassUtil;
import com.zk.common.util.PropertiesUtil;

import java.io.File;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * The local lic file: a LicInfo XML, the form that export and import use. A read gives null when
 * the file or the part is missing; a write creates the file and keeps the other parts.
 */
public class LicFileHelper {

	private static Logger logger = Logger.getLogger(LicFileHelper.class);

	private static JAXBContext jaxbContext;

	/** the lic file under the install root (setting license.file.path) */
	public static String getLicPath() {
		// A blank or absent setting falls back to the default; the path is appended to the root
		// without a separator, so a configured value needs its leading slash, e.g. root /opt/app
		// gives /opt/app/public/config/license.lic.
		String path = StringUtils.defaultIfBlank(PropertiesUtil.getValue("license.file.path"), "/public/config/license.lic");
		return ClassUtil.getRootPath() + path;
	}

	public static String readLicId(String path) {
		LicInfo licInfo = read(path);
		return licInfo == null ? null : licInfo.getId();
	}

	public static void writeLicId(String path, String id) {
		LicInfo licInfo = readOrNew(path);
		// CR and LF are stripped so the id is stored as one line, e.g. "ab\r\ncd" becomes "abcd".
		licInfo.setId(id == null ? null : id.replaceAll("\r|\n", ""));
		write(path, licInfo);
	}

	public static LicCompany readLicCompany(String path) {
		LicInfo licInfo = read(path);
		return licInfo == null ? null : licInfo.getCompany();
	}

	public static void writeLicCompany(String path, LicCompany company) {
		LicInfo licInfo = readOrNew(path);
		licInfo.setCompany(company);
		write(path, licInfo);
	}

	public static List<LicModule> readLicModules(String path) {
		LicInfo licInfo = read(path);
		return licInfo == null ? null : licInfo.getModules();
	}

	/** the modules of a licence replace those of the file */
	public static void updateModules(String path, List<LicModule> modules) {
		LicInfo licInfo = readOrNew(path);
		licInfo.setModules(modules);
		write(path, licInfo);
	}

	public static void writeLicUidCard(String path, String uidcard) {
		LicInfo licInfo = readOrNew(path);
		licInfo.setUidcard(uidcard);
		write(path, licInfo);
	}

	/**
	 * Deletes the file at getLicPath, not a given path; a failed delete is only logged.
	 */
	public static synchronized void deleteLicFile() {
		File file = new File(getLicPath());
		if (file.exists() && !file.delete()) {
			logger.error("can not delete lic file " + file);
		}
	}

	private static synchronized LicInfo read(String path) {
		File file = new File(path);
		// A missing path or a directory gives null, which readOrNew turns into a fresh LicInfo.
		if (!file.isFile()) {
			return null;
		}
		try {
			return (LicInfo) getJaxbContext().createUnmarshaller().unmarshal(file);
		} catch (Exception e) {
			logger.error("can not read lic file " + path + ": " + e);
			return null;
		}
	}

	private static LicInfo readOrNew(String path) {
		LicInfo licInfo = read(path);
		return licInfo == null ? new LicInfo() : licInfo;
	}

	private static synchronized void write(String path, LicInfo licInfo) {
		File file = new File(path);
		try {
			// A bare file name has no parent, hence the null check; mkdirs creates missing folders
			// so the first write can create the file.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			Marshaller marshaller = getJaxbContext().createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			marshaller.marshal(licInfo, file);
		} catch (JAXBException e) {
			// Write failures are rethrown unchecked, while read failures are logged and give null.
			throw new IllegalStateException("can not write lic file " + path, e);
		}
	}

	private static synchronized JAXBContext getJaxbContext() throws JAXBException {
		// The context is built on first use and reused, and the class lock keeps that build to
		// one; marshallers and unmarshallers are made fresh per call.
		if (jaxbContext == null) {
			jaxbContext = JAXBContext.newInstance(LicInfo.class);
		}
		return jaxbContext;
	}
}
