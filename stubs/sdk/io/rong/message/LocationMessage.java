// Plain stand-in for the RongCloud location message.
package io.rong.message;

import android.net.Uri;

public class LocationMessage {
	private LocationMessage() {
	}

	/**
	 * All arguments are dropped; the real message keeps coordinates, POI and image.
	 */
	public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
		return new LocationMessage();
	}
}
