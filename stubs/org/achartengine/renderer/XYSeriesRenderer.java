// Plain stand-in for AChartEngine's XYSeriesRenderer, not the real library: AChartEngine is not
// served by a package registry. Setters only store their values.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private PointStyle pointStyle;
	private boolean fillPoints;

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}
}
