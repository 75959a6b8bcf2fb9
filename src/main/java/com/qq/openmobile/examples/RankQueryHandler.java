/*
 * Keeps the most recent response text passed to handle so that callers can read it later through
 * getRsp.
 */
package com.qq.openmobile.examples;

import com.tencent.wap.sdk.Handler;

public class RankQueryHandler implements Handler {
	private String rsp = null;
	@Override
	public void handle(String rspContent) {
		rsp = rspContent;
	}
	
	public String getRsp() {
		return rsp;
	}
}
