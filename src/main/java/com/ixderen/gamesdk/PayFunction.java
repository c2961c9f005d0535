/*
 * AIR native-extension function that opens PayActivity from ActionScript. It reads six string
 * arguments in fixed order (gamecode, amount, serverNo, usercode, goodsName, goodsId), copies them
 * into intent extras and returns "ok". Any exception, such as fewer than six arguments, returns
 * the exception text instead.
 */
package com.ixderen.gamesdk;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.ixderen.gamesdk.pay.PayActivity;

public class PayFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
			String gamecode = args[0].getAsString();
			String amount = args[1].getAsString();
			String serverNo = args[2].getAsString();
			String usercode = args[3].getAsString();
			String goodsName = args[4].getAsString();
			String goodsId = args[5].getAsString();
			Intent intent = new Intent(context.getActivity(), PayActivity.class);
			intent.putExtra("gamecode", gamecode);
			intent.putExtra("amount", amount);
			intent.putExtra("serverNo", serverNo);
			intent.putExtra("usercode", usercode);
			intent.putExtra("goodsName", goodsName);
			intent.putExtra("goodsId", goodsId);

			context.getActivity().startActivity(intent);
			result = FREObject.newObject("ok");
		}

		catch (Exception e) {

			try {

				// If even the error string cannot be wrapped, result stays null and null is
				// returned.
				result = FREObject.newObject(e.toString());
			} catch (FREWrongThreadException e1) {

				e1.printStackTrace();
			}
		}

		return result;

	}

	

}
