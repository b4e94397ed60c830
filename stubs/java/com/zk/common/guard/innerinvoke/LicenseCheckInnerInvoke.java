/*
 * STAND-IN for the notifier of the vendor's licence check service, which can't be reached here.
 * It only logs what it would report.
 */
package com.zk.common.guard.innerinvoke;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class LicenseCheckInnerInvoke {

	private static Logger logger = Logger.getLogger(LicenseCheckInnerInvoke.class);

	public void cancelLicence() {
		logger.info("licence cancelled (licence check service stand-in, nothing reported)");
	}

	public void activateSuccess() {
		logger.info("licence activated (licence check service stand-in, nothing reported)");
	}
}
