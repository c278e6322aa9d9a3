/*
 * Main screen that shows the next buzz time, switches the alarm on and off, and offers quick
 * actions. onResume builds a fresh alarm store and passes its state to applyState. applyState sets
 * the toggle, buttons and label, and starts a once-a-minute refresh loop while the alarm is on;
 * onPause and disableAlarm stop that loop. Choices from the context menu, the delay dialog and the
 * time picker all end in the alarm store, and the label is then redrawn through displayListener.
 * The suggestEnabled flag, saved with the instance state, means the switch-on prompt is offered
 * only once and a rotation does not offer it again.
 */
package com.alratec.office.buzz.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.alratec.office.buzz.AlarmScheduler;
import com.alratec.office.buzz.AlarmScreen;
import com.alratec.office.buzz.BuzzLabels;
import com.alratec.office.buzz.BuzzManager;
import com.alratec.office.buzz.BuzzTimes;
import com.alratec.office.buzz.FeedbackHelper;
import com.alratec.office.buzz.LabelSink;
import com.alratec.office.buzz.Navigator;
import com.alratec.office.buzz.R;
import com.alratec.office.buzz.Time;
import com.alratec.office.buzz.Toaster;
import com.alratec.office.buzz.UsageTracker;
import com.alratec.office.buzz.WhatsNew;
import com.alratec.office.buzz.WorkWeek;
import com.alratec.office.buzz.data.DayInfo;
import com.alratec.office.buzz.data.InternalValues;
import com.alratec.office.buzz.data.PrefsBuzzStore;

import java.text.DateFormat;
import java.util.Date;

public class MainActivity extends ActionBarActivity implements TimePickerFragment.OnTimeSetListener {

    /**
     * Replaced with a new BuzzManager on every onResume; the click and menu handlers that read
     * it rely on onResume having run first.
     */
    AlarmScreen alarmStore;

    DateFormat timeFormat;
    Button timeButton;
    private ToggleButton toggle;

    /**
     * True until the switch-on prompt has been offered or the user turns the alarm off; see
     * onResume and disableAlarm.
     */
    private boolean suggestEnabled;

    /**
     * Passes the formatter and settings to BuzzLabels together with displayListener, the sink that
     * writes whatever it receives onto timeButton.
     */
    private void refreshDisplay(DayInfo settings) {
        BuzzLabels.showNextBuzz(timeFormat, settings, displayListener);
    }

    /**
     * Stores date as the new start time, then redraws from the re-read alarm so the button matches
     * what was saved.
     */
    private void setAlarmTime(Date date) {
        alarmStore.scheduleBuzzAlarm(date, 0, 0);
        refreshDisplay(alarmStore.getAlarm());
    }

    /**
     * Opens the work-till picker; the literal 3 is the same request id that onTimeSet answers by
     * starting work now, with the chosen time as the end of work.
     */
    private void showWorkTillPicker() {
        Navigator.showWorkEndPicker(
                this,
                alarmStore.getAlarm(),
                R.string.work_till,
                3,
                true);
    }

    /**
     * Self-renewing one-minute tick: each message 1 redraws the label and queues the next one, so
     * the label keeps up with the clock until cancelRefresh removes the pending message.
     */
    final void scheduleRefresh() {
        if (this.refreshHandler == null) {
            // Created lazily once and then reused; the no-argument Handler binds to the looper of
            // the calling thread, which is the UI thread for every caller shown here.
            this.refreshHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        refreshDisplay(alarmStore.getAlarm());
                        scheduleRefresh();
                    }
                }
            };
        }
        // Clearing first keeps at most one tick queued, even though applyState may call this many
        // times.
        this.refreshHandler.removeMessages(1);
        this.refreshHandler.sendEmptyMessageDelayed(1, DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * Only drops the queued tick; the handler is kept for the next scheduleRefresh.
     */
    private void cancelRefresh() {
        if (this.refreshHandler != null) {
            this.refreshHandler.removeMessages(1);
        }
    }

    /**
     * Persists the off flag and cancels the scheduled alarm, then applyState redraws from the
     * re-read alarm, and finally the tick is stopped. Clearing suggestEnabled keeps the next
     * onResume from asking to switch on right after the user switched off.
     */
    private void disableAlarm() {
        new PrefsBuzzStore(this).setEnabled(false);
        AlarmScheduler.cancelAll(this.alarmStore);
        Toaster.show(this, this.getString(R.string.switchOff));
        suggestEnabled = false;
        applyState(alarmStore.getAlarm());
        cancelRefresh();

    }

    private Handler refreshHandler;
    /**
     * Both overloads put text on timeButton, one from a string resource id and one from a ready
     * string.
     */
    LabelSink displayListener = new LabelSink() {
        @Override
        public void show(int i) {
            timeButton.setText(i);
        }

        @Override
        public void show(String s) {
            timeButton.setText(s);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        InternalValues.init(this, true);
        this.timeButton = (Button) findViewById(R.id.btnChangeTime);
        this.toggle = (ToggleButton) findViewById(R.id.toggleButton);
        // Follows the device's 12- or 24-hour setting for all time text on this screen.
        this.timeFormat = android.text.format.DateFormat.getTimeFormat(this);
        // Default for a fresh start; onRestoreInstanceState runs after onCreate and overwrites it
        // when the activity is recreated.
        this.suggestEnabled = true;

        Button actNow = (Button) findViewById(R.id.btnActNow);
        // A long press on the act-now button opens the menu built in onCreateContextMenu.
        registerForContextMenu(actNow);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("com.alratec.office.buzz.SUGGEST_ENABLE", this.suggestEnabled);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getBoolean returns false when the key is absent, so a missing entry means no prompt.
        this.suggestEnabled = savedInstanceState.getBoolean("com.alratec.office.buzz.SUGGEST_ENABLE");
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the minute tick while the screen is hidden; onResume restarts it through
        // applyState if the alarm is on.
        cancelRefresh();
        UsageTracker.onActivityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UsageTracker.onActivityStart(this);
        this.alarmStore = new BuzzManager(this);
        DayInfo alarm = this.alarmStore.getAlarm();
        applyState(alarm);
        // Offers to switch on only when the alarm is off and no offer has been made yet. The flag
        // is cleared before the prompt is shown, so coming back from the prompt does not show it
        // again.
        if (!alarm.isEnabled() && suggestEnabled) {
            this.suggestEnabled = false;
            Navigator.showConfirmEnable(this);
        }
        WhatsNew.showIfVersionChanged(this);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only group 1, the act-now menu, is handled here; item ids 1 to 3 match the items added
        // in onCreateContextMenu.
        if (item.getGroupId() == 1) {
            switch (item.getItemId()) {
                case 1:
                    UsageTracker.trackIWantTo("Go Home");
                    Navigator.showGoHome(this);
                    break;
                case 2:
                    UsageTracker.trackIWantTo("Lunch");
                    Navigator.showLunch(this);
                    break;
                case 3:
                    UsageTracker.trackIWantTo("Just came to work");
                    showWorkTillPicker();
                    break;
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // All items share order 0, so they appear in the order added: lunch first, then going
        // home.
        if (v.getId() == R.id.btnActNow) {
            menu.setHeaderTitle(R.string.act_now);
            menu.add(1, 2, 0, R.string.have_lunch);
            menu.add(1, 1, 0, R.string.go_home);
            // Item 3 is offered only when BuzzTimes judges the current alarm to be outside work
            // hours.
            if (BuzzTimes.isOutsideWorkHours(alarmStore.getAlarm())) {
                menu.add(1, 3, 0, R.string.came_to_work);
            }
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_help:
                Navigator.showHelp(this, R.string.now_help);
                UsageTracker.trackHelp("Main Screen");
                break;
            case R.id.menu_feedback:
                FeedbackHelper.openFeedback(this,false);
                break;
            case R.id.menu_today:
                Navigator.showToday(this);
                break;
            case R.id.menu_stats:
                Navigator.openStats(this);
                break;
            case R.id.menu_preferences:
                Navigator.showPreferences(this);
                break;
        }
        // Handled items also fall through to the superclass result rather than returning true.
        return super.onOptionsItemSelected(item);

    }

    public void onClickOff(View v) {
        // When the click arrives the toggle already shows its new state, so checked is the state
        // the user asked for.
        boolean checked = ((ToggleButton) v).isChecked();
        if (checked) {
            enableAlarm();
        } else {
            disableAlarm();
        }
        UsageTracker.trackMainSwitch(checked);
    }

    public void onClickActNow(View v) {
        UsageTracker.trackMainActNow();
        Navigator.showBuzz(this);
    }

    public void onClickChangeNextAlarm(View v) {
        // Parallel arrays: names[i] labels values[i]. A positive value is a number of minutes from
        // now; zero or less means the user picks a custom time.
        final String[] names = getResources().getStringArray(R.array.delay_name);
        final int[] values = getResources().getIntArray(R.array.delay_val);
        Date nextBuzz = alarmStore.getAlarm().getNextAlarm();
        // One-element array so the anonymous listeners below can replace the date they share; it
        // starts at the current next buzz and follows the last previewed choice.
        final Date[] customDate = new Date[]{nextBuzz};
        String title = getString(R.string.next_buzz) + ": ";
        // The day is added only when the next buzz is not today; for example, a buzz tomorrow
        // shows its day before the time.
        if (!Time.isToday(null, nextBuzz)) {
            title += WorkWeek.getWeekDayDisplayName(nextBuzz)+" ";
        }
        title += timeFormat.format(nextBuzz);
        (new SingleSelectDialogFragment(title, names, -1,
                new SingleSelectDialogFragment.OnFinishedSelectionListener() {
                    @Override
                    public void onSelectionFinished(FragmentActivity activity, int action, int selected) {
                        MainActivity parent = (MainActivity) activity;
                        if (action == Dialog.BUTTON_POSITIVE && selected >= 0) {
                            int value = values[selected];
                            // Example: a value of 15 sets the alarm to now plus 15 minutes and
                            // logs that value; otherwise the time picker opens at customDate[0].
                            if (value > 0) {
                                Date minutesFromNow = Time.giveMinutes(value);
                                parent.setAlarmTime(minutesFromNow);
                                UsageTracker.trackPredefinedAlarmTime(value);
                            } else {
                                //custom time
                                parent.showTimePicker(customDate[0]);
                            }

                        }
                    }
                }
                ,
                new SingleSelectDialogFragment.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AlertDialog dialog, int item) {
                        int value = values[item];
                        if (value > 0) {
                            customDate[0] = Time.giveMinutes(value);
                            dialog.setTitle(
                                    getString(R.string.next_buzz)
                                            + ": "
                                            + timeFormat.format(customDate[0]));
                        }
                    }
                }
        )).show(getSupportFragmentManager(),"office.buzz");
    }

    /**
     * Persists the on flag and updates outdated stored times before scheduling; applyState then
     * enables the controls and starts the minute tick.
     */
    public void enableAlarm() {
        PrefsBuzzStore store = new PrefsBuzzStore(this);
        store.setEnabled(true);
        store.updateOutdated();
        AlarmScheduler.resumeSelectedAlarms(this.alarmStore);
        applyState(this.alarmStore.getAlarm());
    }

    /**
     * Single place that maps the alarm's enabled flag onto the toggle, the time button, the
     * act-now button and the reminder icon. INVISIBLE keeps the icon's space, so the layout does
     * not shift. The tick is only ever started here, so switching off depends on disableAlarm and
     * onPause calling cancelRefresh.
     */
    public void applyState(DayInfo settings) {
        boolean enable = settings.isEnabled();
        this.toggle.setChecked(enable);
        this.timeButton.setEnabled(enable);
        findViewById(R.id.btnActNow).setEnabled(enable);
        findViewById(R.id.iRemind).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        refreshDisplay(settings);
        if (enable) {
            scheduleRefresh();
        }
    }

    /**
     * Opens a picker at next, tagged with R.id.btnChangeTime so that onTimeSet sends the result to
     * setAlarmTime. The minimum is the moment the picker opens, given with the before_now text and
     * two icons.
     */
    public void showTimePicker(Date next) {
        TimePickerFragment dialog = new TimePickerFragment(
                next,
                getString(R.string.next_buzz),
                R.id.btnChangeTime);
        dialog.setMinimum(new Date(), true,
                getString(R.string.before_now),
                R.drawable.ic_timer,
                android.R.drawable.stat_sys_warning
        );
        dialog.show(this.getSupportFragmentManager(), "office.buzz");
    }

    @Override
    public void onTimeSet(int requestId, int hour, int minute) {
        DayInfo alarm = this.alarmStore.getAlarm();
        Date date = Time.at(alarm.now(), hour, minute);
        if (requestId == R.id.btnChangeTime) {
            setAlarmTime(date);
            UsageTracker.trackManualAlarmTime(date);
        } else if (requestId == 3) {
            AlarmScheduler.startWorkNow(this.alarmStore, date);
            refreshDisplay(this.alarmStore.getAlarm());

        }
    }
}
