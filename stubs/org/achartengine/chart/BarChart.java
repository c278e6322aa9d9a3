// Plain stand-in for AChartEngine's BarChart, not the real library: AChartEngine is not served
// by a package registry. It keeps its data and renderer; it draws nothing.
package org.achartengine.chart;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends AbstractChart {
	public enum Type {
		DEFAULT
	}

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Type type;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		this.dataset = dataset;
		this.renderer = renderer;
		this.type = type;
	}
}
