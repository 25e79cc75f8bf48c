// Stand-in for the Baidu map SDK, which no registry serves: makes a BitmapDescriptor from a
// drawable resource id; it does not load the image.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
