/*
 * Stand-in for the Baidu LBS SDK's BDNotifyListener (position reminders): a plain replacement so
 * the app runs without the device location service. The stand-in never notifies.
 */
package com.baidu.location;

public class BDNotifyListener {
	public BDNotifyListener() {
	}

	public void onNotify(BDLocation location, float distance) {
	}
}
