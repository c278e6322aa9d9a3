// Plain stand-in for AChartEngine's PieChart, not the real library: AChartEngine is not served
// by a package registry. It keeps its data and renderer; it draws nothing.
package org.achartengine.chart;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class PieChart extends AbstractChart {
	private final CategorySeries dataset;
	private final DefaultRenderer renderer;
	private int centerX;

	public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public void setCenterX(int centerX) {
		this.centerX = centerX;
	}
}
