package com.qq.open;

import com.jaltavia.qweibo.OAuth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OpenAPI V3 调用：参数加 appid 及 sig 后以 POST 发往 protocol://serverName + scriptName
 */
public class OpenApiV3 {
	private String appid;
	private String appkey;
	private String serverName;

	public OpenApiV3(String appid, String appkey) {
		this.appid = appid;
		this.appkey = appkey;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * Returns the answer's body, which must be JSON. sig is the Base64 HMAC-SHA1 under
	 * "appkey&" of POST&enc(scriptName)&enc(sorted k=v joined by &).
	 */
	public String api(String scriptName, HashMap<String, String> params, String protocol) throws OpensnsException {
		// These checks run before any signing or connection; OpenApiV3Test relies on an empty
		// openid failing without a network call.
		if (isEmpty(params.get("openid")) || isEmpty(params.get("openkey")))
			throw new OpensnsException(ErrorCode.PARAMETER_EMPTY, "openid or openkey is empty");
		if (isEmpty(serverName) || !("http".equals(protocol) || "https".equals(protocol)))
			throw new OpensnsException(ErrorCode.PARAMETER_INVALID, "bad server name or protocol");

		// The TreeMap sorts by key, so the signed text and the body share one ascending order.
		// Copying leaves the caller's map unchanged, and appid replaces any appid given in params.
		TreeMap<String, String> sorted = new TreeMap<String, String>(params);
		sorted.put("appid", appid);
		StringBuilder plain = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			if (plain.length() > 0)
				plain.append('&');
			// The signed text uses raw values, with null written as "".
			plain.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
		}
		try {
			// encode also escapes '/', so a scriptName "/v3/user/get" enters the source as
			// %2Fv3%2Fuser%2Fget.
			String source = "POST&" + OAuth.encode(scriptName) + "&" + OAuth.encode(plain.toString());
			sorted.put("sig", new OAuth().generateSignatureByKey(appkey + "&", source, false));
		} catch (RuntimeException e) {
			throw new OpensnsException(ErrorCode.MAKE_SIGNATURE_ERROR, "make signature failed: " + e.getMessage());
		}

		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			if (body.length() > 0)
				body.append('&');
			// The body also carries sig. Keys are written raw and values form-encoded, so a space
			// is sent as '+'.
			body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
		}
		String resp;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(protocol + "://" + serverName + scriptName).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			// This OpensnsException is not an IOException, so it passes the catch below unchanged.
			if (conn.getResponseCode() != 200)
				throw new OpensnsException(ErrorCode.NETWORK_ERROR, "http status " + conn.getResponseCode());
			try (InputStream in = conn.getInputStream()) {
				resp = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			// A refused connection lands here as NETWORK_ERROR.
			throw new OpensnsException(ErrorCode.NETWORK_ERROR, e.getMessage());
		}
		try {
			// The parse only validates; the raw text is returned, or else put into the exception's
			// message.
			new JSONObject(resp);
		} catch (JSONException e) {
			throw new OpensnsException(ErrorCode.RESPONSE_DATA_INVALID, resp);
		}
		return resp;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
