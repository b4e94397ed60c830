/*
 * Unchecked exception carrying an optional code; only the two-string constructor sets it, so with
 * the other constructors getCode returns null.
 */
package com.zk.common.exception;

/**
 * 业务异常，message可为${key}形式的国际化文本
 */
public class ZKBusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private String code;

	public ZKBusinessException(String message) {
		super(message);
	}

	public ZKBusinessException(String message, Throwable cause) {
		super(message, cause);
	}

	public ZKBusinessException(String code, String message) {
		super(message);
		this.code = code;
	}

	public ZKBusinessException(Throwable cause) {
		super(cause);
	}

	public String getCode() {
		return code;
	}
}
