/*
 * Builds a new DefaultHttpClient on each call, with 20-second connect and read timeouts, and wraps
 * URLs into GET or POST requests for it.
 */
package com.coder.kzxt.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class CustomerHttpClient {

	public static HttpClient getHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		// Both values are in milliseconds: 20000 allows 20 s to connect and 20 s of silence
		// between reads before the call fails.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 20000);
		return client;
	}

	public static HttpPost getPost(String url) {
		return new HttpPost(url);
	}

	public static HttpGet getGet(String url) {
		return new HttpGet(url);
	}
}
