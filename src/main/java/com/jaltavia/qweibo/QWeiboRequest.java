package com.jaltavia.qweibo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 发送经 OAuth 签名的 HTTP 请求并读取应答
 */
public class QWeiboRequest {
	/**
	 * parameters go in the signed query string. postParameters are the POST body: a single one
	 * with an empty name is sent as raw JSON, others as name=value pairs, values as given.
	 * Redirects are not followed; a connection failure is thrown.
	 */
	public HttpRspInfo syncRequest(String url, String httpMethod, OauthKey key, List<QParameter> parameters, List<QParameter> postParameters) throws Exception {
		String signedUrl = new OAuth().getSignedUrl(url, httpMethod, key, parameters);
		HttpURLConnection conn = (HttpURLConnection) new URL(signedUrl).openConnection();
		conn.setInstanceFollowRedirects(false);
		conn.setRequestMethod(httpMethod);
		if ("POST".equals(httpMethod)) {
			String contentType = "application/x-www-form-urlencoded";
			StringBuilder body = new StringBuilder();
			if (postParameters != null && postParameters.size() == 1 && postParameters.get(0).mName.isEmpty()) {
				contentType = "application/json";
				body.append(postParameters.get(0).mValue);
			} else if (postParameters != null) {
				for (QParameter p : postParameters) {
					if (body.length() > 0)
						body.append('&');
					body.append(p.mName).append('=').append(p.mValue == null ? "" : p.mValue);
				}
			}
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		HttpRspInfo rsp = new HttpRspInfo();
		rsp.httpCode = conn.getResponseCode();
		try (InputStream in = rsp.httpCode >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
			rsp.responseData = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		return rsp;
	}
}
