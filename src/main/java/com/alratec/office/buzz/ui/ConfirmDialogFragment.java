package com.alratec.office.buzz.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Title, message and listener are set by the constructor; title and message are also kept in the
 * saved state. Lint's fragment-constructor check is suppressed for that.
 */
@SuppressLint("ValidFragment")
public class ConfirmDialogFragment extends DialogFragmentBugfixed implements DialogInterface.OnClickListener {
	private String title;
	private String message;
	private DialogFragmentBugfixed.OnClickListener listener;

	public ConfirmDialogFragment() {
		// Used when the system makes the fragment again after the process ended: onCreate reads
		// the title and message back; with no listener the buttons only close the dialog.
	}

	public ConfirmDialogFragment(final String title, final String message, 
			final DialogFragmentBugfixed.OnClickListener listener) {
			this.title = title;
			this.message = message;
			this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance skips onCreate, so saved state reaches only one made again.
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("title");
			message = savedInstanceState.getString("message");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putString("message", message);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
    	builder.setMessage(message);
    	builder.setPositiveButton(android.R.string.yes, this);
    	builder.setNegativeButton(android.R.string.no, this);
    	builder.setCancelable(true);
		return builder.create();
	}
	
	/**
	 * Both yes and no land here. which tells the listener which button was pressed. Without a
	 * listener, nothing happens.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			listener.onClick(getActivity(), which);
		}
	}
}
