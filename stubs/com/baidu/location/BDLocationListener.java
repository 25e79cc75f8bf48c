// Stand-in for the Baidu location SDK, which no registry serves: the listener the app's
// anonymous classes implement. Exactly the one method they override.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
