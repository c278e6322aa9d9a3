/*
 * Base of the dialog fragments that get their title, items and listeners through the
 * constructor. The instance is retained across rotation, so those fields survive, and the
 * dialog's dismiss message is dropped when the view goes, so the retained dialog is not dismissed.
 * Listeners get the activity the fragment is attached to when the click arrives.
 */
package com.alratec.office.buzz.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

public class DialogFragmentBugfixed extends DialogFragment {
	public interface OnClickListener {
		void onClick(FragmentActivity activity, int which);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public void onDestroyView() {
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}
}
