// Stand-in for the Baidu map SDK, which no registry serves: a marker icon, holding the drawable
// resource id it was made from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
