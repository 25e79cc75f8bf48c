// Stand-in for the Baidu map SDK, which no registry serves: the map behind a MapView. It keeps
// the overlays, the location data and the last map status it is given, and draws nothing.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private MyLocationData locationData;
	private MapStatusUpdate mapStatus;

	BaiduMap() {
	}

	/**
	 * Returns nothing, unlike the Baidu SDK, which returns the added Overlay.
	 */
	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void setMyLocationData(MyLocationData data) {
		this.locationData = data;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		this.mapStatus = update;
	}
}
