/*
 * Writes status texts for the alarm screens into a SetTextListener, based on ICurrentSettings and
 * a DateFormat. nextAlert chooses between the next buzz, lunch and go-home times, using the next
 * times from TimeCombinator, and shows a label, a day or a clock time. todayLunch and todayWooHoo
 * show either a time or a now/finished label. Because the caller supplies the listener, the same
 * logic can fill any text target.
 */
package com.alratec.office.buzz;

import com.alratec.office.buzz.settings.ICurrentSettings;

import java.text.DateFormat;
import java.util.Date;

public class TimeDisplay {
	public static void nextAlert(DateFormat timeFormat, ICurrentSettings settings, SetTextListener alarmText) {
		Date now = settings.now();
		Date alarm = settings.getNextAlarm();
		Date lunch = TimeCombinator.getNextLunchStart(settings);
		Date wooHoo = TimeCombinator.getNextWorkDayEnd(settings);
		boolean remindAboutLunch = settings.getPermanentSettings().getLunchRemind();
		boolean remindGoHome = settings.getPermanentSettings().getWorkEndRemind();

		if (!settings.getEnabled()) {
			alarmText.setText(R.string.disabled);
		} else {
			int nextAlarmType = R.string.next_buzz;
			Date nextAlarmTime = alarm;
			// && binds tighter than ||, so lunch wins when its reminder is on and it comes before
			// the buzz, or when it equals the buzz whatever the reminder is.
			if (remindAboutLunch && lunch.before(nextAlarmTime) || lunch.equals(nextAlarmTime)) {
				nextAlarmType = R.string.lunch;
				nextAlarmTime = lunch;
			}
			// Compares against whichever time has been chosen so far, which may already be lunch.
			// The time itself is not updated because only the label is shown.
			if (remindGoHome && wooHoo.before(nextAlarmTime) || wooHoo.equals(nextAlarmTime)) {
				nextAlarmType = R.string.go_home;
			}
			if (nextAlarmType == R.string.lunch) {
				alarmText.setText(R.string.lunch);
			} else if (nextAlarmType == R.string.go_home) {
				alarmText.setText(R.string.go_home);
			} else {
				// For a buzz on a later day, the text is "tomorrow" or the weekday name instead of
				// a time.
				if (Time.isAfterToday(now, alarm)) {
					if (Time.isTomorrow(now, alarm)) {
						alarmText.setText(R.string.tomorrow);
					} else {
						String weekDayName = WorkWeek.getWeekDayDisplayName(alarm);
						alarmText.setText(weekDayName);
					}
				} else { // today	
					// A buzz today reads "after lunch" when lunch is under way now, or when lunch
					// reminders are off and the buzz falls after a lunch that has not started yet.
					if (Time.isAtLunchTime(now, settings) ||
							(!remindAboutLunch &&
								now.before(lunch) && alarm
									.after(lunch))) {
						alarmText.setText(R.string.after_lunch);
					} else {
						alarmText.setText(timeFormat.format(alarm));
					}
				}
			}
		}
	}

	public static void todayLunch(Date lunch, DateFormat timeFormat, ICurrentSettings settings, SetTextListener lunchText) {
		Date now = settings.now();
		if (Time.isAtLunchTime(now, settings)) {
			lunchText.setText(R.string.now);
		} else {
			// The lunch time is shown unless lunch is on a later day or today's lunch end has
			// already passed.
			if (!Time.isAfterToday(now, lunch)
				&& !TimeCombinator.getTodayLunchEnd(settings).before(now)) {				
				lunchText.setText(timeFormat.format(lunch));
			} else {				
				lunchText.setText(R.string.finished);
			}
		}
	}

	public static void todayWooHoo(Date wooHoo, DateFormat timeFormat, ICurrentSettings settings, SetTextListener workTillText) {
		Date now = settings.now();
		// Work counts as ongoing only while the go-home time is later on the same day.
		boolean stillAtWork = 
				now.before(wooHoo) && 
				Time.isToday(now, wooHoo);
		if (stillAtWork) {
			workTillText.setText(timeFormat.format(wooHoo));
		} else {
			workTillText.setText(R.string.finished);
		}
	}

	public static interface SetTextListener {
		void setText(int textRes);

		void setText(String string);
	}
}
