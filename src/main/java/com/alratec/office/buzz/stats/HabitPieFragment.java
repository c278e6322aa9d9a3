/*
 * Shows a pie of how the logged habit activity of the last 30 days splits among active habits,
 * with two radio buttons switching between counts and minutes. One CategorySeries is created here
 * and refilled in place by HabitTotalChartBuilder on each switch. The pie chart holds that same
 * object, so a repaint is enough to show the new values.
 */
package com.alratec.office.buzz.stats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alratec.office.buzz.R;

import org.achartengine.GraphicalView;
import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class HabitPieFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener {

	private GraphicalView chartView;
	private CategorySeries totalData;
	/**
	 * Only its id is needed later, to tell which button fired.
	 */
	private RadioButton minutesButton;
	private HabitTotalChartBuilder totalBuilder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		FragmentActivity context = getActivity();
		totalBuilder = new HabitTotalChartBuilder();

		totalData = new CategorySeries("");
		// The first fill uses counts, matching the button checked below; the renderer's colors are
		// sized to this item count.
		totalBuilder.fillTotalData(context, totalData, false);
		DefaultRenderer renderer = totalBuilder.buildTotalRenderer(context, totalData);

		PieChart pieChart = new PieChart(totalData, renderer);

		// Half the screen width in pixels centers the pie horizontally.
		int width = ChartUtils.screenWidth(context, false) / 2;
		pieChart.setCenterX(width);

		chartView = new GraphicalView(context, pieChart);

		RadioGroup group = new RadioGroup(context);
		group.setOrientation(LinearLayout.HORIZONTAL);
		group.setGravity(Gravity.CENTER_HORIZONTAL);
		minutesButton = new RadioButton(context);
		minutesButton.setText(R.string.minutes);
		group.addView(minutesButton);
		RadioButton timesButton = new RadioButton(context);
		timesButton.setText(R.string.times);
		group.addView(timesButton);
		group.setOnCheckedChangeListener(this);

		// Checking a button after the listener is attached fires onCheckedChanged once, which
		// fills the data again as counts and repaints; chartView must already exist here.
		timesButton.setChecked(true);

		LinearLayout chart = new LinearLayout(context);
		chart.setOrientation(LinearLayout.VERTICAL);
		chart.addView(group);
		chart.addView(chartView);

		return chart;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than the minutes button counts as times.
		boolean showMinutes = checkedId == minutesButton.getId();
		totalBuilder.fillTotalData(getActivity(), totalData, showMinutes);
		chartView.repaint();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the pie when the page comes back into view.
		if (chartView != null) {
			chartView.repaint();
		}
	}
}
