/*
 * Collects a payment's callback URL, finish page URL and items, and toJsonString writes them as
 * one JSON object with the items under "entry".
 */
package com.tencent.wap.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付信息：回调地址、完成页地址及购买的道具列表
 */
public class PaymentInfo {
	private String callbackUrl;
	private String finishPageUrl;
	private JSONArray items = new JSONArray();

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public void setFinishPageUrl(String finishPageUrl) {
		this.finishPageUrl = finishPageUrl;
	}

	public void put(PaymentItem item) {
		// The item is turned into JSON at once, so later setter calls on it do not change this
		// PaymentInfo.
		items.put(item.toJsonObj());
	}

	public String toJsonString() {
		JSONObject o = new JSONObject();
		// In org.json, putting a null removes the key, so an unset URL is left out of the output.
		o.put("callbackUrl", callbackUrl);
		o.put("finishPageUrl", finishPageUrl);
		o.put("entry", items);
		return o.toString();
	}
}
