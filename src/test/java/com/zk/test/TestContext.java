package com.zk.test;

import com.zk.auth.entity.AuthUser;
import com.zk.stub.LicenseServerStub;

import java.io.File;
import java.nio.file.Files;

import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.util.ThreadContext;
import org.apache.shiro.web.subject.WebSubject;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

/** The program's Spring context over a mock servlet context, H2 in memory and a fresh install root. */
public class TestContext {

	private static XmlWebApplicationContext context;
	private static File root;
	private static boolean licenceServer;

	public static synchronized ApplicationContext get() {
		if (context == null) {
			try {
				root = Files.createTempDirectory("zkauth").toFile();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("system.root.path", root.getPath());
			System.setProperty("db.url", "jdbc:h2:mem:zkauth;DB_CLOSE_DELAY=-1");
			MockServletContext servletContext = new MockServletContext();
			context = new XmlWebApplicationContext();
			context.setServletContext(servletContext);
			context.setConfigLocation("classpath:applicationContext.xml");
			context.refresh();
			servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		}
		login(null);
		return context;
	}

	/** The licence server stand-in on the port the settings name, once for all tests. */
	public static synchronized void startLicenceServer() throws Exception {
		if (!licenceServer) {
			LicenseServerStub.start(8090);
			licenceServer = true;
		}
	}

	public static File root() {
		get();
		return root;
	}

	/** Binds a Shiro web subject, as the shiroFilter does for a request, with the user in its session. */
	public static MockHttpServletRequest login(AuthUser user) {
		MockHttpServletRequest request = new MockHttpServletRequest(context.getServletContext());
		WebSubject subject = new WebSubject.Builder((SecurityManager) context.getBean("securityManager"), request,
				new MockHttpServletResponse()).buildWebSubject();
		ThreadContext.bind(subject);
		if (user != null) {
			subject.getSession().setAttribute("user", user);
		}
		return request;
	}
}
