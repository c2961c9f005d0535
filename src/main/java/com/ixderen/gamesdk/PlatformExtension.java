/*
 * AIR extension entry class; every createContext call returns a new PlatformExtensionContext,
 * whatever contextType is passed.
 */
package com.ixderen.gamesdk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class PlatformExtension implements FREExtension {

	public static final String TAG = "PlatformExtension";
	public static FREContext extensionContext;

	
	@Override
	public FREContext createContext(String contextType) {
		return new PlatformExtensionContext();
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void initialize() {

	}

}
