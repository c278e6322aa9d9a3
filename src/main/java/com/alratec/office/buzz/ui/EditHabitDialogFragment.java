/*
 * Dialog fragment that gets its dialog from a HabitsEditorHelper.IDialogProvider. On first
 * creation the provider must be set with setProvider before show is called. After recreation the
 * provider is rebuilt from the saved state by HabitsDialogCreator.restore, and onSaveInstanceState
 * has the provider write that state.
 */
package com.alratec.office.buzz.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

public class EditHabitDialogFragment
extends DialogFragment
implements HabitsEditorHelper.IDialogFragment {
	private HabitsEditorHelper.IDialogProvider dialogProvider;
	@Override
	public void show(Context context) {
		show(((Activity)context).getFragmentManager(), "office.buzz");
	}
	@Override
	public void setProvider(HabitsEditorHelper.IDialogProvider provider) {
		dialogProvider = provider;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog;
		if (savedInstanceState == null) {
			// dialogProvider must already be set here; show without setProvider fails on first
			// creation.
			dialog = dialogProvider.createDialog();
		} else {
			dialogProvider = HabitsDialogCreator.restore(getActivity(), savedInstanceState);
			dialog = dialogProvider.createDialog();
		}
		return dialog;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		dialogProvider.saveState(outState);
	}
}
