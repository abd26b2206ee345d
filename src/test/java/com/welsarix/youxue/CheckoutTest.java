/*
 * Tests of the checkout after the cart: the address step that CheckoutTestBase.cartAddressStep
 * builds with the seeded cart's totals, an order submitted to pay later, and paying now from the
 * balance or partly through Alipay. stepWithFreight logs in and waits for the freight to show
 * 10.00. payNow goes on to the pay screen and waits until its member amount reads 200.00.
 * AliPay.setPaid decides whether Alipay answers paid, and the base class resets it after each
 * test.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.android.app.sdk.AliPay;
import com.welsarix.youxue.activity.AddressActivity;
import com.welsarix.youxue.activity.MyOrderActivity;
import com.welsarix.youxue.activity.PayActivity;
import com.welsarix.youxue.activity.SelectPayActivity;
import com.welsarix.youxue.domain.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CheckoutTest extends CheckoutTestBase {
	private static AddressActivity stepWithFreight() {
		login();
		AddressActivity step = cartAddressStep();
		// Freight arrives from the server after the step opens. The 140.0 cash later shown on the
		// pay screen is the 130.0 goods cash plus this 10.00.
		waitFor(() -> "10.00".equals(text(step, R.id.shopping_yf_account)));
		return step;
	}

	private static SelectPayActivity payNow() {
		AddressActivity step = stepWithFreight();
		step.findViewById(R.id.ljzf).performClick();
		SelectPayActivity pay = follow(step);
		waitFor(() -> "200.00".equals(text(pay, R.id.shopping_youxue_member)));
		return pay;
	}

	@Test
	public void submitPlacesOrderAndGoToPayOpensUnpaidOrders() {
		AddressActivity step = stepWithFreight();
		step.findViewById(R.id.tjdd).performClick();
		assertEquals("提交订单成功", alertTitle());
		assertEquals("提交订单成功", ShadowToast.getTextOfLatestToast());
		// The order records the chosen address 7001 and the freight, and the server empties the
		// cart.
		assertTrue(server.getState("orders").contains("\"addressid\":\"7001\",\"freight\":\"10.00\""));
		assertEquals("[]", server.getState("cart"));
		tap(DialogInterface.BUTTON_POSITIVE);
		MyOrderActivity orders = follow(step);
		ListView lv = orders.findViewById(R.id.lv_list);
		// The orders load on a worker thread, so the row count is polled before row 0 is read.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		assertEquals("新概念英语第一册周末班", text(lv.getAdapter().getView(0, null, lv), R.id.order_item_name));
	}

	@Test
	public void balanceCoveringTheOrderPaysItAndBalancesDrop() {
		SelectPayActivity pay = payNow();
		assertEquals("140.0", ((EditText) pay.findViewById(R.id.address_add_num_edt)).getText().toString());
		((EditText) pay.findViewById(R.id.address_add_num_edt)).setText("300");
		assertEquals("只能输入小于或等于需要支付的现金", ShadowToast.getTextOfLatestToast());
		assertEquals("140.0", ((EditText) pay.findViewById(R.id.address_add_num_edt)).getText().toString());
		// The first tap on the balance row unchecks it, so paying is refused for lacking a method.
		// The second tap checks it again.
		pay.findViewById(R.id.adapter_check_rl).performClick();
		pay.findViewById(R.id.address_jiezhang_rl).performClick();
		assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.adapter_check_rl).performClick();
		pay.findViewById(R.id.address_jiezhang_rl).performClick();
		assertEquals("支付成功", alertTitle());
		// Balances are polled on Constants.memberInfo after paying. The order must be marked paid
		// with the card and 140.00 cash, and no further screen opens.
		waitFor(() -> "60.00".equals(Constants.memberInfo.getMember_surpluscash()));
		assertEquals("550.00", Constants.memberInfo.getMember_surpluscard());
		assertTrue(server.getState("orders").contains("\"pay_status\":\"2\",\"shipping_status\":\"0\",\"cardpaid\":\"1\",\"cashpaid\":\"140.00\""));
		assertTrue(shadowOf(pay).getNextStartedActivity() == null);
	}

	@Test
	public void aLonePointInTheCashFieldCountsAsNoCash() {
		SelectPayActivity pay = payNow();
		((EditText) pay.findViewById(R.id.address_add_num_edt)).setText(".");
		pay.findViewById(R.id.address_jiezhang_rl).performClick();
		assertEquals("你确定要用支付宝支付另外的140.0元吗？", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void remainderGoesToAlipayWhichAnswersUnpaid() {
		SelectPayActivity pay = payNow();
		((EditText) pay.findViewById(R.id.address_add_num_edt)).setText("135");
		pay.findViewById(R.id.address_jiezhang_rl).performClick();
		assertEquals("你确定要用支付宝支付另外的5.0元吗？", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.address_jiezhang_rl).performClick();
		waitFor(pay::isFinishing);
		PayActivity alipay = follow(pay);
		assertEquals("支付金额：5.00元", text(alipay, R.id.paypagetotal));
		alipay.findViewById(R.id.paypagealipay).performClick();
		waitFor(() -> text(alipay, R.id.paypageresult).length() > 0);
		// While Alipay answers unpaid, the screen stays open with RESULT_CANCELED, and the order
		// keeps pay_status 0 with 135.00 cash paid. After setPaid(true), paying through the web
		// page finishes the screen with RESULT_OK.
		assertEquals("支付未完成：用户中途取消", text(alipay, R.id.paypageresult));
		assertFalse(alipay.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(alipay).getResultCode());
		assertTrue(server.getState("orders").contains("\"pay_status\":\"0\",\"shipping_status\":\"0\",\"cardpaid\":\"1\",\"cashpaid\":\"135.00\""));

		AliPay.setPaid(true);
		alipay.findViewById(R.id.paypagewebpage).performClick();
		waitFor(alipay::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(alipay).getResultCode());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
	}
}
