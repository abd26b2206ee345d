/*
 * Stand-in for the Baidu LBS SDK's LocationClient: a plain replacement so the app runs without the
 * device location service. Each start() hands the registered listeners, on the main thread, one
 * BDLocation taken from the system property youxue.location ("城市,latitude,longitude"); when the
 * property is absent nothing is delivered. stop() drops a delivery not yet made.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	// The setting is read here; the fix follows through the main looper.
	public void start() {
		String value = System.getProperty("youxue.location");
		if (value == null) return;
		String[] parts = value.split(",");
		final BDLocation location = new BDLocation(parts[0].trim(),
				Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[2].trim()));
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : listeners) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	// The handler is this client's own, so only its pending fixes are dropped.
	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}
}
