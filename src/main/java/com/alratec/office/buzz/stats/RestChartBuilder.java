package com.alratec.office.buzz.stats;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;

import com.a.a.a.l;
import com.a.a.b.bd;
import com.a.a.b.bf;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.data.HabitLogEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.achartengine.b.a_2;
import org.achartengine.b.d;

/**
 * Daily breaks chart: minutes per day for rest, delayed and ignored actions.
 */
public class RestChartBuilder {

	public d buildRestData(Context context) {
		HabitLogEntry[] habits = ChartUtils.loadHabits(context,
				ChartUtils.MaxDays);

		bd habitLog = bf
				.a(new HashMap<Integer, Map<Integer, Double>>(),
						new l() {

							@Override
							public Map<Integer, Double> a() {
								return new HashMap<Integer, Double>();
							}
						});

		// Seeding day 0 for actions 0, 1 and 2 makes all three series exist even with no entries.
		// buildRestRenderer reads series[0] to series[2].
		habitLog.a(0, 0, 0d);
		habitLog.a(1, 0, 0d);
		habitLog.a(2, 0, 0d);

		for (HabitLogEntry logEntry : habits) {
			int day = ChartUtils.dayIndex(logEntry.performed,
					ChartUtils.MaxDays);

			// Non-negative habit ids all count as rest (0). Negative ids map to their negation, so
			// -1 becomes action 1 and -2 becomes action 2, which index titles.
			int action = logEntry.habitId >= 0 ? 0 : -logEntry.habitId;

			Double time = (Double) habitLog.a(action, day);
			if (time == null) {
				time = 0d;
			}

			time += logEntry.duration;
			habitLog.a(action, day, time);
		}

		String[] titles = { context.getString(R.string.having_rest),
				context.getString(R.string.delaying_action),
				context.getString(R.string.ignore_action) };

		d dataset = new d();
		for (Map.Entry habit : (Set<Map.Entry>) habitLog.f()
				.entrySet()) {
			int action = (Integer) habit.getKey();
			a_2 series = new a_2(titles[action]);
			// The day 0 seed is never plotted. Missing days are plotted as 0.
			for (int day = 1; day <= ChartUtils.MaxDays; day++) {
				Double time = (Double) habitLog.a(action, day);
				if (time == null) {
					time = 0d;
				}
				series.a(time);
			}
			dataset.a(series.c());
		}
		return dataset;
	}

	public org.achartengine.c.d buildRestRenderer(Context context, d dataset) {
		// number of days that fit on screen, at 40dp per day
		double visibleDays = ChartUtils.screenWidth(context, true) / 40 - 0.5;
		Resources r = context.getResources();
		int restColor = r.getColor(R.color.habit0);
		int delayColor = r.getColor(R.color.habit_delay);
		int ignoreColor = r.getColor(R.color.habit_ignore);
		int[] colors = { restColor, delayColor, ignoreColor };

		org.achartengine.c.d renderer = ChartUtils.createRenderer(colors);

		org.achartengine.b.e[] series = dataset.b();
		// Relies on the three series that buildRestData always creates.
		double max = Math.max(Math.max(series[0].i(), series[1].i()),
				series[2].i());

		// The y axis gets 12% headroom above the largest value: a max of 50 becomes 56.
		ChartUtils.configureChart(renderer,
				context.getString(R.string.stat_daily_breaks_hint), null,
				context.getString(R.string.minutes), ChartUtils.MaxDays
						- visibleDays, ChartUtils.MaxDays + 0.5, 0, max * 1.12,
				Color.LTGRAY, Color.GRAY);

		renderer.a(0).a(true);
		renderer.a(1).a(true);
		renderer.a(2).a(true);

		renderer.o(12);
		renderer.q(10);

		renderer.a(Paint.Align.CENTER);
		renderer.b(Paint.Align.LEFT);

		renderer.a(false, false);
		renderer.c(false);

		renderer.e(1.1f);
		renderer.e(0.5);
		renderer.o(0);
		ChartUtils.setDayLabels(renderer, context, ChartUtils.MaxDays,
				true);

		ChartUtils.applyChartStyle(context, renderer);
		ChartUtils.setChartMargins(context, renderer, 0, 15, 15, 0);
		renderer.a(new double[] { 0, 31, 0, max });
		renderer.b(true, false);
		return renderer;
	}
}
