/*
 * Checked error for database operations; setException attaches the underlying error as its cause,
 * which Throwable allows only once.
 */
package com.bravalio.platform.android.exception;

public class XinydDBException extends Exception {

	public XinydDBException(String message) {
		super(message);
	}

	/**
	 * Keeps the original error as this exception's cause.
	 */
	public void setException(Exception e) {
		initCause(e);
	}

}
