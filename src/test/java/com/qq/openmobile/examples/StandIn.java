package com.qq.openmobile.examples;

import com.jaltavia.qweibo.OauthKey;
import com.qq.openmobile.stub.StandInPlatform;

import java.io.IOException;

/** Starts the stand-in platform in this process and signs in the way the example does. */
class StandIn {
	static final String ME = "5D3C1A7E9B2F4E6A8C0D1F3B5A7E9C2D";
	static final String STRANGER = "0F1E2D3C4B5A69788796A5B4C3D2E1F0";

	static OauthKey signIn() throws IOException {
		StandInPlatform.start();
		new OpenSdkExample().OAuthServiceTest();
		return OpenSdkExample.key;
	}
}
