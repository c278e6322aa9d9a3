/*
 * Builds and shows an AlertDialog for creating or editing a habit's name, duration in minutes and
 * rating, then reports the chosen values to a listener when OK is pressed. `show` must run before
 * any callback, because it stores the context and looks up every widget the callbacks use. The
 * seek bar and rating bar listeners keep their labels in step with the controls. The OK button
 * stays disabled while the name is null or blank.
 */
package com.alratec.office.buzz.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alratec.office.buzz.Habit;
import com.alratec.office.buzz.R;

public class EditHabitDialog implements DialogInterface.OnClickListener, SeekBar.OnSeekBarChangeListener, RatingBar.OnRatingBarChangeListener{

    /**
     * Receives the edited values; `habitId` is the original habit's id, or 0 when no habit was
     * supplied.
     */
    public static interface OnHabitEditCompleteListener {
        void habitEditComplete(int habitId, String name, int duration, float rating);
    }
    private OnHabitEditCompleteListener editCompleteListener;
    private Context context;
    private SeekBar sbDuration;
    private TextView tvDuration;
    private RatingBar rbRating;
    private EditText etName;
    private TextView tvRatingName;
    private boolean editName;
    /**
     * Static, so it is loaded once from the first context passed to `show` and then shared by
     * every dialog.
     */
    private static String[] ratingNames;

    private Habit origin;

    public EditHabitDialog(Habit origin, OnHabitEditCompleteListener listener, boolean editName) {
        this.origin = origin;
        this.editCompleteListener = listener;
        this.editName = editName;
    }

    public Dialog show(Context context) {
        this.context = context;
        if (ratingNames == null) {
            ratingNames = context.getResources().getStringArray(R.array.rating_name);
        }
        ViewGroup root = (ViewGroup) View.inflate(context, R.layout.habit_edit, null);
        etName = (EditText) root.findViewById(R.id.name);
        if (!editName) {
            // Only the view is taken out of the layout; `etName` is still filled and watched
            // below.
            root.removeView(etName);
        }
        sbDuration = (SeekBar) root.findViewById(R.id.sbDuration);
        tvDuration = (TextView) root.findViewById(R.id.tvDuration);
        rbRating = (RatingBar) root.findViewById(R.id.rating);
        tvRatingName = (TextView) root.findViewById(R.id.rating_name);
        
        sbDuration.setOnSeekBarChangeListener(this);
        rbRating.setOnRatingBarChangeListener(this);
        
        String originName = null;
        // Defaults apply when there is no original habit, which is the "new habit" case.
        int originDurationValue = Habit.defaultDuration;
        float originRating = Habit.defaultRating;
        if (origin != null) {
            originName = origin.name;
            originDurationValue = origin.duration;
            originRating = origin.rating;
        }
        
        etName.setText(originName);
        sbDuration.setProgress(originDurationValue);
        rbRating.setRating(originRating);
        // Labels are filled explicitly here, so they show the starting values even if setting the
        // controls fires no change callback.
        onRatingChanged(rbRating, rbRating.getRating(), false);
        onProgressChanged(sbDuration, sbDuration.getProgress(), false);

        // With `setCancelable(false)`, the back button and outside touches do not close the
        // dialog, so only OK or Cancel does.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(origin!=null?origin.name:context.getString(R.string.new_habit))
                .setView(root)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(false)
                .create();
        dialog.show();

        final Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Sets the starting state, because the watcher below only reacts to later edits.
        okButton.setEnabled(anyValuableText(originName));
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The name is checked again on every change.
                okButton.setEnabled(anyValuableText(s.toString()));
            }
        });
        
        return dialog;
    }

    /**
     * Returns false for null, "" or "   ", and true for " a ".
     */
    private boolean anyValuableText(String text){
        return text!=null && text.trim().length()>0;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // When the name field is hidden, the original habit's name is passed through
            // unchanged.
            String name = editName ? etName.getText().toString() : origin.name;
            int duration = sbDuration.getProgress();
            float rating = rbRating.getRating();
            if (editCompleteListener != null) {
                // A new habit is reported with id 0.
                editCompleteListener.habitEditComplete(origin != null ? origin.id : 0, name, duration, rating);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Builds the label from the value, e.g. progress 15 gives "15 " followed by the localized
        // minutes string.
        tvDuration.setText(progress + " " + context.getString(R.string.min));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Casting truncates the rating, so 2.5 picks index 2; `ratingNames` needs an entry for
        // every whole value up to the bar's maximum.
        tvRatingName.setText(ratingNames[(int)rating]);
    }
}
