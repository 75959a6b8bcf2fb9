/*
 * One item line of a payment. It is filled through setters and turned into JSON by PaymentInfo.put
 * through the package-private toJsonObj.
 */
package com.tencent.wap.sdk;

import org.json.JSONObject;

/**
 * One line of a PaymentInfo: the item, how many and the price of one.
 */
public class PaymentItem {
	private String itemId;
	private String itemName;
	private String type;
	private String subType;
	private int quantity;
	/**
	 * The price of one unit; PaymentTest expects 3 units at 10 to charge 30.
	 */
	private int unitPrice;

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setUnitPrice(int unitPrice) {
		this.unitPrice = unitPrice;
	}

	JSONObject toJsonObj() {
		// Null string fields are left out of the object by org.json, while quantity and unitPrice
		// are always written, as 0 when never set.
		JSONObject o = new JSONObject();
		o.put("itemId", itemId);
		o.put("itemName", itemName);
		o.put("type", type);
		o.put("subType", subType);
		o.put("quantity", quantity);
		o.put("unitPrice", unitPrice);
		return o;
	}
}
