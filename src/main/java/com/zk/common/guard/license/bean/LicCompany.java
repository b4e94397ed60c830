/*
 * Mutable holder of registration data, bound to XML by field. With FIELD access every instance
 * field becomes an element under its own name, so renaming a field changes the stored and sent
 * format. No method here checks or converts any value.
 */
package com.zk.common.guard.license.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The registered company and this installation, as kept in the lic file and sent to the licence server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LicCompany {
	/** company name */
	private String name;
	/**
	 * Plain string; nothing here checks its format.
	 */
	private String email;
	private String address;
	/** continent code */
	private String continents;
	/** country code */
	private String country;
	private String industry;
	/** whether the e-mail address was validated */
	private boolean validate;
	/** true until a licence was received */
	private boolean firstTime = true;
	/** "success" once the licence server kept the registration */
	private String save;
	/** language pack */
	private String sign;
	/**
	 * Set separately from continents and country; changing a code does not update these names.
	 */
	private String continentsName;
	private String countryName;
	/** "code:version" of each installed system */
	private String versionInfo;
	/**
	 * installLanguage, ip and timeZone are free strings with no parsing or validation here.
	 */
	private String installLanguage;
	private String ip;
	private String timeZone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContinents() {
		return continents;
	}

	public void setContinents(String continents) {
		this.continents = continents;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	/**
	 * With FIELD access JAXB reads the field itself, not this getter.
	 */
	public boolean isValidate() {
		return validate;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	/**
	 * True for a freshly built object until setFirstTime(false) is called.
	 */
	public boolean isFirstTime() {
		return firstTime;
	}

	public void setFirstTime(boolean firstTime) {
		this.firstTime = firstTime;
	}

	public String getSave() {
		return save;
	}

	public void setSave(String save) {
		this.save = save;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getContinentsName() {
		return continentsName;
	}

	public void setContinentsName(String continentsName) {
		this.continentsName = continentsName;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	/**
	 * Kept as the single string that was set; nothing here splits the code:version pairs.
	 */
	public String getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}

	public String getInstallLanguage() {
		return installLanguage;
	}

	public void setInstallLanguage(String installLanguage) {
		this.installLanguage = installLanguage;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
}
