/*
 * Stand-in for the Baidu Map SDK's BMapManager: a plain replacement so the app runs without the
 * map engine. There is no engine to start, so init, start and stop only answer.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	// listener is the SDK's general-event listener; the app passes null.
	public boolean init(String key, Object listener) {
		return true;
	}

	public void start() {
	}

	public void stop() {
	}
}
