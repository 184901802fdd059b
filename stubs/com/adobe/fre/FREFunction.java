// Stand-in for Adobe AIR's com.adobe.fre.FREFunction: a native function ActionScript calls by name.
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
