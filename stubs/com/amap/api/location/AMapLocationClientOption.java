package com.amap.api.location;

/** Stand-in for AMap's location SDK (see AMapLocationClient): the client's options; only the mode is kept. */
public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	private AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		this.mode = mode;
		return this;
	}

	public AMapLocationMode getLocationMode() {
		return mode;
	}
}
