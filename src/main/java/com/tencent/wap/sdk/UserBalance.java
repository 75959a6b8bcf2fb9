package com.tencent.wap.sdk;

/**
 * 用户余额，由 getBalance 填写
 */
public class UserBalance {
	public int balance;
	public int status;
}
