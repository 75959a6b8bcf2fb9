/*
 * A plain holder for a charge's result or a charge notification; status holds a PayStatus number,
 * 1 for complete and 2 for needpwd.
 */
package com.tencent.wap.sdk;

/**
 * The result of a charge, or the platform's charge notification.
 */
public class ChargeNotify {
	public enum PayStatus {
		complete(1), needpwd(2);

		private final int value;

		PayStatus(int value) {
			this.value = value;
		}

		public int toInt() {
			return value;
		}
	}

	public int status;
	public String paymentId;
	public String orderedTime;
	public String transactionUrl;
	public String paySid;
	public String picSid;
	public String picUrl;
	public String userId;
	public int opensocial_app_id;
	public String opensocial_owner_id;
}
