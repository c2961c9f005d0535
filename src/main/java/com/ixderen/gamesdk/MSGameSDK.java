/*
 * Static entry points for a game: init checks the game id and key with the platform server through
 * HttpUserHelper, and the outcome it stores in isInitSuccess gates every other call. Login,
 * account change and registration open LoginActivity or RegisterActivity and hand over the
 * caller's IResponse through those activities' static fields. pay also needs isLogin and passes
 * the order details to PayActivity as intent extras. Calls made before init succeeds do nothing
 * and never invoke their callback.
 */
package com.ixderen.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ixderen.gamesdk.http.HttpHelperListener;
import com.ixderen.gamesdk.http.HttpUserHelper;
import com.ixderen.gamesdk.pay.PayActivity;
import com.ixderen.gamesdk.user.LoginActivity;
import com.ixderen.gamesdk.user.RegisterActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核心数据接口
 * 
 * @des:main classess
 */

public class MSGameSDK extends Activity {
	/**
	 * Set by init's server reply and false until that reply arrives, so the other entry points are
	 * no-ops before then.
	 */
	public static boolean isInitSuccess;
	/**
	 * Checked by pay and cleared by loginOut; this class never sets it to true.
	 */
	public static boolean isLogin;

	/**
	 * 初始化，最先调用的数据
	 * 
	 * @param activity
	 *            主类
	 * @param gameId
	 *            游戏ID
	 * @param apiKey
	 *            平台密钥
	 * @param response
	 *            回调
	 */
	public static void init(final Activity activity, final String gameId,
			final String apiKey, final IResponse response) {

		// Keys are sorted when signed, and "appid" sorts before "appkey", so the signature covers
		// the gameId value followed by the apiKey value.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appid", gameId);
		params.put("appkey", apiKey);
		// 登出时清除的账号缓存，注册后或重启后未打开登录界面时也要能清除
		LoginActivity.userData = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// A new helper is made per call, because the helper keeps its listener and loading toast
		// in fields.
		HttpUserHelper http = new HttpUserHelper();
		http.get(activity, "checkplatform", params, new HttpHelperListener() {

			// HttpUserHelper only delivers the raw-text onResult or onError, so this variant stays
			// empty.
			@Override
			public void onResult(JSONObject o) throws JSONException {

			}

			// Network failures arrive here with an empty JSON object; the payload is ignored and
			// init is marked failed.
			@Override
			public void onError(JSONObject o) throws JSONException {
				isInitSuccess = false;
				if (response != null) {
					response.onResponse(ResponseCode.Init_Error, "", "");
				}

			}

			@Override
			public void onResult(String value) throws JSONException {
				// Server text of exactly "0" means rejection; any other body, including an empty
				// one, counts as success.
				if (value.equals("0")) {
					isInitSuccess = false;
					if (response != null) {
						response.onResponse(ResponseCode.Init_Error, "", "");
					}
				} else {
					isInitSuccess = true;
					if (response != null) {
						response.onResponse(ResponseCode.Init_Success, "", "");
					}
				}

			}
		});

	}

	/**
	 * 登录接口
	 * 
	 * @param context
	 * @param activity
	 * @param response
	 */
	public static void login(Context context, Activity activity,
			IResponse response) {
		// The callback is handed over through a static field, so a later login or changeAccount
		// replaces the callback of an earlier one; changeAccount false selects a plain login.
		if (isInitSuccess) {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			LoginActivity.response = response;
			LoginActivity.changeAccount = false;

		}

	}

	/**
	 * 切换账号界面
	 * 
	 * @param context
	 * @param activity
	 * @param response
	 *            回调
	 */
	public static void changeAccount(Context context, Activity activity,
			IResponse response) {
		// Opens the same screen as login, with changeAccount set to true.
		if (isInitSuccess) {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			LoginActivity.response = response;
			LoginActivity.changeAccount = true;
		}
	}

	/**
	 * 登出接口
	 */
	public static void loginOut() {
		// Clears the cached account through LoginActivity and resets isLogin; nothing happens
		// before init succeeds.
		if (isInitSuccess) {
			LoginActivity.loginOut();
			isLogin = false;
		}
	}

	/**
	 * 注册接口
	 * 
	 * @param context
	 * @param activity
	 * @param response
	 */
	public static void register(Context context, Activity activity,
			IResponse response) {
		if (isInitSuccess) {
			Intent intent = new Intent(activity, RegisterActivity.class);
			activity.startActivity(intent);
			RegisterActivity.response = response;
		}
	}

	/**
	 * 支付接口
	 * 
	 * @param context
	 * @param activity
	 * @param money
	 *            金额
	 * @param serverNumber
	 *            服务器编号
	 * @param goodname
	 *            商品名称
	 * @param goodid
	 *            商品ID
	 * @param response
	 *            回调
	 */
	public static void pay(Context context, Activity activity, String gamecode,
			String money, String serverNumber, String goodname, String goodid,
			IResponse response) {

		// Without a login only a toast is shown and response is not called; the extras use the
		// same keys as PayFunction, minus usercode.
		if (isInitSuccess) {
			if (!isLogin) {
				Toast.makeText(context, "账号还未登录,请先登录", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent(activity, PayActivity.class);
				intent.putExtra("gamecode", gamecode);
				intent.putExtra("amount", money);
				intent.putExtra("serverNo", serverNumber);
				intent.putExtra("goodsName", goodname);
				intent.putExtra("goodsId", goodid);
				activity.startActivity(intent);
				PayActivity.response = response;
			}
		}

	}
}
