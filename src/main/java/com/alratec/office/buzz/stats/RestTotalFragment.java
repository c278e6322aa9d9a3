/*
 * Shows the daily breaks bar chart from RestChartBuilder on a page of the statistics pager and
 * redraws it each time the fragment resumes.
 */
package com.alratec.office.buzz.stats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class RestTotalFragment extends Fragment {

	private GraphicalView chartView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		FragmentActivity context = getActivity();

		RestChartBuilder builder = new RestChartBuilder();
		// The dataset must exist before the renderer, which reads its first three series.
		XYMultipleSeriesDataset dataset = builder.buildRestData(context);
		XYMultipleSeriesRenderer renderer = builder.buildRestRenderer(context, dataset);
		// Kept in a field so onResume() can reach it. It is null until this method runs.
		chartView = ChartFactory.getBarChartView(context, dataset, renderer, BarChart.Type.DEFAULT);

		return chartView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The check covers a resume before any view was created.
		if (chartView != null) {
			chartView.repaint();
		}
	}
}
