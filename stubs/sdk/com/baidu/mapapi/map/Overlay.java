/*
 * Stand-in for the Baidu Map SDK's Overlay: a plain replacement so the app runs without the map
 * renderer. It is the element type of MapView.getOverlays().
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
