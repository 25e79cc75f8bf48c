// Stand-in for the Baidu map SDK, which no registry serves: a coordinate (latitude, longitude).
package com.baidu.mapapi.model;

public class LatLng {
	/**
	 * Private here; the Baidu LatLng exposes latitude and longitude as public fields.
	 */
	private final double latitude;
	private final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
