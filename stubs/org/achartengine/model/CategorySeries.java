// Plain stand-in for AChartEngine's CategorySeries, not the real library: AChartEngine is not
// served by a package registry.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
	private final String title;
	private final List<String> categories = new ArrayList<String>();
	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		this.title = title;
	}

	public void add(double value) {
		add(categories.size() + "", value);
	}

	public void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	public void clear() {
		categories.clear();
		values.clear();
	}

	public int getItemCount() {
		return values.size();
	}

	public String getCategory(int index) {
		return categories.get(index);
	}

	public double getValue(int index) {
		return values.get(index);
	}

	/** Values become points at x = 1, 2, 3, ... in order. */
	public XYSeries toXYSeries() {
		XYSeries series = new XYSeries(title);
		for (int i = 0; i < values.size(); i++) {
			series.add(i + 1, values.get(i));
		}
		return series;
	}
}
