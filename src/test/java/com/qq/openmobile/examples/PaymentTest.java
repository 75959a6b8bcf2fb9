/*
 * Checks the payment calls of OpenApiSdk. thirty() builds a PaymentInfo of 3 item_001 at 10 each,
 * and balance reads UserBalance.balance through getBalance. v3 builds an OauthKey from appId,
 * appKey, openKey, open_id and serviceName, for calls given paths such as /payment/balance instead
 * of full URLs.
 */
package com.qq.openmobile.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jaltavia.qweibo.OauthKey;
import com.qq.open.ErrorCode;
import com.qq.openmobile.stub.StandInPlatform;
import com.tencent.wap.sdk.ChargeNotify;
import com.tencent.wap.sdk.OpenApiSdk;
import com.tencent.wap.sdk.PaymentInfo;
import com.tencent.wap.sdk.PaymentItem;
import com.tencent.wap.sdk.SdkCallException;
import com.tencent.wap.sdk.UserBalance;

import org.junit.Test;

public class PaymentTest {
	private final OpenApiSdk sdk = new OpenApiSdk();

	private static PaymentInfo thirty() {
		PaymentInfo info = new PaymentInfo();
		PaymentItem item = new PaymentItem();
		item.setItemId("item_001");
		item.setQuantity(3);
		item.setUnitPrice(10);
		info.put(item);
		return info;
	}

	private int balance(OauthKey key, String url) {
		UserBalance b = new UserBalance();
		sdk.getBalance(OpenSdkExample.APP_ID, key, url, null, b);
		return b.balance;
	}

	private static OauthKey v3(OauthKey key, String appKey, String openid) {
		OauthKey v3 = new OauthKey();
		v3.appId = String.valueOf(OpenSdkExample.APP_ID);
		v3.appKey = appKey;
		v3.openKey = key.tokenKey;
		v3.open_id = openid;
		v3.serviceName = OpenSdkExample.URI.substring("http://".length());
		return v3;
	}

	@Test
	public void exampleReachesTheConfirmPage() throws Exception {
		OauthKey key = StandIn.signIn();
		String printed = StandIn.printedBy(() -> new OpenSdkExample().PaymentServiceTest(key));
		assertTrue(printed, printed.contains("pay page:<html>"));
		assertTrue(printed, printed.contains("amount: 30"));
	}

	@Test
	public void aPaidChargeTakesTheAmountOff() throws Exception {
		OauthKey key = StandIn.signIn();
		int before = balance(key, OpenSdkExample.URL_BALANCE);
		ChargeNotify rsp = new ChargeNotify();
		// The static paid flag is set only around this charge, and finally clears it even when
		// charge throws.
		StandInPlatform.paid = true;
		try {
			sdk.charge(OpenSdkExample.APP_ID, key, thirty(), OpenSdkExample.URL_CHARGE, rsp);
		} finally {
			StandInPlatform.paid = false;
		}
		assertEquals(ChargeNotify.PayStatus.complete.toInt(), rsp.status);
		// The balance must drop by 30, that is 3 units times 10.
		assertEquals(before - 30, balance(key, OpenSdkExample.URL_BALANCE));
	}

	@Test
	public void payProxyNeedsAnAppId() {
		try {
			// An appId of 0 must be refused with INPUT_DATA_ERR.
			sdk.payProxy(0, new OauthKey(), OpenSdkExample.URL_PAY_PROY, "x", "2", null, null);
			fail("appId 0 was sent");
		} catch (SdkCallException e) {
			assertEquals(SdkCallException.INPUT_DATA_ERR, e.getErrCode());
		}
	}

	@Test
	public void openApiV3GivesTheSameFigures() throws Exception {
		OauthKey key = StandIn.signIn();
		// This key uses customSecrect as the app key and key.oidKey as the openid.
		OauthKey v3 = v3(key, OpenSdkExample.customSecrect, key.oidKey);
		assertEquals(balance(key, OpenSdkExample.URL_BALANCE), balance(v3, "/payment/balance"));
		ChargeNotify rsp = new ChargeNotify();
		sdk.charge(OpenSdkExample.APP_ID, v3, thirty(), "/payment/charge", rsp);
		// Through the v3 key the same charge must answer needpwd (2).
		assertEquals(ChargeNotify.PayStatus.needpwd.toInt(), rsp.status);
		try {
			// A wrong app key must fail with error 1002.
			balance(v3(key, "wrong", key.oidKey), "/payment/balance");
			fail("a wrong app key passed");
		} catch (SdkCallException e) {
			assertEquals(1002, e.getErrCode());
		}
		try {
			sdk.reqQzoneHttp(v3(key, OpenSdkExample.customSecrect, ""), "/payment/balance", null);
			fail("an empty openid passed");
		} catch (SdkCallException e) {
			// For an empty openid, ErrorCode.PARAMETER_EMPTY is expected in the HTTP-code slot and
			// 1001 as the error code.
			assertEquals(ErrorCode.PARAMETER_EMPTY, e.getHttpCode());
			assertEquals(1001, e.getErrCode());
		}
	}
}
