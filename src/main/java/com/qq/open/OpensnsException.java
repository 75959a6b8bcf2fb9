/*
 * A checked exception that carries a numeric errorCode beside its message; OpenApiV3.api fills it
 * from ErrorCode.
 */
package com.qq.open;

/**
 * OpenApiV3 调用失败，错误码见 ErrorCode
 */
public class OpensnsException extends Exception {
	private static final long serialVersionUID = 1L;
	private int errorCode;

	public OpensnsException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
