/*
 * Drives the whole player journey once and prints it. A local PlatformServer is started, then
 * MainActivity runs under Robolectric; its public click methods are called as Unity scripts would
 * call them, while the register, login, pay and card screens are filled in and pressed through
 * their views. Each step opens the screen that the previous step started, using opened, and then
 * waits with until, which also echoes any new toast so that the log shows the SDK's answers.
 */
package com.brilatix.demo;

import static com.brilatix.demo.SdkTest.await;
import static com.brilatix.demo.SdkTest.click;
import static com.brilatix.demo.SdkTest.opened;
import static com.brilatix.demo.SdkTest.type;

import android.widget.ListView;

import com.ixderen.gamesdk.MResource;
import com.ixderen.gamesdk.MSGameSDK;
import com.ixderen.gamesdk.pay.PayActivity;
import com.ixderen.gamesdk.pay.SFTK;
import com.ixderen.gamesdk.user.LoginActivity;
import com.ixderen.gamesdk.user.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

/**
 * The demo, not a test: the game's activity under Robolectric against the server stand-in. Unity's
 * part calls MainActivity's public methods as the game's scripts do; the player's part types the
 * account and password given as -Daccount and -Dpassword and presses the screens' buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoExample {
	/**
	 * Number of toasts already printed; toasts() compares it with ShadowToast's running count.
	 */
	private int toasts;

	/** Prints each toast that has shown since the last call. */
	boolean toasts() {
		// If several toasts appeared since the last check, only the latest text is printed,
		// although the count jumps past all of them.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		// Always true, so until can chain it with && and the real condition is still evaluated on
		// every round.
		return true;
	}

	void until(java.util.function.BooleanSupplier done) {
		await(() -> toasts() && done.getAsBoolean());
	}

	@Test
	public void play() throws Exception {
		// The account and password come from -Daccount and -Dpassword; without them the defaults
		// player1 and secret are used.
		String account = System.getProperty("account", "player1");
		String password = System.getProperty("password", "secret");
		new PlatformServer().start();

		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		until(() -> MSGameSDK.isInitSuccess);

		System.out.println("Unity: click2, the register screen");
		game.click2(null);
		RegisterActivity register = opened(game, RegisterActivity.class);
		type(register, "register_account", account);
		type(register, "register_pwd", password);
		type(register, "register_confirm_pwd", password);
		click(register, "btn_register");
		// Either outcome ends the wait: the screen finishing on success, or the account-exists
		// toast, so a rerun with the same account still goes on to log in.
		until(() -> register.isFinishing() || ShadowToast.showedToast("账号已存在"));

		System.out.println("Unity: click4, log out");
		game.click4(null);

		System.out.println("Unity: click1, the login screen");
		game.click1(null);
		LoginActivity login = opened(game, LoginActivity.class);
		type(login, "edit_account", account);
		type(login, "edit_pass", password);
		click(login, "btn_login");
		until(() -> login.isFinishing() || ShadowToast.showedToast("用户名或密码不正确"));
		// A wrong password leaves isLogin false, and the demo stops before paying.
		if (!MSGameSDK.isLogin) {
			return;
		}

		System.out.println("Unity: click3, the pay screen; the player picks the prepaid card");
		game.click3(null);
		PayActivity pay = opened(game, PayActivity.class);
		ListView payTypes = pay.findViewById(MResource.getIdByName(pay, "id", "id_listview"));
		until(() -> payTypes.getCount() > 0);
		// The last row is the card pay type, which opens SFTK.
		payTypes.performItemClick(null, payTypes.getCount() - 1, 0);
		SFTK card = opened(pay, SFTK.class);
		type(card, "ixderen_sftk_edit_kahao", "1234567890");
		type(card, "ixderen_sftk_edit_mima", "654321");
		click(card, "ixderen_sftk_submit");
		until(() -> card.findViewById(MResource.getIdByName(card, "id", "sftk_confirm")).isShown());
		click(card, "btnSubmitOrder");
		until(() -> ShadowToast.showedToast("支付失败") || card.isFinishing());
	}
}
