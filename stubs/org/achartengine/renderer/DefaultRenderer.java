// Plain stand-in for AChartEngine's DefaultRenderer, not the real library: AChartEngine is not
// served by a package registry. Setters only store their values.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub nothing reads these values back: there are no getters and nothing is drawn. In
 * AChartEngine, charts read these settings when they render.
 */
public class DefaultRenderer {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private String chartTitle;
	private float chartTitleTextSize;
	private float labelsTextSize;
	private float legendTextSize;
	private int[] margins;
	private boolean antialiasing;
	private boolean clickEnabled;
	private boolean zoomButtonsVisible;
	private boolean showLegend;
	private boolean zoomEnabled;
	private boolean showLabels;
	private float scale;
	private float zoomRate;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	public void setZoomButtonsVisible(boolean visible) {
		zoomButtonsVisible = visible;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public void setShowLabels(boolean show) {
		showLabels = show;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setZoomRate(float rate) {
		zoomRate = rate;
	}
}
