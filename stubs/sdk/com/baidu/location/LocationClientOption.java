/*
 * Stand-in for the Baidu LBS SDK's LocationClientOption: a plain replacement so the app runs
 * without the device location service. The stand-in's LocationClient reads no option, so the
 * setters keep nothing.
 */
package com.baidu.location;

public class LocationClientOption {
	public static int GpsFirst = 1;
	public static int NetWorkFirst = 2;

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String coorType) {
	}

	public void setPoiExtraInfo(boolean extraInfo) {
	}

	public void setAddrType(String addrType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setPriority(int priority) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void disableCache(boolean disable) {
	}
}
