// Plain stand-in for the Tencent location SDK's fix.
package com.tencent.map.geolocation;

public interface TencentLocation {
	int ERROR_UNKNOWN = 404;

	double getLatitude();

	double getLongitude();

	String getProvince();

	String getCity();

	String getAddress();
}
