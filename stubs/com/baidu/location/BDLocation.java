// Stand-in for the Baidu location SDK, which no registry serves: a location fix, built by the
// stand-in LocationClient from the system properties baidu.location.lat, baidu.location.lng and
// baidu.location.city. Only the members the app calls.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}
}
