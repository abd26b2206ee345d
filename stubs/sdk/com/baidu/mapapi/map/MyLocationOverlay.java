/*
 * Stand-in for the Baidu Map SDK's MyLocationOverlay: a plain replacement so the app runs without
 * the map renderer. It only keeps the location it is given.
 */
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}
}
