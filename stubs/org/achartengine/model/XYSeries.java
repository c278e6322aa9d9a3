// Plain stand-in for AChartEngine's XYSeries, not the real library: AChartEngine is not served
// by a package registry.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private final String title;
	private final List<double[]> points = new ArrayList<double[]>();
	private double maxY = -Double.MAX_VALUE;

	public XYSeries(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void add(double x, double y) {
		points.add(new double[] { x, y });
		maxY = Math.max(maxY, y);
	}

	public int getItemCount() {
		return points.size();
	}

	public double getY(int index) {
		return points.get(index)[1];
	}

	public double getMaxY() {
		return maxY;
	}
}
