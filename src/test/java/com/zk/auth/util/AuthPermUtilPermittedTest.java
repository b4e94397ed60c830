/*
 * Tests AuthPermUtil.isPermitted and the password check for no login, an ordinary user and a
 * superuser. Unsaved AuthUser objects are logged in through TestContext.
 */
package com.zk.auth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zk.auth.entity.AuthUser;
import com.zk.common.util.MD5;
import com.zk.test.TestContext;

import org.junit.Before;
import org.junit.Test;

public class AuthPermUtilPermittedTest {

	private static AuthUser user(boolean superuser) throws Exception {
		AuthUser user = new AuthUser();
		user.setUsername(superuser ? "admin" : "clerk");
		// The password is stored in MD5 form so that verifyLoginPwd can be checked against the
		// plain text secret.
		user.setLoginPwd(MD5.entype("secret"));
		user.setIsSuperuser(superuser);
		return user;
	}

	@Before
	public void start() {
		TestContext.get();
		// Runs before every test, so web verification is skipped whatever the test order.
		AuthPermUtil.skipWebVerification();
	}

	@Test
	public void noUserNoPermission() {
		assertEquals("", AuthPermUtil.getUsername());
		assertFalse(AuthPermUtil.isPermitted("*"));
	}

	@Test
	public void ordinaryUserRules() throws Exception {
		TestContext.login(user(false));
		assertEquals("clerk", AuthPermUtil.getUsername());
		assertTrue(AuthPermUtil.verifyLoginPwd("secret"));
		assertFalse(AuthPermUtil.verifyLoginPwd("other"));
		assertFalse("dev mode is off", AuthPermUtil.isPermitted("@"));
		// * and # pass for a logged-in user; the *#installLang== form passes for en_US and fails
		// for zh_CN.
		assertTrue(AuthPermUtil.isPermitted("*"));
		assertTrue(AuthPermUtil.isPermitted("#"));
		assertTrue(AuthPermUtil.isPermitted("*#installLang==en_US"));
		assertFalse(AuthPermUtil.isPermitted("*#installLang==zh_CN"));
		assertFalse("Shiro grants nothing to a user without a login", AuthPermUtil.isPermitted("pers:persPerson:edit"));
	}

	@Test
	public void superuserNeedsTheLicensedModule() throws Exception {
		TestContext.login(user(true));
		assertTrue(AuthPermUtil.isPermitted("pers:persPerson:edit"));
		// The superuser still gets false for these three permissions, which the test name ties to
		// licensed modules.
		assertFalse(AuthPermUtil.isPermitted("pers:persPerson:syncAttDevice"));
		assertFalse(AuthPermUtil.isPermitted("base:baseHoliday:edit"));
		assertFalse(AuthPermUtil.isPermitted("acc:accDoor:edit"));
	}
}
