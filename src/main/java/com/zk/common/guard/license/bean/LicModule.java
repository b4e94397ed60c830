package com.zk.common.guard.license.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * One module of a licence: its licence number, or while registering its serial number and UPK.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LicModule {

	private String licenseNumber;
	private String serialNumber;
	private String upk;

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getUpk() {
		return upk;
	}

	public void setUpk(String upk) {
		this.upk = upk;
	}
}
