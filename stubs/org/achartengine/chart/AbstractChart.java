// Plain stand-in for AChartEngine's AbstractChart, not the real library: AChartEngine is not
// served by a package registry. The common type of the charts a GraphicalView holds.
package org.achartengine.chart;

public abstract class AbstractChart {
}
