package com.coder.wyzc.utils;

import org.apache.http.client.HttpClient;

/** The older question list's HTTP client: the one client of CustomerHttpClient. */
public class CustomHttpClient {

	public static HttpClient getHttpClient() {
		return com.coder.kzxt.utils.CustomerHttpClient.getHttpClient();
	}
}
