/*
 * Filled by doMsgProxy: count on a summary request, msgHtmlContent otherwise.
 */
package com.tencent.wap.sdk;

/**
 * 平台消息：summary 时为待读数量，否则为消息页面内容
 */
public class UserMsgCount {
	public int count;
	public String msgHtmlContent;
}
