package com.zk.auth.oauth2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zk.auth.servlet.XssFilter;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.EncrypAESUtil;
import com.zk.common.util.PageUtil;
import com.zk.test.TestContext;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.servlet.Filter;
import javax.servlet.ServletRequest;

import org.apache.commons.io.IOUtils;
import org.apache.shiro.SecurityUtils;
import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.context.WebApplicationContext;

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

	/**
	 * Builds a POST request whose servlet path equals the URI and whose body is the given text in
	 * the platform charset.
	 */
	private static MockHttpServletRequest app(String uri, String body) {
		MockHttpServletRequest req = new MockHttpServletRequest("POST", uri);
		req.setServletPath(uri);
		req.setContent(body.getBytes());
		return req;
	}

	@Test
	public void appFilterChecksTheTokenHeldInRedis() throws Exception {
		AppFilter filter = new AppFilter();
		// AES text of user admin with the suffix _REG42; the Redis key app_admin_REG42, deleted
		// and then set below, decides whether it is accepted.
		String token = EncrypAESUtil.encrytToString("admin_REG42");
		// Login paths pass with no token, with or without .do.
		assertTrue(run(filter, app("/app/v1/login", "{\"a\":1}"), new MockHttpServletResponse()).getRequest() != null);
		assertTrue(run(filter, app("/app/v1/login.do", "{\"a\":1}"), new MockHttpServletResponse()).getRequest() != null);
		// A body without a token, an empty object, non-JSON text and a loginLog path all end in
		// the same no-token refusal.
		String[][] noToken = { { "/app/v1/list", "{\"a\":1}" }, { "/app/v1/list", "{}" }, { "/app/v1/list", "not json" }, { "/app/v1/loginLog/list", "{\"a\":1}" } };
		for (String[] request : noToken) {
			try {
				run(filter, app(request[0], request[1]), new MockHttpServletResponse());
				fail(request[0] + " " + request[1]);
			} catch (ZKBusinessException e) {
				assertEquals("no token!", e.getMessage());
			}
		}
		String body = "{\"token\":\"" + token + "\"}";
		try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
			// The key is deleted first so that the invalid-token case does not depend on keys left
			// by earlier runs.
			jedis.del("app_admin_REG42");
			try {
				run(filter, app("/app/v1/list", body), new MockHttpServletResponse());
				fail();
			} catch (ZKBusinessException e) {
				assertTrue(e.getMessage().contains("token is invalid"));
			}
			jedis.set("app_admin_REG42", token);
			ServletRequest passed = run(filter, app("/app/v1/list", body), new MockHttpServletResponse()).getRequest();
			// The downstream request still yields the whole body, so reading the body for the
			// token does not use it up.
			assertEquals(body, IOUtils.toString(passed.getReader()));
		}
	}

	@Test
	public void oAuth2FilterNeedsARegisteredAccessToken() throws Exception {
		OAuth2Filter filter = new OAuth2Filter();
		MockHttpServletResponse res = new MockHttpServletResponse();
		// Without an Authorization header the chain is not called and the status is 401.
		assertNull(run(filter, new MockHttpServletRequest("GET", "/api/x"), res).getRequest());
		assertEquals(401, res.getStatus());
		try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
			jedis.set("oauth2_token_abc", "client1");
		}
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/api/x");
		// Bearer abc passes once oauth2_token_abc is present in Redis.
		req.addHeader("Authorization", "Bearer abc");
		assertTrue(run(filter, req, new MockHttpServletResponse()).getRequest() != null);
	}

	/** The web app as the container starts it: while fileHack is set, every page is the hack page. */
	@Test
	public void checkFilterShowsTheHackPageWhileFilesAreChanged() throws Exception {
		// Port 0 lets the system choose a free port, which is read back from the connector below.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// Parent-first loading, with target/classes added, makes the web app run the compiled main
		// classes through the test classpath.
		webapp.setParentLoaderPriority(true);
		webapp.setExtraClasspath("target/classes");
		webapp.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(), new AnnotationConfiguration() });
		server.setHandler(webapp);
		server.start();
		try {
			String url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/authLicense_getLicenseInfo.do";
			// The same URL is fetched once with fileHack set to true and once with it set to
			// false, giving the hack page and then the licence page.
			webapp.getServletContext().setAttribute("fileHack", "true");
			String page = IOUtils.toString(new URL(url), StandardCharsets.UTF_8);
			assertTrue(page, page.contains(PageUtil.i18n("<h1>${hack_error_title}</h1>\n<p>${hack_error_msg}</p>")));
			webapp.getServletContext().setAttribute("fileHack", "false");
			page = IOUtils.toString(new URL(url), StandardCharsets.UTF_8);
			assertTrue(page, page.contains(PageUtil.i18n("<title>${auth_license_title}</title>")));
		} finally {
			server.stop();
			// Points ApplicationContextUtil back at the test context and its servlet context, so
			// later tests do not see the stopped web app's.
			ApplicationContextUtil util = TestContext.get().getBean(ApplicationContextUtil.class);
			util.setApplicationContext(TestContext.get());
			util.setServletContext(((WebApplicationContext) TestContext.get()).getServletContext());
		}
	}

	@Test
	public void shiroFilterRunsEveryRequestWithASubject() throws Exception {
		Filter shiro = (Filter) TestContext.get().getBean("shiroFilter");
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/authLicense_getLicenseInfo.do");
		// The chain writes into the Shiro session, and the test expects the value to show up in
		// the mock request's servlet session.
		shiro.doFilter(req, new MockHttpServletResponse(), (request, response) -> SecurityUtils.getSubject().getSession().setAttribute("seen", "yes"));
		assertEquals("yes", req.getSession().getAttribute("seen"));
	}

	@Test
	public void xssFilterEscapesParameters() throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/x.do");
		req.addParameter("name", "<script>alert(1)</script>");
		ServletRequest passed = run(new XssFilter(), req, new MockHttpServletResponse()).getRequest();
		// Both single-value access and map access return the escaped text.
		assertEquals("&lt;script&gt;alert(1)&lt;/script&gt;", passed.getParameter("name"));
		assertEquals("&lt;script&gt;alert(1)&lt;/script&gt;", passed.getParameterMap().get("name")[0]);
	}
}
