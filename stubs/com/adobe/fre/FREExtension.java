// Stand-in for Adobe AIR's com.adobe.fre.FREExtension: the entry point AIR loads.
package com.adobe.fre;

public interface FREExtension {
	FREContext createContext(String contextType);

	void dispose();

	void initialize();
}
