/*
 * STAND-IN for the native licence checker checklic.dll, which can't be had here.
 * It accepts no licence and no serial number, creates no UPK and gives no trial.
 */
package com.zk.common.guard.license.util;

import com.zk.common.guard.license.bean.ModuleBean;

import java.nio.charset.StandardCharsets;

public class LicCheckUtilFacade {

	/** the checker reads no licence here */
	public static ModuleBean getLicenseModuleBean(String licenseNumber) {
		return null;
	}

	/** the checker reads no serial number here */
	public static ModuleBean getSnModuleBean(String serialNumber) {
		return null;
	}

	/** "1" = the UPK could not be created */
	public static String createUPK(String serialNumber) {
		return "1";
	}

	/** trial days left; -1 = no trial */
	public static int getTrialDays() {
		return -1;
	}

	/** CRC-16 (ARC: polynomial 0x8005 reflected, initial 0) of the UTF-8 bytes */
	public static int genCRC16(String text) {
		int crc = 0;
		if (text == null) {
			return crc;
		}
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
			crc ^= b & 0xFF;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
			}
		}
		return crc;
	}
}
