/*
 * Stand-in for the Baidu LBS SDK's BDLocation: a plain replacement so the app runs without the
 * device location service. It carries the city and position LocationClient reads from the
 * youxue.location setting.
 */
package com.baidu.location;

public class BDLocation {
	private String city;
	private double latitude;
	private double longitude;

	public BDLocation(String city, double latitude, double longitude) {
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	// No heading is known without a device, so the direction is 0.
	public float getDerect() {
		return 0.0f;
	}
}
