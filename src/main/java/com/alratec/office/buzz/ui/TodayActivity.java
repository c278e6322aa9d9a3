/*
 * Today screen with buttons for lunch, start of work and end of work. Each tap opens a time picker
 * through Navigator with the button's id as request code, and the picker reports back via
 * onTimeSet, which maps that id to a record method. Record methods store the time through
 * AlarmScheduler on dayStore, refresh labels from dayStore.getAlarm() and log the action. onResume
 * redraws both labels from stored prefs whenever the screen returns.
 */
package com.alratec.office.buzz.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alratec.ads.AdBanner;
import com.alratec.office.buzz.AlarmScheduler;
import com.alratec.office.buzz.AlarmScreen;
import com.alratec.office.buzz.BuzzLabels;
import com.alratec.office.buzz.BuzzManager;
import com.alratec.office.buzz.BuzzTimes;
import com.alratec.office.buzz.LabelSink;
import com.alratec.office.buzz.Navigator;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.Time;
import com.alratec.office.buzz.UsageTracker;
import com.alratec.office.buzz.data.DayInfo;
import com.alratec.office.buzz.data.PrefsBuzzState;
import com.alratec.office.buzz.data.ReminderSettings;

import java.text.DateFormat;
import java.util.Date;

public class TodayActivity extends ActionBarActivity implements View.OnClickListener, TimePickerFragment.OnTimeSetListener {
	Button lunchButton;
	Button startWorkButton;
	Button workEndButton;
	ImageView lunchRemindIcon;
	ImageView goHomeRemindIcon;
	DateFormat timeFormat;
	/**
	 * Created in onCreate as a BuzzManager; every record method writes through it.
	 */
	AlarmScreen dayStore;

	private void recordStartWork(Date time) {
		AlarmScheduler.startWorkNow(dayStore, time);
		updateWorkEndView(time, dayStore.getAlarm());
		// Hidden after updateWorkEndView, which may have just made it visible, so a recorded start
		// always hides it.
		startWorkButton.setVisibility(View.INVISIBLE);
		UsageTracker.trackTodayActivity("Came to work", time);
	}

	/**
	 * Lets BuzzLabels write either a string resource or formatted text into the lunch button.
	 */
	LabelSink lunchCallback = new LabelSink() {
		
		@Override
		public void show(int resourceId) {
			lunchButton.setText(resourceId);
		}
		
		@Override
		public void show(String value) {
			lunchButton.setText(value);
		}
	};
	
	private void updateLunchView(Date now, DayInfo settings) {
		BuzzLabels.showTodayLunch(now, timeFormat, settings, lunchCallback);
	}
	
	private void recordLunch(Date time) {
		AlarmScheduler.setNewLunch(dayStore, time, 0);
		updateLunchView(time, dayStore.getAlarm());
		UsageTracker.trackTodayActivity("Lunch", time);
	}

	LabelSink workEndCallback = new LabelSink() {

		@Override
		public void show(int resourceId) {
			workEndButton.setText(resourceId);
		}

		@Override
		public void show(String value) {
			workEndButton.setText(value);
		}
	};

	private void updateWorkEndView(Date now, DayInfo settings) {
		BuzzLabels.showTodayWooHoo(now, timeFormat, settings, workEndCallback);
		// The start-work button appears only while BuzzTimes reports the day as outside work
		// hours.
		startWorkButton.setVisibility(BuzzTimes.isOutsideWorkHours(settings) ? View.VISIBLE : View.INVISIBLE);
	}

	private void recordGoHome(Date time) {
		AlarmScheduler.setNewWooHoo(dayStore, time, 0);
		updateWorkEndView(time, dayStore.getAlarm());
		UsageTracker.trackTodayActivity("Go home", time);
	}

	@Override
	public void onTimeSet(int requestCode, int hourOfDay, int minute) {
		Date activityTime = Time.today(hourOfDay, minute);
		// Request codes are the view ids passed in onClick; an unknown code is ignored.
		switch (requestCode) {
			case R.id.lunch: recordLunch(activityTime); break;
			case R.id.btnWorkDayEnd: recordGoHome(activityTime); break;
			case R.id.btnStartWork: recordStartWork(activityTime); break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Built anew on each tap rather than kept in a field.
		PrefsBuzzState prefs = new PrefsBuzzState(this);
		switch (id) {
			case R.id.lunch: Navigator.showLunchStartPicker(this, prefs, R.string.today_lunch_at, id); break;
			case R.id.btnWorkDayEnd: Navigator.showWorkEndPicker(this, prefs, R.string.today_work_until, id, false); break;
			// Same title as the work-end picker; only the last flag and the request code differ.
			case R.id.btnStartWork: Navigator.showWorkEndPicker(this, prefs, R.string.today_work_until, id, true); break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today);
		timeFormat = android.text.format.DateFormat.getTimeFormat(this);
		lunchButton = (Button) findViewById(R.id.lunch);
		workEndButton = (Button) findViewById(R.id.btnWorkDayEnd);
		startWorkButton = (Button) findViewById(R.id.btnStartWork);
		lunchRemindIcon = (ImageView)findViewById(R.id.lunch_remind);
		goHomeRemindIcon = (ImageView)findViewById(R.id.goHome_remind);
		ReminderSettings reminderSettings = new PrefsBuzzState(this).getSettings();
		lunchRemindIcon.setVisibility(reminderSettings.isLunchRemind() ? View.VISIBLE : View.INVISIBLE);
		// Reminder icons are set only here, so a reminder change shows once the activity is
		// recreated.
		goHomeRemindIcon.setVisibility(reminderSettings.isWorkEndRemind() ? View.VISIBLE : View.INVISIBLE);
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		dayStore = new BuzzManager(this);
		AdBanner.attach(this, (FrameLayout)findViewById(R.id.adPlaceholder));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The up button closes this screen, and the item still falls through to the
				// superclass.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Tracking stops before the superclass pause, mirroring the start after super.onResume.
		UsageTracker.onActivityStop(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UsageTracker.onActivityStart(this);
		PrefsBuzzState prefs = new PrefsBuzzState(this);
		// Lunch is drawn from the active start and work end from the active break, both computed
		// by BuzzTimes.
		updateLunchView(BuzzTimes.getTodayLunchStart(prefs), prefs);
		updateWorkEndView(BuzzTimes.getTodayWooHoo(prefs), prefs);
	}
}
