/*
 * Stand-in for the CC video SDK's com.bokecc.sdk.mobile.exception.DreamwinException (no registry
 * serves it): a failure of the video service, carrying its ErrorCode.
 */
package com.bokecc.sdk.mobile.exception;

public class DreamwinException extends Exception {

	private final ErrorCode errorCode;

	public DreamwinException(ErrorCode errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}
}
