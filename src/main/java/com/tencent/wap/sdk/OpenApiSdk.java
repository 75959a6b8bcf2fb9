/*
 * Wraps signed HTTP calls to an open platform: OAuth token exchange, user and friend lookups,
 * payment (balance, charge, confirm), invites, score and data reports, picture checks and
 * messages. Almost every public method validates its arguments and builds a query list and an
 * optional POST body list of QParameter. It sends them through QWeiboRequest.syncRequest, signed
 * with the caller's OauthKey. Any HTTP status other than the one it expects becomes an
 * SdkCallException through parseErrRsp, and transport exceptions become
 * SdkCallException(-1,-1,message). getBalance and charge instead go through reqQzoneHttp and
 * OpenApiV3 when the key carries both openKey and appKey. The token methods write results back
 * into the OauthKey they are given, so that object carries state from the request-token step to
 * the access-token step.
 */
package com.tencent.wap.sdk;

import com.jaltavia.qweibo.HttpRspInfo;
import com.jaltavia.qweibo.OAuth;
import com.jaltavia.qweibo.OauthKey;
import com.jaltavia.qweibo.QParameter;
import com.jaltavia.qweibo.QTianjinProxy;
import com.jaltavia.qweibo.QWeiboRequest;
import com.qq.open.OpenApiV3;
import com.qq.open.OpensnsException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenApiSdk {
	/**
	 * Message carried by every INPUT_DATA_ERR exception this class throws for bad arguments.
	 */
	private static String ERR_MSG_PARAMATER = "参数错误";
	private static String VERSION_STRING = "1.9";
	/**
	 * Passed by bFriend when parsing its reply; callers may also pass it as the format argument of
	 * getSelf or the friend-list methods.
	 */
	public static String JSON_FORMAT = "json";
	/**
	 * Default format that getSelf and getFriendListImpl both request and parse when the caller
	 * gives no format.
	 */
	public static String SIMPLE_JSON_FORMAT = "sjson";
	/**
	 * Reads a static flag on QTianjinProxy, so the value is shared by every instance and thread in
	 * the process.
	 */
	public static boolean getTianjinProxy()
	{
		return QTianjinProxy.isTianjinProxy;
	}
	/**
	 * Changes the process-wide flag; within this class only getRequestToken sets it, and only ever
	 * to true.
	 */
	public static void setTianjinProxy(boolean bIfTianjinProxy)
	{
		QTianjinProxy.isTianjinProxy = bIfTianjinProxy;
	}
	/**
	 * First token step: POSTs with empty lists and, on 200, lets parseToken fill tokenKey,
	 * tokenSecrect and oidKey in OauthParam. It returns false when the reply cannot be split into
	 * key/value pairs and throws on any other status.
	 */
	public boolean getRequestToken(OauthKey OauthParam, String url)throws SdkCallException
	{
		HttpRspInfo rsp = null;
		if(OauthParam == null)
        	throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
    	     	
    	// A URL naming that host switches the global proxy flag on before the request is sent, and
    	// it stays on for every later call in the process.
    	if (url != null && !url.isEmpty() && url.contains("m.tj.twsapp.com"))
    	{
    		setTianjinProxy(true);
    	}
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			// The null fifth argument means no POST body list at all, unlike the empty query list.
			rsp = request.syncRequest(url, "POST", OauthParam, parameters, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		// The empty branch only lets status 200 fall through; every other code is logged and
		// thrown.
		if(rsp.httpCode == 200)
		{
		
		}else
		{
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
		// Passing false makes parseToken store the second pair as tokenSecrect rather than verify.
		return parseToken(rsp.responseData, OauthParam,false);
	}
	
	/**
	 * Appends tt, appId and cid to the URL with a leading "&", so url must already hold a query
	 * string. Success is a 301 or 302 reply, whose body is then cut down to a quoted attribute
	 * value.
	 */
	public boolean getAuthorization(OauthKey OauthParam, String url,StringBuffer content)throws SdkCallException
	{
		HttpRspInfo rsp = null;
		if(OauthParam == null)
        	throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
    	     	
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			if(checkString(OauthParam.termialType))
			{
				// Values are concatenated as-is, without encoding.
				url+="&tt=";
				url+=OauthParam.termialType;
			}
			
			if(checkString(OauthParam.appId))
			{
				url+="&appId=";
				url+=OauthParam.appId;
			}
			
			if(checkString(OauthParam.platformId))
			{
				url+="&cid=";
				url+=OauthParam.platformId;
			}
			rsp = request.syncRequest(url, "GET", OauthParam, parameters, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		// Only redirect codes count as success here, so a plain 200 reply is treated as an error.
		if(rsp.httpCode == 302 || rsp.httpCode == 301)  //302、301为正常跳转应答
		{
		
		}else
		{
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
		// With a null content buffer the method returns false even after a successful redirect.
		if(content != null)
		{
			String rspStr = rsp.responseData;
			int p = rspStr.indexOf("=");
			if(p <= 1)
				return false;
			// Searching from p finds the first '>' after the '=', not an earlier one.
			int pe = rspStr.indexOf(">",p);
			if(pe <= p)
				return false;
			String va = rspStr.substring(p+2, pe-1);
			content.append(va);
			return true;
		}
		return false;
	}
	
	
	/**
	 * Final token step: same flow as getRequestToken, but it does not touch the proxy flag and
	 * does not log error replies.
	 */
	public boolean getAccessToken(OauthKey OauthParam, String url)throws SdkCallException
	{
		HttpRspInfo rsp =null;
		if(OauthParam == null)
        	throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
    	     	
		try {
			QWeiboRequest request = new QWeiboRequest();			
			List<QParameter> parameters = new ArrayList<QParameter>();
			rsp = request.syncRequest(url, "POST", OauthParam, parameters, null);	
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if(rsp.httpCode == 200)
		{
		}else
		{
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
		// Overwrites the tokenKey and tokenSecrect left by the request-token step with the
		// access-token values.
		return parseToken(rsp.responseData, OauthParam,false);
	}
	
	/**
	 * 连接请求，成功时将应答内容追加到 userid
	 */
	public boolean connect(OauthKey OauthParam, String url,StringBuffer userid) throws SdkCallException
	{
		// Returns true on 200, appending the raw body to userid when both are non-null. A null
		// buffer or body is simply skipped, and any other status is thrown.
		HttpRspInfo rsp = null;
		if(OauthParam == null)
        	throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
    	     	
		try
		{
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			rsp = request.syncRequest(url, "GET", OauthParam, parameters, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if(rsp.httpCode == 200)
		{
			if(userid != null)
			{
				if(rsp.responseData != null)
				{
					
					userid.append(rsp.responseData);
				}
			}
			return true;
		}
		else
		{
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
		
	}
	
	
	public String payProxy(int appId,OauthKey OauthParam, String url,String cb, String tt,String goodsId,String linkID) throws SdkCallException
	{
		if(appId < 1 || !this.checkString(url) || OauthParam == null)
		{
			System.out.println("请求参数非法");
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		url += "/";
		url +=String.valueOf(appId);
		QWeiboRequest request = new QWeiboRequest();
    	HttpRspInfo result = null;
    	try {
			List<QParameter> listPost =new ArrayList<QParameter>();
			List<QParameter> parameters = new ArrayList<QParameter>();
			// Each optional field goes into the POST body only when non-empty; go_url is passed
			// through OAuth.encode first.
			if(cb != null && !cb.isEmpty())
			{
				listPost.add(new QParameter("go_url", OAuth.encode(cb)));
			}
			
			if(checkString(tt))
			{
				listPost.add(new QParameter("tt", tt));
			}
			if(checkString(goodsId))
			{
				listPost.add(new QParameter("goodsId", goodsId));
			}
			if(checkString(linkID))
			{
				listPost.add(new QParameter("linkID", linkID));
			}
			result = request.syncRequest(url, "POST", OauthParam, parameters, listPost);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if(result.httpCode != 200)
    	{
			System.out.println("充值请求失败");
			throw this.parseErrRsp(result.httpCode,result.responseData);
			
    	}
    	else
    	{
    		return result.responseData;
    		
    	}
	}
	
    
	/**
	 * 获取用户当前平台总余额
	 * @param balance 返回的游戏币数量
	 */
	public int getBalance(int appId,OauthKey OauthParam, String url,String goodsId,UserBalance balance) throws SdkCallException
    {
		// Two transports share one parser. The result is 0 on success, with balance and status
		// read from the reply's "entry" object; every failure is thrown as SdkCallException.
		List<QParameter> parameters = new ArrayList<QParameter>();
		List<QParameter> listPost =new ArrayList<QParameter>();
		QWeiboRequest request = new QWeiboRequest();
    	HttpRspInfo result =null;
    	try {
    		if(checkString(goodsId))
    		{
    			listPost.add(new QParameter("goodsId", goodsId));
    		}
    		// A key with both openKey and appKey set selects the OpenApiV3 route. Its result is
    		// marked 200 by hand because reqQzoneHttp throws instead of returning a failure
    		// status.
    		if(OauthParam.openKey != null && OauthParam.appKey != null){

    			result = new HttpRspInfo();
    			result.responseData = getBalanceQzone(OauthParam, url, listPost);
    			result.httpCode =200;
    		}else{
    			result = request.syncRequest(url, "POST", OauthParam, parameters, listPost);	
    		}

		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if(result.httpCode != 200)
    	{
			throw parseErrRsp(result.httpCode,result.responseData);
    	}
    	else
    	{
    		try
    		{
    			JSONObject o = new JSONObject(result.responseData);
    			
    			// Only OpenApiV3 replies carry a "ret" field that is checked; a nonzero ret is
    			// thrown with the reply's code and "msg" text.
    			if(OauthParam.openKey != null && OauthParam.appKey != null){
	    			if(o.getInt("ret")!= 0)
	        		{
	        			throw  new SdkCallException(result.httpCode,o.getInt("ret"),o.getString("msg"));
	        		}
    			}
    			// The reply must look like {"entry":{"balance":N,"status":M}}; a missing key makes
    			// the org.json getters throw JSONException, which is mapped to JSON_DATA_ERR
    			// below.
    			JSONObject oB = o.getJSONObject("entry");
    			if(oB == null)
    			{
    				throw new SdkCallException(result.httpCode,SdkCallException.JSON_DATA_ERR,result.responseData);
    			}
    			
    			if(balance == null)
    				balance = new UserBalance();
    			balance.balance = oB.getInt("balance");
    		    balance.status =oB.getInt("status");
    			return 0;	    	
    		}
    		catch(JSONException je)
    		{
    			je.printStackTrace();
    			// The error text joins the parse message and the raw body so both appear to the
    			// caller.
    			throw new SdkCallException(result.httpCode,SdkCallException.JSON_DATA_ERR,je.getMessage()+" "+result.responseData);
    		}
    	}
		
    }
	
	/**
	 * Package-level helper that forwards straight to reqQzoneHttp with the POST list as OpenApiV3
	 * parameters.
	 */
	String getBalanceQzone(OauthKey OauthParam, String url,List<QParameter> param){
		
		return reqQzoneHttp(OauthParam,url,param);
	}
	
	/**
	 * 充值
	 */
	
	public int charge(int appId,OauthKey OauthParam,PaymentInfo info,String url,ChargeNotify chargeInfo) throws SdkCallException
	{
		// Validates inputs, posts the payment description and copies the first "entry" element
		// into chargeInfo, returning 0. It picks the same two transports as getBalance, keyed on
		// openKey and appKey.
		if(appId < 1 || !this.checkString(url) || info == null ||OauthParam == null)
		{
			System.out.println("请求参数非法");
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
	
		
		QWeiboRequest request = new QWeiboRequest();
		List<QParameter> listParam = new ArrayList<QParameter>();
		List<QParameter> listPost =new ArrayList<QParameter>();

		
		
		// The payment info is serialised to JSON and passed through OAuth.encode before becoming
		// the payInfo field.
		listPost.add(new QParameter("payInfo", OAuth.encode(info.toJsonString())));   //post used
		
		
		HttpRspInfo result = null;
		try {
			// Same route choice as getBalance: both Qzone-style credentials present means
			// OpenApiV3, otherwise a signed POST.
			if(OauthParam.openKey != null && OauthParam.appKey != null){

    			result = new HttpRspInfo();
    			result.responseData = reqQzoneHttp(OauthParam, url, listPost);
    			result.httpCode =200;
    		}else{
			result = request.syncRequest(url, "POST", OauthParam, listParam, listPost);
    		}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if(result.httpCode != 200)
    	{
			throw  parseErrRsp(result.httpCode,result.responseData);
    	}
    	else
    	{
    		if(chargeInfo == null)
    			chargeInfo = new ChargeNotify();
    		JSONObject data = null;
    		try {
    			JSONObject o = new JSONObject(result.responseData);
    			if(OauthParam.openKey != null && OauthParam.appKey != null){
	    			if(o.getInt("ret")!= 0)
	        		{
	        			throw  new SdkCallException(result.httpCode,o.getInt("ret"),o.getString("msg"));
	        		}
    			}
    			// Here "entry" must be a JSON array, unlike the object getBalance reads.
    			JSONArray arry = o.getJSONArray("entry");
    			if(arry == null)
    			{
    				System.out.println("应答内容错误:"+result.responseData);
    				throw new SdkCallException(result.httpCode,SdkCallException.JSON_DATA_ERR,result.responseData);
    			}
    			
    			// Only the first element is used; an empty array makes getJSONObject(0) throw
    			// JSONException, reported as JSON_DATA_ERR.
    			data = arry.getJSONObject(0);
    			if(data == null)
    			{
    				System.out.println("应答内容错误:"+result.responseData);
    				throw new SdkCallException(result.httpCode,SdkCallException.JSON_DATA_ERR,result.responseData);
    			}
    			// status, paymentId, orderedTime and transactionUrl are required, and
    			// getInt/getString throw when any is missing.
    			chargeInfo.status = data.getInt("status");
    			chargeInfo.paymentId = data.getString("paymentId");
    			chargeInfo.orderedTime = data.getString("orderedTime");
    			chargeInfo.transactionUrl = data.getString("transactionUrl");
    			
    			// These three are optional: org.json optString yields an empty string when the key
    			// is absent.
    			chargeInfo.paySid = data.optString("paySid");
    			chargeInfo.picSid  = data.optString("picSid");
    			chargeInfo.picUrl = data.optString("picUrl");
    			return 0;
    			
    		}
    		catch(JSONException je)
    		{
    			je.printStackTrace();
    			throw new SdkCallException(result.httpCode,SdkCallException.JSON_DATA_ERR,je.getMessage()+" "+result.responseData);
    			
    		}
    	}
	}
	/**
	 * 确认支付交易
	 */
	public HttpRspInfo transactionConfirm(String paymentId,String orderTime,String paySid,PaymentInfo info,String url,OauthKey OauthParam,String payTT) throws SdkCallException
	{
		// paymentId, orderTime, url, info and OauthParam are checked; paySid and payTT are not and
		// may go out as null values.
		if(!this.checkString(paymentId) || !checkString(orderTime) || 
				!checkString(url) || info == null || OauthParam == null)
		{
			System.out.println("请求参数非法");
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
	
		
		QWeiboRequest request = new QWeiboRequest();
		List<QParameter> listParam = new ArrayList<QParameter>();
		List<QParameter> listPost =new ArrayList<QParameter>();
		
		
		
		// The order fields, orderTime under the name orderedTime, are posted back together with
		// the payment info encoded the same way charge encodes it.
		listPost.add(new QParameter("paymentId", paymentId));   //post used
		listPost.add(new QParameter("orderedTime", orderTime));
		listPost.add(new QParameter("paySid", paySid));
		listPost.add(new QParameter("payInfo", OAuth.encode(info.toJsonString())));   //post used
		listPost.add(new QParameter("tt", payTT));
		
		
		HttpRspInfo result = null;
		try {
			result = request.syncRequest(url, "POST", OauthParam, listParam, listPost);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		// On 200 the whole HttpRspInfo is returned, so parsing the confirmation body is left to
		// the caller.
		if(result.httpCode != 200)
    	{
			throw this.parseErrRsp(result.httpCode,result.responseData);
    	}
    	else
    	{
    		return result;
    	}
	}
	
	public boolean verifySignature(HttpServletRequest servletRequest,String customSecrect,String tokenSecrect,boolean bNeedQueryString,boolean bNotByHeader) throws ServletException, IOException   
	{ 
		// OAuth parameters come from the Authorization header or from the request parameters
		// depending on bNotByHeader; none found means false.
		Map<String,String> mm = OAuth.getOAuthPararmMap(servletRequest, bNotByHeader);
        if(mm==null || mm.isEmpty())
        {
        	System.out.println("Can't get OAuth parameter");
        	return false;
        }     
        
        OAuth service = new OAuth();
        String queryString = null;
        if(bNeedQueryString)
        	queryString = servletRequest.getQueryString();   //get method   
        // Rebuilds the signature from the request URL, method and both secrets and compares it
        // inside OAuth.verifySignature.
        return service.verifySignature(mm, servletRequest.getRequestURL().toString(),queryString,servletRequest.getMethod(),customSecrect,tokenSecrect);
	}
	
	public ChargeNotify getChargeNotify(HttpServletRequest servletRequest)
	{
		OAuth service = new OAuth();
        // Reads the POST parameters of an incoming notification; null or empty yields null rather
        // than an exception.
        Map<String,String> m =service.getPostParameter(servletRequest);
        if(m == null || m.isEmpty())
        	return null;
        ChargeNotify notify = new ChargeNotify();
        // Integer.valueOf throws NumberFormatException when status or opensocial_app_id is missing
        // or not numeric.
        notify.status = Integer.valueOf(m.get("status"));
        notify.opensocial_app_id = Integer.valueOf(m.get("opensocial_app_id"));
        notify.orderedTime = m.get("orderedTime");
        // The viewer id field is what lands in userId; the owner id is kept separately.
        notify.userId =m.get("opensocial_viewer_id");
        notify.opensocial_owner_id = m.get("opensocial_owner_id");
        notify.paymentId = m.get("paymentId");
		return notify;
	}
	
	public Person getSelf(OauthKey OauthParam, String url,String fields,String format)throws SdkCallException
	{
		// Fetches the current user's profile with a GET and parses it with the format actually
		// requested, so request and parser always agree.
		if(OauthParam == null || !checkString(url))
		{
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp = null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			if(fields != null && !fields.isEmpty())
				parameters.add(new QParameter("fields",fields));
			if(format != null && !format.isEmpty())
				parameters.add(new QParameter("format",format));
			else
			{
				// Without a format, the request asks for sjson, and the answer is read as sjson.
				format = SIMPLE_JSON_FORMAT;
				parameters.add(new QParameter("format",SIMPLE_JSON_FORMAT));
			}
			
			// The query carries only fields and format; the key's own fields (tt, appId and so on)
			// are not added here.
			rsp = request.syncRequest(url, "GET", OauthParam, parameters, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if(rsp.httpCode == 200)
		{
		
		}else
		{
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
		// Person.fromJsonString receives the defaulted format, so a null or empty format is parsed
		// as sjson.
		Person p = Person.fromJsonString(rsp.responseData,format);
		return p;
	}
	
	public FriendList getFriendList(OauthKey OauthParam, String url,String fields,String format,Integer startIndex,Integer count)throws SdkCallException
	{
		// Plain friend list: no fopenids filter and no thumbnail size.
		return getFriendListImpl(OauthParam, url, fields, format, startIndex, count, null,null);
	}
	
	public FriendList getFriendsThumbnailUrl(OauthKey OauthParam, String url,String fields,String format,Integer startIndex,Integer count,String ids,Integer thumbnailSize)throws SdkCallException
	{
		// Same call with fopenids and thumbnailSize added to the query, for a chosen set of
		// friends.
		return getFriendListImpl(OauthParam, url, fields, format, startIndex, count, ids,thumbnailSize);
	}
	
	public boolean verifyInviteUser(OauthKey OauthParam,String inviteUser,String sig)throws SdkCallException
	{
		// Base string is inviteUser + "&" + open_id; for "u1" and "o9" that is "u1&o9".
		String baseString=inviteUser+"&"+OauthParam.open_id;
		
		// Signing key is customSecrect + "&" + tokenSecrect, the usual OAuth consumer-and-token
		// key shape.
		String key = OauthParam.customSecrect +"&"+OauthParam.tokenSecrect;
		
		OAuth service = new OAuth();
		String newSig =service.generateSignatureByKey(key,baseString,false);
		
		// The incoming signature is percent-decoded before comparison, and the comparison ignores
		// case.
		sig = OAuth.decodePercent(sig);
		if(sig.equalsIgnoreCase(newSig))
			return true;
		
				
		return false;
	}
	
	private FriendList getFriendListImpl(OauthKey OauthParam, String url,String fields,String format,Integer startIndex,Integer count,String ids,Integer thumbnailSize)throws SdkCallException
	{
		// Shared by both friend-list entry points; the query is built in the order fields, format,
		// startIndex, thumbnailSize, count, fopenids.
		if(OauthParam == null || !checkString(url))
		{
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp = null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			if(fields != null && !fields.isEmpty())
				parameters.add(new QParameter("fields",fields));
			if(format != null && !format.isEmpty())
				parameters.add(new QParameter("format",format));
			else
			{
				// Same default as getSelf, needed so FriendList.fromJsonString below is told the
				// format that was really requested.
				format = SIMPLE_JSON_FORMAT;
				parameters.add(new QParameter("format",SIMPLE_JSON_FORMAT));
			}
			if(startIndex != null)
				parameters.add(new QParameter("startIndex",startIndex.toString()));
			if(thumbnailSize != null)
				parameters.add(new QParameter("thumbnailSize",thumbnailSize.toString()));
			if(count != null)
				parameters.add(new QParameter("count",count.toString()));
			// ids is only checked for null, so an empty string is still sent as an empty fopenids
			// value.
			if(ids != null)
				parameters.add(new QParameter("fopenids",ids));
			
			rsp = request.syncRequest(url, "GET", OauthParam, parameters, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		if(rsp.httpCode == 200)
		{
		}
		else
		{
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}	
		// The reply is handed to FriendList.fromJsonString without further checks.
		FriendList f =FriendList.fromJsonString(rsp.responseData,format);
		return f;
	}
	
	public String appInstallFriendInvite(OauthKey OauthParam, String url,String goUrl,String contentId,String tt)throws SdkCallException
	{
		// goUrl and contentId are required; unlike most methods, a bad argument is reported with
		// HTTP code 400 instead of -1.
		if(OauthParam == null || !checkString(url) || !checkString(goUrl) || !checkString(contentId))
		{
			throw new SdkCallException(400,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp = null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			parameters.add(new QParameter("go_url",OAuth.encode(goUrl)));
			parameters.add(new QParameter("cid",contentId));
			// The invite type is fixed at "1" here and "2" in appActivityFriendInvite; go_url is
			// encoded and cid carries contentId.
			parameters.add(new QParameter("it","1"));
			if(checkString(tt))
			{
				parameters.add(new QParameter("tt", tt)); 
			}
			rsp = request.syncRequest(url, "GET", OauthParam, parameters, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if(rsp.httpCode == 200)
		{
		
		}else
		{
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
		// On 200 the raw body is returned to the caller.
		return rsp.responseData;
	}
	
	public void appActivityFriendInvite(OauthKey OauthParam, String url,String friend,String contentId,String tt,String goUrl)throws SdkCallException
	{
		// All of url, friend, contentId and goUrl must be non-empty; friend is sent as userId.
		if(OauthParam == null || !checkString(url) || !checkString(friend) || !checkString(contentId) || !checkString(goUrl))
		{
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp = null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			parameters.add(new QParameter("cid",contentId));
			parameters.add(new QParameter("userId",friend));
			parameters.add(new QParameter("it", "2"));
			if(checkString(tt))
			{
				parameters.add(new QParameter("tt", tt ));
			}
			parameters.add(new QParameter("go_url", OAuth.encode(goUrl)));
			rsp = request.syncRequest(url, "GET", OauthParam, parameters, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		// Only 201 counts as success, so a 200 reply is thrown as an error.
		if(rsp.httpCode == 201)
		{
		
		}else
		{
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
		return ;
	}
	

	
	
	public boolean bFriend(OauthKey OauthParam, String url,String otherUid) throws SdkCallException
	{
		if(OauthParam == null || !checkString(url) || !checkString(otherUid))
		{
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp = null;
		try {

			url+="/";
			url += otherUid;
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			rsp = request.syncRequest(url, "GET", OauthParam, parameters,null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if(rsp.httpCode == 200)
		{
			FriendList l = FriendList.fromJsonString(rsp.responseData, OpenApiSdk.JSON_FORMAT);
			// True only when the first friend in the parsed list has exactly otherUid as its id;
			// any other 200 reply yields false.
			if(l != null &&l.getFriendList().get(0).getId().equals(otherUid))
				return true;
			
		}else
		{
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
		return false;
	}
	
	public void addFriend(OauthKey OauthParam, String url,String otherUid) throws SdkCallException
	{
		if(OauthParam == null || !checkString(url) || !checkString(otherUid))
		{
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp = null;
		try {
			JSONObject o = new JSONObject();
			o.put("id", otherUid);
			o.put("type","@person");
			o.put("object","Person");
			

			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();
			// The JSON text travels as one POST parameter with an empty name; postScore,
			// postOnline and reportData send their bodies the same way.
			postParameters.add(new QParameter("", o.toString()));
			rsp = request.syncRequest(url, "POST", OauthParam, parameters,postParameters);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if(rsp != null && rsp.httpCode == 202)
		{
			return;
		}else
		{
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
	}
	
	
	public String[] getVerifyPic(OauthKey OauthParam, String url) throws SdkCallException
	{
		// Fetches a picture challenge and returns a two-element array: [0] is picUrl, [1] is
		// picSid. A bad argument reports code 400.
		if(OauthParam == null || !checkString(url))
		{
			throw new SdkCallException(400,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp = null;
		try {

			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			// Adds tt, appId, cid, clientIp and format from the key before the request is signed.
			addDefualtParam(OauthParam, parameters);
			rsp = request.syncRequest(url, "GET", OauthParam, parameters, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		if(rsp.httpCode == 200)
		{
			try
			{
				String[] arrayData = new String[2];
				JSONObject o = new JSONObject(rsp.responseData);
				arrayData[0] = o.getString("picUrl");
				arrayData[1] = o.getString("picSid");
				return arrayData;
			}
			catch(Exception e)
			{
				// Any parse problem, including a missing field, becomes JSON_DATA_ERR with HTTP
				// code 500 and an empty message.
				throw new SdkCallException(500,SdkCallException.JSON_DATA_ERR,"");
			}
		}
		else
		{
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
		
	}
	
	public String verifyPic(OauthKey OauthParam,String url,String picValue,String sessionId) throws SdkCallException
	{
		// Sends the user's answer as picCode with the session id from getVerifyPic as picSid,
		// after the key's default fields.
		if(OauthParam == null || !checkString(url))
		{
			throw new SdkCallException(400,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp = null;
		
		try {
		
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			addDefualtParam(OauthParam, parameters);
			parameters.add(new QParameter("picCode",picValue));
			parameters.add(new QParameter("picSid",sessionId));
			rsp = request.syncRequest(url, "GET", OauthParam, parameters, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		if(rsp.httpCode == 200)
		{
			try
			{
				
				JSONObject o = new JSONObject(rsp.responseData);
				String isOk = o.getString("is_right");
				// A reply whose is_right is "0" yields null; any other value requires a non-empty
				// picUrl, which is returned.
				if(isOk.equals("0"))
					return null;
				String newUrl = o.getString("picUrl");
				if(newUrl == null || newUrl.isEmpty())
				{
					throw new SdkCallException(500,SdkCallException.JSON_DATA_ERR,"");
				}
				return newUrl;
				
			}
			catch(Exception e)
			{
				// Every failure while reading the reply is reported the same way, as JSON_DATA_ERR
				// with code 500 and no message.
				throw new SdkCallException(500,SdkCallException.JSON_DATA_ERR,"");
			}
		}
		else
		{
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
		
	}
	
	/**
	 * 添加通用的默认参数：tt/appId/cid/clientIp/format，为空的不加
	 */
	private void addDefualtParam(OauthKey OauthParam,List<QParameter> parameters)
	{
		// Used by getVerifyPic, verifyPic and reqComm. It appends to the caller's list, so calling
		// it twice on the same list sends every field twice.
		if(checkString(OauthParam.termialType))
		{
			parameters.add(new QParameter("tt",OauthParam.termialType));
		}
		if(checkString(OauthParam.appId))
		{	
			parameters.add(new QParameter("appId",OauthParam.appId));
		}		
		if(checkString(OauthParam.platformId))
		{	
			parameters.add(new QParameter("cid",OauthParam.platformId));
		}
		if(checkString(OauthParam.clientIp))
		{	
			parameters.add(new QParameter("clientIp",OauthParam.clientIp));
		}
		if(checkString(OauthParam.format))
		{	
			parameters.add(new QParameter("format",OauthParam.format));
		}
	}
	private boolean checkString(String str)
	{
		// True only for a non-null, non-empty string; a string of spaces counts as present.
		if(str == null || str.isEmpty())
			return false;
		return true;
	}
    
    
    /**
     * Reads the token reply by position only, not by key name: "a=K&b=S&c=O" sets tokenKey to K,
     * tokenSecrect to S (verify instead when authorization is true) and oidKey to O. Every caller
     * shown passes false.
     */
    private boolean parseToken(String response,OauthKey key,boolean authorization)
    {
		// Null or empty replies, fewer than two "&" pieces, or a piece lacking a value all return
		// false.
		if (response == null || response.equals(""))
		{
			return false;
		}
		
		String[] tokenArray = response.split("&");
		
		if (tokenArray.length < 2)
		{
			return false;
		}
		
		String strTokenKey = tokenArray[0];
		String strTokenSecrect = tokenArray[1];
		
		String[] token1 = strTokenKey.split("=");
		if(token1.length < 2)
			return false;
		// tokenKey is written before the second pair is checked. "a=K&b" therefore sets tokenKey
		// to K and still returns false.
		key.tokenKey =token1[1];
		
		String[] token2 = strTokenSecrect.split("=");
		// "b=" also fails here, because split drops the trailing empty string and leaves one
		// element.
		if(token2.length < 2)
			return false;
		
		if (!authorization)
		{
			key.tokenSecrect = token2[1];
		}
		else
		{
			key.verify = token2[1];
		}
		// The third pair is optional; if it has no value, oidKey keeps its previous content.
		if(tokenArray.length > 2)
		{
			String[] token3 = tokenArray[2].split("=");
			if(token3.length > 1)
				key.oidKey = token3[1];   //oid校验
		}
		return true;
    }
    

    public int doMsgProxy(OauthKey OauthParam, String url,String recipientId,String goUrl,boolean summary,Integer deviceType,UserMsgCount msg)throws SdkCallException
    {
    	// With a recipient the call is a POST that stores the HTML reply. Without one it is a GET
    	// that reads either a count or HTML, depending on summary; 0 is returned on success.
    	QWeiboRequest request = new QWeiboRequest();
		List<QParameter> parameters = new ArrayList<QParameter>();
		if(recipientId != null && !recipientId.isEmpty())
		{
			// The recipient goes into the query list; this method never builds a POST body list.
			parameters.add(new QParameter("recipient", recipientId));   //get used
		}
		
		if(goUrl != null && !goUrl.isEmpty())
		{
			parameters.add(new QParameter("go_url", OAuth.encode(goUrl)));
		}

		// summary is sent only when true, as the text "true"; false sends nothing.
		if(summary)
		{
			parameters.add(new QParameter("summary", String.valueOf(summary)));
		}

		if(deviceType != null)
		{
			// deviceType is sent under the name tt.
			parameters.add(new QParameter("tt", deviceType.toString()));
		}
		
		
    	HttpRspInfo result = null;
    	// The presence of a recipient alone decides between POST and GET.
    	if(recipientId != null && !recipientId.isEmpty())
    	{
    		try {
    			
    			result = request.syncRequest(url, "POST", OauthParam, parameters, null);
    		} catch (Exception e) {
    			e.printStackTrace();
    			throw new SdkCallException(-1,-1,e.getMessage());
    		}
    		
    		if(result.httpCode == 200)
        	{
    			if(msg == null)
    				msg = new UserMsgCount();
    			
    			msg.msgHtmlContent = result.responseData;
    			
    			return 0;  
        	}
    		else
    		{
    			throw parseErrRsp(result.httpCode,result.responseData);
    		}
    	}
    	else
    	{
    		try {
    			result = request.syncRequest(url, "GET", OauthParam, parameters, null);
    		} catch (Exception e) {
    			e.printStackTrace();
    			throw new SdkCallException(-1,-1,e.getMessage());
    		}
    		if(result.httpCode == 200)
    		{
    			if(msg == null)
    				msg = new UserMsgCount();
    			try
    			{
    				// Only summary replies are parsed as JSON, reading entry.count; otherwise the
    				// body is kept as HTML.
    				if(summary)
    				{
						JSONObject jsonObject = new JSONObject(result.responseData);
						JSONObject o = jsonObject.getJSONObject("entry");
						msg.count = o.getInt("count");
    				}
    				else
    				{
    					msg.msgHtmlContent = result.responseData;
    				}
					return 0;
    			}
    			catch(JSONException je)
    			{
    				throw new SdkCallException(result.httpCode,SdkCallException.JSON_DATA_ERR,je.getMessage()+" "+result.responseData);
				}
    			
    		}
    		else
    		{
    			System.out.println("应答错误，status："+String.valueOf(result.httpCode)+" 内容:"+result.responseData);
    			throw this.parseErrRsp(result.httpCode,result.responseData);
    		}
    	}
    }
    
    

	
	public void postScore(OauthKey OauthParam, String url,
			Long score, String userId, String category) throws SdkCallException {
		// score and userId are both required, and score may not be negative.
		if(OauthParam == null || !checkString(url) || score < 0 || !checkString(userId))
		{
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp = null;
		try {

			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();
			OAuth oauth = new OAuth();
			String nonce = oauth.generateNonce();
			// The hash key is userId followed by a fresh nonce, signing the score's decimal text.
			// For userId "u7", nonce "n1" and score 150 the key is "u7n1" and the signed text
			// "150".
			String key = userId + nonce;
			String hash = oauth.generateSignatureByKey(key, String.valueOf(score), true);
			
			JSONObject o = new JSONObject();
			o.put("nonce", nonce);
			o.put("hash", hash);
			o.put("score", score);
			

			postParameters.add(new QParameter("", o.toString()));
			// category is added even when null.
			parameters.add(new QParameter("category", category));
			rsp = request.syncRequest(url, "POST", OauthParam, parameters,postParameters);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		// Only 201 counts as success.
		if(rsp != null && rsp.httpCode == 201)
		{
			return;
		}else
		{
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
	}
	/**
	 * 上报游戏在线人数
	 */
	public void postOnline(OauthKey OauthParam, String url,Integer onlineSum) throws SdkCallException {
		// Reports the online count, signed with the key's customSecrect instead of a user id.
		if(OauthParam == null || !checkString(url) || onlineSum < 0)
		{
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp = null;
		try {

			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();
			OAuth oauth = new OAuth();
			String nonce = oauth.generateNonce();
			String custom_key=OauthParam.customSecrect;
			// The signed text is the nonce followed directly by the count: nonce "n1" and 30 give
			// "n130".
			String reportData=nonce+onlineSum;
			String hash = oauth.generateSignatureByKey(custom_key, reportData, true);
			
			JSONObject o = new JSONObject();
			// appId joins nonce, hash and value in the posted JSON.
			o.put("appId", OauthParam.appId);
			o.put("nonce", nonce);
			o.put("hash", hash);
			o.put("value", onlineSum);
			

			postParameters.add(new QParameter("", o.toString()));
			rsp = request.syncRequest(url, "POST", OauthParam, parameters,postParameters);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if(rsp != null && rsp.httpCode == 201)
		{
			return;
		}else
		{
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
	}
	
	
	/**
	 * 上报数据，platform:house
	 */
	public void reportData(OauthKey OauthParam, String url,Long value,String userId, String dataType) throws SdkCallException 
	{
		// Same signing scheme as postScore, with the value signed. The body adds a datatype field,
		// and the query fixes platform to "house".
		if(OauthParam == null || !checkString(url) || value < 0 || !checkString(userId))
		{
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp = null;
		try {

			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();
			OAuth oauth = new OAuth();
			String nonce = oauth.generateNonce();
			String key = userId + nonce;
			String hash = oauth.generateSignatureByKey(key, String.valueOf(value), true);
			
			JSONObject o = new JSONObject();
			o.put("nonce", nonce);
			o.put("hash", hash);
			o.put("value", value);
			o.put("datatype", dataType);
			

			postParameters.add(new QParameter("", o.toString()));
			parameters.add(new QParameter("platform", "house"));
			rsp = request.syncRequest(url, "POST", OauthParam, parameters,postParameters);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if(rsp != null && rsp.httpCode == 201)
		{
			return;
		}else
		{
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
	}
	
	
	public String getScore(OauthKey OauthParam, String url,String category,String fields,String format,Integer startIndex,Integer count)throws SdkCallException
	{
		// Only url and OauthParam are checked; category is always sent, even when null.
		if(OauthParam == null || !checkString(url))
		{
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp = null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();
			parameters.add(new QParameter("category",category));
			if(fields != null && !fields.isEmpty())
				parameters.add(new QParameter("fields",fields));
			// Unlike getSelf, no default format is added when none is given.
			if(format != null && !format.isEmpty())
				parameters.add(new QParameter("format",format));
			if(startIndex != null)
				parameters.add(new QParameter("startIndex",startIndex.toString()));
			if(count != null)
				parameters.add(new QParameter("count",count.toString()));
			
			// A GET is sent with an empty, non-null POST list; the raw body is returned on 200.
			rsp = request.syncRequest(url, "GET", OauthParam, parameters, postParameters);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		if(rsp != null && rsp.httpCode == 200)
		{
			return rsp.responseData;
		}else
		{
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
	}
	

	/**
	 * 以 url/platform/page 拼出地址后发起 GET 请求
	 */
	public String appProxy(OauthKey OauthParam, String url,String platform,String page,String forumId,String refId) throws SdkCallException
	{
		if(OauthParam == null || !checkString(url) || !this.checkString(platform) || !this.checkString(page))
		{
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		
		HttpRspInfo rsp = null;
		try {
			url+="/";
			url +=platform;
			url+="/";
			url +=page;
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();
			if(this.checkString(forumId))
				parameters.add(new QParameter("forumId", forumId));
			if(this.checkString(refId))
				parameters.add(new QParameter("refid", refId));
			if(this.checkString(OauthParam.termialType))
				parameters.add(new QParameter("tt", OauthParam.termialType));
			rsp = request.syncRequest(url, "GET", OauthParam, parameters, postParameters);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		if(rsp != null && rsp.httpCode == 200)
		{
			return rsp.responseData;
		}else
		{
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
	}
	
	public String wordFilter(OauthKey OauthParam, String url,String content) throws SdkCallException
	{
		if(OauthParam == null || !checkString(url) || !this.checkString(content))
		{
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		
		HttpRspInfo rsp = null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();
			// The text to filter is encoded and posted; the raw reply is returned on 200 for the
			// caller to read.
			postParameters.add(new QParameter("content",OAuth.encode(content)));
			rsp = request.syncRequest(url, "POST", OauthParam, parameters, postParameters);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		if(rsp != null && rsp.httpCode == 200)
		{
			return rsp.responseData;
		}else
		{
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
	}
	
	public String weiboShare(OauthKey OauthParam,String url,String content,String appCbUrl) throws SdkCallException
	{
		if(OauthParam == null || !checkString(url) || !this.checkString(content))
		{
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp = null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();
			// These query fields are checked only for null, so empty strings are still sent,
			// unlike addDefualtParam.
			if(OauthParam.clientIp != null)
				parameters.add(new QParameter("clientIp", OauthParam.clientIp));
			if(OauthParam.platformId != null)
				parameters.add(new QParameter("cid", OauthParam.platformId));
			if(OauthParam.termialType != null)
				parameters.add(new QParameter("tt", OauthParam.termialType));
			// The callback URL is encoded and sent as goUrl; the encoded content goes into the
			// POST body.
			if(appCbUrl != null)
				parameters.add(new QParameter("goUrl", OAuth.encode(appCbUrl)));
			postParameters.add(new QParameter("content",OAuth.encode(content)));
			rsp = request.syncRequest(url, "POST", OauthParam, parameters, postParameters);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		if(rsp != null && rsp.httpCode == 200)
		{
			return rsp.responseData;
		}else
		{			
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
	}
	
	public boolean getWeiboOpenFlag(OauthKey OauthParam,String url) throws SdkCallException
	{
		// Only the key is checked; a null or empty url is passed on to the request.
		if(OauthParam == null)
        	throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
    	     	
		HttpRspInfo rsp = null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			if(OauthParam.clientIp != null)
				parameters.add(new QParameter("clientIp", OauthParam.clientIp));
			if(OauthParam.platformId != null)
				parameters.add(new QParameter("cid", OauthParam.platformId));
			if(OauthParam.termialType != null)
				parameters.add(new QParameter("tt", OauthParam.termialType));	
			rsp = request.syncRequest(url, "GET", OauthParam, parameters, null);
			// The status check sits inside the try, so the SdkCallException it throws must pass
			// through the catch below.
			if(rsp == null || rsp.httpCode != 200)
			{
				throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
			}
			JSONObject o = new JSONObject(rsp.responseData);
			int v = o.getInt("flag");
			// Only a flag of exactly 1 returns true; a missing flag throws and is wrapped as a -1
			// error.
			if(v != 1)
				return false;
			return true;
		} catch (SdkCallException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
	}
	
	public String weiboFriendAdd(OauthKey OauthParam,String url,String name,String fopenids,String appCbUrl) throws SdkCallException
	{
		// name is required, but fopenids is not checked before being encoded into the body.
		if(OauthParam == null || !checkString(url) || !this.checkString(name))
		{
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp = null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();
			if(OauthParam.clientIp != null)
				parameters.add(new QParameter("clientIp", OauthParam.clientIp));
			if(OauthParam.platformId != null)
				parameters.add(new QParameter("cid", OauthParam.platformId));
			if(OauthParam.termialType != null)
				parameters.add(new QParameter("tt", OauthParam.termialType));	
			if(appCbUrl != null)
				parameters.add(new QParameter("goUrl", OAuth.encode(appCbUrl)));
			postParameters.add(new QParameter("name",OAuth.encode(name)));
			postParameters.add(new QParameter("fopenids",OAuth.encode(fopenids)));
			rsp = request.syncRequest(url, "POST", OauthParam, parameters, postParameters);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		
		if(rsp != null && rsp.httpCode == 200)
		{
			return rsp.responseData;
		}else
		{			
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
	}
	
	
	public String giftQuery(String url,OauthKey OauthParam) throws SdkCallException
    {
		if(OauthParam == null || !checkString(url))
		{
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		
		HttpRspInfo rsp = null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();
			rsp = request.syncRequest(url, "POST", OauthParam, parameters, postParameters);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		// On 200 the body is parsed into GiftInfo and serialised again, so the caller gets
		// GiftInfo's own JSON form, not the raw reply.
		if( rsp.httpCode == 200)
		{
			GiftInfo giftInfo=new GiftInfo();
			giftInfo.fromJsonString(rsp.responseData);
			return giftInfo.toJsonString();
		}else
		{
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
    }
	
	public boolean sendFeeds(OauthKey OauthParam, String url,String contentId) throws SdkCallException
	{
		// platformId must be set on the key because it is posted as platform; a bad argument
		// reports code 400.
		if(OauthParam == null || !checkString(url) || !this.checkString(OauthParam.platformId) || !this.checkString(contentId))
		{
			throw new SdkCallException(400,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		HttpRspInfo rsp = null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			// The first list is the empty query; the list named parameters is the POST body
			// carrying cid, platform and tt.
			List<QParameter> getParameters = new ArrayList<QParameter>();
			List<QParameter> parameters = new ArrayList<QParameter>();
			parameters.add(new QParameter("cid",contentId));
			parameters.add(new QParameter("platform",OauthParam.platformId));
			if(this.checkString(OauthParam.termialType))
			{
				parameters.add(new QParameter("tt", OauthParam.termialType)); 
			}
			rsp = request.syncRequest(url, "POST", OauthParam, getParameters,parameters);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		if( rsp.httpCode == 200)
		{
			// A 200 reply is then judged by its JSON "ret" field: true only when ret is 0.
			int iRet = parseCommJsonRsp(rsp.httpCode,rsp.responseData);
			return iRet == 0;
		}else
		{
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
	}
	
	public String giftAdd(String url,OauthKey OauthParam, String giftId) throws SdkCallException
    {
		if(OauthParam == null || !checkString(url))
		{
			throw new SdkCallException(-1,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		
		HttpRspInfo rsp = null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			List<QParameter> parameters = new ArrayList<QParameter>();
			List<QParameter> postParameters = new ArrayList<QParameter>();
			// giftId is posted unchecked, so a null id is still sent.
			postParameters.add(new QParameter("giftId",giftId));
			rsp = request.syncRequest(url, "POST", OauthParam, parameters, postParameters);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		if( rsp.httpCode == 200)
		{
			// As in giftQuery, the reply is normalised through GiftInfo before being returned.
			GiftInfo giftInfo=new GiftInfo();
			giftInfo.fromJsonString(rsp.responseData);
			return giftInfo.toJsonString();
		}else
		{
			System.out.println("应答错误，status："+String.valueOf(rsp.httpCode)+" 内容:"+rsp.responseData);
			throw this.parseErrRsp(rsp.httpCode,rsp.responseData);
		}
    }
	
	/**
	 * 通用请求：postParameters 非空时用 POST，否则用 GET
	 */
	public HttpRspInfo reqComm(OauthKey OauthParam, String url,List<QParameter>getParameters,List<QParameter> postParameters) throws SdkCallException
	{
		// Generic call that returns the raw HttpRspInfo without checking its status, so the caller
		// must inspect httpCode.
		if(OauthParam == null || !checkString(url))
		{
			throw new SdkCallException(400,SdkCallException.INPUT_DATA_ERR,ERR_MSG_PARAMATER);
		}
		
		HttpRspInfo rsp = null;
		try {
			QWeiboRequest request = new QWeiboRequest();
			if(getParameters == null)
				getParameters = new ArrayList<QParameter>();
			// Default fields are appended to the caller's own list, creating a new one only when
			// null.
			addDefualtParam(OauthParam, getParameters);
			
			// A non-empty POST list selects POST; a null or empty list selects GET with no body.
			if(postParameters != null && !postParameters.isEmpty())
				rsp = request.syncRequest(url, "POST", OauthParam, getParameters, postParameters);
			else
				rsp = request.syncRequest(url, "GET", OauthParam, getParameters, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SdkCallException(-1,-1,e.getMessage());
		}
		return rsp;
	}
	
	/**
	 * Builds, but does not throw, the exception for an error reply of the form "message&code".
	 * "bad token&1002" gives code 1002 and message "bad token"; a body without "&" keeps code -1.
	 */
	SdkCallException parseErrRsp(int httpcode,String rsp)
	{
		System.out.println("Server rsp err msg:"+rsp+" httpcode:"+httpcode);
		if(rsp == null || rsp.isEmpty())
			return new SdkCallException(httpcode,-1,"");
		// Pieces after the second are ignored, and a non-numeric second piece makes
		// Integer.valueOf throw NumberFormatException.
		String []v = rsp.split("&");
		if(v.length > 1)
		{
			return  new SdkCallException(httpcode,Integer.valueOf(v[1]),v[0]);
		}else if(v.length == 1)
		{
			return new SdkCallException(httpcode,-1,v[0]);
		}
		else
			return new SdkCallException(httpcode,-1,"");
	}
	
	//解析应答 JSON 中的 ret 字段
	int parseCommJsonRsp(int httpcode,String rsp) throws SdkCallException 
	{
		// Non-JSON text, or a missing or non-numeric "ret", becomes JSON_DATA_ERR with a null
		// message.
		try {
			JSONObject o = new JSONObject(rsp);
			int iRet = o.getInt("ret");
			return iRet;
		} catch (JSONException e) {
			throw new SdkCallException(httpcode,SdkCallException.JSON_DATA_ERR,null);
		}

	}
    
    public static String addUrlParmater(String name,String value,String url)
    {
    	if(!url.contains("?") && url.contains(":"))
    		url+="?";
    	if(url.contains("="))
    		url+="&";
    	url+=name;
    	url+="=";
    	url+=value;
    	
    	return url;
    }
    
    /**
     * Escapes only <, >, & and the double quote; apostrophes and all other characters are copied
     * unchanged.
     */
    public static String htmlEncode(String s){   
        if (s == null) {  
            return null;  
        }  
        StringBuilder html = new StringBuilder(s.length());  
        // '&' is escaped too, so text that is already escaped is escaped again: "&lt;" becomes
        // "&amp;lt;". A null input returns null.
        for (char c : s.toCharArray()) {  
            switch (c) {  
            case '<':  
                html.append("&lt;");  
                break;  
            case '>':  
                html.append("&gt;");  
                break;  
            case '&':  
                html.append("&amp;");  
                break;  
            case '"':  
                html.append("&quot;");  
                break;  
            default:  
                html.append(c);  
            }  
        }  
        return html.toString();  
    }  
    
    
	public String reqQzoneHttp(
			OauthKey key, 
			String url,
			List<QParameter> parameters)
			throws SdkCallException {
		// The url argument is used as the OpenApiV3 script path; the protocol is fixed at plain
		// http.
		String scriptName = url;
		String protocol = "http";

		OpenApiV3 sdk = new OpenApiV3(key.appId, key.appKey);
		// The server host comes from the key's serviceName.
		sdk.setServerName(key.serviceName);

		HashMap<String,String> params = new HashMap<String,String>();
		// Every request carries openid, openkey and pf=qzone taken from the key.
		params.put("openid", key.open_id);
		params.put("openkey", key.openKey);
		params.put("pf", "qzone");
		// Caller parameters are put after the base ones, so an entry with the same name, such as
		// openid, replaces the base value.
		if(!(parameters==null ||parameters.isEmpty())){
			for(QParameter p : parameters){
				params.put(p.getmName(), p.getmValue());
			}
		}

		String resp;
		try {
			resp = sdk.api(scriptName, params, protocol);
			System.out.println(resp);
			return resp;
		} catch (OpensnsException e) {
			// The OpenApiV3 error code becomes the first (HTTP) code of SdkCallException, and 1001
			// is used as the second code.
			System.out.printf("Request Failed. code:%d, msg:%s\n", e.getErrorCode(),e.getMessage());
			e.printStackTrace();
			throw new SdkCallException(e.getErrorCode(),1001,e.getMessage());
		}
	}	

}
