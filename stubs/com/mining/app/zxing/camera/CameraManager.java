package com.mining.app.zxing.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the QR scanner's camera (the zxing capture demo's CameraManager): no camera is opened and no image
 * decoded. A code put before it with present() is handed back, on the main thread, to the callback of the running
 * preview, as the real camera hands back a decoded QR code.
 */
public final class CameraManager {
	private static CameraManager cameraManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean open;
	private DecodeCallback callback;

	/** Told the text of each code the camera reads. */
	public interface DecodeCallback {
		void onDecoded(String text);
	}

	private CameraManager() {
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver() {
		open = true;
	}

	public void closeDriver() {
		open = false;
		callback = null;
	}

	public void startPreview(DecodeCallback callback) {
		this.callback = callback;
	}

	public void stopPreview() {
		callback = null;
	}

	/** Holds a code before the camera: a running preview reads it. Returns whether one was reading. */
	public boolean present(final String text) {
		final DecodeCallback c = callback;
		if (!open || c == null) {
			return false;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				c.onDecoded(text);
			}
		});
		return true;
	}
}
