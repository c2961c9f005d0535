/*
 * Covers the account flow through the game's screens: register, login, automatic login from the
 * saved account, changing account and logging out, each against the fresh PlatformServer that
 * SdkTest starts. Results are read from three places: toasts, the user_info SharedPreferences
 * where the SDK keeps userCode and the md5 of the password, and the lines printed by the SDK and
 * UnityPlayer. Registering also logs the new account in, so tests that need the login form log out
 * first or rely on the saved account.
 */
package com.brilatix.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.ixderen.gamesdk.MSGameSDK;
import com.ixderen.gamesdk.user.LoginActivity;
import com.ixderen.gamesdk.user.RegisterActivity;
import com.ixderen.gamesdk.unit.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends SdkTest {

	/**
	 * Opens the login screen from the game and submits it; callers wait for the outcome
	 * themselves, because the answer arrives over HTTP.
	 */
	private LoginActivity login(String name, String password) {
		game.startLoginActivity();
		LoginActivity screen = opened(game, LoginActivity.class);
		type(screen, "edit_account", name);
		type(screen, "edit_pass", password);
		click(screen, "btn_login");
		return screen;
	}

	private SharedPreferences saved() {
		return game.getSharedPreferences("user_info", 0);
	}

	@Test
	public void registerLogsTheNewAccountInAndSavesIt() {
		launchGame();
		register("alice", "secret");
		assertTrue(MSGameSDK.isLogin);
		assertEquals("alice", saved().getString("userCode", ""));
		// The password is saved as its md5, not as it was typed.
		assertEquals(Util.md5("secret"), saved().getString("pwd", ""));
	}

	@Test
	public void registerRefusesEmptyFieldsUnequalPasswordsAndATakenName() {
		launchGame();
		game.startRegisterActivity();
		RegisterActivity screen = opened(game, RegisterActivity.class);
		click(screen, "btn_register");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(screen, "register_account", "bob");
		click(screen, "btn_register");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(screen, "register_pwd", "one");
		type(screen, "register_confirm_pwd", "two");
		click(screen, "btn_register");
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

		register("bob", "one");
		// Same name with another password: the server refuses by name alone, and the screen must
		// stay open.
		screen = submitRegister("bob", "two");
		// Waiting for the printed refusal makes sure that the toast checked below is the server's
		// answer and not an earlier input error.
		await(() -> printed().contains("Register_Account_Exist"));
		assertFalse(screen.isFinishing());
		assertEquals("账号已存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerScreenClosesWith301AndLinksToLogin() {
		launchGame();
		game.startRegisterActivity();
		RegisterActivity screen = opened(game, RegisterActivity.class);
		click(screen, "txt_username_register");
		opened(screen, LoginActivity.class);
		click(screen, "img_close");
		assertTrue(screen.isFinishing());
		assertEquals("取消注册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginSendsTheUserIdToUnity() {
		launchGame();
		register("alice", "secret");
		game.msLogOut();
		LoginActivity screen = login("alice", "secret");
		// 10001 is alice's user id, because the server gives the first registered account 10000 +
		// 0 + 1.
		await(() -> printed().contains("UnitySendMessage WelcomeWindow.login: 10001"));
		assertTrue(screen.isFinishing());
		assertTrue(MSGameSDK.isLogin);
		assertEquals(Util.md5("secret"), saved().getString("pwd", ""));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPasswordAndCloses() {
		launchGame();
		register("alice", "secret");
		game.msLogOut();
		LoginActivity screen = login("", "");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(screen, "edit_account", "alice");
		click(screen, "btn_login");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(screen, "edit_pass", "wrong");
		click(screen, "btn_login");
		await(() -> printed().contains("login error"));
		assertEquals("用户名或密码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(MSGameSDK.isLogin);
		click(screen, "img_close");
		assertTrue(screen.isFinishing());
		assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSavedAccountLogsInByItself() {
		launchGame();
		register("alice", "secret");
		game.startLoginActivity();
		LoginActivity screen = opened(game, LoginActivity.class);
		// The screen that logs a saved account in has no btn_login view, so view gives null.
		assertNull(view(screen, "btn_login"));
		await(() -> printed().contains("UnitySendMessage WelcomeWindow.login: 10001"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void changeAccountPrefillsTheSavedAccountAndLogsInAnother() {
		launchGame();
		register("alice", "secret");
		register("bob", "hidden");
		game.changeAccountActivity();
		LoginActivity screen = opened(game, LoginActivity.class);
		assertEquals("bob", text(screen, "edit_account"));
		// edit_pass is prefilled with the saved md5 rather than the typed password, and pressing
		// login with it still succeeds.
		assertEquals(Util.md5("hidden"), text(screen, "edit_pass"));
		click(screen, "btn_login");
		// The printed answer is status 1, the name, and 10002, because bob was the second account
		// registered.
		await(() -> printed().contains("login success:1,bob,10002"));
		game.changeAccountActivity();
		screen = opened(game, LoginActivity.class);
		type(screen, "edit_account", "alice");
		type(screen, "edit_pass", "secret");
		click(screen, "btn_login");
		await(() -> printed().contains("login success:1,alice,10001"));
		assertEquals("alice", saved().getString("userCode", ""));
	}

	@Test
	public void logOutClearsTheSavedAccountAndPayIsRefused() {
		launchGame();
		register("alice", "secret");
		game.msLogOut();
		assertFalse(MSGameSDK.isLogin);
		assertEquals("", saved().getString("userCode", ""));
		game.click3(null);
		assertEquals("账号还未登录,请先登录", ShadowToast.getTextOfLatestToast());
		// No activity is started at all, so pay is refused before any screen opens.
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
