package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's one-key share (not served by any registry): it keeps what is to be shared, and show()
 * opens no platform, as sharing services can't be reached here. Called members only.
 */
public class OnekeyShare {
	private final HashMap<String, Object> params = new HashMap<String, Object>();

	private void put(String k, Object v) {
		params.put(k, v);
	}

	public void setNotification(int icon, String title) {
		put("notification", title);
	}

	public void setAddress(String s) {
		put("address", s);
	}

	public void setTitle(String s) {
		put("title", s);
	}

	public void setTitleUrl(String s) {
		put("titleUrl", s);
	}

	public void setText(String s) {
		put("text", s);
	}

	public void setImagePath(String s) {
		put("imagePath", s);
	}

	public void setImageUrl(String s) {
		put("imageUrl", s);
	}

	public void setUrl(String s) {
		put("url", s);
	}

	public void setFilePath(String s) {
		put("filePath", s);
	}

	public void setComment(String s) {
		put("comment", s);
	}

	public void setSite(String s) {
		put("site", s);
	}

	public void setSiteUrl(String s) {
		put("siteUrl", s);
	}

	public void setVenueName(String s) {
		put("venueName", s);
	}

	public void setVenueDescription(String s) {
		put("venueDescription", s);
	}

	public void setLatitude(float f) {
		put("latitude", f);
	}

	public void setLongitude(float f) {
		put("longitude", f);
	}

	public void setSilent(boolean b) {
		put("silent", b);
	}

	public void setPlatform(String s) {
		put("platform", s);
	}

	public void show(Context context) {
	}
}
