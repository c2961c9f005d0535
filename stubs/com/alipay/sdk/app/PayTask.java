package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's SDK (a billing service, not rebuilt here): every payment answers unpaid,
 * resultStatus "6001", unless a test's own call sets resultStatus.
 */
public class PayTask {
	public static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/**
	 * Ignores orderInfo and shows no screen; it answers only resultStatus, without the result and
	 * memo that Alipay's answer also carries.
	 */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", resultStatus);
		return result;
	}
}
