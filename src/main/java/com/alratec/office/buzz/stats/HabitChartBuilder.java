package com.alratec.office.buzz.stats;

import android.content.Context;
import android.graphics.Color;

import com.a.a.a.l;
import com.a.a.b.bd;
import com.a.a.b.bf;
import com.a.a.b.t;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.WeightedOption;
import com.alratec.office.buzz.data.HabitLogEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.achartengine.a.h;
import org.achartengine.b.a_2;
import org.achartengine.b.d;
import org.achartengine.c.f;

/**
 * Detailed chart data: one line per habit, with the durations logged for each day summed.
 */
public class HabitChartBuilder {

	public d buildHabitData(Context context) {
		t habitsById = ChartUtils.loadHabitsById(context);
		HabitLogEntry[] habits = ChartUtils.loadHabits(context,
				ChartUtils.MaxDays);

		// Nested map keyed by habit id, then by day index. The factory returns a new inner map on
		// each call.
		bd habitLog = bf
				.a(new HashMap<Integer, Map<Integer, Double>>(habitsById
						.size()),
						new l() {

							@Override
							public Map<Integer, Double> a() {
								return new HashMap<Integer, Double>();
							}
						});

		for (HabitLogEntry logEntry : habits) {
			WeightedOption option = (WeightedOption) habitsById.get(logEntry.habitId);
			// Entries for habits that are not active are skipped.
			if (option != null) {
				int day = ChartUtils.dayIndex(logEntry.performed,
						ChartUtils.MaxDays);
				Double time = (Double) habitLog.a(option.id, day);
				if (time == null) {
					time = 0d;
				}

				// Several entries on the same day add up.
				time += logEntry.duration;
				habitLog.a(option.id, day, time);
			}
		}

		d dataset = new d();
		// Only habits with at least one entry get a series. Days 1 to MaxDays are plotted, missing
		// days count as 0, and index 0 is never drawn.
		for (Map.Entry habit : (Set<Map.Entry>) habitLog.f()
				.entrySet()) {
			WeightedOption option = (WeightedOption) habitsById.get(habit.getKey());
			// Never null here, because only active ids were stored above.
			a_2 series = new a_2(option.label);
			for (int day = 1; day <= ChartUtils.MaxDays; day++) {
				Double time = (Double) habitLog.a(habit.getKey(), day);
				series.a(time != null ? time : 0);
			}
			dataset.a(series.c());
		}
		return dataset;
	}

	public org.achartengine.c.d buildHabitRenderer(Context context,
			d dataset) {
		int habitCount = dataset.a();
		h[] styles = ChartUtils
				.createSeriesStyles(habitCount);
		int[] colors = ChartUtils.getHabitColors(context, habitCount);

		org.achartengine.c.d renderer = ChartUtils.createRenderer(colors);
		for (int index = 0; index < habitCount; index++) {
			f singleRenderer = (f) renderer.a(index);
			singleRenderer.b(true);
			singleRenderer.a(styles[index]);
		}

		ChartUtils.setDayLabels(renderer, context, ChartUtils.MaxDays,
				false);
		renderer.o(0);

		double max = ChartUtils.maxValue(dataset);

		// number of days that fit on screen, at 40dp per day
		double visibleDays = ChartUtils.screenWidth(context, true) / 40 - 0.5;

		// A screen 360 dp wide gives 360/40 = 9 by integer division, so visibleDays is 8.5 and the
		// x range is 21.5 to 30.5.
		ChartUtils.configureChart(renderer,
				context.getString(R.string.stat_habits_detailed_hint), null,
				context.getString(R.string.minutes), ChartUtils.MaxDays
						- visibleDays, ChartUtils.MaxDays + 0.5, 0d, max,
				Color.LTGRAY, Color.LTGRAY);

		ChartUtils.applyChartStyle(context, renderer);
		ChartUtils.setChartMargins(context, renderer, 0, 15, 15, 0);
		renderer.a(false, false);
		return renderer;
	}
}
