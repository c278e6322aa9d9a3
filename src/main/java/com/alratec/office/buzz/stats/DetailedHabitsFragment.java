/*
 * Shows the per-habit daily minutes as a bar chart on a page of the statistics pager. The dataset
 * is built first because the renderer takes its series count and maximum from it.
 */
package com.alratec.office.buzz.stats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class DetailedHabitsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		HabitChartBuilder builder = new HabitChartBuilder();
		// getActivity() supplies the context for resources, the database and the display size.
		XYMultipleSeriesDataset dataset = builder.buildHabitData(getActivity());
		XYMultipleSeriesRenderer renderer = builder.buildHabitRenderer(getActivity(), dataset);

		return ChartFactory.getBarChartView(getActivity(), dataset, renderer, BarChart.Type.DEFAULT);
	}
}
