package com.tencent.wap.sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The persons under the "entry" array of a friends answer, in either JSON layout.
 */
public class FriendList {
	private List<Person> friendList = new ArrayList<Person>();

	/**
	 * A format of "sjson" picks the numeric-key layout, any other the named-key one. Returns null
	 * for null or empty input or on any parse error.
	 */
	public static FriendList fromJsonString(String json, String format) {
		if (json == null || json.isEmpty())
			return null;
		try {
			JSONArray arry = new JSONObject(json).getJSONArray("entry");
			FriendList l = new FriendList();
			for (int i = 0; i < arry.length(); i++) {
				JSONObject o = arry.getJSONObject(i);
				Person p = OpenApiSdk.SIMPLE_JSON_FORMAT.equals(format) ? Person.fromSimpleJsonObj(o) : Person.fromJsonObj(o);
				if (p != null)
					l.friendList.add(p);
			}
			return l;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<Person> getFriendList() {
		return friendList;
	}
}
