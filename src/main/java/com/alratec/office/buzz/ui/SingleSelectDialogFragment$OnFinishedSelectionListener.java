/*
 * Callback receiving the pressed dialog button and the final checked position.
 */
package com.alratec.office.buzz.ui;

import android.support.v4.app.FragmentActivity;

public interface SingleSelectDialogFragment$OnFinishedSelectionListener {
	public void onSelectionFinished(FragmentActivity activity, int which, int selected);
}
