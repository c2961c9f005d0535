/*
 * Sends signed GET requests to the platform server and passes the raw reply text to a listener.
 * get sorts the parameter keys, then appends each key=value pair to the URL, followed by a sign
 * built from the concatenated values plus the API key. It then issues the request asynchronously
 * and shows a short loading toast. Unlike HttpHelper, it adds no time field, does not parse the
 * body and always calls onResult(String) on status 200.
 */
package com.ixderen.gamesdk.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixderen.gamesdk.unit.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUserHelper {
	private String HTTP_SERVER_API_KEY = "YOUR_API_KEY";
	/**
	 * The base URL can be overridden through the ixderen.platform.url system property.
	 */
	private String HTTP_SERVER_API_URL = System.getProperty("ixderen.platform.url", "http://platform.example/");
	private Toast toast;
	private HttpHelperListener httpHelperListener;
	private Context context;

	public void get(Context mContext, String action,
			HashMap<String, Object> map, HttpHelperListener mhttpHelperListener) {

		httpHelperListener = mhttpHelperListener;
		context = mContext;
		if (map == null)
			map = new HashMap<String, Object>();

		ArrayList<String> keys = new ArrayList<String>();
		Iterator iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			keys.add(key);
		}
		Collections.sort(keys);

		String toSign = "";

		String url = HTTP_SERVER_API_URL + action + ".aspx?";

		for (int i = 0; i < keys.size(); i++) {
			toSign += map.get(keys.get(i));
			// Values go into the URL as they are; for appid=g1 and appkey=k1, the URL becomes
			// checkplatform.aspx?appid=g1&appkey=k1&sign=...
			url += keys.get(i) + "=" + map.get(keys.get(i)) + "&";
			
		}
		String sign = Util.md5(toSign + HTTP_SERVER_API_KEY);
	
		url += "sign=" + sign;
		System.out.println(url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (toast != null)
					toast.cancel();
				if (statusCode == 200) {
					String result = new String(responseBody);
					Log.i("vsc", result);
					try {

						// The whole body text is passed on, and its meaning is left to the
						// listener, as init does with "0".
						httpHelperListener.onResult(result);
					} catch (JSONException e) {
				
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (toast != null)
					toast.cancel();
				try {
					// Failures carry an empty JSON object, so the listener learns nothing about
					// the status or body.
					httpHelperListener.onError(new JSONObject());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		showLoading(mContext);
	}

	private void showLoading(Context context) {
		toast = Toast.makeText(context, "与服务器通信中...", Toast.LENGTH_SHORT);
		toast.show();
	}

}
