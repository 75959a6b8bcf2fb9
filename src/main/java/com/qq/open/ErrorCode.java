/*
 * Defines integer error codes: the 2000 range covers empty or invalid parameters, bad response
 * data and signature failures, and 3000 covers network errors.
 */
package com.qq.open;

/*
 * 定义编程过程中的各种异常代码
 */
public class ErrorCode {

	private static final long serialVersionUID = -1679458253208555786L;
	
	public static final int PARAMETER_EMPTY             = 2001;//参数为空
	
	public static final int PARAMETER_INVALID           = 2002;//参数不合法
	
	public static final int RESPONSE_DATA_INVALID       = 2003;//返回参数不正确
	
	public static final int MAKE_SIGNATURE_ERROR        = 2004;//签名错误
	
	public static final int NETWORK_ERROR               = 3000;//网络错误
}
