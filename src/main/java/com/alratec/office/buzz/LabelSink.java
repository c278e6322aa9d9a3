/*
 * Receives a label either as a string resource id or as plain text.
 */
package com.alratec.office.buzz;

public interface LabelSink{
	void show(int resourceId);

	void show(String text);
}
