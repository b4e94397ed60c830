/*
 * STAND-IN for the client of the vendor's licence check service, which can't be reached here.
 * It holds no state; nothing is checked remotely.
 */
package com.zk.common.guard.biz;

import org.springframework.stereotype.Service;

@Service
public class LicenseCheckBiz {
}
