package com.tencent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for Tencent TIM: an image element; the file at its path is read when the message is sent. */
public class TIMImageElem extends TIMElem {
	private String path = "";
	private final List<TIMImage> images = new ArrayList<TIMImage>();

	public TIMImageElem() {
		type = TIMElemType.Image;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public List<TIMImage> getImageList() {
		return images;
	}

	/** Uploads the file: keeps its bytes as the original and the thumbnail. */
	boolean upload(String uuid) {
		if (!images.isEmpty()) {
			return true;
		}
		try {
			byte[] data = Files.readAllBytes(new File(path).toPath());
			images.add(new TIMImage(TIMImageType.Thumb, uuid + "_thumb", data));
			images.add(new TIMImage(TIMImageType.Original, uuid, data));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
