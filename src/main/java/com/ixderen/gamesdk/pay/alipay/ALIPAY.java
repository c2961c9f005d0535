/*
 * Pays with Alipay in two steps. It posts the order fields to the pay server's Sign/ALIPAY_Sign,
 * takes the signed order string from the answer's msg field and passes it to Alipay's PayTask on a
 * worker thread. The result is mapped to a ResponseCode on the UI thread and reported through
 * PayActivity.response together with goodsId. A failed sign request only shows a toast and reports
 * nothing.
 */
package com.ixderen.gamesdk.pay.alipay;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixderen.gamesdk.ResponseCode;
import com.ixderen.gamesdk.http.HttpHelper;
import com.ixderen.gamesdk.http.HttpHelperListener;
import com.ixderen.gamesdk.pay.PayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付：支付服务器签名订单，交给支付宝SDK支付
 */
public class ALIPAY {
	private Activity mContext;

	public ALIPAY(Activity context) {
		mContext = context;
	}

	public void pay(String notifyUrl, String subject, String amount, String gameCode, String serverNo, String ip, String userCode, final String goodsId) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("notifyurl", notifyUrl);
		hashMap.put("subject", subject);
		hashMap.put("price", amount);
		hashMap.put("gamecode", gameCode);
		hashMap.put("serverno", serverNo);
		hashMap.put("ip", ip);
		hashMap.put("usercode", userCode);
		hashMap.put("goodsid", goodsId);

		new HttpHelper().post(mContext, "Sign/ALIPAY_Sign", hashMap,
				new HttpHelperListener() {
					@Override
					public void onResult(JSONObject jsonObject)
							throws JSONException {
						final String orderInfo = jsonObject.getString("msg");
						// 支付宝SDK的支付调用会阻塞，不能在主线程执行
						new Thread(new Runnable() {
							public void run() {
								final Map<String, String> result = new PayTask(mContext).payV2(orderInfo, true);
								mContext.runOnUiThread(new Runnable() {
									public void run() {
										// Status 9000 counts as paid and 6001 as cancelled; any
										// other status, including a missing one, is reported as
										// Pay_Error.
										String resultStatus = result.get("resultStatus");
										int code = ResponseCode.Pay_Error;
										if ("9000".equals(resultStatus)) {
											code = ResponseCode.Pay_Success;
										} else if ("6001".equals(resultStatus)) {
											code = ResponseCode.Pay_Cancel;
										}
										// response is a static listener that may be unset, and in
										// that case the outcome is dropped.
										if (PayActivity.response != null) {
											PayActivity.response.onResponse(code, resultStatus, goodsId);
										}
									}
								});
							}
						}).start();
					}

					@Override
					public void onError(JSONObject jsonObject)
							throws JSONException {
						Toast.makeText(mContext, "获取加密串异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResult(String json) throws JSONException {

					}
				});
	}
}
