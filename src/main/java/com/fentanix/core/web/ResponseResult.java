package com.fentanix.core.web;

import lombok.Getter;

/**
 * The answer of every endpoint: success with its data, or a failure with a code and a message.
 */
@Getter
public class ResponseResult<T> {

	private final boolean success;

	private final String code;

	private final String message;

	private final T data;

	/**
	 * Built only through the factories: success always carries code "200" and no message, failed
	 * always carries no data.
	 */
	private ResponseResult(boolean success, String code, String message, T data) {
		this.success = success;
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public static <T> ResponseResult<T> success() {
		return success(null);
	}

	public static <T> ResponseResult<T> success(T data) {
		return new ResponseResult<>(true, "200", null, data);
	}

	public static <T> ResponseResult<T> failed(String code, String message) {
		return new ResponseResult<>(false, code, message, null);
	}
}
