package com.tencent.wap.sdk;

/**
 * Receives the body of a platform answer.
 */
public interface Handler {
	void handle(String rspContent);
}
