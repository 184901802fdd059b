/*
 * Asks the SDK to show its feedback pop-up; it ignores any arguments and always returns null to
 * the caller.
 */
package com.fensafen.ane.melrerel.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.melrerel.Melrerel;

public class ShowFeedback implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {

		Melrerel.ShowFeedback();
		
		return null;
	}
}
