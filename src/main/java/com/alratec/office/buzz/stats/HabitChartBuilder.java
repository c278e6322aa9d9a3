/*
 * Builds the per-habit daily chart. Log entries of the last MaxDays days are summed into a table
 * keyed by habit id and day column, and each habit row becomes one series of MaxDays values. The
 * renderer is then sized to that dataset, with one color and point style per series and day
 * labels. Its x range starts scrolled to the newest days that fit on screen.
 */
package com.alratec.office.buzz.stats;

import android.content.Context;
import android.graphics.Color;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Table;
import com.google.common.collect.Tables;
import com.alratec.office.buzz.Habit;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.data.HabitLogEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class HabitChartBuilder {

	/**
	 * Entries of habits that are not active are dropped, so only active habits with at least one
	 * entry get a series. Series order follows the table's hash map order, not the habit list.
	 */
	public XYMultipleSeriesDataset buildHabitData(Context context) {
		ImmutableMap habitsById = ChartUtils.loadHabitsById(context);
		HabitLogEntry[] habits = ChartUtils.loadHabits(context,
				ChartUtils.MaxDays);

		// Rows are habit ids, columns are day indexes, values are summed durations; each new row
		// gets its own HashMap from the supplier.
		Table habitLog = Tables
				.newCustomTable(new HashMap<Integer, Map<Integer, Double>>(habitsById
						.size()),
						new Supplier() {

							@Override
							public Map<Integer, Double> get() {
								return new HashMap<Integer, Double>();
							}
						});

		for (HabitLogEntry logEntry : habits) {
			Habit option = (Habit) habitsById.get(logEntry.habitId);
			if (option != null) {
				int day = ChartUtils.dayIndex(logEntry.performed,
						ChartUtils.MaxDays);
				// A missing cell starts at 0, so two entries of 10 and 5 on the same day give 15.
				Double time = (Double) habitLog.get(option.id, day);
				if (time == null) {
					time = 0d;
				}

				time += logEntry.duration;
				habitLog.put(option.id, day, time);
			}
		}

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (Map.Entry habit : (Set<Map.Entry>) habitLog.rowMap()
				.entrySet()) {
			Habit option = (Habit) habitsById.get(habit.getKey());
			CategorySeries series = new CategorySeries(option.name);
			// Columns 1 to MaxDays become series points in order; days with no entry give 0, and
			// indexes outside that range are never read.
			for (int day = 1; day <= ChartUtils.MaxDays; day++) {
				Double time = (Double) habitLog.get(habit.getKey(), day);
				series.add(time != null ? time : 0);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}

	/**
	 * Needs the dataset from buildHabitData, since the colors, point styles and y maximum come
	 * from its series.
	 */
	public XYMultipleSeriesRenderer buildHabitRenderer(Context context,
			XYMultipleSeriesDataset dataset) {
		int habitCount = dataset.getSeriesCount();
		PointStyle[] styles = ChartUtils
				.createSeriesStyles(habitCount);
		int[] colors = ChartUtils.getHabitColors(context, habitCount);

		XYMultipleSeriesRenderer renderer = ChartUtils.createRenderer(colors);
		for (int index = 0; index < habitCount; index++) {
			XYSeriesRenderer singleRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(index);
			singleRenderer.setFillPoints(true);
			singleRenderer.setPointStyle(styles[index]);
		}

		ChartUtils.setDayLabels(renderer, context, ChartUtils.MaxDays,
				false);
		// 0 turns off numeric x labels, so only the day text labels show.
		renderer.setXLabels(0);

		double max = ChartUtils.maxValue(dataset);

		// number of days that fit on screen, at 40dp per day
		double visibleDays = ChartUtils.screenWidth(context, true) / 40 - 0.5;

		// At 360 dp wide, 360 / 40 - 0.5 = 8.5, so x runs from 21.5 to 30.5 and shows the last
		// nine days; the y range ends exactly at the largest value.
		ChartUtils.configureChart(renderer,
				context.getString(R.string.stat_habits_detailed_hint), null,
				context.getString(R.string.minutes), ChartUtils.MaxDays
						- visibleDays, ChartUtils.MaxDays + 0.5, 0d, max,
				Color.LTGRAY, Color.LTGRAY);

		ChartUtils.applyChartStyle(context, renderer);
		ChartUtils.setChartMargins(context, renderer, 0, 15, 15, 0);
		renderer.setZoomEnabled(false, false);
		return renderer;
	}
}
