/*
 * Starts a bank-card payment by building an order, signing it and opening the cashier page through
 * an ACTION_VIEW intent; nothing is returned or reported here. The sign is the md5 of the field
 * values joined in insertion order, followed by senderKey, and the same values go into the URL as
 * query parameters.
 */
package com.ixderen.gamesdk.pay.sft;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixderen.gamesdk.unit.Util;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 盛付通网银支付：签名订单后在浏览器中打开收银台，结果由服务器在notifyUrl收到
 */
public class SFT {
	private String cashierUrl = "http://cashier.example/pay.aspx";
	private String pageUrl = "http://result.example/result.html";
	private Activity mContext;

	public SFT(Activity context) {
		mContext = context;
	}

	public void pay(String senderId, String senderKey, String notifyUrl, String subject, String amount, String gameCode, String serverNo, String ip, String userCode, String goodsId) {
		// The order number is gameCode followed by 14 digits in the form yyyyMMddHHmmss, so two
		// orders for the same game in the same second get the same number.
		String orderNo = gameCode + Util.formatDate(new Date(), "yyyyMMddHHmmss");

		// LinkedHashMap keeps insertion order, which fixes both the order of the sign's
		// concatenation and the order of the query parameters.
		LinkedHashMap<String, String> order = new LinkedHashMap<String, String>();
		order.put("senderId", senderId);
		order.put("orderNo", orderNo);
		order.put("amount", amount);
		order.put("subject", subject);
		order.put("gameCode", gameCode);
		order.put("serverNo", serverNo);
		order.put("userCode", userCode);
		order.put("goodsId", goodsId);
		order.put("ip", ip);
		order.put("pageUrl", pageUrl);
		order.put("notifyUrl", notifyUrl);

		String toSign = "";
		Uri.Builder uri = Uri.parse(cashierUrl).buildUpon();
		for (Map.Entry<String, String> field : order.entrySet()) {
			toSign += field.getValue();
			uri.appendQueryParameter(field.getKey(), field.getValue());
		}
		uri.appendQueryParameter("sign", Util.md5(toSign + senderKey));

		mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
	}
}
