package com.obdevan.hunting.geometry;

import java.util.List;

/**
 * A closed outline given by its points in order.
 */
public class PolygonD {
	public final List<PointD> points;

	public PolygonD(List<PointD> points) {
		this.points = points;
	}
}
