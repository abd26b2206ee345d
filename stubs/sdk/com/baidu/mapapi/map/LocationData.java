/*
 * Stand-in for the Baidu Map SDK's LocationData: a plain replacement so the app runs without the
 * map renderer.
 */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
