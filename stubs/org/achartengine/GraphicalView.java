// Plain stand-in for AChartEngine's GraphicalView, not the real library: AChartEngine is not
// served by a package registry. It holds its chart and draws nothing.
package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.chart.AbstractChart;

public class GraphicalView extends View {
	private final AbstractChart chart;

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		this.chart = chart;
	}

	public void repaint() {
		postInvalidate();
	}
}
