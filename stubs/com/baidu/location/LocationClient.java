// Stand-in for the Baidu location SDK, which no registry serves: there is no location device.
// After start() it posts ONE fix to its registered listeners on the main looper, read from the
// system properties baidu.location.lat, baidu.location.lng and baidu.location.city; with lat or
// lng unset it delivers null (no fix). stop() stops delivery, including a fix not yet delivered.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			BDLocation location = null;
			String lat = System.getProperty("baidu.location.lat");
			String lng = System.getProperty("baidu.location.lng");
			if (lat != null && lng != null) {
				location = new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng),
						System.getProperty("baidu.location.city"));
			}
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				if (!started) {
					return;
				}
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	/**
	 * The option is stored but never read: the Baidu client repeats fixes at a scan span of 1000
	 * ms or more, while this one sends one per start().
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}
}
