/*
 * Carries an HTTP status code and the response body as public fields.
 */
package com.jaltavia.qweibo;

/* 
 * 用于返回http服务器响应内容
 */
public class HttpRspInfo {
	public int httpCode  = 0;
	public String responseData = null;
}
