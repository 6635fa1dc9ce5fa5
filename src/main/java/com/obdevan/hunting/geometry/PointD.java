package com.obdevan.hunting.geometry;

/**
 * A point of a state's outline, longitude first as in the map file.
 */
public class PointD {
	public final double lon;
	public final double lat;

	public PointD(double lon, double lat) {
		this.lon = lon;
		this.lat = lat;
	}
}
