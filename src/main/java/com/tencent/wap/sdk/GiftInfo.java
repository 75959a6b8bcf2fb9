/*
 * Holds a total count and a list of GiftItem objects, and converts them to and from a JSON object
 * whose keys come from the two static fields. fromJsonString replaces the list with the parsed
 * entries, toJsonString writes the list back out, and valid checks every held item.
 */
package com.tencent.wap.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftInfo {

    /**
     * Parsing and writing both read these key names, so changing one changes the format in both
     * directions.
     */
    public static String giftTotal = "total";
    public static String giftItems = "entry";
    private Integer totalResults = 0;
    private List<GiftItem> listGiftItem;

    public GiftInfo() {
        listGiftItem = new ArrayList<>();
    }

    /**
     * Null or empty input leaves the current list and total untouched. Otherwise the list is
     * cleared first, so a missing "total" key leaves it empty and a malformed entry array leaves
     * it partly filled once the exception is printed.
     */
    public void fromJsonString(String strJson) {
        if (strJson == null || strJson.isEmpty()) {
            return;
        }
        listGiftItem.clear();
        try {
            JSONObject jsonGift = new JSONObject(strJson);

            int total = jsonGift.getInt(giftTotal);
            setTotalResults(total);

            JSONArray arry = jsonGift.getJSONArray(GiftInfo.giftItems);

            for (int i=0; i<arry.length(); i++) {
                JSONObject o = arry.getJSONObject(i);
                if (o != null) {
                    GiftItem p = GiftItem.fromJsonObj(o);
                    if (p != null)
                        listGiftItem.add(p);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when writing fails. An empty list yields an object with an empty entry array.
     */
    public String toJsonString() {
        JSONArray arry = new JSONArray();
        try {
            for (int i = 0; i < listGiftItem.size(); i ++) {
                GiftItem p = listGiftItem.get(i);
                JSONObject o = p.toJsonObj();
                if (o != null)
                    arry.put(o);
            }

            JSONObject result = new JSONObject();
            result.put(giftTotal, totalResults);
            result.put(giftItems, arry);
            return result.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * An empty list counts as valid.
     */
    public boolean valid() {
        Iterator<GiftItem> iterator = listGiftItem.iterator();
        while (iterator.hasNext()) {
            GiftItem it = iterator.next();
            if (!it.valid()) {
                return false;
            }
        }
        return true;
    }

    public int getGiftCount() {
        return listGiftItem.size();
    }

    public Integer getTotalResults() {
        return totalResults;
    }

    public void setTotalResults(Integer totalResults) {
        this.totalResults = totalResults;
    }

    public void put(GiftItem item) {
        if (item == null)
            return;
        listGiftItem.add(item);
    }
}
