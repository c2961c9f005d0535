package com.adobe.fre;

/**
 * Stand-in for Adobe AIR's native extension interface (the AIR runtime is not rebuilt here): the
 * runtime creates the extension and asks it for a context.
 */
public interface FREExtension {
	FREContext createContext(String contextType);

	void dispose();

	void initialize();
}
