package com.zk.common.guard.license.bean;

import java.util.Date;

/**
 * What the licence checker reads out of one licence or serial number.
 */
public class ModuleBean {

	/** module number, see Module.getValue() */
	private int module;
	/** edition of the module (park: running mode, ele: 0 = device mode 2) */
	private int major;
	/** 1 = test licence, 5 = any industry, else the industry code */
	private int extCode;
	private int companyNameCrc16;
	private int languagePack;
	private int productCode;
	/** licensed control points */
	private int controlCount;
	/** last day of the licence; null = no end */
	private Date expireDate;

	public int getModule() {
		return module;
	}

	public void setModule(int module) {
		this.module = module;
	}

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getExtCode() {
		return extCode;
	}

	public void setExtCode(int extCode) {
		this.extCode = extCode;
	}

	public int getCompanyNameCrc16() {
		return companyNameCrc16;
	}

	public void setCompanyNameCrc16(int companyNameCrc16) {
		this.companyNameCrc16 = companyNameCrc16;
	}

	public int getLanguagePack() {
		return languagePack;
	}

	public void setLanguagePack(int languagePack) {
		this.languagePack = languagePack;
	}

	public int getProductCode() {
		return productCode;
	}

	public void setProductCode(int productCode) {
		this.productCode = productCode;
	}

	public int getControlCount() {
		return controlCount;
	}

	public void setControlCount(int controlCount) {
		this.controlCount = controlCount;
	}

	public Date getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}
}
