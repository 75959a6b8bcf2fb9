package com.tencent.wap.sdk;

/**
 * Thrown by every OpenApiSdk call: the HTTP status (-1 when no answer was read) and the
 * platform's error code, or one of the SDK's own codes below.
 */
public class SdkCallException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public static final int INPUT_DATA_ERR = -2;	//调用参数错误
	public static final int JSON_DATA_ERR  = -3;	//应答内容解析错误

	private int httpCode;
	private int errCode;

	public SdkCallException(int httpCode, int errCode, String message) {
		super(message);
		this.httpCode = httpCode;
		this.errCode = errCode;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public int getErrCode() {
		return errCode;
	}
}
