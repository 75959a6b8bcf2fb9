/*
 * Checks two error paths of OpenApiV3.api. An empty openid gives PARAMETER_EMPTY before any
 * connection, and a port with nothing listening gives NETWORK_ERROR.
 */
package com.qq.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.Test;

public class OpenApiV3Test {
	private static int errorOf(OpenApiV3 api, String openid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("openid", openid);
		params.put("openkey", "k");
		try {
			api.api("/payment/balance", params, "http");
			fail("no error");
		} catch (OpensnsException e) {
			return e.getErrorCode();
		}
		// This is not reached, because fail throws an AssertionError, which the catch does not
		// take.
		return 0;
	}

	@Test
	public void emptyOpenidAndClosedPortAreErrors() throws Exception {
		OpenApiV3 api = new OpenApiV3("1001", "secret");
		int port;
		// An ephemeral port is bound and closed at once, so nothing is listening on it when the
		// request is sent.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		api.setServerName("localhost:" + port);
		assertEquals(ErrorCode.PARAMETER_EMPTY, errorOf(api, ""));
		assertEquals(ErrorCode.NETWORK_ERROR, errorOf(api, "o1"));
	}
}
