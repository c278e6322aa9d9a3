/*
 * Callback that receives a confirmed time together with its request code.
 */
package com.alratec.office.buzz.ui;

public interface TimePickerFragment$OnTimeSetListener {
	void onTimeSet(int requestCode, int hourOfDay, int minute);
}
