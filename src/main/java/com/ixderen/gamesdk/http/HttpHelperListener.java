/*
 * Receives an HTTP helper's outcome: parsed JSON or raw text on success, and a JSON object on
 * error.
 */
package com.ixderen.gamesdk.http;

import org.json.JSONException;
import org.json.JSONObject;

public interface HttpHelperListener {
	public void onResult(JSONObject o) throws JSONException;

	public void onResult(String value) throws JSONException;
	
	public void onError(JSONObject o) throws JSONException;
}
