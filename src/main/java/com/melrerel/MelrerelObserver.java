package com.melrerel;

/**
 * Told when the device's registration with Melrerel completes.
 */
public interface MelrerelObserver {
	void onRegistrationCompleted();
}
