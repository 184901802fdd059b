// Stand-in for Adobe AIR's com.adobe.fre.FREArray: an ActionScript Array of FREObjects.
package com.adobe.fre;

public class FREArray extends FREObject {

	private FREArray(long length) {
		super(new FREObject[(int) length]);
	}

	public static FREArray newArray(int length) throws FREASErrorException, FREWrongThreadException {
		return new FREArray(length);
	}

	public long getLength() {
		return ((FREObject[]) value).length;
	}

	public FREObject getObjectAt(long index) {
		return ((FREObject[]) value)[(int) index];
	}

	public void setObjectAt(long index, FREObject object) throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException {
		((FREObject[]) value)[(int) index] = object;
	}
}
