package com.melrerel;

/**
 * The app's own configuration handed to Melrerel.Setup; the SDK's defaults need none.
 */
public interface Configuration {
}
