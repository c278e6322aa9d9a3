/*
 * Builds the daily breaks bar chart from the log of the last MaxDays days. Each entry is filed
 * under an action row chosen by the sign of its habit id, and its duration is summed per day
 * column. Every row becomes one series of MaxDays values. The renderer gives the first three
 * series fixed colors, shows the value on each bar, labels the columns with days and allows
 * panning only along x.
 */
package com.alratec.office.buzz.stats;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.common.base.Supplier;
import com.google.common.collect.Table;
import com.google.common.collect.Tables;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.data.HabitLogEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class RestChartBuilder {

	public XYMultipleSeriesDataset buildRestData(Context context) {
		HabitLogEntry[] habits = ChartUtils.loadHabits(context,
				ChartUtils.MaxDays);

		// Rows are action numbers, columns are day indexes, values are summed durations.
		Table habitLog = Tables
				.newCustomTable(new HashMap<Integer, Map<Integer, Double>>(),
						new Supplier() {

							@Override
							public Map<Integer, Double> get() {
								return new HashMap<Integer, Double>();
							}
						});

		// Seeding column 0 creates rows 0, 1 and 2 even when an action has no entries, so the
		// dataset has at least three series for buildRestRenderer to read; column 0 is never read
		// back.
		habitLog.put(0, 0, 0d);
		habitLog.put(1, 0, 0d);
		habitLog.put(2, 0, 0d);

		for (HabitLogEntry logEntry : habits) {
			int day = ChartUtils.dayIndex(logEntry.performed,
					ChartUtils.MaxDays);

			// Any id of 0 or more counts as rest, row 0; a negative id n goes to row -n, so -1 and
			// -2 land in the delaying and ignore rows.
			int action = logEntry.habitId >= 0 ? 0 : -logEntry.habitId;

			Double time = (Double) habitLog.get(action, day);
			if (time == null) {
				time = 0d;
			}

			time += logEntry.duration;
			habitLog.put(action, day, time);
		}

		// Titles are indexed by row number.
		String[] titles = { context.getString(R.string.having_rest),
				context.getString(R.string.delaying_action),
				context.getString(R.string.ignore_action) };

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (Map.Entry habit : (Set<Map.Entry>) habitLog.rowMap()
				.entrySet()) {
			int action = (Integer) habit.getKey();
			CategorySeries series = new CategorySeries(titles[action]);
			for (int day = 1; day <= ChartUtils.MaxDays; day++) {
				Double time = (Double) habitLog.get(action, day);
				if (time == null) {
					time = 0d;
				}
				series.add(time);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}

	/**
	 * Reads the first three series of the dataset from buildRestData for the y maximum.
	 */
	public XYMultipleSeriesRenderer buildRestRenderer(Context context, XYMultipleSeriesDataset dataset) {
		// number of days that fit on screen, at 40dp per day
		double visibleDays = ChartUtils.screenWidth(context, true) / 40 - 0.5;
		Resources r = context.getResources();
		int restColor = r.getColor(R.color.habit0);
		int delayColor = r.getColor(R.color.habit_delay);
		int ignoreColor = r.getColor(R.color.habit_ignore);
		int[] colors = { restColor, delayColor, ignoreColor };

		XYMultipleSeriesRenderer renderer = ChartUtils.createRenderer(colors);

		XYSeries[] series = dataset.getSeries();
		// The y axis ends 12% above the largest bar, so 50 gives 56, leaving room above the
		// tallest bar for its value.
		double max = Math.max(Math.max(series[0].getMaxY(), series[1].getMaxY()),
				series[2].getMaxY());

		ChartUtils.configureChart(renderer,
				context.getString(R.string.stat_daily_breaks_hint), null,
				context.getString(R.string.minutes), ChartUtils.MaxDays
						- visibleDays, ChartUtils.MaxDays + 0.5, 0, max * 1.12,
				Color.LTGRAY, Color.GRAY);

		renderer.getSeriesRendererAt(0).setDisplayChartValues(true);
		renderer.getSeriesRendererAt(1).setDisplayChartValues(true);
		renderer.getSeriesRendererAt(2).setDisplayChartValues(true);

		renderer.setXLabels(12);
		renderer.setYLabels(10);

		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.LEFT);

		renderer.setZoomEnabled(false, false);
		renderer.setZoomButtonsVisible(false);

		renderer.setZoomRate(1.1f);
		renderer.setBarSpacing(0.5);
		// 0 hides the numeric x labels, so only the day text labels set next are shown.
		renderer.setXLabels(0);
		ChartUtils.setDayLabels(renderer, context, ChartUtils.MaxDays,
				true);

		ChartUtils.applyChartStyle(context, renderer);
		ChartUtils.setChartMargins(context, renderer, 0, 15, 15, 0);
		// Limits panning to x from 0 to 31 and y from 0 to max; setPanEnabled then allows x only.
		renderer.setPanLimits(new double[] { 0, 31, 0, max });
		renderer.setPanEnabled(true, false);
		return renderer;
	}
}
