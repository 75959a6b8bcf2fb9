package com.qq.openmobile.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jaltavia.qweibo.OauthKey;
import com.tencent.wap.sdk.FriendList;
import com.tencent.wap.sdk.OpenApiSdk;
import com.tencent.wap.sdk.Person;
import com.tencent.wap.sdk.SdkCallException;

import org.junit.Test;

public class PeopleTest {
	private final OpenApiSdk sdk = new OpenApiSdk();

	@Test
	public void exampleSignsInAndAddsAFriend() throws Exception {
		OauthKey key = StandIn.signIn();
		assertNotNull(key.tokenKey);
		assertEquals(StandIn.ME, key.oidKey);
		new OpenSdkExample().PeopleServiceTest(key);
		FriendList l = sdk.getFriendList(key, OpenSdkExample.URL_PEOPLE_FRIENDS, null, "json", null, null);
		boolean added = false;
		// The loop does not stop early: once any entry matches, added stays true.
		for (Person p : l.getFriendList())
			added |= p.getId().equals("yFYRu7gOf66YU02ivRBDHuJPOMY");
		assertTrue(added);
	}

	@Test
	public void wrongSecretIsRefused() throws Exception {
		StandIn.signIn();
		OauthKey bad = new OauthKey();
		bad.customKey = OpenSdkExample.customKey;
		bad.customSecrect = "wrong";
		bad.callbackUrl = "http://localhost:8080";
		try {
			sdk.getRequestToken(bad, OpenSdkExample.URL_GET_REQUESET_TOKEN);
			fail("signed in with a wrong secret");
		} catch (SdkCallException e) {
			assertEquals(401, e.getHttpCode());
			assertEquals(1002, e.getErrCode());
		}
	}

	@Test
	public void getSelfInBothLayoutsAndAFieldSubset() throws Exception {
		OauthKey key = StandIn.signIn();
		String url = OpenSdkExample.URL_PEOPLE_SELF + "@me/@self";
		Person simple = sdk.getSelf(key, url, null, null);
		assertEquals("Xiaoming", simple.getNickname());
		assertEquals("Shenzhen", simple.getCurrentLocation());
		Person some = sdk.getSelf(key, url, "id,gender", "json");
		assertEquals(StandIn.ME, some.getId());
		assertEquals("male", some.getGender());
		assertEquals("", some.getNickname());
	}

	@Test
	public void friendsArePagedAndFiltered() throws Exception {
		OauthKey key = StandIn.signIn();
		String url = OpenSdkExample.URL_PEOPLE_FRIENDS;
		assertEquals(1, sdk.getFriendList(key, url, null, null, 1, 1).getFriendList().size());
		FriendList one = sdk.getFriendsThumbnailUrl(key, url, null, "json", null, null, OpenSdkExample.FIREND_ID, 40);
		assertEquals(1, one.getFriendList().size());
		assertEquals("Lili", one.getFriendList().get(0).getNickname());
		assertTrue(one.getFriendList().get(0).getThumbnailUrl().endsWith("/40"));
	}

	@Test
	public void bFriendAndConnect() throws Exception {
		OauthKey key = StandIn.signIn();
		assertTrue(sdk.bFriend(key, OpenSdkExample.URL_PEOPLE_FRIENDS, OpenSdkExample.FIREND_ID));
		try {
			sdk.bFriend(key, OpenSdkExample.URL_PEOPLE_FRIENDS, StandIn.STRANGER);
			fail("a stranger is no friend");
		} catch (SdkCallException e) {
			assertEquals(404, e.getHttpCode());
		}
		StringBuffer userid = new StringBuffer("openid:");
		assertTrue(sdk.connect(key, OpenSdkExample.URL_CONNECT, userid));
		assertEquals("openid:" + StandIn.ME, userid.toString());
	}
}
