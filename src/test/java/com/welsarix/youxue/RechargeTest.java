/*
 * Tests the recharge page, reached from the personal centre after login: prepaid-card top-ups,
 * refused cards, paging of the card history, and a cash top-up handed to the Alipay page that ends
 * unpaid. card types a card number and password, taps the confirm control and waits for the toast
 * that answers it.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welsarix.youxue.activity.PayActivity;
import com.welsarix.youxue.activity.PersonCenterActivity;
import com.welsarix.youxue.activity.RechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RechargeTest extends CheckoutTestBase {
	private static RechargeActivity recharge(int cardRecords) {
		login();
		PersonCenterActivity centre = centreLoaded(Robolectric.buildActivity(PersonCenterActivity.class).setup().get());
		centre.findViewById(R.id.rl_recharge).performClick();
		RechargeActivity recharge = follow(centre);
		ListView lv = recharge.findViewById(R.id.lv_card_jilu);
		// The adapter always holds one row beyond the records, so getCount() - 1 is the record
		// count; for example, 3 adapter rows mean 2 records.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - 1 == cardRecords);
		return recharge;
	}

	private static void card(RechargeActivity recharge, String no, String pwd) {
		// Clearing earlier toasts makes the wait below end only on the toast caused by this tap.
		ShadowToast.reset();
		((EditText) recharge.findViewById(R.id.ev_kahao)).setText(no);
		((EditText) recharge.findViewById(R.id.ev_mima)).setText(pwd);
		recharge.findViewById(R.id.tv_ms).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void prepaidCardAddsItsValueOnce() {
		RechargeActivity recharge = recharge(2);
		assertEquals(View.VISIBLE, recharge.findViewById(R.id.tv_card_remind).getVisibility());
		// From the starting 1000.00 the card adds 100, giving 1100.00. Using it again is refused,
		// and the stored member balance stays at 1100.00, so the value is counted once.
		card(recharge, "YX20140001", "111111");
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1100.00", text(recharge, R.id.tv_money));
		card(recharge, "YX20140001", "111111");
		assertEquals("该卡已使用", ShadowToast.getTextOfLatestToast());
		assertTrue(server.getState("members").contains("\"member_surpluscard\":\"1100.00\""));
	}

	@Test
	public void wrongUsedOrEmptyCardIsRefused() {
		RechargeActivity recharge = recharge(2);
		card(recharge, "YX20140002", "000000");
		assertEquals("卡号或密码错误", ShadowToast.getTextOfLatestToast());
		card(recharge, "YX20130009", "999999");
		assertEquals("该卡已使用", ShadowToast.getTextOfLatestToast());
		// An empty password gets its own message. After all three refusals the balance is still
		// the starting 1000.00.
		card(recharge, "YX20140002", "");
		assertEquals("请填写卡号或者密码", ShadowToast.getTextOfLatestToast());
		assertEquals("1000.00", text(recharge, R.id.tv_money));
	}

	@Test
	public void cardHistoryMoreLoadsUntilTheEnd() {
		login();
		// Three more cards are used directly through the server before the page opens, so the
		// history holds 5 records, too many for one page, and more is shown.
		call("travelcard", "YX20140001", "111111", "1");
		call("travelcard", "YX20140002", "222222", "1");
		call("travelcard", "YX20140003", "333333", "1");
		RechargeActivity recharge = recharge(5);
		View more = recharge.findViewById(R.id.btn_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The button is waited on until it is enabled again, which marks the end of the page load.
		// After that, all 5 records are listed and more is hidden.
		waitFor(() -> more.isEnabled());
		assertEquals(View.GONE, more.getVisibility());
		ListView lv = recharge.findViewById(R.id.lv_card_jilu);
		assertEquals(5, lv.getAdapter().getCount() - 1);
		assertEquals("充值金额：500.00元", text(lv.getAdapter().getView(0, null, lv), R.id.tv_count));
	}

	@Test
	public void cashTopUpOpensAlipayAndStaysUnpaid() {
		RechargeActivity recharge = recharge(2);
		recharge.findViewById(R.id.bt_yuan_recharge).performClick();
		ListView lv = recharge.findViewById(R.id.lv_xianjin_jilu);
		// The cash history holds one record before the top-up.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - 1 == 1);
		assertEquals(View.VISIBLE, recharge.findViewById(R.id.tv_xianjin_remind).getVisibility());
		recharge.findViewById(R.id.tv_xianjin_confirm).performClick();
		// An empty amount is refused with a toast, and nothing is started.
		assertEquals("请填写金额", ShadowToast.getTextOfLatestToast());
		((EditText) recharge.findViewById(R.id.ev_xianjin_count)).setText("50");
		recharge.findViewById(R.id.tv_xianjin_confirm).performClick();
		waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
		Intent intent = shadowOf(recharge).peekNextStartedActivity();
		// The extras mark the payment as a recharge and give the notify address that the payment
		// result is reported to.
		assertTrue(intent.getBooleanExtra("isrecharge", false));
		assertTrue(intent.getStringExtra("notifyUrl").endsWith("alipaynotify"));
		PayActivity pay = follow(recharge);
		assertEquals("支付金额：50.00元", text(pay, R.id.paypagetotal));
		pay.findViewById(R.id.paypagealipay).performClick();
		waitFor(() -> text(pay, R.id.paypageresult).length() > 0);
		// The Alipay attempt ends with RESULT_CANCELED, so the cash order stays at paid 0 and the
		// cash balance stays at 200.00.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		assertTrue(server.getState("cashorders").contains("\"paid\":\"0\""));
		assertTrue(server.getState("members").contains("\"member_surpluscash\":\"200.00\""));
	}
}
