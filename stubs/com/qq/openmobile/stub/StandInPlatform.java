/*
 * Runs an HTTP server on localhost, started once per process, that handles every API path in one
 * handler. Users, tokens, payments, scores and gifts are kept in memory only for the life of the
 * process, so the way it behaves tells nothing about the real platform.
 */
package com.qq.openmobile.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN for the open platform's server, which can't be had here. Not the real platform: a
 * small HTTP server on this machine (the port of api_url in sdk.properties) serving the one app
 * of sdk.properties, with a few users of its own kept in memory, the first of whom is signed in
 * and grants every authorization. It checks every OAuth signature with its own code, does the
 * work of each call on what it receives, and answers as the platform's wire protocol says.
 * Billing answers unpaid (needpwd); only a test may set {@link #paid}.
 */
public class StandInPlatform implements HttpHandler {
	/** Set by tests alone: charge then completes and takes the amount off the balance. */
	public static volatile boolean paid = false;

	private static final String[] FIELDS = {"id", "nickname", "displayName", "birthday", "addresses", "thumbnailUrl",
		"gender", "bloodType", "hasApp", "sqq", "gamevip", "yellow", "gamevipLevel", "sqqType", "sqqLevel"};
	private static final String[] FILTERED_WORDS = {"damn", "spam", "cheat"};
	private static StandInPlatform running;

	private final SecureRandom random = new SecureRandom();
	private final String appKey;
	private final String appSecret;
	private final String appId;
	private final String feedsId;
	private final String apiUrl;
	private final String signedIn;
	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	private final Map<String, Token> tokens = new HashMap<>();
	private final Map<String, Integer> payments = new HashMap<>();
	private final Map<String, Map<String, Long>> scores = new HashMap<>();
	private final Map<String, String> picCodes = new HashMap<>();
	private final Map<String, JSONObject> gifts = new LinkedHashMap<>();
	private final List<String> records = new ArrayList<>();

	private static class Token {
		String key;
		String secret;
		String callback;
		String user;
		boolean access;
	}

	private static class Call {
		String method;
		String path;
		List<String[]> pairs = new ArrayList<>();
		Map<String, String> q = new HashMap<>();
		Map<String, String> form = new HashMap<>();
		JSONObject json;
		Token token;
		int status = 200;
		String location;
	}

	private static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String messageAndCode) {
			super(messageAndCode);
			this.status = status;
		}
	}

	private StandInPlatform(Properties p) {
		appKey = p.getProperty("key");
		appSecret = p.getProperty("secrect");
		appId = p.getProperty("appid");
		feedsId = p.getProperty("feeds_id", "447");
		apiUrl = p.getProperty("api_url");
		user("{id:'5D3C1A7E9B2F4E6A8C0D1F3B5A7E9C2D',nickname:'Xiaoming',displayName:'Xiao Ming',birthday:'1990-05-01',"
			+ "addresses:{formatted:'Shenzhen'},gender:'male',bloodType:'A',hasApp:true,sqq:true,gamevip:false,yellow:3,"
			+ "gamevipLevel:2,sqqType:1,sqqLevel:5,balance:100,weibo:1,"
			+ "friends:['CC95FA0354D249DAAC652E9B278F5E33','9A8B7C6D5E4F30211A2B3C4D5E6F7081'],"
			+ "followers:['9A8B7C6D5E4F30211A2B3C4D5E6F7081','0F1E2D3C4B5A69788796A5B4C3D2E1F0']}");
		user("{id:'CC95FA0354D249DAAC652E9B278F5E33',nickname:'Lili',displayName:'Li Li',birthday:'1992-08-15',"
			+ "addresses:{formatted:'Beijing'},gender:'female',bloodType:'B',hasApp:false,sqq:false,gamevip:true,yellow:0,"
			+ "gamevipLevel:4,sqqType:0,sqqLevel:0,balance:50,weibo:0,friends:['5D3C1A7E9B2F4E6A8C0D1F3B5A7E9C2D']}");
		user("{id:'9A8B7C6D5E4F30211A2B3C4D5E6F7081',nickname:'Dawei',displayName:'Da Wei',birthday:'1988-12-24',"
			+ "addresses:{formatted:'Shanghai'},gender:'male',bloodType:'O',hasApp:true,sqq:true,gamevip:true,yellow:5,"
			+ "gamevipLevel:6,sqqType:2,sqqLevel:7,balance:80,weibo:1,friends:['5D3C1A7E9B2F4E6A8C0D1F3B5A7E9C2D']}");
		user("{id:'0F1E2D3C4B5A69788796A5B4C3D2E1F0',nickname:'Xiaohong',displayName:'Xiao Hong',birthday:'1995-03-08',"
			+ "addresses:{formatted:'Guangzhou'},gender:'female',bloodType:'AB',hasApp:true,sqq:false,gamevip:false,"
			+ "yellow:1,gamevipLevel:0,sqqType:0,sqqLevel:0,balance:20,weibo:1,friends:[]}");
		signedIn = users.keySet().iterator().next();
		for (String g : new String[] {"{giftId:'g1',name:'Starter pack',count:3}", "{giftId:'g2',name:'Golden sword',count:1}"}) {
			JSONObject o = new JSONObject(g);
			gifts.put(o.getString("giftId"), o);
		}
	}

	private void user(String json) {
		JSONObject u = new JSONObject(json);
		u.put("thumbnailUrl", apiUrl + "/thumb/" + u.getString("id"));
		users.put(u.getString("id"), u);
	}

	/** Starts the stand-in once per process, on the port of api_url. */
	public static synchronized StandInPlatform start() throws IOException {
		if (running == null) {
			Properties p = new Properties();
			p.load(StandInPlatform.class.getClassLoader().getResourceAsStream("sdk.properties"));
			StandInPlatform platform = new StandInPlatform(p);
			HttpServer server = HttpServer.create(new InetSocketAddress("localhost", URI.create(platform.apiUrl).getPort()), 0);
			server.createContext("/", platform);
			server.start();
			running = platform;
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		System.out.println("Stand-in platform on " + start().apiUrl + " for app " + running.appId + ", signed in: " + running.signedIn);
		Thread.currentThread().join();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Call c = new Call();
		String answer;
		try {
			c.method = ex.getRequestMethod();
			c.path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] nv = pair.split("=", 2);
				c.pairs.add(new String[] {dec(nv[0]), nv.length > 1 ? dec(nv[1]) : ""});
				c.q.putIfAbsent(dec(nv[0]), nv.length > 1 ? dec(nv[1]) : "");
			}
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
				c.json = new JSONObject(body);
			} else if (!body.isEmpty()) {
				for (String pair : body.split("&")) {
					String[] nv = pair.split("=", 2);
					c.form.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8), nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
				}
			}
			if (c.path.startsWith("/util/pic/")) {
				answer = picCodes.getOrDefault(c.path.substring(10), ""); // the picture's stand-in: its code as text
			} else if (c.path.startsWith("/payment/") && c.form.containsKey("sig")) {
				answer = openApiV3(c);
			} else {
				checkSignature(ex, c);
				answer = route(c);
			}
		} catch (Fail f) {
			c.status = f.status;
			answer = f.getMessage();
		} catch (RuntimeException e) {
			c.status = 400;
			answer = ("bad input: " + e.getMessage()).replace('&', ' ') + "&1003";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		String type = answer.startsWith("{") ? "application/json" : answer.startsWith("<") ? "text/html" : "text/plain";
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		if (c.location != null)
			ex.getResponseHeaders().set("Location", c.location);
		ex.sendResponseHeaders(c.status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	/** OAuth 1.0 HMAC-SHA1 over the query's parameters; the body is not signed. */
	private void checkSignature(HttpExchange ex, Call c) {
		if (!appKey.equals(c.q.get("oauth_consumer_key")))
			throw new Fail(401, "unknown consumer key&1001");
		String tokenKey = c.q.get("oauth_token");
		c.token = tokenKey == null ? null : tokens.get(tokenKey);
		if (tokenKey != null && c.token == null)
			throw new Fail(401, "unknown token&1001");
		// RFC 5849 also puts form-encoded body parameters into the signature base string. This
		// stub builds it from the query pairs alone, so a changed body parameter still passes the
		// check.
		List<String[]> pairs = new ArrayList<>();
		for (String[] nv : c.pairs) {
			if (!nv[0].equals("oauth_signature"))
				pairs.add(new String[] {enc(nv[0]), enc(nv[1])});
		}
		pairs.sort(Comparator.comparing((String[] nv) -> nv[0]).thenComparing(nv -> nv[1]));
		StringJoiner params = new StringJoiner("&");
		for (String[] nv : pairs)
			params.add(nv[0] + "=" + nv[1]);
		String url = "http://" + ex.getRequestHeaders().getFirst("Host").toLowerCase() + c.path;
		String base = c.method + "&" + enc(url) + "&" + enc(params.toString());
		String key = enc(appSecret) + "&" + enc(c.token == null ? "" : c.token.secret);
		if (!hmac(key, base).equals(c.q.get("oauth_signature")))
			throw new Fail(401, "invalid signature&1002");
	}

	private String route(Call c) {
		String p = c.path;
		if (p.equals("/oauth/request_token")) {
			if (c.q.get("oauth_callback") == null)
				throw new Fail(400, "no oauth_callback&1003");
			Token t = newToken(false, null);
			t.callback = c.q.get("oauth_callback");
			return "oauth_token=" + t.key + "&oauth_token_secret=" + t.secret;
		}
		if (p.equals("/oauth/authorize")) {
			if (c.token == null || c.token.access)
				throw new Fail(401, "no request token&1001");
			c.token.user = signedIn;
			c.status = 302;
			c.location = c.token.callback + (c.token.callback.contains("?") ? "&" : "?") + "oauth_token=" + c.token.key;
			return "<a href=\"" + c.location + "\">" + c.location + "</a>";
		}
		if (p.equals("/oauth/access_token")) {
			if (c.token == null || c.token.access || c.token.user == null)
				throw new Fail(401, "request token not authorized&1001");
			tokens.remove(c.token.key);
			Token t = newToken(true, c.token.user);
			return "oauth_token=" + t.key + "&oauth_token_secret=" + t.secret + "&openid=" + t.user;
		}
		if (c.token == null || !c.token.access)
			throw new Fail(401, "no access token&1001");
		JSONObject me = users.get(c.token.user);
		String meId = c.token.user;
		List<Object> friends = me.getJSONArray("friends").toList();

		if (p.equals("/oauth/connect"))
			return meId;
		if (p.equals("/people/@me/@self")) {
			if (c.method.equals("GET"))
				return new JSONObject().put("entry", person(me, c.q)).toString();
			String id = c.json == null ? "" : c.json.optString("id");
			if (id.isEmpty())
				throw new Fail(400, "no id&1003");
			users.putIfAbsent(id, new JSONObject().put("id", id).put("friends", new JSONArray()));
			if (!friends.contains(id))
				me.append("friends", id);
			c.status = 202;
			return "";
		}
		if (p.equals("/people/@me/@friends")) {
			String only = c.q.get("fopenids");
			JSONArray all = new JSONArray();
			for (Object id : friends) {
				if (only == null || List.of(only.split(",")).contains(id))
					all.put(person(users.get(id), c.q));
			}
			return page(all, c.q).put("totalResults", all.length()).toString();
		}
		if (p.startsWith("/people/@me/@friends/")) {
			String uid = p.substring("/people/@me/@friends/".length());
			if (!friends.contains(uid))
				throw new Fail(404, "not a friend&1004");
			return new JSONObject().put("entry", new JSONArray().put(person(users.get(uid), Map.of()))).toString();
		}
		if (p.startsWith("/payment/payproxy/")) {
			if (!p.substring("/payment/payproxy/".length()).equals(appId))
				throw new Fail(404, "unknown app&1004");
			return "<html><body><h1>Pay page of app " + appId + "</h1><p>goods: " + esc(c.form.get("goodsId"))
				+ "</p><a href=\"" + esc(c.form.get("go_url")) + "\">back to the game</a></body></html>";
		}
		if (p.equals("/payment/balance"))
			return new JSONObject().put("entry", balance(me)).toString();
		if (p.equals("/payment/charge"))
			return new JSONObject().put("entry", new JSONArray().put(charge(me, c.form.get("payInfo")))).toString();
		if (p.equals("/payment/transaction")) {
			Integer amount = payments.get(c.form.get("paymentId"));
			if (amount == null)
				throw new Fail(404, "unknown payment&1004");
			return "<html><body><h1>Confirm payment " + esc(c.form.get("paymentId")) + "</h1><p>amount: " + amount
				+ "</p><form method=\"post\"><input type=\"password\" name=\"pwd\"/><input type=\"submit\" value=\"pay\"/></form></body></html>";
		}
		return routeMore(c, me, meId, friends);
	}

	private String routeMore(Call c, JSONObject me, String meId, List<Object> friends) {
		String p = c.path;
		if (p.equals("/invitation/@me/@self/@app")) {
			if ("2".equals(c.q.get("it"))) {
				if (!users.containsKey(c.q.get("userId")))
					throw new Fail(404, "unknown user&1004");
				records.add("invite " + c.q.get("userId") + " from " + meId + " template " + c.q.get("cid"));
				c.status = 201;
				return "";
			}
			StringBuilder html = new StringBuilder("<html><body><p>Invite your friends to the app:</p><ul>");
			for (Object id : friends) {
				if (!users.get(id).optBoolean("hasApp"))
					html.append("<li>").append(esc(users.get(id).optString("nickname", (String) id))).append("</li>");
			}
			return html.append("</ul><a href=\"").append(esc(dec(c.q.get("go_url")))).append("\">back to the game</a></body></html>").toString();
		}
		if (p.equals("/game/score/@me/@self/@app")) {
			checkHash(c.json, meId + c.json.getString("nonce"), c.json.get("score").toString());
			scores.computeIfAbsent(c.q.get("category"), k -> new HashMap<>()).put(meId, c.json.getLong("score"));
			c.status = 201;
			return "";
		}
		if (p.equals("/game/online/@me/@self/@app") || p.equals("/game/report/@me/@self/@app")) {
			boolean online = p.startsWith("/game/online");
			String nonce = c.json.getString("nonce");
			checkHash(c.json, online ? appSecret : meId + nonce, (online ? nonce : "") + c.json.get("value"));
			records.add((online ? "online " : "report " + c.json.optString("datatype") + " ") + c.json.get("value"));
			c.status = 201;
			return "";
		}
		if (p.equals("/game/ranking/@me/@friends/@app")) {
			Map<String, Long> s = scores.getOrDefault(c.q.get("category"), Map.of());
			List<Object> ids = new ArrayList<>(friends);
			ids.add(meId);
			ids.removeIf(id -> !s.containsKey(id));
			ids.sort(Comparator.comparing((Object id) -> s.get(id)).reversed());
			JSONArray all = new JSONArray();
			for (Object id : ids)
				all.put(new JSONObject().put("id", id).put("nickname", users.get(id).optString("nickname")).put("score", s.get(id)));
			return page(all, c.q).toString();
		}
		if (p.equals("/messages/@me/@self")) {
			JSONArray waiting = me.optJSONArray("messages");
			if (c.method.equals("POST")) {
				JSONObject to = users.get(c.q.get("recipient"));
				if (to == null)
					throw new Fail(404, "unknown recipient&1004");
				to.append("messages", me.optString("nickname") + " invites you: " + dec(c.q.get("go_url")));
				return "<html><body><p>Message to " + esc(c.q.get("recipient")) + " sent.</p></body></html>";
			}
			if ("true".equals(c.q.get("summary")))
				return new JSONObject().put("entry", new JSONObject().put("count", waiting == null ? 0 : waiting.length())).toString();
			StringBuilder html = new StringBuilder("<html><body><ul>");
			for (int i = 0; waiting != null && i < waiting.length(); i++)
				html.append("<li>").append(esc(waiting.getString(i))).append("</li>");
			return html.append("</ul></body></html>").toString();
		}
		if (p.equals("/messages/feeds")) {
			if (!feedsId.equals(c.form.get("cid")))
				return new JSONObject().put("ret", 1).put("msg", "unknown feeds template").toString();
			records.add("feeds " + meId + " on " + c.form.get("platform"));
			return new JSONObject().put("ret", 0).toString();
		}
		if (p.startsWith("/appproxy/")) {
			String[] parts = p.split("/");
			if (parts.length != 4)
				throw new Fail(404, "no such page&1004");
			return "<html><body><p>Platform " + esc(parts[2]) + ", page " + esc(parts[3]) + ", forum "
				+ esc(c.q.get("forumId")) + "</p></body></html>";
		}
		if (p.equals("/util/wordfilter")) {
			String content = c.form.get("content");
			for (String word : FILTERED_WORDS)
				content = content.replace(word, "*".repeat(word.length()));
			return content;
		}
		if (p.equals("/util/piccode")) {
			String sid = Long.toHexString(random.nextLong());
			picCodes.put(sid, String.valueOf(1000 + random.nextInt(9000)));
			return new JSONObject().put("picUrl", apiUrl + "/util/pic/" + sid).put("picSid", sid).toString();
		}
		if (p.equals("/util/verify")) {
			String sid = c.q.get("picSid");
			if (sid == null || !c.q.get("picCode").equals(picCodes.get(sid)))
				return new JSONObject().put("is_right", "0").toString();
			return new JSONObject().put("is_right", "1").put("picUrl", apiUrl + "/util/pic/" + sid).toString();
		}
		if (p.equals("/gift/query"))
			return gifts(gifts.values());
		if (p.equals("/gift/add")) {
			JSONObject g = gifts.get(c.form.get("giftId"));
			if (g == null)
				throw new Fail(404, "unknown gift&1004");
			if (g.getInt("count") == 0)
				throw new Fail(403, "nothing left&1005");
			g.put("count", g.getInt("count") - 1);
			return gifts(List.of(g));
		}
		if (p.equals("/weibo/display")) {
			records.add("weibo " + meId + ": " + c.form.get("content"));
			return new JSONObject().put("ret", 0).put("id", String.valueOf(records.size())).toString();
		}
		if (p.equals("/weibo/openflag"))
			return new JSONObject().put("flag", me.optInt("weibo")).toString();
		if (p.equals("/weibo/friend/add")) {
			me.append("follows", c.form.get("name"));
			return new JSONObject().put("ret", 0).put("name", c.form.get("name")).toString();
		}
		if (p.equals("/weibo/fanslist_name")) {
			JSONArray names = new JSONArray();
			for (Object id : me.optJSONArray("followers") == null ? List.of() : me.getJSONArray("followers").toList())
				names.put(users.get(id).optString("nickname"));
			return new JSONObject().put("entry", names).toString();
		}
		throw new Fail(404, "no such call&1004");
	}

	/** OpenAPI V3 form: sig over POST&enc(path)&enc(sorted k=v) keyed by the app secret, and openkey an access token of openid. */
	private String openApiV3(Call c) {
		TreeMap<String, String> sorted = new TreeMap<>(c.form);
		String sig = sorted.remove("sig");
		StringJoiner plain = new StringJoiner("&");
		for (Map.Entry<String, String> e : sorted.entrySet())
			plain.add(e.getKey() + "=" + e.getValue());
		if (!hmac(appSecret + "&", "POST&" + enc(c.path) + "&" + enc(plain.toString())).equals(sig))
			return new JSONObject().put("ret", 1002).put("msg", "invalid sig").toString();
		Token t = tokens.get(c.form.get("openkey"));
		if (t == null || !t.access || !t.user.equals(c.form.get("openid")))
			return new JSONObject().put("ret", 1002).put("msg", "invalid openkey").toString();
		JSONObject me = users.get(t.user);
		Object entry = c.path.equals("/payment/balance") ? balance(me)
			: new JSONArray().put(charge(me, URLDecoder.decode(c.form.get("payInfo"), StandardCharsets.UTF_8)));
		return new JSONObject().put("ret", 0).put("msg", "ok").put("entry", entry).toString();
	}

	private static JSONObject balance(JSONObject user) {
		return new JSONObject().put("balance", user.getInt("balance")).put("status", 0);
	}

	private JSONObject charge(JSONObject user, String payInfo) {
		JSONArray items = new JSONObject(payInfo).optJSONArray("entry");
		if (items == null || items.isEmpty())
			throw new Fail(400, "no items&1003");
		int amount = 0;
		for (int i = 0; i < items.length(); i++)
			amount += items.getJSONObject(i).getInt("quantity") * items.getJSONObject(i).getInt("unitPrice");
		String id = Long.toHexString(random.nextLong());
		payments.put(id, amount);
		JSONObject o = new JSONObject().put("paymentId", id).put("orderedTime", String.valueOf(System.currentTimeMillis() / 1000))
			.put("paySid", Long.toHexString(random.nextLong())).put("picSid", "").put("picUrl", "");
		if (paid) {
			user.put("balance", user.getInt("balance") - amount);
			return o.put("status", 1).put("transactionUrl", "");
		}
		return o.put("status", 2).put("transactionUrl", apiUrl + "/payment/transaction");
	}

	private String gifts(Iterable<JSONObject> list) {
		JSONArray entry = new JSONArray();
		int total = 0;
		for (JSONObject g : list) {
			entry.put(g);
			total += g.getInt("count");
		}
		return new JSONObject().put("total", total).put("entry", entry).toString();
	}

	/** The person in the json layout, or the numbered keys of sjson; only the asked fields. */
	private static JSONObject person(JSONObject u, Map<String, String> q) {
		boolean simple = "sjson".equals(q.get("format"));
		String fields = q.get("fields") == null ? null : "," + q.get("fields") + ",";
		JSONObject o = new JSONObject();
		for (int i = 0; i < FIELDS.length; i++) {
			String f = FIELDS[i];
			if (!u.has(f) || (fields != null && !fields.contains("," + f + ",")) || (simple && f.equals("hasApp")))
				continue;
			Object v = f.equals("thumbnailUrl") ? u.get(f) + "/" + q.getOrDefault("thumbnailSize", "100") : u.get(f);
			o.put(simple ? String.valueOf(i + 1) : f, v);
		}
		return o;
	}

	private static JSONObject page(JSONArray all, Map<String, String> q) {
		int start = Integer.parseInt(q.getOrDefault("startIndex", "0"));
		int count = Integer.parseInt(q.getOrDefault("count", String.valueOf(all.length())));
		JSONArray entry = new JSONArray();
		for (int i = start; i < Math.min(all.length(), start + count); i++)
			entry.put(all.get(i));
		return new JSONObject().put("startIndex", start).put("entry", entry);
	}

	private void checkHash(JSONObject body, String key, String data) {
		if (!enc(hmac(key, data)).equals(body.getString("hash")))
			throw new Fail(400, "bad hash&1002");
	}

	private Token newToken(boolean access, String user) {
		Token t = new Token();
		t.key = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		t.secret = Long.toHexString(random.nextLong());
		t.access = access;
		t.user = user;
		tokens.put(t.key, t);
		return t;
	}

	private static String hmac(String key, String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** RFC 3986: every byte but A-Z a-z 0-9 - . _ ~ as %XX. */
	private static String enc(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			char ch = (char) (b & 0xff);
			if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9') || "-._~".indexOf(ch) >= 0)
				sb.append(ch);
			else
				sb.append('%').append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	private static String dec(String s) {
		return s == null ? "" : URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
