package com.zk.auth.oauth2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zk.auth.servlet.XssFilter;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.EncrypAESUtil;
import com.zk.test.TestContext;

import javax.servlet.Filter;
import javax.servlet.ServletRequest;

import org.apache.commons.io.IOUtils;
import org.apache.shiro.SecurityUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import redis.clients.jedis.Jedis;

public class FiltersTest {

	@BeforeClass
	public static void start() {
		TestContext.get();
	}

	private static MockFilterChain run(Filter filter, MockHttpServletRequest req, MockHttpServletResponse res) throws Exception {
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(req, res, chain);
		return chain;
	}

	private static MockHttpServletRequest app(String uri, String body) {
		MockHttpServletRequest req = new MockHttpServletRequest("POST", uri);
		req.setContent(body.getBytes());
		return req;
	}

	@Test
	public void appFilterChecksTheTokenHeldInRedis() throws Exception {
		AppFilter filter = new AppFilter();
		String token = EncrypAESUtil.encrytToString("admin_REG42");
		assertTrue(run(filter, app("/app/v1/login", "{\"a\":1}"), new MockHttpServletResponse()).getRequest() != null);
		assertTrue(run(filter, app("/app/v1/list", "{}"), new MockHttpServletResponse()).getRequest() != null);
		assertTrue(run(filter, app("/app/v1/list", "not json"), new MockHttpServletResponse()).getRequest() != null);
		try {
			run(filter, app("/app/v1/list", "{\"a\":1}"), new MockHttpServletResponse());
			fail();
		} catch (ZKBusinessException e) {
			assertEquals("no token!", e.getMessage());
		}
		String body = "{\"token\":\"" + token + "\"}";
		try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
			jedis.del("app_admin_REG42");
			try {
				run(filter, app("/app/v1/list", body), new MockHttpServletResponse());
				fail();
			} catch (ZKBusinessException e) {
				assertTrue(e.getMessage().contains("token is invalid"));
			}
			jedis.set("app_admin_REG42", token);
			ServletRequest passed = run(filter, app("/app/v1/list", body), new MockHttpServletResponse()).getRequest();
			assertEquals(body, IOUtils.toString(passed.getReader()));
		}
	}

	@Test
	public void oAuth2FilterNeedsARegisteredAccessToken() throws Exception {
		OAuth2Filter filter = new OAuth2Filter();
		MockHttpServletResponse res = new MockHttpServletResponse();
		assertNull(run(filter, new MockHttpServletRequest("GET", "/api/x"), res).getRequest());
		assertEquals(401, res.getStatus());
		try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
			jedis.set("oauth2_token_abc", "client1");
		}
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/api/x");
		req.addHeader("Authorization", "Bearer abc");
		assertTrue(run(filter, req, new MockHttpServletResponse()).getRequest() != null);
	}

	@Test
	public void checkFilterForwardsWhileFilesAreChanged() throws Exception {
		CheckFilter filter = new CheckFilter();
		ApplicationContextUtil.getApplication().setAttribute("fileHack", "true");
		try {
			MockHttpServletResponse res = new MockHttpServletResponse();
			assertNull(run(filter, new MockHttpServletRequest("GET", "/authLicense_getLicenseInfo.do"), res).getRequest());
			assertEquals("public_hackError.do", res.getForwardedUrl());
			assertTrue(run(filter, new MockHttpServletRequest("GET", "/public_hackError.do"), new MockHttpServletResponse()).getRequest() != null);
			ApplicationContextUtil.getApplication().setAttribute("fileHack", "false");
			assertTrue(run(filter, new MockHttpServletRequest("GET", "/x.do"), new MockHttpServletResponse()).getRequest() != null);
		} finally {
			ApplicationContextUtil.getApplication().removeAttribute("fileHack");
		}
	}

	@Test
	public void shiroFilterRunsEveryRequestWithASubject() throws Exception {
		Filter shiro = (Filter) TestContext.get().getBean("shiroFilter");
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/authLicense_getLicenseInfo.do");
		shiro.doFilter(req, new MockHttpServletResponse(), (request, response) -> SecurityUtils.getSubject().getSession().setAttribute("seen", "yes"));
		assertEquals("yes", req.getSession().getAttribute("seen"));
	}

	@Test
	public void xssFilterEscapesParameters() throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/x.do");
		req.addParameter("name", "<script>alert(1)</script>");
		ServletRequest passed = run(new XssFilter(), req, new MockHttpServletResponse()).getRequest();
		assertEquals("&lt;script&gt;alert(1)&lt;/script&gt;", passed.getParameter("name"));
		assertEquals("&lt;script&gt;alert(1)&lt;/script&gt;", passed.getParameterMap().get("name")[0]);
	}
}
