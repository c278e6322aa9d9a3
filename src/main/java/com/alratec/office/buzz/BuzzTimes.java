package com.alratec.office.buzz;

import com.alratec.office.buzz.data.DayInfo;
import com.alratec.office.buzz.data.ReminderSettings;

import java.util.Calendar;
import java.util.Date;

/**
 * Calculations of different time points, depending on current state of {@link com.alratec.office.buzz.data.DayInfo}
 */
public class BuzzTimes{
	/**
	 * How long lunch lasts. For internal calculations e.g. delays
	 *
	 * @param settings work time settings
	 * @return minutes of lunch, or buzz interval if lunch ends before it starts
	 */
	public static int calculateLunchDuration(ReminderSettings settings){
		final Date lunchStart = settings.getLunchStart();
		final Date lunchEnd = settings.getLunchEnd();
		// Inverted lunch settings would give a negative duration, so the buzz interval is returned
		// instead.
		if (lunchEnd.before(lunchStart)){
			return settings.getBuzzInterval();
		}
		final long minutes = Time.diffInMinutes(lunchStart, lunchEnd);
		return (int)minutes;
	}

	/**
	 * Start of non-working time (lunch)
	 *
	 * @param state input DayInfo
	 * @return stored lunch time if it is today, otherwise the configured lunch start
	 */
	public static Date getTodayLunchStart(DayInfo state){
		Date start = state.getLunch();
		// A stored lunch time from another day is ignored in favour of the configured lunch start.
		if (!Time.isToday(state.now(), start)){
			start = state.getSettings().getLunchStart();
		}
		return start;
	}

	/**
	 * Upcoming lunch time relative to the current <code>day</code>
	 *
	 * @param state DayInfo
	 * @param action action whose offset shifts the reference time, or negative to use the current time
	 * @return stored lunch time if it is still ahead, otherwise lunch start on the next matching day
	 */
	public static Date getNextLunchStart(DayInfo state, final int action){
		final Date day = state.now();
		// A negative action means no offset, so the reference is now. With a 15 minute offset the
		// reference is now plus 15 minutes.
		Date reference = action >= 0? Time.shiftMinutes(day, AlarmRepeater.getAlarmRepeatDelay(action) / 60000): day;
		ReminderSettings settings = state.getSettings();

		Date lunchStart = settings.getLunchStart();
		Date storedLunch = state.getLunch();
		if (storedLunch == null) storedLunch = lunchStart;
		// A lunch time exactly equal to the reference counts as already passed.
		if (!storedLunch.after(reference)){
			lunchStart = nextMatchingDay(settings.getWorkWeek(), lunchStart);
		} else {
			lunchStart = storedLunch;
		}
		return lunchStart;
	}

	/**
	 * Time one work day length after <code>runTime</code>, rounded up to a half hour,
	 * but not later than the end of that day.
	 */
	public static Date alignToHalfHour(final ReminderSettings settings, final Date runTime){
		int workMinutes = (int) Time.diffInMinutes(settings.getWorkStart(), settings.getWorkEnd());
		Calendar c = Calendar.getInstance();
		c.setTime(runTime);
		c.add(Calendar.MINUTE, workMinutes);
		// Rounds up one minute at a time to :00 or :30. Example: 9:10 plus 480 work minutes is
		// 17:10, which becomes 17:30. Seconds are left as they are.
		while (c.get(Calendar.MINUTE) % 30 != 0){
			c.add(Calendar.MINUTE, 1);
		}
		if (Time.isAfterToday(runTime, c.getTime())) {
			// rather end of today, not first thing tomorrow
			c.setTime(Time.at(runTime, 23, 59));
		}
		return c.getTime();
	}

	/**
	 * Next day after <code>current</code> accepted by the filter, or simply the next day without a filter.
	 */
	public static Date nextMatchingDay(WorkWeek filter, Date current){
		Calendar next = Calendar.getInstance();
		next.setTime(current);
		// The do-while always moves at least one day, even when the current day already matches. A
		// null filter gives the plain next day.
		do{
			next.add(Calendar.DAY_OF_MONTH, 1);
		}while (filter != null && !filter.isWorkDay(next));
		return next.getTime();
	}

	/**
	 * End of lunch: its start plus its duration.
	 */
	public static Date getTodayLunchEnd(DayInfo state){
		Date lunchStart = getTodayLunchStart(state);
		// This is the lunch length, or the buzz interval when lunch ends before it starts.
		int lunchMinutes = calculateLunchDuration(state.getSettings());

		Calendar lunchEnd = Calendar.getInstance();
		lunchEnd.setTime(lunchStart);
		lunchEnd.add(Calendar.MINUTE, lunchMinutes);
		return lunchEnd.getTime();
	}

	/**
	 * Next real work time, next day according to WorkWeek
	 *
	 * @param settings work time settings
	 */
	public static Date getNextWorkDayStart(ReminderSettings settings){
		// Always a later day, never today's work start.
		final Date buzzStart = settings.getWorkStart();
		return nextMatchingDay(settings.getWorkWeek(), buzzStart);
	}

	/**
	 * Start of work for today
	 * @param state current day state
	 * @return stored work start if it is today, otherwise the configured work start
	 */
	public static Date getTodayWorkDayStart(DayInfo state){
		Date start = state.getTodayStartWork();
		if (!Time.isToday(state.now(), start)){
			start = state.getSettings().getWorkStart();
		}
		return start;
	}

	/**
	 * End of work for today
	 *
	 * @param dayInfo current day state
	 * @return stored work end if it is today, otherwise the configured work end
	 */
	public static Date getTodayWooHoo(DayInfo dayInfo){
		Date wooHoo = dayInfo.getWooHoo();
		if (!Time.isToday(dayInfo.now(), wooHoo)){
			wooHoo = dayInfo.getSettings().getWorkEnd();
		}
		return wooHoo;
	}

	/**
	 * Next <i>"Home!"</i> time
	 *
	 * @param dayInfo current day state
	 * @return upcoming work end
	 */
	public static Date getNextWorkDayEnd(DayInfo dayInfo){
		final Date day = dayInfo.now();
		Date nextBuzz = dayInfo.getWooHoo();
		ReminderSettings settings = dayInfo.getSettings();
		Date wooHoo = settings.getWorkEnd();
		if (nextBuzz == null) nextBuzz = wooHoo;
		// The stored end is now or in the past. Today's configured end is used only if it is still
		// ahead and the stored end is from an earlier day. Otherwise the next work day is used.
		if (!nextBuzz.after(day)){
			if (wooHoo.after(day) && Time.isBeforeToday(day, nextBuzz)){
				nextBuzz = wooHoo;
			} else {
				nextBuzz = nextMatchingDay(settings.getWorkWeek(), wooHoo);
			}
		}
		return nextBuzz;
	}

	/**
	 * Outside when the stored start is not today, or now is before it or after today's end. Being
	 * exactly at the start or end counts as inside.
	 */
	public static boolean isOutsideWorkHours(DayInfo dayInfo){
		Date day = dayInfo.now();
		Date start = dayInfo.getTodayStartWork();
		Date end = getTodayWooHoo(dayInfo);
		return !Time.isToday(day, start) || day.before(start) || day.after(end);
	}
}
