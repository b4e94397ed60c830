/*
 * A plain error code and message pair, filled by JAXB field by field from each error element of a
 * LicInfo document.
 */
package com.zk.common.guard.license.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * An error the licence server reports in a licence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LicError {

	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
