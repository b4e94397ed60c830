/*
 * Admits a request only when it carries an access token that has an entry in Redis; otherwise it
 * answers 401 and does not call the rest of the chain.
 */
package com.zk.auth.oauth2;

import com.zk.common.util.Redis;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * Description :API接口鉴权，access_token须为Redis中登记的令牌(oauth2_token_&lt;token&gt;)
 */
public class OAuth2Filter implements Filter {

	@Override
	public void init(FilterConfig filterConfig) {
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		String token = request.getParameter("access_token");
		String auth = request.getHeader("Authorization");
		// The header is read only when no access_token parameter exists at all, so a present but
		// blank parameter still leads to 401; the "Bearer " prefix check is case-sensitive.
		if (token == null && auth != null && auth.startsWith("Bearer ")) {
			token = auth.substring("Bearer ".length()).trim();
		}
		// Any non-null Redis value under the prefixed key lets the request through.
		if (StringUtils.isBlank(token) || Redis.getInstance().get("oauth2_token_" + token) == null) {
			((HttpServletResponse) res).sendError(HttpServletResponse.SC_UNAUTHORIZED, "invalid access token");
			return;
		}
		chain.doFilter(req, res);
	}

	@Override
	public void destroy() {
	}
}
