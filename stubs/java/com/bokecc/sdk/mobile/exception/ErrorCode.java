/*
 * Stand-in for the CC video SDK's com.bokecc.sdk.mobile.exception.ErrorCode (no registry serves
 * it), written from the app's callers: the kinds of failure of the video service, whose Value()
 * travels as an int (or its text) in the app's broadcasts.
 *   NETWORK_ERROR   - the service or the video's bytes could not be reached or read
 *   PROCESS_FAIL    - the service answered but has no such video (or definition) to give
 *   INVALID_REQUEST - the service refused the request (HTTP 4xx)
 */
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
	NETWORK_ERROR(101), PROCESS_FAIL(102), INVALID_REQUEST(103);

	private final int value;

	ErrorCode(int value) {
		this.value = value;
	}

	public int Value() {
		return value;
	}
}
