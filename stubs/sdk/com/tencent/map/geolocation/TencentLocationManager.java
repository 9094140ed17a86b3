// Plain stand-in for the Tencent location SDK: this device has no location fix, so each request reports an error.
package com.tencent.map.geolocation;

import android.content.Context;

public class TencentLocationManager {
	private static final TencentLocationManager instance = new TencentLocationManager();

	public static TencentLocationManager getInstance(Context context) {
		return instance;
	}

	/**
	 * Fails at once in this call; the SDK answers later.
	 */
	public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
		listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no location fix");
		return 0;
	}

	/** No listener is kept, so there is nothing to remove. */
	public void removeUpdates(TencentLocationListener listener) {
	}
}
