// Stand-in for Adobe AIR's com.adobe.fre.FREObject: an ActionScript value, here a String or a number.
package com.adobe.fre;

public class FREObject {
	protected final Object value;

	protected FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(String value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
		if (!(value instanceof String)) {
			throw new FRETypeMismatchException("not a String: " + value);
		}
		return (String) value;
	}

	public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
		return (int) getAsDouble();
	}

	/** A numeric String converts, as AIR converts a Number given in text. */
	public double getAsDouble() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
		try {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble((String) value);
		} catch (RuntimeException e) {
			throw new FRETypeMismatchException("not a Number: " + value);
		}
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
