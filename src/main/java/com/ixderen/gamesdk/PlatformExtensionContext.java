/*
 * Exposes one AIR function, "pay", backed by PayFunction. Each getFunctions call builds a fresh
 * map, and dispose has nothing to release.
 */
package com.ixderen.gamesdk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class PlatformExtensionContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("pay", new PayFunction());
		return functions;
	}

	@Override
	public void dispose() {

	}
}
