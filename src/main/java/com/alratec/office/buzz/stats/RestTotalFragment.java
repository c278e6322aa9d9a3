package com.alratec.office.buzz.stats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.achartengine.GraphicalView;
import org.achartengine.b.d;

/**
 * First stats page: daily minutes of rest, delayed and ignored actions over the last
 * ChartUtils.MaxDays days.
 */
public class RestTotalFragment extends Fragment {

	private GraphicalView chartView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		FragmentActivity context = getActivity();

		RestChartBuilder builder = new RestChartBuilder();
		d dataset = builder.buildRestData(context);
		org.achartengine.c.d renderer = builder.buildRestRenderer(context, dataset);
		// Kept in a field so q() can reach it. It is null until this method runs.
		chartView = org.achartengine.a_2.a(context, dataset, renderer, org.achartengine.a.c.DEFAULT);

		return chartView;
	}

	@Override
	public void q() {
		super.q();
		if (chartView != null) {
			chartView.d();
		}
	}
}
