/*
 * Holds one recording of a recorded live lesson. Every field is fixed by the constructor except
 * click, which setClick changes.
 */
package com.coder.kzxt.entity;

/** One recording of a recorded live lesson; click 1 marks the one playing. */
public class ChildItem {
	private String title;
	private String friendTm;
	private String mediaUri;
	private String id;
	/**
	 * The only field that can change after construction; 1 marks the recording that is playing.
	 */
	private int click;
	private String isFree;

	public ChildItem(String title, String friendTm, String mediaUri, String id, int click, String isFree) {
		this.title = title;
		this.friendTm = friendTm;
		this.mediaUri = mediaUri;
		this.id = id;
		this.click = click;
		this.isFree = isFree;
	}

	public String getTitle() {
		return title;
	}

	public String getFriendTm() {
		return friendTm;
	}

	public String getMediaUri() {
		return mediaUri;
	}

	public String getId() {
		return id;
	}

	public int getClick() {
		return click;
	}

	public void setClick(int click) {
		this.click = click;
	}

	public String getIsFree() {
		return isFree;
	}
}
