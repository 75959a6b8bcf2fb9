/*
 * Exercises the remaining OpenApiSdk calls against the URLs in OpenSdkExample, each test first
 * taking a key from StandIn.signIn. assertFails runs a call and requires an SdkCallException
 * carrying both the given HTTP status and the given error code, so a failure is checked by the two
 * numbers.
 */
package com.qq.openmobile.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jaltavia.qweibo.HttpRspInfo;
import com.jaltavia.qweibo.OauthKey;
import com.jaltavia.qweibo.QParameter;
import com.tencent.wap.sdk.GiftInfo;
import com.tencent.wap.sdk.OpenApiSdk;
import com.tencent.wap.sdk.SdkCallException;
import com.tencent.wap.sdk.UserMsgCount;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class OtherCallsTest {
	private final OpenApiSdk sdk = new OpenApiSdk();

	/**
	 * fail throws an AssertionError, which the catch does not take, so a call that returns
	 * normally fails the test.
	 */
	private static void assertFails(int httpCode, int errCode, Runnable call) {
		try {
			call.run();
			fail("no SdkCallException");
		} catch (SdkCallException e) {
			assertEquals(httpCode, e.getHttpCode());
			assertEquals(errCode, e.getErrCode());
		}
	}

	@Test
	public void exampleSendsBothInvitations() throws Exception {
		OauthKey key = StandIn.signIn();
		String printed = StandIn.printedBy(() -> new OpenSdkExample().appInstallInviteServiceTest(key));
		assertTrue(printed, printed.contains("<li>Lili</li>") && printed.contains(OpenSdkExample.URL_MISSION_INVITE_CALLBACK));
		assertTrue(printed, printed.contains("mission invite sent to:" + OpenSdkExample.FIREND_ID));
		// A null third argument must be refused with HTTP 400 and INPUT_DATA_ERR.
		assertFails(400, SdkCallException.INPUT_DATA_ERR, () -> sdk.appInstallFriendInvite(key, OpenSdkExample.URL_INVITATION_APP, null, "2", "2"));
	}

	@Test
	public void pictureCodeIsChecked() throws Exception {
		OauthKey key = StandIn.signIn();
		// pic[0] is a URL whose body is read as the code, and pic[1] goes back to verifyPic.
		// verifyPic returns pic[0] for the right code and null for a wrong one such as code + "0".
		String[] pic = sdk.getVerifyPic(key, OpenSdkExample.URL_GET_VERIFY_PIC);
		String code;
		try (InputStream in = new URL(pic[0]).openStream()) {
			code = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertEquals(pic[0], sdk.verifyPic(key, OpenSdkExample.URL_DO_VERIFY_PIC, code, pic[1]));
		assertNull(sdk.verifyPic(key, OpenSdkExample.URL_DO_VERIFY_PIC, code + "0", pic[1]));
	}

	@Test
	public void aSentMessageIsCounted() throws Exception {
		OauthKey key = StandIn.signIn();
		UserMsgCount msg = new UserMsgCount();
		// A summary call (true) fills count. A non-summary call with a receiver and callback sends
		// one message, so the next summary must be exactly one higher, and a non-summary call
		// without a receiver fills msgHtmlContent with a page that holds the sent callback URL.
		sdk.doMsgProxy(key, OpenSdkExample.URL_MSG_URL, null, null, true, null, msg);
		int before = msg.count;
		sdk.doMsgProxy(key, OpenSdkExample.URL_MSG_URL, StandIn.ME, "http://localhost:8080/mission_cb", false, 2, msg);
		assertTrue(msg.msgHtmlContent.contains("sent"));
		sdk.doMsgProxy(key, OpenSdkExample.URL_MSG_URL, null, null, true, null, msg);
		assertEquals(before + 1, msg.count);
		sdk.doMsgProxy(key, OpenSdkExample.URL_MSG_URL, null, null, false, null, msg);
		assertTrue(msg.msgHtmlContent.contains("http://localhost:8080/mission_cb"));
	}

	@Test
	public void feedsNeedTheTemplateAndAPlatform() throws Exception {
		OauthKey key = StandIn.signIn();
		// Without key.platformId, sendFeeds must fail with 400 and INPUT_DATA_ERR. The finally
		// block clears the field again, so the key is left as signIn gave it.
		assertFails(400, SdkCallException.INPUT_DATA_ERR, () -> sdk.sendFeeds(key, OpenSdkExample.URL_FEEDS_URL, OpenSdkExample.FEEDS_TEMPLATE_ID));
		key.platformId = OpenSdkExample.PLATFORM_ID;
		try {
			assertTrue(sdk.sendFeeds(key, OpenSdkExample.URL_FEEDS_URL, OpenSdkExample.FEEDS_TEMPLATE_ID));
			// An unknown template id gives false rather than an exception.
			assertFalse(sdk.sendFeeds(key, OpenSdkExample.URL_FEEDS_URL, "1"));
		} finally {
			key.platformId = null;
		}
	}

	@Test
	public void scoresAreRankedAndReportsAccepted() throws Exception {
		OauthKey key = StandIn.signIn();
		// The score of 150 posted for StandIn.ME must rank first on level1. Posting for another id
		// must fail with 400 and error 1002.
		sdk.postScore(key, OpenSdkExample.URL_GAME_SCORE, 150L, StandIn.ME, "level1");
		JSONArray rank = new JSONObject(sdk.getScore(key, OpenSdkExample.URL_GAME_RANK, "level1", null, null, 0, 10)).getJSONArray("entry");
		assertEquals(StandIn.ME, rank.getJSONObject(0).getString("id"));
		assertEquals(150, rank.getJSONObject(0).getInt("score"));
		assertFails(400, 1002, () -> sdk.postScore(key, OpenSdkExample.URL_GAME_SCORE, 150L, "someone else", "level1"));
		// postOnline and reportData need only return without an exception.
		sdk.postOnline(key, OpenSdkExample.URL_GAME_ONLINEE, 42);
		sdk.reportData(key, OpenSdkExample.URL_GAME_REPORT, 7L, StandIn.ME, "level");
	}

	@Test
	public void appProxyAndWordFilter() throws Exception {
		OauthKey key = StandIn.signIn();
		String page = sdk.appProxy(key, OpenSdkExample.URL_APPPROXY_URL, "qzone", "index", "f9", null);
		assertTrue(page, page.contains("qzone") && page.contains("index") && page.contains("f9"));
		// wordFilter masks "spam" with four asterisks and keeps the rest of the text.
		assertEquals("no **** here", sdk.wordFilter(key, OpenSdkExample.URL_WORD_FILTER, "no spam here"));
	}

	@Test
	public void weiboShareFlagAndFollow() throws Exception {
		OauthKey key = StandIn.signIn();
		// The '&' inside the text must not break the call: ret must be 0.
		assertEquals(0, new JSONObject(sdk.weiboShare(key, OpenSdkExample.URL_WEIBO_SHARE, "hello & bye", null)).getInt("ret"));
		assertTrue(sdk.getWeiboOpenFlag(key, OpenSdkExample.URL_WEIBO_STATUS));
		JSONObject added = new JSONObject(sdk.weiboFriendAdd(key, OpenSdkExample.URL_WEIBO_FRIEND_ADD, "Dawei", OpenSdkExample.FIREND_ID, null));
		assertEquals("Dawei", added.getString("name"));
	}

	@Test
	public void giftAddLowersTheCount() throws Exception {
		OauthKey key = StandIn.signIn();
		GiftInfo before = new GiftInfo();
		// After giftAdd of "g1", getTotalResults must be one lower, and an unknown gift must fail
		// with 404 and error 1004.
		before.fromJsonString(sdk.giftQuery(OpenSdkExample.URL_GAME_GIFT_QUERY, key));
		sdk.giftAdd(OpenSdkExample.URL_GAME_GIFT_ADD, key, "g1");
		GiftInfo after = new GiftInfo();
		after.fromJsonString(sdk.giftQuery(OpenSdkExample.URL_GAME_GIFT_QUERY, key));
		assertEquals(before.getTotalResults() - 1, (int) after.getTotalResults());
		assertFails(404, 1004, () -> sdk.giftAdd(OpenSdkExample.URL_GAME_GIFT_ADD, key, "nope"));
	}

	@Test
	public void reqCommByGetAndByPost() throws Exception {
		OauthKey key = StandIn.signIn();
		HttpRspInfo fans = sdk.reqComm(key, OpenSdkExample.URL_FANSLIST_NAME, null, null);
		assertEquals(200, fans.httpCode);
		assertEquals("Dawei", new JSONObject(fans.responseData).getJSONArray("entry").getString(0));
		List<QParameter> post = new ArrayList<QParameter>();
		// syncRequest sends POST values as given, so the content is passed in already encoded;
		// "***** codes" shows it was decoded and "cheat" masked.
		post.add(new QParameter("content", "cheat%20codes"));
		assertEquals("***** codes", sdk.reqComm(key, OpenSdkExample.URL_WORD_FILTER, null, post).responseData);
	}
}
