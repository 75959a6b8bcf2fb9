package com.tencent.wap.sdk;

import org.json.JSONObject;

/**
 * One gift of a GiftInfo and how many are left.
 */
public class GiftItem {
	public String giftId;
	public String name;
	public int count;

	/**
	 * Returns null when giftId is missing.
	 */
	public static GiftItem fromJsonObj(JSONObject o) {
		if (!o.has("giftId"))
			return null;
		GiftItem item = new GiftItem();
		item.giftId = o.getString("giftId");
		item.name = o.optString("name");
		item.count = o.optInt("count");
		return item;
	}

	public JSONObject toJsonObj() {
		JSONObject o = new JSONObject();
		o.put("giftId", giftId);
		o.put("name", name);
		o.put("count", count);
		return o;
	}

	public boolean valid() {
		return giftId != null && !giftId.isEmpty() && count >= 0;
	}
}
