// Plain stand-in for AChartEngine's SimpleSeriesRenderer, not the real library: AChartEngine is
// not served by a package registry. Setters only store their values.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
	private int color;
	private boolean displayChartValues;

	public void setColor(int color) {
		this.color = color;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}
}
