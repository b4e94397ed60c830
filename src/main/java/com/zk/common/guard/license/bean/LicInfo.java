/*
 * Root element licInfo of the licence XML, bound by field access, so each private field maps to a
 * child element and the getters are not consulted. The modules and errors lists each sit inside a
 * wrapper element, so the XML reads modules/module and errors/error.
 */
package com.zk.common.guard.license.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A licence: the form of the lic file, of the UPK request and of the licence files exported and imported.
 */
@XmlRootElement(name = "licInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class LicInfo {

	private String id;
	private LicCompany company;
	@XmlElementWrapper(name = "modules")
	@XmlElement(name = "module")
	private List<LicModule> modules;
	@XmlElementWrapper(name = "errors")
	@XmlElement(name = "error")
	private List<LicError> errors;
	private String uidcard;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public LicCompany getCompany() {
		return company;
	}

	public void setCompany(LicCompany company) {
		this.company = company;
	}

	public List<LicModule> getModules() {
		return modules;
	}

	public void setModules(List<LicModule> modules) {
		this.modules = modules;
	}

	/**
	 * Errors has no setter; with field access JAXB fills the field directly when unmarshalling.
	 */
	public List<LicError> getErrors() {
		return errors;
	}

	public String getUidcard() {
		return uidcard;
	}

	public void setUidcard(String uidcard) {
		this.uidcard = uidcard;
	}
}
