// Plain stand-in for AChartEngine's XYMultipleSeriesDataset, not the real library: AChartEngine
// is not served by a package registry.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries s) {
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public XYSeries[] getSeries() {
		return series.toArray(new XYSeries[series.size()]);
	}
}
