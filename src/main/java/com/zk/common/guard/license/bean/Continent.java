package com.zk.common.guard.license.bean;

/**
 * Continents of the registration form; countries refer to them by code.
 */
public enum Continent {
	ASIA("AS"),
	EUROPE("EU"),
	AFRICA("AF"),
	NORTH_AMERICA("NA"),
	SOUTH_AMERICA("SA"),
	OCEANIA("OC"),
	ANTARCTICA("AN");

	private final String code;

	private Continent(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public String getI18n() {
		return "${auth_continent_" + code + "}";
	}

	/** the i18n key of a continent code; an unknown code is given back as it is */
	public static String getI18n(String code) {
		for (Continent continent : values()) {
			if (continent.code.equalsIgnoreCase(code)) {
				return continent.getI18n();
			}
		}
		return code == null ? "" : code;
	}
}
