/*
 * Checks what the first start leaves in the database. The self-help role keeps only the
 * permissions from the parsed XML data whose actions contain "att", no other permission rows
 * exist, and the InitDBDataListener.INIT_PARAM_NAME system parameter is present. Firing the
 * listener again must leave those permissions unchanged.
 */
package com.zk.common.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zk.auth.entity.AuthRole;
import com.zk.auth.entity.AuthRolePermission;
import com.zk.auth.init.bean.XmlDataParser;
import com.zk.base.biz.impl.BaseSysParamBiz;
import com.zk.common.biz.generic.ICommonGenericBiz;
import com.zk.test.TestContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.event.ContextRefreshedEvent;

public class InitDBDataListenerTest {

	/**
	 * ?1 is the role id and ?2 the role name; ordering by p.id lets the result be compared as a
	 * list with the XML order.
	 */
	private static final String HQL = "select p.actions from AuthRolePermission p where p.authRole.id = ?1 and p.authRole.name = ?2 order by p.id";

	@Test
	public void firstStartKeepsSelfHelpRoleWithItsAttPermissionsOnly() {
		ApplicationContext ctx = TestContext.get();
		ICommonGenericBiz biz = ctx.getBean(ICommonGenericBiz.class);
		List<String> att = new ArrayList<String>();
		int all = 0;
		// Counts all permissions the XML gives the self-help role and keeps the actions that
		// contain "att".
		for (AuthRole role : ctx.getBean(XmlDataParser.class).getRoles()) {
			if ("auth_role_selfHelp".equals(role.getName())) {
				for (AuthRolePermission p : role.getAuthRolePermissionList()) {
					all++;
					if (p.getActions().contains("att")) {
						att.add(p.getActions());
					}
				}
			}
		}
		assertFalse(att.isEmpty());
		// The XML must hold some permissions without "att", or the filter would go untested.
		assertTrue(all > att.size());
		// The self-help role is expected to be stored under id 2.
		assertEquals(att, biz.find(HQL, 2, "auth_role_selfHelp"));
		// The whole permission table must equal the kept self-help rows, so nothing for other
		// roles is saved.
		assertEquals(att.size(), biz.find("from AuthRolePermission").size());
		assertNotNull(ctx.getBean(BaseSysParamBiz.class).findUniqueByProperty("paramName", InitDBDataListener.INIT_PARAM_NAME));

		// a later start finds the mark and saves nothing again
		ctx.getBean(InitDBDataListener.class).onApplicationEvent(new ContextRefreshedEvent(ctx));
		assertEquals(att, biz.find(HQL, 2, "auth_role_selfHelp"));
	}
}
