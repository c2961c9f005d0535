/*
 * Runs the AIR path of the SDK once and prints what happens. It starts a local PlatformServer,
 * builds PlatformExtension and its context as the AIR runtime would, gives the context a
 * Robolectric activity and calls the context's "pay" function with six string arguments. It then
 * opens the PayActivity that the call started and waits until the pay-type list is filled from the
 * server before printing each offer. The activity must be set before "pay" is called, because the
 * pay screen is started from context.getActivity().
 */
package com.brilatix.demo;

import static com.brilatix.demo.SdkTest.await;
import static com.brilatix.demo.SdkTest.opened;

import android.app.Activity;
import android.widget.ListView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.ixderen.gamesdk.MResource;
import com.ixderen.gamesdk.PlatformExtension;
import com.ixderen.gamesdk.pay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

/**
 * The AIR demo, not a test: does the AIR runtime's part under Robolectric against the server
 * stand-in. It creates the extension and its context and calls "pay" as an AIR game would.
 */
@RunWith(RobolectricTestRunner.class)
public class AirExample {
	@Test
	public void pay() throws Exception {
		new PlatformServer().start();
		PlatformExtension extension = new PlatformExtension();
		extension.initialize();
		FREContext context = extension.createContext("");
		context.activity = Robolectric.buildActivity(Activity.class).setup().get();

		String[] values = { "ZCWL", "6", "s1", "player1", "钻石", "g1" };
		FREObject[] args = new FREObject[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = FREObject.newObject(values[i]);
		}
		System.out.println("AIR: pay(" + String.join(", ", values) + ")");
		FREObject answer = context.getFunctions().get("pay").call(context, args);
		System.out.println("AIR got: " + answer.getAsString());

		PayActivity pay = opened(context.getActivity(), PayActivity.class);
		ListView payTypes = pay.findViewById(MResource.getIdByName(pay, "id", "id_listview"));
		// await idles the main looper, where the list's HTTP answer is delivered, so the count can
		// grow while it waits.
		await(() -> payTypes.getCount() > 0);
		for (int i = 0; i < payTypes.getCount(); i++) {
			System.out.println("pay screen offers: " + payTypes.getAdapter().getItem(i));
		}
		context.dispose();
		extension.dispose();
	}
}
