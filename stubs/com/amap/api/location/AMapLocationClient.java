package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AMap's location client. The served jar (com.amap.api:location) locates through its own background
 * service, which does not run here, so this replacement takes the place from Android's own location service instead:
 * each startLocation() reports, on the main thread, the newest last-known fix of the device's providers (error 0),
 * or error 12 when the device has none.
 */
public class AMapLocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private boolean started;

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void startLocation() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (started && listener != null) {
					listener.onLocationChanged(locate());
				}
			}
		});
	}

	public void stopLocation() {
		started = false;
	}

	public void onDestroy() {
		started = false;
		listener = null;
	}

	private AMapLocation locate() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		if (lm != null) {
			for (String p : lm.getAllProviders()) {
				try {
					Location l = lm.getLastKnownLocation(p);
					if (l != null && (best == null || l.getTime() > best.getTime())) {
						best = l;
					}
				} catch (SecurityException e) {
					// no permission for this provider
				}
			}
		}
		return best != null ? new AMapLocation(best) : new AMapLocation(LocationManager.GPS_PROVIDER, 12);
	}
}
