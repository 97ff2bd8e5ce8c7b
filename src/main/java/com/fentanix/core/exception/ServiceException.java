package com.fentanix.core.exception;

/**
 * A business rule refused the request; errCode is optional.
 */
public class ServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Null unless set; a failed result then gets the code "500".
	 */
	private String errCode;

	public ServiceException(String message) {
		super(message);
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
}
