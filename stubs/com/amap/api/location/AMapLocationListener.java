package com.amap.api.location;

/**
 * Stand-in for AMap's location SDK (com.amap.api:location is served, but its client works through its own service,
 * which does not run here, so it never reports a place): told each fix the client takes.
 */
public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
