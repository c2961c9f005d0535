/*
 * Sends signed POST requests to the payment server and turns the JSON reply into listener calls.
 * post adds a time field, signs the sorted parameter values with the API key, posts them
 * asynchronously and shows a loading toast. The response handler cancels that toast and routes the
 * result through the listener kept in a field. A reply whose errorno is above zero goes to
 * onError, otherwise to onResult with the parsed object; network and parse failures reach onError
 * with an empty object.
 */
package com.ixderen.gamesdk.http;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixderen.gamesdk.unit.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
	private String HTTP_SERVER_API_KEY = "YOUR_API_KEY";
	/**
	 * The base URL can be overridden with the ixderen.pay.url system property; the action name
	 * plus .aspx is appended to it.
	 */
	private String HTTP_SERVER_API_URL = System.getProperty("ixderen.pay.url", "http://ipay.example/");
	private Context context;
	private Toast toast;
	private HttpHelperListener httpHelperListener;

	public void post(Context mContext, String action,
			HashMap<String, Object> map, HttpHelperListener mhttpHelperListener) {

		httpHelperListener = mhttpHelperListener;
		context = mContext;
		if (map == null)
			map = new HashMap<String, Object>();
		// The timestamp is added before sorting, so the signature covers it like any other
		// parameter.
		String time = Util.getUnixTimespan();
		map.put("time", time);

		ArrayList<String> keys = new ArrayList<String>();
		Iterator iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			keys.add(key);
		}
		Collections.sort(keys);
		
		
		String toSign = "";
		
		// This query-string URL is built only for the printout; the request itself posts params to
		// the bare .aspx address.
		String url = HTTP_SERVER_API_URL + action + ".aspx?";
		RequestParams params = new RequestParams();
		for (int i = 0; i < keys.size(); i++) {
			params.put(keys.get(i), map.get(keys.get(i)));
			// Values are joined without separators in key order; for {amount=5, time=99}, toSign
			// becomes "599" and the URL ends with "amount=5&time=99&".
			toSign += map.get(keys.get(i));
			url += keys.get(i) + "=" + map.get(keys.get(i)) + "&";

		}
		// sign is appended last, after the sorted keys, and is not part of its own input.
		String sign = Util.md5(toSign + HTTP_SERVER_API_KEY);
		params.put("sign", sign);
		url += "sign=" + sign;
		System.out.println(url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(HTTP_SERVER_API_URL + action + ".aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (toast != null)
							toast.cancel();
						// Only status 200 is handled; any other success status leaves the listener
						// uncalled.
						if (statusCode == 200) {
							String result = new String(responseBody);
							Log.i("vsc", result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								int errorno = jsonObject.getInt("errorno");
								// An errorno of zero or below counts as success; a missing errorno
								// throws and falls to the failure path.
								if (errorno > 0) {
									if (httpHelperListener != null) {
										httpHelperListener.onError(jsonObject);
									}
								} else {
									if (httpHelperListener != null) {
										httpHelperListener.onResult(jsonObject);
									}
								}
							} catch (JSONException e) {
								
								e.printStackTrace();
								// Unparseable bodies are routed to the same path as network
								// failures.
								onFailure(statusCode, headers, responseBody, e);
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (toast != null)
							toast.cancel();
						if (httpHelperListener != null) {
							try {
								httpHelperListener.onError(new JSONObject());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		// The toast is shown after the request is queued, and it replaces the toast field that the
		// handlers cancel.
		showLoading(mContext);
	}

	private void showLoading(Context context) {
		toast = Toast.makeText(context, "与服务器通信中...", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
