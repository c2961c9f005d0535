package com.adobe.fre;

/**
 * Stand-in for Adobe AIR's extension function (the AIR runtime is not rebuilt here).
 */
public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
