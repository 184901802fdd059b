package com.fensafen.ane.melrerel;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Entry point of the extension; every context it creates is an MelrerelContext.
 */
public class Extension implements FREExtension {

	/**
	 * Tag used for every Android log line the wrapper writes.
	 */
	public static final String LOG_CONTEXT = "APPOXEEWRAPPER";

	@Override
	public FREContext createContext(String contextType) {
		return new MelrerelContext();
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void initialize() {
		
	}

}
