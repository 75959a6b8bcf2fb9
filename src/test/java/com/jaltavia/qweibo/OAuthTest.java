/*
 * Checks that verifySignature accepts a fixed set of OAuth parameters, query and secrets whose
 * signature is known, and refuses them once the consumer secret's last character changes.
 */
package com.jaltavia.qweibo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class OAuthTest {
	@Test
	public void verifiesTheSpecExampleAndRefusesAnotherSecret() {
		Map<String, String> m = new HashMap<String, String>();
		m.put("oauth_consumer_key", "dpf43f3p2l4k3l03");
		m.put("oauth_token", "nnpp935s01sl7vtp");
		m.put("oauth_signature_method", "HMAC-SHA1");
		m.put("oauth_timestamp", "1191242096");
		m.put("oauth_nonce", "kllo9940pd9333jh");
		m.put("oauth_version", "1.0");
		// The signature is in plain Base64, since verifySignature compares it without decoding.
		m.put("oauth_signature", "tR3+Ty81lMeYAr/Fid0kMTYa/WM=");
		OAuth oauth = new OAuth();
		String url = "http://photos.example.net/photos";
		// These query pairs join the signed parameters beside the OAuth ones.
		String query = "file=vacation.jpg&size=original";
		assertTrue(oauth.verifySignature(m, url, query, "GET", "kd94hf93k423kf44", "pfkkdhi9sl3r4s00"));
		assertFalse(oauth.verifySignature(m, url, query, "GET", "kd94hf93k423kf45", "pfkkdhi9sl3r4s00"));
	}
}
