/*
 * Runs ChargeCallBackServer for the whole class and posts hand-signed charge notifications to it.
 * signedQuery signs as an OAuth sender would: sorted encoded pairs, a POST base string over the
 * callback URL, and a key made of the encoded app secret plus '&'. It then appends
 * oauth_signature. A valid complete payment must get 200 and a printed delivery line. A changed
 * pair, status 2 or an empty query must get 400, and a servlet the container creates must also
 * verify.
 */
package com.qq.openmobile.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ChargeCallBackTest {
	private static Server server;

	@BeforeClass
	public static void start() throws Exception {
		server = ChargeCallBackServer.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static String enc(String s) {
		// This matches OAuth.encode, so the test can sign without using the code under test.
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	/** The platform's notification, signed with the app secret and an empty token secret. */
	private static String signedQuery(String status, String paymentId) throws Exception {
		return signedQuery(status, paymentId, OpenSdkExample.URL_CHARGE_CALLBACK);
	}

	private static String signedQuery(String status, String paymentId, String url) throws Exception {
		// All keys here use only characters encode leaves as they are, so the TreeMap's order is
		// also the order of the encoded names.
		TreeMap<String, String> p = new TreeMap<String, String>();
		p.put("status", status);
		p.put("paymentId", paymentId);
		p.put("orderedTime", "1700000000");
		p.put("opensocial_app_id", String.valueOf(OpenSdkExample.APP_ID));
		p.put("opensocial_viewer_id", StandIn.ME);
		p.put("opensocial_owner_id", StandIn.ME);
		p.put("oauth_consumer_key", OpenSdkExample.customKey);
		// nanoTime gives each notification a different nonce.
		p.put("oauth_nonce", "n" + System.nanoTime());
		p.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		p.put("oauth_signature_method", "HMAC-SHA1");
		p.put("oauth_version", "1.0");
		StringJoiner query = new StringJoiner("&");
		for (Map.Entry<String, String> e : p.entrySet())
			query.add(enc(e.getKey()) + "=" + enc(e.getValue()));
		Mac mac = Mac.getInstance("HmacSHA1");
		// The token secret is empty, so the key ends with the '&'.
		mac.init(new SecretKeySpec((enc(OpenSdkExample.customSecrect) + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		// The method is POST because post sends POST, and url must be the one the servlet
		// receives, since its host, port and path are signed.
		String base = "POST&" + enc(url) + "&" + enc(query.toString());
		String sig = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
		// The signature is appended after the signed pairs and encoded once; it is not part of the
		// base string.
		return query + "&oauth_signature=" + enc(sig);
	}

	private static int post(String query) throws Exception {
		return post(OpenSdkExample.URL_CHARGE_CALLBACK, query);
	}

	private static int post(String url, String query) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url + "?" + query).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// Parameters travel in the query string only. Closing the empty output stream sends the
		// POST with no body before the status is read.
		c.getOutputStream().close();
		return c.getResponseCode();
	}

	@Test
	public void aSignedCompletePaymentIsDelivered() throws Exception {
		String printed = StandIn.printedBy(() -> assertEquals(200, post(signedQuery("1", "pay42"))));
		assertTrue(printed, printed.contains("发货ok，paymentId：pay42"));
	}

	@Test
	public void aServletTheContainerCreatesVerifiesWithTheAppSecret() throws Exception {
		Server container = new Server(new InetSocketAddress("localhost", 0));
		ServletContextHandler context = new ServletContextHandler();
		// Registered by class, the servlet is created by Jetty without setSecrect. A 200 shows it
		// still verifies with the app secret, and port 0 lets the connector pick a free port, read
		// back below.
		context.addServlet(ChargeCallBackServlet.class, "/ch_callback");
		container.setHandler(context);
		container.start();
		try {
			String url = "http://localhost:" + ((ServerConnector) container.getConnectors()[0]).getLocalPort() + "/ch_callback";
			assertEquals(200, post(url, signedQuery("1", "pay46", url)));
		} finally {
			container.stop();
		}
	}

	@Test
	public void tamperedUnpaidAndEmptyNotificationsAreRefused() throws Exception {
		// A pair is changed after signing, so the signature no longer matches.
		assertEquals(400, post(signedQuery("1", "pay43").replace("paymentId=pay43", "paymentId=pay44")));
		// This one is correctly signed, but its status is 2 (needpwd), not 1.
		assertEquals(400, post(signedQuery("2", "pay45")));
		assertEquals(400, post(""));
	}
}
