/*
 * Tests AuthPermUtil's data scoping: area-linked devices are cut to the user's areas, and
 * department-linked records to the user's departments. The fixture puts dev0 and dev2 in area
 * filterA and dev1 in filterB, with rec0 and rec2 in department 10 and rec1 in 20. Of the four
 * users, the superuser sees every device and plainUser, who has no departments, sees every record.
 * Users come from the session, from an app token, or are passed in directly.
 */
package com.zk.auth.util;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zk.auth.entity.AuthUser;
import com.zk.base.entity.BaseArea;
import com.zk.common.biz.generic.ICommonGenericBiz;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.EncrypAESUtil;
import com.zk.test.TestContext;
import com.zk.test.entity.TestAreaDevice;
import com.zk.test.entity.TestDeptRecord;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class AuthPermUtilFilterTest {

	private static AuthUser superUser, areaUser, deptUser, plainUser;

	@BeforeClass
	public static void data() {
		ICommonGenericBiz biz = TestContext.get().getBean(ICommonGenericBiz.class);
		BaseArea a = area(biz, "filterA"), b = area(biz, "filterB");
		// The arrays are indexed by i, so rows 0 and 2 share area a and department 10.
		BaseArea[] areas = { a, b, a };
		int[] depts = { 10, 20, 10 };
		for (int i = 0; i < 3; i++) {
			TestAreaDevice d = new TestAreaDevice();
			d.name = "dev" + i;
			d.area = areas[i];
			biz.save(d);
			TestDeptRecord r = new TestDeptRecord();
			r.name = "rec" + i;
			r.deptId = depts[i];
			biz.save(r);
		}
		superUser = user(biz, "filterSuper", true);
		areaUser = user(biz, "filterArea", false);
		// The area and department sets are filled after the first save and saved again; the
		// superuser and plainUser keep empty sets.
		areaUser.getAreaSet().add(a);
		deptUser = user(biz, "filterDept", false);
		deptUser.getDeptSet().add(10);
		plainUser = user(biz, "filterPlain", false);
		biz.save(areaUser);
		biz.save(deptUser);
	}

	@Test
	public void sessionUserSeesRowsOfHisAreasOnly() throws Exception {
		AuthPermUtil.skipWebVerification();
		TestContext.login(superUser);
		assertEquals(asList("dev0", "dev1", "dev2"), names(AuthPermUtil.findAllByUser(TestAreaDevice.class, null)));
		TestContext.login(areaUser);
		assertEquals(asList("dev0", "dev2"), names(AuthPermUtil.findAllByUser(TestAreaDevice.class, null)));
		assertEquals(asList("dev0", "dev2"), names(AuthPermUtil.findAllBy(TestAreaDevice.class, null)));
		// The ids come back joined by commas, two of them here.
		assertEquals(2, AuthPermUtil.filterIdByUser(TestAreaDevice.class, null).split(",").length);
	}

	@Test
	public void appTokenFindsTheUserThroughAuthUserBiz() throws Exception {
		// The token text is the username with a _REG1 suffix, and it resolves to filterArea's user
		// and areas.
		String token = EncrypAESUtil.encrytToString("filterArea_REG1");
		assertEquals(2, AuthPermUtil.countAllByUser(TestAreaDevice.class, token, null, null));
		// The filtered rows, ordered by id, are dev0 and dev2; the page arguments 1 and 1 give
		// only dev2.
		assertEquals(asList("dev2"), names(AuthPermUtil.findAllByUserPage(TestAreaDevice.class, token, null, 1, 1, " order by e.id", null)));
		// filterGone was never saved, so both counting and paging refuse its token.
		String noUser = EncrypAESUtil.encrytToString("filterGone_REG1");
		try {
			AuthPermUtil.countAllByUser(TestAreaDevice.class, noUser, null, null);
			fail();
		} catch (ZKBusinessException e) {
			assertTrue(e.getMessage().contains("token is invalid"));
		}
		try {
			AuthPermUtil.findAllByUserPage(TestAreaDevice.class, noUser, null, 0, 10, null, null);
			fail();
		} catch (ZKBusinessException e) {
			assertTrue(e.getMessage().contains("token is invalid"));
		}
	}

	@Test
	public void singleTableDeptFilterAppliesOnlyWhenUserHasDepartments() throws Exception {
		assertEquals(asList("rec0", "rec2"), names(AuthPermUtil.findAllByAppUser(TestDeptRecord.class, deptUser, null)));
		// plainUser has no departments, so no department filter applies and all three records come
		// back.
		assertEquals(asList("rec0", "rec1", "rec2"), names(AuthPermUtil.findAllByAppUser(TestDeptRecord.class, plainUser, null)));
	}

	@Test
	public void pageTakesRowsStartToEndWithBoundValues() throws Exception {
		// The superuser sees dev0, dev1 and dev2, which all match the bound dev%; the arguments 1
		// and 2 take dev1 and dev2.
		List<?> page = AuthPermUtil.findAllByAppUserPage(TestAreaDevice.class, superUser, null, 1, 2, " order by e.id", " and e.name like ?", "dev%");
		assertEquals(asList("dev1", "dev2"), names(page));
	}

	private static BaseArea area(ICommonGenericBiz biz, String name) {
		BaseArea area = new BaseArea();
		area.setName(name);
		biz.save(area);
		return area;
	}

	private static AuthUser user(ICommonGenericBiz biz, String name, boolean superuser) {
		AuthUser user = new AuthUser();
		user.setUsername(name);
		user.setIsSuperuser(superuser);
		biz.save(user);
		return user;
	}

	private static List<String> names(List<?> rows) throws Exception {
		List<String> names = new ArrayList<String>();
		for (Object row : rows) {
			// The test entities expose name as a public field, which is read here by reflection.
			names.add((String) row.getClass().getField("name").get(row));
		}
		return names;
	}
}
