package cn.sharesdk.onekeyshare;

import android.content.Context;

/** Stand-in for ShareSDK's one-key share panel (a share service that can't be reached): it keeps what is set and shows nothing. */
public class OnekeyShare {
	public String text;
	public String url;

	/**
	 * This setter drops its value, as do all the others except setText and setUrl; ShareSDK's
	 * setters keep each value for the share.
	 */
	public void setNotification(int icon, String title) {
	}

	public void setAddress(String address) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String url) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String path) {
	}

	public void setImageUrl(String url) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFilePath(String path) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String url) {
	}

	public void setVenueName(String name) {
	}

	public void setVenueDescription(String description) {
	}

	public void setLatitude(float latitude) {
	}

	public void setLongitude(float longitude) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
	}

	public void show(Context context) {
	}
}
