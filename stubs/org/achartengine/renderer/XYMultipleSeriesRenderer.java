// Plain stand-in for AChartEngine's XYMultipleSeriesRenderer, not the real library: AChartEngine
// is not served by a package registry. Setters only store their values.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

/**
 * As in its base stub, these setters keep values that nothing reads and nothing draws. In
 * AChartEngine, the chart draws its axes and labels and handles zoom and pan from them.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private final Map<Double, String> xTextLabels = new HashMap<Double, String>();
	private float axisTitleTextSize;
	private String xTitle;
	private String yTitle;
	private double xAxisMin;
	private double xAxisMax;
	private double yAxisMin;
	private double yAxisMax;
	private int axesColor;
	private int gridColor;
	private int xLabels;
	private int yLabels;
	private Paint.Align xLabelsAlign;
	private Paint.Align yLabelsAlign;
	private boolean zoomX;
	private boolean zoomY;
	private boolean panX;
	private boolean panY;
	private double[] panLimits;
	private double barSpacing;

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void setXLabels(int labels) {
		xLabels = labels;
	}

	public void setYLabels(int labels) {
		yLabels = labels;
	}

	public void setXLabelsAlign(Paint.Align align) {
		xLabelsAlign = align;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public void setZoomEnabled(boolean x, boolean y) {
		zoomX = x;
		zoomY = y;
	}

	public void setPanEnabled(boolean x, boolean y) {
		panX = x;
		panY = y;
	}

	public void setPanLimits(double[] limits) {
		panLimits = limits;
	}

	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}
}
