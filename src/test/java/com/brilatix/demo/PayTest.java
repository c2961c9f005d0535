/*
 * Covers the pay screen and its three pay types after logging alice in: the list contents and
 * cancelling, the card flow with each card status, the cashier intent and its sign, and Alipay
 * with and without its app installed. The outcomes of the server and of Alipay are steered through
 * server.cardStatus and PayTask.resultStatus. Results are read from toasts and from the
 * DefrayIxderenPay messages printed for PurchasePanel.
 */
package com.brilatix.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixderen.gamesdk.MResource;
import com.ixderen.gamesdk.pay.PayActivity;
import com.ixderen.gamesdk.pay.SFTK;
import com.ixderen.gamesdk.unit.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

public class PayTest extends SdkTest {

	/** Logs in, opens the game's pay screen and waits for its pay types. */
	private PayActivity payScreen() {
		launchGame();
		register("alice", "secret");
		// click3 is the game's own pay call; the checks below see its order as game code ZCWL and
		// amount 1元.
		game.click3(null);
		PayActivity screen = opened(game, PayActivity.class);
		await(() -> payTypes(screen).getCount() > 0);
		return screen;
	}

	private static ListView payTypes(PayActivity screen) {
		return view(screen, "id_listview");
	}

	private static void choose(PayActivity screen, int position) {
		// Clicks a row as the list itself would, passing the position as both position and id, so
		// the screen's item listener runs.
		payTypes(screen).performItemClick(null, position, position);
	}

	@Test
	public void payScreenShowsTheGoodsAndPayTypesAndClosesWith201() {
		PayActivity screen = payScreen();
		assertEquals("战场物语钻石", text(screen, "txt_subject"));
		assertEquals("1元", text(screen, "txt_amount"));
		ListView list = payTypes(screen);
		// The rows come in a fixed order that choose relies on: 0 opens the cashier, 1 is Alipay
		// and 2 opens the card screen.
		assertEquals(3, list.getCount());
		assertEquals("支付宝", list.getAdapter().getItem(1));
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("盛付通卡", ((TextView) row.findViewById(MResource.getIdByName(screen, "id", "txt_name"))).getText().toString());
		click(screen, "img_pay_close");
		assertTrue(screen.isFinishing());
		assertTrue(printed().contains("UnitySendMessage PurchasePanel.DefrayIxderenPay: 取消支付"));
	}

	@Test
	public void anUnknownGameOrAnUnreachableServerGetsNoPayTypes() {
		launchGame();
		register("alice", "secret");
		// NOPE is missing from the server's games map, so info answers errorno 1.
		game.startPayActivity("NOPE", "1", "qudao", "钻石", "0.01");
		opened(game, PayActivity.class);
		await(() -> "获取支付方式异常".equals(ShadowToast.getTextOfLatestToast()));
		// The next round uses a known game but no server; both failures give the same toast.
		server.stop();
		// Cleared so that the second await cannot pass on the first round's toast.
		ShadowToast.reset();
		game.click3(null);
		opened(game, PayActivity.class);
		await(() -> "获取支付方式异常".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cardPayConfirmsTheOrderAndReportsEachOutcome() {
		PayActivity payScreen = payScreen();
		choose(payScreen, 2);
		SFTK screen = opened(payScreen, SFTK.class);
		click(screen, "ixderen_sftk_submit");
		assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
		type(screen, "ixderen_sftk_edit_kahao", "1234567890");
		click(screen, "ixderen_sftk_submit");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(screen, "ixderen_sftk_edit_mima", "654321");
		click(screen, "ixderen_sftk_submit");
		await(() -> view(screen, "sftk_confirm").getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view(screen, "sftk_step1").getVisibility());
		// The order number comes from the server's card sign answer, which always starts with T.
		assertTrue(text(screen, "txt_sftk_ddbh").startsWith("T"));
		assertEquals("alice", text(screen, "txt_sftk_czzh"));
		assertEquals("1元", text(screen, "txt_sftk_czje"));

		click(screen, "btnSubmitOrder");
		// cardStatus starts as 02, which is reported as a failure; 03 is reported as a timeout,
		// and 01 as success with code 0, after which the screen closes.
		await(() -> printed().contains("DefrayIxderenPay: 支付失败"));
		assertTrue(ShadowToast.showedToast("充值失败"));
		server.cardStatus = "03";
		click(screen, "btnSubmitOrder");
		await(() -> printed().contains("DefrayIxderenPay: 支付超时"));
		server.cardStatus = "01";
		click(screen, "btnSubmitOrder");
		await(() -> printed().contains("DefrayIxderenPay: 0"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void shengpayOpensTheCashierWithASignedOrder() {
		PayActivity screen = payScreen();
		choose(screen, 0);
		Intent cashier = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, cashier.getAction());
		Uri order = cashier.getData();
		String signed = "";
		// Rebuilds the sign from every parameter except sign, in URL order, which matches SFT's
		// signing order.
		for (String name : order.getQueryParameterNames()) {
			if (!name.equals("sign")) {
				signed += order.getQueryParameter(name);
			}
		}
		assertEquals(Util.md5(signed + PlatformServer.SFT_SENDER_KEY), order.getQueryParameter("sign"));
		// ZCWL followed by the 14 digits of the yyyyMMddHHmmss time.
		assertTrue(order.getQueryParameter("orderNo").matches("ZCWL\\d{14}"));
		assertEquals("SFT-sender", order.getQueryParameter("senderId"));
		assertEquals("alice", order.getQueryParameter("userCode"));
	}

	@Test
	public void alipayNeedsItsAppAndReportsPayTasksAnswer() {
		PayActivity screen = payScreen();
		choose(screen, 1);
		// Without the Alipay package installed, the screen stops at a toast asking the player to
		// install it.
		assertEquals("请先安装支付宝客户端", ShadowToast.getTextOfLatestToast());

		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		shadowOf(screen.getPackageManager()).installPackage(alipay);
		choose(screen, 1);
		// SdkTest sets PayTask to answer 6001, which is reported as cancelled; 9000 then gives 0
		// and 4000 gives a failure.
		await(() -> printed().contains("DefrayIxderenPay: 取消支付"));
		PayTask.resultStatus = "9000";
		choose(screen, 1);
		await(() -> printed().contains("DefrayIxderenPay: 0"));
		PayTask.resultStatus = "4000";
		choose(screen, 1);
		await(() -> printed().contains("DefrayIxderenPay: 支付失败"));
	}
}
