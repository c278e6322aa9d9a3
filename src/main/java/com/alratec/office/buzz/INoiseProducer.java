/*
 * Start and stop pair implemented by the player, ringer, vibrator and wake-lock classes.
 */
package com.alratec.office.buzz;

public interface INoiseProducer {
	void start();
	void stop();
}
