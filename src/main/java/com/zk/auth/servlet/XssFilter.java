/*
 * Passes each HTTP request on in a wrapper whose parameter reads return HTML-escaped values;
 * non-HTTP requests go through untouched. Only the three parameter getters change, while body,
 * headers and query string stay as sent.
 */
package com.zk.auth.servlet;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * 请求参数中的HTML标记转义后再交给Action
 */
public class XssFilter implements Filter {

	@Override
	public void init(FilterConfig filterConfig) {
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		if (!(req instanceof HttpServletRequest)) {
			chain.doFilter(req, res);
			return;
		}
		// A new wrapper per request; each read escapes the raw value from the wrapped request
		// afresh, so repeated reads never escape twice.
		chain.doFilter(new HttpServletRequestWrapper((HttpServletRequest) req) {
			@Override
			public String getParameter(String name) {
				String value = super.getParameter(name);
				// escapeHtml4 turns, for example, <b> into &lt;b&gt;; a null parameter stays null.
				return value == null ? null : StringEscapeUtils.escapeHtml4(value);
			}

			@Override
			public String[] getParameterValues(String name) {
				return escape(super.getParameterValues(name));
			}

			@Override
			public Map<String, String[]> getParameterMap() {
				// Builds a new map on each call, keeping the original parameter order and leaving
				// the wrapped request's map unchanged.
				Map<String, String[]> map = new LinkedHashMap<String, String[]>();
				for (Map.Entry<String, String[]> e : super.getParameterMap().entrySet()) {
					map.put(e.getKey(), escape(e.getValue()));
				}
				return map;
			}
		}, res);
	}

	/**
	 * Returns a new array rather than the one passed in; null gives null, and each element is
	 * escaped at its own index.
	 */
	private static String[] escape(String[] values) {
		if (values == null) {
			return null;
		}
		String[] escaped = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			escaped[i] = StringEscapeUtils.escapeHtml4(values[i]);
		}
		return escaped;
	}

	@Override
	public void destroy() {
	}
}
