package com.coder.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Backend stand-in: the https front for the two hosts the older version names with https (www.school.example,
 * www.course-portal.example). It listens on port 443 of the backend's address (-Dbackend.tlsport) with the
 * stand-in's own certificate (stubs/backend-tls.p12), which this JVM is made to trust, as a device with that
 * certificate installed would, and hands every request to the plain backend.
 */
public class TlsFront {
	private static HttpsServer https;

	static synchronized void start() throws Exception {
		if (https != null) {
			return;
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/backend-tls.p12")) {
			ks.load(in, "backend".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "backend".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		SSLContext.setDefault(ctx);
		HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		String host = System.getProperty("backend.host", "127.0.0.1");
		https = HttpsServer.create(new InetSocketAddress(host, Integer.parseInt(System.getProperty("backend.tlsport", "443"))), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		https.createContext("/", TlsFront::forward);
		https.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		https.start();
	}

	private static void forward(HttpExchange x) {
		try {
			String target = "http://" + System.getProperty("backend.host", "127.0.0.1") + ":"
					+ System.getProperty("backend.port", "80") + x.getRequestURI();
			HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
			c.setRequestMethod(x.getRequestMethod());
			for (Map.Entry<String, List<String>> h : x.getRequestHeaders().entrySet()) {
				for (String v : h.getValue()) {
					c.addRequestProperty(h.getKey(), v);
				}
			}
			byte[] body = x.getRequestBody().readAllBytes();
			if (body.length > 0) {
				c.setDoOutput(true);
				c.getOutputStream().write(body);
			}
			int status = c.getResponseCode();
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				in.transferTo(out);
			}
			x.getResponseHeaders().set("Content-Type", String.valueOf(c.getContentType()));
			x.sendResponseHeaders(status, out.size());
			OutputStream os = x.getResponseBody();
			os.write(out.toByteArray());
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			x.close();
		}
	}
}
