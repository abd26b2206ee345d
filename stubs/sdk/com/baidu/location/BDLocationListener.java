/*
 * Stand-in for the Baidu LBS SDK's BDLocationListener: a plain replacement so the app runs without
 * the device location service.
 */
package com.baidu.location;

public interface BDLocationListener {
	public void onReceiveLocation(BDLocation location);

	public void onReceivePoi(BDLocation poiLocation);
}
