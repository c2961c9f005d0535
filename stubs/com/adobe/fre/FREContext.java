package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for Adobe AIR's extension context (the AIR runtime is not rebuilt here): the runtime
 * sets the activity that the AIR application runs in.
 */
public abstract class FREContext {
	/**
	 * The caller sets this public field here; in AIR, the runtime supplies the activity that
	 * getActivity returns.
	 */
	public Activity activity;

	public Activity getActivity() {
		return activity;
	}

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();
}
