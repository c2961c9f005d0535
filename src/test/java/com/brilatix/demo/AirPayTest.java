/*
 * Checks the AIR bridge: calling the context's "pay" with six strings answers "ok" at once and
 * starts PayActivity from the context's activity, with the fourth value passed as usercode.
 */
package com.brilatix.demo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.ixderen.gamesdk.PlatformExtension;
import com.ixderen.gamesdk.pay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AirPayTest extends SdkTest {
	@Test
	public void airsPayCallOpensThePayScreenAndAnswersOk() throws Exception {
		FREContext context = new PlatformExtension().createContext("");
		context.activity = Robolectric.buildActivity(Activity.class).setup().get();
		FREObject[] args = new FREObject[6];
		String[] values = { "ZCWL", "6", "s1", "alice", "钻石", "g1" };
		for (int i = 0; i < 6; i++) {
			args[i] = FREObject.newObject(values[i]);
		}
		FREObject answer = context.getFunctions().get("pay").call(context, args);
		assertEquals("ok", answer.getAsString());

		PayActivity screen = opened(context.getActivity(), PayActivity.class);
		assertEquals("alice", screen.getIntent().getStringExtra("usercode"));
		// The amount shows only after the server's info answer, so it is awaited; "6" is shown as
		// 6元, and the subject is the game name for ZCWL followed by the fifth value.
		await(() -> "6元".equals(text(screen, "txt_amount")));
		assertEquals("战场物语钻石", text(screen, "txt_subject"));
	}
}
