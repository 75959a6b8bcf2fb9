/*
 * Tests OpenApiSdk's static and instance helpers and the JSON readers of its data classes
 * directly, with no server. Each case feeds fixed strings or keys and checks the parsed, encoded
 * or verified result, including the malformed and empty inputs.
 */
package com.tencent.wap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaltavia.qweibo.OauthKey;

import org.junit.Test;

public class SdkUnitTest {
	private final OpenApiSdk sdk = new OpenApiSdk();

	@Test
	public void verifyInviteUserChecksTheSig() {
		OauthKey key = new OauthKey();
		key.customSecrect = "cs";
		key.tokenSecrect = "ts";
		key.open_id = "o1";
		// The expected sig is URL-encoded Base64. Changing only its first character must make the
		// same key and user fail.
		assertTrue(sdk.verifyInviteUser(key, "u2", "6eCSCHdA%2FAHjVpLYq3fscRSPhwg%3D"));
		assertFalse(sdk.verifyInviteUser(key, "u2", "7eCSCHdA%2FAHjVpLYq3fscRSPhwg%3D"));
	}

	@Test
	public void parseErrRspReadsMessageAndCode() {
		// The error body is read as "message&code". Text without an '&', or an empty body, gives
		// code -1 and keeps the whole text as the message.
		SdkCallException e = sdk.parseErrRsp(401, "bad token&1002");
		assertEquals(401, e.getHttpCode());
		assertEquals(1002, e.getErrCode());
		assertEquals("bad token", e.getMessage());
		e = sdk.parseErrRsp(500, "oops");
		assertEquals(-1, e.getErrCode());
		assertEquals("oops", e.getMessage());
		e = sdk.parseErrRsp(404, "");
		assertEquals(-1, e.getErrCode());
		assertEquals("", e.getMessage());
	}

	@Test
	public void giftInfoReadsAndWritesItsJson() {
		GiftInfo info = new GiftInfo();
		// The second entry has no giftId, so the count is 1, while total keeps the 5 from the
		// JSON.
		info.fromJsonString("{\"total\":5,\"entry\":[{\"giftId\":\"g1\",\"name\":\"n1\",\"count\":3},{\"name\":\"no id\"}]}");
		assertEquals(1, info.getGiftCount());
		assertTrue(info.valid());
		GiftInfo back = new GiftInfo();
		back.fromJsonString(info.toJsonString());
		assertEquals(Integer.valueOf(5), back.getTotalResults());
		// Re-reading the written JSON must reproduce the same string, so writing and reading are
		// stable.
		assertEquals(info.toJsonString(), back.toJsonString());
	}

	@Test
	public void friendListReadsBothLayouts() {
		FriendList named = FriendList.fromJsonString("{\"entry\":[{\"id\":\"a\",\"nickname\":\"Ann\"},{\"id\":\"b\",\"displayName\":\"Bob\"}]}", "json");
		assertEquals(2, named.getFriendList().size());
		assertEquals("Ann", named.getFriendList().get(0).getNickname());
		// Bob has no nickname key, so his displayName is read in its place.
		assertEquals("Bob", named.getFriendList().get(1).getNickname());
		FriendList simple = FriendList.fromJsonString("{\"entry\":[{\"1\":\"a\",\"2\":\"Ann\"}]}", "sjson");
		assertEquals("a", simple.getFriendList().get(0).getId());
		assertEquals("Ann", simple.getFriendList().get(0).getNickname());
		assertNull(FriendList.fromJsonString("not json", "json"));
	}

	@Test
	public void urlAndHtmlHelpers() {
		assertEquals("http://a/b?x=1", OpenApiSdk.addUrlParmater("x", "1", "http://a/b"));
		// A url that already has a query gets "&" before the new pair, and a url without one gets
		// "?".
		assertEquals("http://a/b?x=1&y=2", OpenApiSdk.addUrlParmater("y", "2", "http://a/b?x=1"));
		assertEquals("&lt;b a=&quot;1&quot;&gt;&amp;", OpenApiSdk.htmlEncode("<b a=\"1\">&"));
		assertNull(OpenApiSdk.htmlEncode(null));
		Person p = Person.fromJsonString("{\"entry\":{\"id\":\"a\",\"nickname\":\"<Ann>\",\"gender\":\"f\"}}", "json");
		String dump = p.dumpStr();
		// dumpStr separates fields with "<p></p>" and HTML-escapes the values, so "<Ann>" shows up
		// as "&lt;Ann&gt;".
		assertTrue(dump, dump.startsWith("id:a<p></p>nickname:&lt;Ann&gt;") && dump.contains("<p></p>gender:f"));
	}
}
