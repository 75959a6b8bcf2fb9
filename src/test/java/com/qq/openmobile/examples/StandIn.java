package com.qq.openmobile.examples;

import com.jaltavia.qweibo.OauthKey;
import com.qq.openmobile.stub.StandInPlatform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/** Starts the stand-in platform in this process and signs in the way the example does. */
class StandIn {
	static final String ME = "5D3C1A7E9B2F4E6A8C0D1F3B5A7E9C2D";
	static final String STRANGER = "0F1E2D3C4B5A69788796A5B4C3D2E1F0";

	static OauthKey signIn() throws IOException {
		StandInPlatform.start();
		new OpenSdkExample().OAuthServiceTest();
		return OpenSdkExample.key;
	}

	interface Step {
		void run() throws Exception;
	}

	/** Runs the step and returns what it printed, printing it too. */
	static String printedBy(Step step) throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			step.run();
		} finally {
			System.setOut(stdout);
		}
		String printed = out.toString("UTF-8");
		System.out.print(printed);
		return printed;
	}
}
