package com.jaltavia.qweibo;

/**
 *Class OauthKey
 *
 * 用于OAuth鉴权过程中的各令牌信息传递
 */
public class OauthKey{
	/**
	 * One instance carries all credentials for a request and is passed through each SDK call.
	 */
	public String customKey     = null;
	public String customSecrect = null;
	/**
	 * The example reads these after each token step, expecting them on the same instance.
	 */
	public String tokenKey      = null;
	public String tokenSecrect  = null;
	public String verify        = null;
	public String callbackUrl   = null;//callback url for the request_token step
	
	public String oidKey	= null;	// Oid
	public String open_id   = null;	// openid

	public String termialType   = null;// 终端类型标识
	public String appId      = null;// 应用标识
	public String platformId    = null;// 平台标识
	public String clientIp      = null;
	public String openKey       = null;
	public String appKey        = null;
	public String serviceName   = null;
	/**
	 * Defaults to json when not set.
	 */
	public String format        = "json";
}
