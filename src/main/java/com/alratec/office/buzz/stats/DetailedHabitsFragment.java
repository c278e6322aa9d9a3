package com.alratec.office.buzz.stats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.achartengine.b.d;

/**
 * Third stats page: per-habit minutes for each of the last ChartUtils.MaxDays days, rebuilt on
 * every view creation.
 */
public class DetailedHabitsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		HabitChartBuilder builder = new HabitChartBuilder();
		d dataset = builder.buildHabitData(getActivity());
		// The renderer is sized from the dataset, so the data has to be built first.
		org.achartengine.c.d renderer = builder.buildHabitRenderer(getActivity(), dataset);

		return org.achartengine.a_2.a(getActivity(), dataset, renderer, org.achartengine.a.c.DEFAULT);
	}
}
