package com.tencent;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for Tencent TIM: one size of an image that was sent; its bytes are kept in memory. */
public class TIMImage {
	private final TIMImageType type;
	private final String uuid;
	private final byte[] data;
	private final long width, height;

	TIMImage(TIMImageType type, String uuid, byte[] data) {
		this.type = type;
		this.uuid = uuid;
		this.data = data;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, o);
		width = Math.max(o.outWidth, 0);
		height = Math.max(o.outHeight, 0);
	}

	public TIMImageType getType() {
		return type;
	}

	public String getUuid() {
		return uuid;
	}

	public long getSize() {
		return data.length;
	}

	public long getWidth() {
		return width;
	}

	public long getHeight() {
		return height;
	}

	/** Hands the image's bytes over on the main thread, as the SDK's download does. */
	public void getImage(final TIMValueCallBack<byte[]> cb) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				cb.onSuccess(data);
			}
		});
	}
}
