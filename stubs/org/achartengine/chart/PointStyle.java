// Plain stand-in for AChartEngine's PointStyle, not the real library: AChartEngine is not
// served by a package registry. Only the values the app uses.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE, DIAMOND, TRIANGLE, SQUARE
}
