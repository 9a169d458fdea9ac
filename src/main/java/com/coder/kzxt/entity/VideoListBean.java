/*
 * Holds one video entry: its id, service id, name and picture, file name, source, address, size,
 * length and type. Getters map a null field to an empty string, except getVideoType, which falls
 * back to "video", so callers never receive null.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;

public class VideoListBean implements Serializable {
	
	private String videoId;
	private String serviceId;
	private String serviceName;
	private String servicePic;

	private String videoName;
	private String videoSource;
	private String videoUri;
	private String videoSize;
	private String videoLength;
	private String videoType;
	
	/**
	 * Accessor names keep a lowercase letter after get and set, such as getvideoId and setvideoId,
	 * so callers must use these exact spellings.
	 */
	public String getvideoId() {
		return videoId==null?"":videoId;
	}
	public void setvideoId(String videoId) {
		this.videoId = videoId;
	}
	
	public String getservicePic() {
		return servicePic==null?"":servicePic;
	}
	public void setservicePic(String servicePic) {
		this.servicePic = servicePic;
	}
	
	public String getserviceId() {
		return serviceId==null?"":serviceId;
	}

	public String getVideoType() {
		// Defaults to "video" rather than an empty string when no type was set, so an unset entry
		// is treated as a video.
		return videoType==null?"video":videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public void setserviceId(String serviceId) {
		this.serviceId = serviceId;
	}
	
	public String getvideoName() {
		return videoName==null?"":videoName;
	}
	public void setvideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getvideoSource() {
		return videoSource==null?"":videoSource;
	}
	public void setvideoSource(String videoSource) {
		this.videoSource = videoSource;
	}

	public String getvideoUri() {
		return videoUri==null?"":videoUri;
	}
	public void setvideoUri(String videoUri) {
		this.videoUri = videoUri;
	}

	public String getvideoSize() {
		return videoSize==null?"":videoSize;
	}
	
	public void setvideoSize(String videoSize) {
		this.videoSize = videoSize;
	}

	public String getvideoLength() {
		return videoLength==null?"":videoLength;
	}
	
	public void setvideoLength(String videoLength) {
		this.videoLength = videoLength;
	}

	public String getServiceName() {
		return serviceName==null?"":serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
