/*
 * Loads sdk.properties from the classpath once, when the class initializes, into static settings.
 * It builds every OpenAPI endpoint and callback address from two configured bases, and runs sample
 * calls against them. main runs the OAuth flow first and then the people queries, both through one
 * shared static OauthKey, so the people calls send whatever tokens the OAuth steps left in it. The
 * payment and invitation samples take their key from the caller. Missing or blank settings fall
 * back to built-in defaults.
 */
package com.qq.openmobile.examples;

import com.jaltavia.qweibo.HttpRspInfo;
import com.jaltavia.qweibo.OauthKey;
import com.tencent.wap.sdk.ChargeNotify;
import com.tencent.wap.sdk.FriendList;
import com.tencent.wap.sdk.OpenApiSdk;
import com.tencent.wap.sdk.PaymentInfo;
import com.tencent.wap.sdk.PaymentItem;
import com.tencent.wap.sdk.Person;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Properties;

/**
 *应用调用示例，相关属性从sdk.properties中读取。
 */
public class OpenSdkExample
{
	/**
	 * Declared before the static block below, so it already exists when that block loads into it;
	 * static initializers run in source order.
	 */
	private static Properties busiProperties = new Properties();
	public static String customKey;
	public static String customSecrect;
	
	/**模板类型objectType： 2- app_install 激活有礼，3- app_mission 任务有礼*/
	public static String APP_INSTALL_TEMPLATE_ID;		//激活有礼模板编号
	public static String APP_MISSION_TEMPLATE_ID;		//任务有礼模板编号
	public static String PLATFORM_ID;					//消息模板 platformId
	public static String FEEDS_TEMPLATE_ID;				//吐槽模板编号
	public static String URI;		//openapi访问地址
	public static String DOMAIN_URI;//应用域名
	public static String CALLBACK_URI;	// 回调接口使用的域名
	public static String TERMINAL_TYPE;	// 终端类型
	public static String APP_PATH;
	public static String FIREND_ID;
	public static String URL_CONNECT;// 用户信息与openid关联绑定接口
	public static String URL_GET_REQUESET_TOKEN;// 获取未授权的Request Token并获取对应的未授权request_token
	public static String URL_AUTHORIZE;// 获取开放平台的授权页面
	public static String URL_GET_ACCESS_TOKEN;// 获取已授权的Request Token并获取对应的已授权access_token
	public static String URL_PAY_PROY;		// 支付代理接口地址
	public static String URL_CHARGE;		// 游戏发起支付购买道具地址
	public static String URL_TRANSCACTION;		// 游戏确认扣游戏币地址
	public static String URL_BALANCE;		// 游戏接口:查询用户账户内某种游戏币的余额地址
	public static String URL_PEOPLE_SELF;// 获取用户自己资料的URI，使用get方法
	public static String URL_PEOPLE_FRIENDS;// 获取用户好友URI，使用get方法
	public static String URL_INVITATION_APP;// 邀请好友安装游戏地址
	public static String URL_GAME_SCORE;// 上报游戏成绩地址
	public static String URL_GAME_ONLINEE;// 上报游戏在线信息地址
	public static String URL_GAME_REPORT;// 上报游戏其它信息地址
	public static String URL_GAME_RANK;// 游戏好友排行榜信息查询接口
	public static String URL_MSG_URL;// 发送平台消息接口  使用post方法
	public static String URL_FEEDS_URL;// 发送feed地址
	public static String URL_APPPROXY_URL;// QZone API代理地址  使用GET方法
	public static String URL_WORD_FILTER;// 过滤接口地址
	public static String URL_GET_VERIFY_PIC;// 获取验证码图片
	public static String URL_DO_VERIFY_PIC;// 验证验证码地址
	public static String URL_GAME_GIFT_QUERY;// 查询礼包剩余份数地址
	public static String URL_GAME_GIFT_ADD;// 申请礼包地址
	public static String URL_WEIBO_SHARE;// 分享到微博地址
	public static String URL_WEIBO_STATUS;// 查询微博绑定和认证状态地址
	public static String URL_FANSLIST_NAME;// 查询微博粉丝列表昵称信息
	public static String URL_WEIBO_FRIEND_ADD;// 微博加好友接口
	
	/**
	 * 以下是通知回调地址
	 */
	public static String URL_LOGIN_CALLBACK;				//登陆结果通知回调地址
	public static String URL_CHARGE_CALLBACK;				//充值回调地址
	public static String URL_MISSION_INVITE_CALLBACK;		//允许邀请回调地址
	public static String URL_FINISH_PAGE;					//购买流程走完后返回页面地址
	
	public static int APP_ID;					//应用标识
	public static String PROTOCOL_FORMAT;		//协议返回形式格式
	
	static
	{
		/**加载配置属性文件*/
		try
		{
			final String busiFile="sdk.properties";
			URL url=Thread.currentThread().getContextClassLoader().getResource(busiFile);
			File file =null;
			if(url != null){
				// Building a File from the URI needs the resource to be a plain file. For a
				// resource inside a jar the conversion throws, and the catch below takes the
				// exception.
				file =new File(url.toURI());
			}else{
				System.out.println(busiFile +" not found in the classpath");
			}
			
			// If the file was not found, file is still null here and the stream constructor
			// throws. The catch prints the message, loading goes on with an empty property set,
			// and every getProperty call below returns its default.
			try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
				busiProperties.load(in);
			}
			System.out.println("load " +busiFile +" ok");
	 	}catch (Exception e) {
			// Only the message is printed. A failure leaves busiProperties empty or partly loaded,
			// and initialization continues.
			System.out.println(e.getMessage());
		}
		
		customKey = getProperty("key","YOUR_CONSUMER_KEY");
    	customSecrect =getProperty("secrect","YOUR_CONSUMER_SECRET");
    	APP_INSTALL_TEMPLATE_ID = getProperty("app_install_template_id", "2");
    	APP_MISSION_TEMPLATE_ID =getProperty("app_mission_template_id", "3");
    	PLATFORM_ID = getProperty("plat_form_id", "1000");	
    	FEEDS_TEMPLATE_ID = getProperty("feeds_id", "447");	
    	// URI is the base for every OpenAPI endpoint built below, so it must be read before them;
    	// changing api_url moves all of them at once.
    	URI = getProperty("api_url", "http://openapi.sp0309.3g.qq.com");	
    	DOMAIN_URI = getProperty("api_domain", "http://openapi.sp0309.3g.qq.com");
    	CALLBACK_URI=getProperty("cb_domain","http://openapi.sp0309.3g.qq.com");
    	TERMINAL_TYPE = getProperty("terminal_type", "2");
    	APP_PATH = getProperty("app_path", "example");
    	FIREND_ID = getProperty("friend_id", "CC95FA0354D249DAAC652E9B278F5E33");
    	
    	// Each address is the base with a fixed path appended, so a base B gives B/oauth/connect
    	// here. The base is used as read, so a trailing slash in api_url produces a double slash.
    	URL_CONNECT =URI+"/oauth/connect";	// 用户信息与openid关联绑定接口
    	URL_GET_REQUESET_TOKEN =URI+"/oauth/request_token";//获取未授权的Request Token并获取对应的未授权request_token
    	URL_AUTHORIZE =URI+"/oauth/authorize";// 获取开放平台的授权页面
    	URL_GET_ACCESS_TOKEN =URI+"/oauth/access_token";	// 获取已授权的Request Token并获取对应的已授权access_token    	
    	URL_PAY_PROY=URI+"/payment/payproxy";	//支付代理接口请求路径
    	URL_CHARGE =URI+"/payment/charge";		//游戏发起支付购买道具地址    	
    	URL_TRANSCACTION =URI+"/payment/transaction";		//游戏确认扣游戏币地址    	
    	URL_BALANCE = URI+"/payment/balance";					//游戏接口:查询用户账户内某种游戏币的余额地址    	
    	// Ends with a slash because callers append the resource: PeopleServiceTest adds @me/@self
    	// to get /people/@me/@self.
    	URL_PEOPLE_SELF =URI+"/people/";	// 获取用户自己资料的URI，使用get方法
    	URL_PEOPLE_FRIENDS =URI+"/people/@me/@friends";// 获取用户好友URL，使用get方法
    	URL_INVITATION_APP =URI+"/invitation/@me/@self/@app";// 邀请好友安装游戏地址
    	URL_GAME_SCORE =URI+"/game/score/@me/@self/@app";// 上报游戏成绩地址
    	URL_GAME_ONLINEE =URI+"/game/online/@me/@self/@app";	// 上报游戏在线信息地址
    	URL_GAME_REPORT =URI+"/game/report/@me/@self/@app";// 上报游戏其它信息地址
    	URL_GAME_RANK =URI+"/game/ranking/@me/@friends/@app";// 游戏好友排行榜信息查询接口
    	URL_MSG_URL =URI+"/messages/@me/@self";// 发送平台消息接口  使用post方法  
    	URL_FEEDS_URL =URI+"/messages/feeds";// 发送feed地址
    	URL_APPPROXY_URL =URI+"/appproxy";	// QZone API代理地址---get方法    	
    	URL_WORD_FILTER=URI+"/util/wordfilter";//过滤
    	URL_GET_VERIFY_PIC=URI+"/util/piccode";	//获取验证码
    	URL_DO_VERIFY_PIC=URI+"/util/verify";	//验证验证码
    	URL_GAME_GIFT_QUERY=URI+"/gift/query";// 查询礼包剩余份数地址
    	URL_GAME_GIFT_ADD=URI+"/gift/add";// 申请礼包地址
    	
    	URL_WEIBO_SHARE=URI+"/weibo/display";// 分享到微博地址
    	URL_WEIBO_STATUS=URI+"/weibo/openflag";// 查询微博绑定和认证状态地址
    	URL_FANSLIST_NAME=URI+"/weibo/fanslist_name";
    	URL_WEIBO_FRIEND_ADD=URI+"/weibo/friend/add";
    	
    	// Callback addresses use cb_domain rather than api_url, so notifications can go to a
    	// different host than the API calls.
    	URL_LOGIN_CALLBACK=CALLBACK_URI+"/l_callback";
    	URL_CHARGE_CALLBACK=CALLBACK_URI+"/ch_callback";
    	URL_MISSION_INVITE_CALLBACK=CALLBACK_URI+"/mission_cb";
    	URL_FINISH_PAGE=CALLBACK_URI+"/finish_callback";
    	
    	// Uses the int overload and sits outside the try. A non-numeric appid therefore lets the
    	// NumberFormatException escape the static initializer, and the class fails to initialize.
    	APP_ID = getProperty("appid", 101);	
    	PROTOCOL_FORMAT = getProperty("format", OpenApiSdk.SIMPLE_JSON_FORMAT);	
	}
	
	/**获取配置属性，若没有则加载默认值*/
	public static String  getProperty(String key, String defaultValue)
	{
		// Starts as the empty string, which is what a null key returns; the default is not used in
		// that case.
		String value="";
		
		if ( key==null)
		{
			return value;
		}
		
		// A missing or empty value selects the default, which is returned untrimmed. A present
		// value is trimmed, so "  x " gives "x", while a value of only spaces trims to the empty
		// string instead of falling back.
		value = busiProperties.getProperty(key);
		if ( value==null ||value.isEmpty())
		{
			value = defaultValue;
		}
		else
		{
			value = value.trim();
		}
		
		return value;
	}
	
	/**
	 * Trims like the string version, so a value such as "101 " gives 101; a non-numeric value
	 * throws NumberFormatException.
	 */
	public static int  getProperty(String key, int defaultValue)
	{
		int value=defaultValue;
		
		if ( key==null)
		{
			// A null key returns the default here, unlike the string overload, which returns the
			// empty string.
			return value;
		}
		
		String v= busiProperties.getProperty(key);
		if ( v==null ||v.isEmpty())
		{
			value = defaultValue;
		}
		else
		{
			value = Integer.parseInt(v.trim());
		}
		
		return value;
	}
	
	/**
	 * Shared by both steps of main: OAuthServiceTest fills it and PeopleServiceTest then sends it,
	 * so the OAuth test must run first.
	 */
	static OauthKey key = null;
	static {
		key = new OauthKey();
	}
	
	/**
	 * 测试应用接口调用过程,应用首先调用/oauth/request_token获取request token信息,
	 * 随后通过/oauth/authorize获取授权页面,
	 * 最后调用/oauth/access_token获取授权信息
	 */
	public static void main(String[] args)
	{
		OpenSdkExample bm = new OpenSdkExample();
		
		/** 
		-----------------------------
		1.测试OAuth过程
		-----------------------------*/
		bm.OAuthServiceTest();
	
		/** 
		-----------------------------
		3.测试获取用户本人信息，好友信息
		-----------------------------*/
	    bm.PeopleServiceTest(key);
	}
	
	/** 
	-----------------------------
	1.测试OAuth过程
	----------------------------*/
	public void  OAuthServiceTest()
	{
		OpenApiSdk sdk = new OpenApiSdk();
		// Only the consumer pair and the callback are set before the first request. The token
		// fields start null and are read back from this same object after each SDK call.
		key.customKey = OpenSdkExample.customKey;
    	key.customSecrect = OpenSdkExample.customSecrect;
    	key.callbackUrl="http://locahost:8080";
	   
	    // On false the whole flow stops, and neither authorization nor the token exchange runs.
	    boolean bOk = sdk.getRequestToken(key,OpenSdkExample.URL_GET_REQUESET_TOKEN);
	    if (bOk)
	    {
    		System.out.println("Request token key:" + key.tokenKey + " token secect:" + key.tokenSecrect);    	
	    	StringBuffer content = new StringBuffer();
	    	
	    	//获取request_token后需要用户对进行授权操作
	    	String url = OpenSdkExample.URL_AUTHORIZE;
	    	// The authorize address carries the request token as a query parameter; a tokenKey of
	    	// abc gives .../oauth/authorize?oauth_token=abc.
	    	url += "?oauth_token=";
	    	url += key.tokenKey;
	    	
	    	bOk = sdk.getAuthorization(key,url ,content);
	    	if (bOk)
	    	{
	    		System.out.println("Login page content:" + content.toString());	
	    		
	    		/**获取申请用Request_Token兑换Access_Token操作*/
	    		url = OpenSdkExample.URL_GET_ACCESS_TOKEN;
	    		// Exchanges the request token held in key for an access token; the print below
	    		// reads tokenKey and tokenSecrect from key again after the call.
	    		bOk = sdk.getAccessToken(key,url);
	    		if (bOk)
	    		{
	        		System.out.println("Access token key:" + key.tokenKey + " token secect:" + key.tokenSecrect);
	    		}
	    	
	    	}	    
	    }
	}
	
	/** 
	2.测试支付功能  
	----------------------------*/
	public void PaymentServiceTest(OauthKey key)
	{
		/* first: get payment token and pay url  */
		OpenApiSdk sdk = new OpenApiSdk();	    	
    	String callbackUrl="xxx";
    	String url = URL_PAY_PROY;
		String result = sdk.payProxy(APP_ID, key, url, callbackUrl, "2", null, null);
		// The result counts as success only when it is neither null nor empty.
		if(result != null && !result.isEmpty()){
			System.out.println("pay page:"+ result);
		}else{
			System.out.println("payProxy failed");
		}
		
		/* second: charge */
		ChargeNotify chargeRsp = new ChargeNotify();
		PaymentInfo chargeInfo = new PaymentInfo();
		url = URL_CHARGE; 
		chargeInfo.setCallbackUrl("http://locahost:8080/examples/");
		chargeInfo.setFinishPageUrl("http://locahost:8080/examples/");
		PaymentItem item = new PaymentItem();
		item.setItemId("item_001");
		item.setItemName("衣服A");
		item.setType("装备");
		item.setSubType("上衣");
		item.setQuantity(1);
		item.setUnitPrice(30);		
		chargeInfo.put(item);
		// A return of 0 means the request went through, and the outcome is then read from
		// chargeRsp.status.
		int iRet = sdk.charge(APP_ID, key, chargeInfo, url, chargeRsp);
		if(iRet == 0){
			// complete ends the flow, needpwd requires a third confirming call, and any other
			// status is reported as a failure with its numeric value.
			if(chargeRsp.status == ChargeNotify.PayStatus.complete.toInt()){
				//pay ok
				System.out.println("charge ok");
			}else if(chargeRsp.status == ChargeNotify.PayStatus.needpwd.toInt()){
				/* third: confirm the transaction */
				url = URL_TRANSCACTION;
				// Confirmation reuses the payment id, ordered time and pay session from the charge
				// response, together with the same chargeInfo and key.
				HttpRspInfo httprsp = sdk.transactionConfirm(chargeRsp.paymentId, chargeRsp.orderedTime, chargeRsp.paySid,chargeInfo, url, key, "3");
				
				// Success needs both a response object and HTTP 200; the body is then printed as
				// the user's confirmation page.
				if(httprsp != null && httprsp.httpCode == 200){
					System.out.println("用户确认页面："+ httprsp.responseData);
				}else{
					System.out.println("transactionConfirm failed");
				}
			}else{
				System.out.println("charge failed,status:"+String.valueOf(chargeRsp.status));
			}
		}else{
			System.out.println("charge failed");
		}
	}
	
	/** 
	-----------------------------
	3.测试获取用户本人信息，好友信息
	----------------------------*/
	public void PeopleServiceTest(OauthKey key)
	{	
		OpenApiSdk sdk = new OpenApiSdk();	    	
    	String url = URL_PEOPLE_SELF;
    	url+="@me/@self";
    	
    	/**  addfriend request parameter*/
    	String otherUid="yFYRu7gOf66YU02ivRBDHuJPOMY";
    	sdk.addFriend(key,url, otherUid);
    	   	    	
    	/* 1-get mine */ 
    	String fileds = "id,nickname,displayName,birthday,thumbnailUrl,bloodType,hasApp," +
    			"gender,addresses,sqq,sqqType,sqqLevel,gamevip,gamevipLevel,yellow,yellowLevel";
    	String format = "json";
    	// The comma-separated list selects which profile fields are requested; a null Person is
    	// treated as failure.
    	Person p = sdk.getSelf(key, url, fileds, format);
    	if(p != null){
    		System.out.println("获取个人信息,id:"+p.getId()+" nickname:"+p.getNickname());
    	}else{
    		System.out.println("获取个人信息失败");
    	}
    	
    	/* 2-get friends */   	 	
    	url=URL_PEOPLE_FRIENDS;
    	// Friends come from their own address. The three nulls leave the extra arguments unset,
    	// and only the size of the returned list is printed.
    	FriendList l = sdk.getFriendList(key, url, null, format, null, null);
    	if(l != null){
    		System.out.println("获取好友数量："+ l.getFriendList().size());
    	}else{
    		System.out.println("获取好友失败");
    	}
	}
	
	/** 
	-----------------------------
	8.测试激活有礼消息/拉取任务有礼
	----------------------------*/
	public void appInstallInviteServiceTest(OauthKey key){
		OpenApiSdk sdk = new OpenApiSdk();
		/* first: invite friends to install the app */
		String page = sdk.appInstallFriendInvite(key, URL_INVITATION_APP, URL_MISSION_INVITE_CALLBACK, APP_INSTALL_TEMPLATE_ID, TERMINAL_TYPE);
		if(page != null && !page.isEmpty()){
			System.out.println("invite page:"+ page);
		}else{
			System.out.println("appInstallFriendInvite failed");
		}
		
		/* second: invite a friend to the mission; any failure is thrown */
		sdk.appActivityFriendInvite(key, URL_INVITATION_APP, FIREND_ID, APP_MISSION_TEMPLATE_ID, TERMINAL_TYPE, URL_MISSION_INVITE_CALLBACK);
		// Reached only if the mission invitation did not throw, since that call returns no result
		// to check.
		System.out.println("mission invite sent to:"+ FIREND_ID);
	}
	
}
