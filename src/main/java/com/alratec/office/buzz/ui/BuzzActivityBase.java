/*
 * Shared base for the alarm screens. It reads the delay count, repeat count and caller from the
 * launching intent, then sets up the alarm layout, the snooze button with its context menu of
 * delay choices, the help menu and an ad banner. For caller 1 it plays ringtone, vibration and
 * wake lock through a NoiseProducer. Subclasses supply scheduleDelay, which reschedules their
 * alarm and returns a message string id, and addContextMenuItems, which appends their own items.
 * Whether the noise has finished is kept in the saved state, so a recreated screen does not start
 * it again.
 */
package com.alratec.office.buzz.ui;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.ads.AdBanner;
import com.alratec.office.buzz.BuzzManager;
import com.alratec.office.buzz.BuzzRinger;
import com.alratec.office.buzz.BuzzVibrator;
import com.alratec.office.buzz.BuzzWakeLock;
import com.alratec.office.buzz.AlarmScreen;
import com.alratec.office.buzz.Navigator;
import com.alratec.office.buzz.NoiseProducer;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.Toaster;
import com.alratec.office.buzz.UsageTracker;
import com.alratec.office.buzz.settings.IPermanentSettings;

public abstract class BuzzActivityBase extends ActionBarActivity {
	/**
	 * How many times this alarm has been delayed; the next snooze passes delayCount + 1, and from
	 * 3 on a notice is shown.
	 */
	protected int delayCount;
	protected int repeatCount;
	/**
	 * 0 means the screen was not opened by an alarm; back and up navigation are allowed only then.
	 */
	protected int caller;
	
	protected TextView staffToDoView;
	protected ImageView doOtherView;
	protected AlarmScreen habitProvider;
	/**
	 * Set by the NoiseProducer's completion callback and saved across recreation.
	 */
	boolean noiseComplete = false;
	private boolean backAllowed;
	private NoiseProducer notifier;
	
	private void snooze(int delay) {
		pauseNotifier();
		// E.g. snooze(10) with delayCount 2 calls scheduleDelay(10, 3).
		int scheduled = scheduleDelay(delay, delayCount + 1);
		String toast;
		// Only remind_in_N_min takes the minute count as an argument; any other id is shown as a
		// plain string.
		if (scheduled == R.string.remind_in_N_min) {
			toast = getString(R.string.remind_in_N_min, delay);
		} else {
			toast = getString(scheduled);
		}
		Toaster.show(this, toast);
		UsageTracker.trackDelayAlarm(AlarmNotification.getAlarmType(this), delay, delayCount);
		finish();
	}
	
	private void setupNotifier() {
		// The producer is built once and reused if setupNotifier runs again.
		if (notifier == null) {
			IPermanentSettings settings = habitProvider.getPermanentSettings(); 
			notifier = new NoiseProducer(settings,
					new BuzzRinger(this, settings.getRingtoneUri()),
					new BuzzVibrator(this, settings.getVibrate()),
					new BuzzWakeLock(this),
					new Runnable() {
						@Override public void run() {
							// Marks the noise as done so onCreate after recreation skips
							// setupNotifier.
							noiseComplete = true;
						}
			});
		}
		notifier.start();
	}
	
	abstract protected int scheduleDelay(int delayMin, int alarmRepeat);
	abstract protected void addContextMenuItems(ContextMenu menu, View v);
	
	public void giveMe5MinClicked(View btnView) {
		snooze(5);
	}
	
	protected void pauseNotifier() {
		KeyguardManager kgm = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// While the keyguard restricts input the stop is skipped, so pausing behind the lock
		// screen leaves the noise playing.
		if (notifier != null && !kgm.inKeyguardRestrictedInputMode()) {
			notifier.stop();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored when an alarm opened the screen.
		if (backAllowed) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		// Group-1 items carry the delay in minutes as their item id, so the id is passed straight
		// to snooze.
		if (item.getGroupId() == 1) {
			snooze(item.getItemId());
		} else {
		    result = super.onContextItemSelected(item);
		}
        return result;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		habitProvider = new BuzzManager(this);
		delayCount = getIntent().getIntExtra("com.alratec.office.buzz.ALARM_DELAY_COUNT", 0);
		repeatCount = getIntent().getIntExtra("com.alratec.office.buzz.ALARM_REPEAT_COUNT", 0);
		caller = getIntent().getIntExtra("com.alratec.office.buzz.ALARM_CALLER", 0);
		// Up navigation in the action bar follows the same rule as the back key.
		backAllowed = caller == 0;
		getSupportActionBar().setDisplayHomeAsUpEnabled(backAllowed);
		staffToDoView = (TextView)findViewById(R.id.staff_to_do);
		doOtherView = (ImageView)findViewById(R.id.do_other);
		Button btnDelay = (Button)findViewById(R.id.give5min);
		registerForContextMenu(btnDelay);
		// The saved flag is read here because onRestoreInstanceState runs after onCreate, too late
		// for the setupNotifier check below.
		if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
			noiseComplete = savedInstanceState.getBoolean("noiseComplete");
		}
		if (caller == 0) {
			btnDelay.setText(R.string.in_5min);
		} 
		// Only caller 1 starts sound, and not again once it has finished. Other nonzero callers get
		// no sound, but back is still disabled.
		if (caller == 1 && !noiseComplete) {
			setupNotifier();
		}
		// E.g. delayCount 3 shows the "delayed 3 times" text; below 3 the view is invisible but
		// still takes its space.
		boolean manyDelays = delayCount >= 3;
		TextView tvDelay = (TextView)findViewById(R.id.delayCount);
		tvDelay.setVisibility(manyDelays ? View.VISIBLE : View.INVISIBLE);
		if (manyDelays) {
			tvDelay.setText(getString(R.string.delayed_n_times, delayCount));
		}
		AdBanner.attach(this, (FrameLayout) findViewById(R.id.adPlaceholder));
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu contextMenu, View viewContext, ContextMenu.ContextMenuInfo menuInfo) {
		if (viewContext.getId() == R.id.give5min) {
			contextMenu.setHeaderTitle(R.string.give_me_more);
			contextMenu.setHeaderIcon(R.drawable.ic_timer);
			String[] values = getResources().getStringArray(R.array.give_me_delay_name);
			int[] ids = getResources().getIntArray(R.array.give_me_delay_val);
			for (int i = 0; i < values.length; i++) {
				// Item ids come from give_me_delay_val and are the minute values; the two arrays
				// are read index by index, so they must match in length and order.
				contextMenu.add(1, ids[i], 0, values[i]);
			}
			addContextMenuItems(contextMenu, viewContext);
			// Any items a subclass adds in group 2 appear disabled.
			contextMenu.setGroupEnabled(2, false);
		}
		super.onCreateContextMenu(contextMenu, viewContext, menuInfo);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.help_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_help:
				Navigator.showHelp(this, R.string.alarm_help);
				UsageTracker.trackHelp("Alarm");
				break;
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		// pauseNotifier leaves the noise on behind the lock screen; it ends with the screen.
		if (notifier != null) {
			notifier.stop();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		pauseNotifier();
		UsageTracker.onActivityStop(this);
		super.onPause();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Read again here as well as in onCreate, so the flag is set whichever path delivers the
		// state.
		noiseComplete = savedInstanceState.getBoolean("noiseComplete");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UsageTracker.onActivityStart(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("noiseComplete", noiseComplete);
	}
}
