/*
 * Base class for Struts actions. The framework injects the servlet request and response, and
 * subclasses reply by writing JSON or plain text straight to the response. writerRetResult builds
 * an ordered {ret, msg} object, passing String messages through PageUtil.i18n, and printWriter
 * sends the result with a JSON content type.
 */
package com.zk.common.web;

import com.opensymphony.xwork2.ActionSupport;
import com.zk.common.util.GsonUtil;
import com.zk.common.util.PageUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

/**
 * Action基类：请求、响应与JSON回复
 */
public class BaseAction extends ActionSupport implements ServletRequestAware, ServletResponseAware {

	private static final long serialVersionUID = 1L;
	protected Logger logger = Logger.getLogger(getClass());
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	protected String retStr = "ok";
	protected String msgStr = "${common_op_succeed}";

	@Override
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	@Override
	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * Writes String.valueOf(obj), so null becomes "null"; the response must already be injected.
	 */
	protected void printWriter(Object obj) {
		response.setContentType("application/json;charset=UTF-8");
		try {
			response.getWriter().write(String.valueOf(obj));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	protected void writerRetResult(String ret, Object msg) {
		// Insertion order puts ret before msg in the JSON, as in {"ret":"ok","msg":...}.
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("ret", ret);
		result.put("msg", msg instanceof String ? PageUtil.i18n((String) msg) : msg);
		printWriter(GsonUtil.toJson(result));
	}

	/**
	 * Writes the bare literal true or false, with no JSON wrapper.
	 */
	protected void writerRetResult(boolean ret) {
		printWriter(ret);
	}
}
