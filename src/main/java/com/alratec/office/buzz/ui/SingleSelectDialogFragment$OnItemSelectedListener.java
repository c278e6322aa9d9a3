/*
 * Callback fired on every list tap with the tapped position.
 */
package com.alratec.office.buzz.ui;

import android.app.AlertDialog;

public interface SingleSelectDialogFragment$OnItemSelectedListener {
	public void onItemSelected(AlertDialog dialog, int selected);
}
