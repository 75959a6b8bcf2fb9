/*
 * Builds and checks OAuth 1.0 HMAC-SHA1 signatures. getSignedUrl splits the url's own query off,
 * merges it with the call's parameters and the oauth_* values, signs the lot through sign and
 * writes every pair back as the query string. verifySignature rebuilds the same kind of list from
 * a received query string and OAuth map, then compares sign's result with oauth_signature. Both
 * paths share encode for percent-encoding and generateSignatureByKey for the HMAC, while
 * getOAuthPararmMap and getPostParameter read the values out of a servlet request.
 */
package com.jaltavia.qweibo;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

/**
 * OAuth 1.0 签名（HMAC-SHA1）的生成与校验
 */
public class OAuth {
	private static final String HMAC_SHA1 = "HmacSHA1";
	private static final SecureRandom random = new SecureRandom();

	/**
	 * Percent-encodes as RFC 3986 asks: only A-Z a-z 0-9 - . _ ~ stay as they are. Null gives "".
	 */
	public static String encode(String value) {
		if (value == null)
			return "";
		// URLEncoder form-encodes: a space becomes '+', '*' is left alone and '~' becomes %7E, and
		// a literal '+' was already turned into %2B. The three replaces fix those cases, so "a
		// b*~" goes from "a+b*%7E" to "a%20b%2A~".
		return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	/**
	 * Undoes encode; a '+' stays a '+'.
	 */
	public static String decodePercent(String value) {
		// URLDecoder would turn '+' into a space, so it is protected as %2B first: "a+b%20c"
		// decodes to "a+b c".
		return URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	public String generateNonce() {
		// Masking off the sign bit keeps the value in 0..2^63-1, so the base-36 text has no '-'
		// and is at most 13 characters long.
		return Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
	}

	/**
	 * Base64 of the HMAC-SHA1 of data under key, the key used as it is; percent-encoded when
	 * bUrlEncode is true.
	 */
	public String generateSignatureByKey(String key, String data, boolean bUrlEncode) {
		try {
			Mac mac = Mac.getInstance(HMAC_SHA1);
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), HMAC_SHA1));
			String sig = Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
			return bUrlEncode ? encode(sig) : sig;
		} catch (GeneralSecurityException e) {
			// The checked exception is wrapped as unchecked; OpenApiV3.api catches it as a
			// RuntimeException.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the url with its own query, the call's parameters and the signed OAuth parameters
	 * all in the query string, each name and value encoded once.
	 */
	String getSignedUrl(String url, String method, OauthKey key, List<QParameter> parameters) {
		int q = url.indexOf('?');
		String base = q < 0 ? url : url.substring(0, q);
		// The url's own query pairs are decoded here so that the loop below encodes each of them
		// only once, like the other parameters.
		List<QParameter> params = parseQuery(q < 0 ? null : url.substring(q + 1));
		if (parameters != null)
			params.addAll(parameters);
		params.add(new QParameter("oauth_consumer_key", key.customKey));
		params.add(new QParameter("oauth_nonce", generateNonce()));
		params.add(new QParameter("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
		params.add(new QParameter("oauth_signature_method", "HMAC-SHA1"));
		params.add(new QParameter("oauth_version", "1.0"));
		if (key.tokenKey != null)
			params.add(new QParameter("oauth_token", key.tokenKey));
		if (key.callbackUrl != null)
			params.add(new QParameter("oauth_callback", key.callbackUrl));
		if (key.verify != null)
			params.add(new QParameter("oauth_verifier", key.verify));
		// The list is signed before the signature entry joins it; sign would drop an
		// oauth_signature entry anyway.
		params.add(new QParameter("oauth_signature", sign(method, base, params, key.customSecrect, key.tokenSecrect)));

		StringBuilder signedUrl = new StringBuilder(base);
		for (QParameter p : params) {
			// The length equals base's length only before the first pair is written, so the first
			// separator is '?' and every later one '&'.
			signedUrl.append(signedUrl.length() == base.length() ? '?' : '&');
			signedUrl.append(encode(p.mName)).append('=').append(encode(p.mValue));
		}
		return signedUrl.toString();
	}

	/**
	 * The signature over METHOD&enc(url)&enc(sorted parameters), oauth_signature left out, keyed
	 * by enc(customSecrect)&enc(tokenSecrect).
	 */
	private String sign(String method, String url, List<QParameter> params, String customSecrect, String tokenSecrect) {
		// Names and values are encoded before sorting, so the order is taken over the encoded
		// forms. The signature itself never signs.
		List<QParameter> encoded = new ArrayList<QParameter>();
		for (QParameter p : params) {
			if (!"oauth_signature".equals(p.mName))
				encoded.add(new QParameter(encode(p.mName), encode(p.mValue)));
		}
		// A null comparator means QParameter's own compareTo decides the order.
		encoded.sort(null);
		StringBuilder normalized = new StringBuilder();
		for (QParameter p : encoded) {
			if (normalized.length() > 0)
				normalized.append('&');
			normalized.append(p.mName).append('=').append(p.mValue);
		}
		URI u = URI.create(url);
		String scheme = u.getScheme().toLowerCase();
		int port = u.getPort();
		boolean defaultPort = port == -1 || (port == 80 && scheme.equals("http")) || (port == 443 && scheme.equals("https"));
		String baseUrl = scheme + "://" + u.getHost().toLowerCase() + (defaultPort ? "" : ":" + port) + u.getRawPath();
		// normalized already holds encoded pairs, so they are encoded a second time here: a value
		// "a b" shows up as a%2520b.
		String baseString = method.toUpperCase() + "&" + encode(baseUrl) + "&" + encode(normalized.toString());
		// encode turns null into "", so a null token secret gives a key of the encoded consumer
		// secret followed by '&'.
		return generateSignatureByKey(encode(customSecrect) + "&" + encode(tokenSecrect), baseString, false);
	}

	private static List<QParameter> parseQuery(String query) {
		List<QParameter> params = new ArrayList<QParameter>();
		if (query == null || query.isEmpty())
			return params;
		for (String pair : query.split("&")) {
			// A pair is split only at its first '=': "a=1=2" gives name a and value "1=2", and a
			// pair with no '=' gets the value "".
			String[] nv = pair.split("=", 2);
			params.add(new QParameter(decodePercent(nv[0]), nv.length > 1 ? decodePercent(nv[1]) : ""));
		}
		return params;
	}

	/**
	 * The oauth_* request parameters when bNotByHeader is true, else the pairs of the
	 * "Authorization: OAuth k="v", ..." header, realm left out.
	 */
	public static Map<String, String> getOAuthPararmMap(HttpServletRequest request, boolean bNotByHeader) {
		Map<String, String> m = new HashMap<String, String>();
		if (bNotByHeader) {
			for (Map.Entry<String, String[]> e : request.getParameterMap().entrySet()) {
				// Only the first value of each oauth_ parameter is kept.
				if (e.getKey().startsWith("oauth_"))
					m.put(e.getKey(), e.getValue()[0]);
			}
			return m;
		}
		String header = request.getHeader("Authorization");
		// The prefix "OAuth " is matched case-sensitively; any other header gives an empty map,
		// and substring(6) skips the prefix.
		if (header == null || !header.startsWith("OAuth "))
			return m;
		for (String pair : header.substring(6).split(",")) {
			String[] nv = pair.trim().split("=", 2);
			// Pairs without '=' and the realm pair are dropped. Quotes are stripped from the whole
			// value before it is decoded.
			if (nv.length == 2 && !nv[0].equals("realm"))
				m.put(decodePercent(nv[0]), decodePercent(nv[1].replace("\"", "")));
		}
		return m;
	}

	/**
	 * Checks oauth_signature against the signature over the OAuth parameters and the query
	 * string's parameters, each counted once.
	 */
	public boolean verifySignature(Map<String, String> oauthParams, String url, String queryString, String method, String customSecrect, String tokenSecrect) {
		List<QParameter> params = parseQuery(queryString);
		for (Map.Entry<String, String> e : oauthParams.entrySet()) {
			QParameter p = new QParameter(e.getKey(), e.getValue());
			// contains relies on QParameter's equals, so an OAuth pair that also arrives in the
			// query string is signed only once.
			if (!params.contains(p))
				params.add(p);
		}
		String sig = oauthParams.get("oauth_signature");
		// A missing signature fails. The comparison is on plain Base64 text, so oauth_signature
		// must already be decoded.
		return sig != null && sig.equals(sign(method, url, params, customSecrect, tokenSecrect));
	}

	/**
	 * Every request parameter, name to first value.
	 */
	public Map<String, String> getPostParameter(HttpServletRequest request) {
		Map<String, String> m = new HashMap<String, String>();
		for (Map.Entry<String, String[]> e : request.getParameterMap().entrySet())
			m.put(e.getKey(), e.getValue()[0]);
		return m;
	}
}
