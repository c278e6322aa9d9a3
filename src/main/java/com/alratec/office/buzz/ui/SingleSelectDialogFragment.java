/*
 * Wraps a single-choice AlertDialog in a fragment. The constructor stores the title, items and
 * initial index, onCreateDialog builds the list, and two optional listeners report each tap and
 * the final button press. The finished listener reads the choice from the list's checked position
 * when a button is pressed, so it always sees the latest tap.
 */
package com.alratec.office.buzz.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

public class SingleSelectDialogFragment extends DialogFragmentBugfixed implements DialogInterface.OnClickListener {
	/**
	 * Callback receiving the pressed dialog button and the final checked position.
	 */
	public interface OnFinishedSelectionListener {
		public void onSelectionFinished(FragmentActivity activity, int which, int selected);
	}

	/**
	 * Callback fired on every list tap with the tapped position.
	 */
	public interface OnItemSelectedListener {
		public void onItemSelected(AlertDialog dialog, int selected);
	}

	CharSequence title;
	String[] items;
	int selectedIndex;
	AlertDialog dialog;
	OnFinishedSelectionListener finishedListener;
	OnItemSelectedListener itemSelectedListener;

	public SingleSelectDialogFragment() {
		// Used when the system makes the fragment again after the process ended: onCreate reads
		// the title, items and choice back; with no listeners the buttons only close the dialog.
	}

	public SingleSelectDialogFragment(String title, 
					String[] items, 
					int selectedIndex, 
					OnFinishedSelectionListener finishedListener,
					OnItemSelectedListener itemSelectedListener) {
		this.title = title;
		this.items = items;
		this.selectedIndex = selectedIndex;
		this.finishedListener = finishedListener;
		this.itemSelectedListener = itemSelectedListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance skips onCreate, so saved state reaches only one made again.
		if (savedInstanceState != null) {
			title = savedInstanceState.getCharSequence("title");
			items = savedInstanceState.getStringArray("items");
			selectedIndex = savedInstanceState.getInt("selected");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putCharSequence("title", title);
		outState.putStringArray("items", items);
		outState.putInt("selected", selectedIndex);
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final FragmentActivity activity = getActivity();
		ListAdapter adapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_singlechoice, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setSingleChoiceItems(adapter, selectedIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				selectedIndex = which;
				// Passes the fragment's own AlertDialog rather than the callback argument, so
				// listeners get the AlertDialog type.
				if (itemSelectedListener != null) itemSelectedListener.onItemSelected(SingleSelectDialogFragment.this.dialog, which);
			}
		});
		builder.setPositiveButton(android.R.string.ok, this);
		// Both buttons go to onClick, which tells them apart by which; cancelling with back calls
		// neither listener.
		builder.setNegativeButton(android.R.string.cancel, this);
		builder.setCancelable(true);
		dialog = builder.create();
		return dialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (finishedListener != null) {
			// Gives ListView.INVALID_POSITION when nothing is checked, e.g. an initial index of -1
			// with no tap.
			int selected = this.dialog.getListView().getCheckedItemPosition();
			finishedListener.onSelectionFinished(getActivity(), which, selected);
		}
	}
}
