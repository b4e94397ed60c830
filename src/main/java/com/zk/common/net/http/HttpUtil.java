/*
 * Sends form-encoded POST requests with Apache HttpClient. postAsResponse builds UTF-8 form pairs,
 * opens a fresh client per call, reads the whole body as a UTF-8 string, and closes response and
 * client; post adds a status check on top.
 */
package com.zk.common.net.http;

import com.zk.common.exception.ZKBusinessException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP表单POST
 */
public class HttpUtil {

	public static class Response {
		private final StatusLine statusLine;
		private final String stringContent;

		Response(StatusLine statusLine, String stringContent) {
			this.statusLine = statusLine;
			this.stringContent = stringContent;
		}

		public StatusLine getStatusLine() {
			return statusLine;
		}

		public String getStringContent() {
			return stringContent;
		}
	}

	/**
	 * 返回响应内容，非200或连接失败时抛出异常
	 */
	public static String post(String url, Map<String, String> params) {
		Response rsp = postAsResponse(url, params);
		// Any status but 200, including other 2xx codes, raises the same business exception as a
		// connection failure.
		if (rsp.getStatusLine().getStatusCode() != 200) {
			throw new ZKBusinessException("400", "${auth_license_serverError}");
		}
		return rsp.getStringContent();
	}

	public static Response postAsResponse(String url, Map<String, String> params) {
		HttpPost post = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// params must not be null.
		for (Map.Entry<String, String> e : params.entrySet()) {
			pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			try (CloseableHttpResponse rsp = client.execute(post)) {
				// The body is read before the response closes, because its stream cannot be read
				// after close.
				return new Response(rsp.getStatusLine(), EntityUtils.toString(rsp.getEntity(), "UTF-8"));
			}
		} catch (Exception e) {
			// Every failure, such as a bad URL, I/O error or timeout, becomes the same exception
			// with code 400 as a non-200 reply.
			throw new ZKBusinessException("400", "${auth_license_serverError}");
		}
	}
}
