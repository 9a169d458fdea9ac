package com.coder.kzxt.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * The app's own local server on 127.0.0.1:12345 that hands the player a lesson's file: GET /<path on the device>
 * answers that file when it lies in a folder that lessons are downloaded to. A downloaded video (.mp4) is kept with
 * its head scrambled by VideoAesUtil; it is served unscrambled.
 * One server runs at a time; starting it again while it runs does nothing.
 */
public class PlayVideoServer extends Thread {
	public static final int PORT = 12345;
	private static ServerSocket running;

	private final Context context;

	public PlayVideoServer(Context context) {
		this.context = context;
		setDaemon(true);
	}

	@Override
	public synchronized void start() {
		synchronized (PlayVideoServer.class) {
			if (running != null && !running.isClosed()) {
				return;
			}
			try {
				running = new ServerSocket(PORT, 8, InetAddress.getByName("127.0.0.1"));
			} catch (IOException e) {
				Log.w("PlayVideoServer", "port " + PORT + " not free: " + e);
				return;
			}
		}
		super.start();
	}

	@Override
	public void run() {
		ServerSocket server = running;
		while (server != null && !server.isClosed()) {
			try {
				final Socket s = server.accept();
				new Thread(new Runnable() {
					@Override
					public void run() {
						serve(s);
					}
				}).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Stops the running server. */
	public static void stopServer() {
		synchronized (PlayVideoServer.class) {
			try {
				if (running != null) {
					running.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			running = null;
		}
	}

	private void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			StringBuilder line = new StringBuilder();
			for (int c; (c = in.read()) != -1 && c != '\n';) {
				line.append((char) c);
			}
			String[] parts = line.toString().trim().split(" ");
			OutputStream out = s.getOutputStream();
			String path = parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "";
			int q = path.indexOf('?');
			if (q >= 0) {
				path = path.substring(0, q);
			}
			File f = new File(path);
			if (!f.isFile() || !downloaded(f)) {
				out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
			} else {
				RandomAccessFile raf = new RandomAccessFile(f, "r");
				try {
					long length = raf.length();
					out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + type(path) + "\r\nContent-Length: " + length
							+ "\r\n\r\n").getBytes("UTF-8"));
					byte[] body = new byte[8192];
					long pos = 0;
					for (int n; pos < length && (n = raf.read(body, 0, (int) Math.min(body.length, length - pos))) != -1;) {
						if (path.endsWith(".mp4")) {
							for (int i = 0; i < n && pos + i < VideoAesUtil.REVERSE_LENGTH; i++) {
								body[i] = (byte) (body[i] ^ (int) (pos + i));
							}
						}
						out.write(body, 0, n);
						pos += n;
					}
				} finally {
					raf.close();
				}
			}
			out.flush();
			s.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Whether the file lies in a folder that lessons are downloaded to: the app's, the external storage's or the second card's. */
	private boolean downloaded(File f) throws IOException {
		String p = f.getCanonicalPath();
		for (String root : new String[] { Constants.SDPATH, Environment.getExternalStorageDirectory().getPath(),
				new com.coder.wyzc.utils.PublicUtils(context).getSecondSdcard() }) {
			if (!root.isEmpty() && p.startsWith(new File(root).getCanonicalPath() + File.separator)) {
				return true;
			}
		}
		return false;
	}

	private static String type(String path) {
		if (path.endsWith(".m3u8")) {
			return "application/vnd.apple.mpegurl";
		}
		return path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
	}
}
