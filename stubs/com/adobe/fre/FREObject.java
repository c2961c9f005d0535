package com.adobe.fre;

/**
 * Stand-in for Adobe AIR's ActionScript value (the AIR runtime is not rebuilt here): holds a String.
 */
public class FREObject {
	private final String value;

	private FREObject(String value) {
		this.value = value;
	}

	/**
	 * Never checks the thread, unlike AIR, which throws FREWrongThreadException when called off
	 * its thread.
	 */
	public static FREObject newObject(String value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public String getAsString() {
		return value;
	}
}
