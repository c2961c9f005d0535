/*
 * Base class for the SDK tests. Before each test it resets the SDK's static state, starts a fresh
 * PlatformServer and redirects System.out into a buffer; after each test it restores System.out
 * and stops the server. Unity messages and SDK log lines are only printed, so tests assert on
 * printed(). HTTP answers are delivered to the main looper, so every wait goes through await. The
 * helpers find views by name through MResource, so test code never needs R ids.
 */
package com.brilatix.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixderen.gamesdk.MResource;
import com.ixderen.gamesdk.MSGameSDK;
import com.ixderen.gamesdk.user.LoginActivity;
import com.ixderen.gamesdk.user.RegisterActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

/** The game's activity against the server stand-in on 127.0.0.1, with what it prints captured. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
	protected final PlatformServer server = new PlatformServer();
	protected MainActivity game;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream stdout;

	@Before
	public void startServer() throws Exception {
		// Static SDK fields survive between tests in the same JVM, so they are cleared before each
		// test.
		MSGameSDK.isInitSuccess = false;
		MSGameSDK.isLogin = false;
		LoginActivity.userData = null;
		PayTask.resultStatus = "6001";
		server.start();
		stdout = System.out;
		// Autoflush is on, so text reaches the buffer as soon as it is printed.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
	}

	@After
	public void stopServer() {
		System.setOut(stdout);
		server.stop();
	}

	/** Launches the game, as Android does, and waits for its init to answer. */
	protected MainActivity launchGame() {
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Both "init success" and "init error" contain "init ", so this waits for either answer.
		await(() -> printed().contains("init "));
		return game;
	}

	/** Fills in the game's register screen and presses its button. */
	protected RegisterActivity submitRegister(String name, String password) {
		game.startRegisterActivity();
		RegisterActivity screen = opened(game, RegisterActivity.class);
		type(screen, "register_account", name);
		type(screen, "register_pwd", password);
		type(screen, "register_confirm_pwd", password);
		click(screen, "btn_register");
		return screen;
	}

	/** Registers through the game's register screen; the new account is then logged in. */
	protected void register(String name, String password) {
		RegisterActivity screen = submitRegister(name, password);
		// The screen closes only on success, so a refused name makes this time out.
		await(screen::isFinishing);
	}

	protected String printed() {
		try {
			return printed.toString("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper, where the SDK's HTTP answers arrive, until the condition holds. */
	protected static void await(BooleanSupplier condition) {
		// Runs at most 500 rounds of 20 ms, about 10 seconds, and then fails with "timed out".
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			// Idling runs the queued main-thread work; the sleep lets the server thread answer in
			// between.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Creates the screen that the activity started last, which must be of the given class. */
	protected static <T extends Activity> T opened(Activity from, Class<T> screen) {
		// Takes the next intent from that activity's started queue, so each call consumes one; the
		// class check catches a different screen opening.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	protected static <V extends View> V view(Activity screen, String id) {
		return (V) screen.findViewById(MResource.getIdByName(screen, "id", id));
	}

	protected static void type(Activity screen, String id, String text) {
		((TextView) view(screen, id)).setText(text);
	}

	protected static String text(Activity screen, String id) {
		return ((TextView) view(screen, id)).getText().toString();
	}

	protected static void click(Activity screen, String id) {
		view(screen, id).performClick();
	}
}
