/*
 * Reads the whole request body into memory when constructed. Every later call then serves a fresh
 * stream or reader over those bytes, so a filter and the code after it can each read the full
 * body.
 */
package com.zk.auth.oauth2;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.io.IOUtils;

/**
 * 缓存请求体，使其在过滤器读取后仍可再次读取
 */
public class MAPIHttpServletRequestWrapper extends HttpServletRequestWrapper {

	private final byte[] body;

	public MAPIHttpServletRequestWrapper(HttpServletRequest request) throws IOException {
		super(request);
		// Consumes the wrapped request's stream here; from now on only this byte copy holds the
		// body.
		body = IOUtils.toByteArray(request.getInputStream());
	}

	@Override
	public ServletInputStream getInputStream() {
		final ByteArrayInputStream in = new ByteArrayInputStream(body);
		return new ServletInputStream() {
			@Override
			public int read() {
				return in.read();
			}

			@Override
			public boolean isFinished() {
				// An empty body counts as finished at once; read returns -1 after the last byte.
				return in.available() == 0;
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setReadListener(ReadListener listener) {
				// Non-blocking reading is not offered; this always throws.
				throw new UnsupportedOperationException();
			}
		};
	}

	@Override
	public BufferedReader getReader() throws IOException {
		String enc = getCharacterEncoding();
		// Falls back to UTF-8 when the request names no encoding; an unknown encoding name throws
		// UnsupportedEncodingException.
		return new BufferedReader(new InputStreamReader(getInputStream(), enc == null ? "UTF-8" : enc));
	}
}
