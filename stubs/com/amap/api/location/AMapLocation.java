package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's location SDK (see AMapLocationClient): a fix, with AMap's error code (0 = a place was found,
 * 12 = the device's location service gave none).
 */
public class AMapLocation extends Location {
	private int errorCode;

	public AMapLocation(Location l) {
		super(l);
	}

	public AMapLocation(String provider, int errorCode) {
		super(provider);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
