/*
 * Tests ordering a special-offer product straight from the address step. specialStep logs in, sets
 * the delivery ways, builds AddressActivity with the extras the detail page passes on the tegong
 * path, and waits until the product list holds one row with two children. The tests check how the
 * delivery choice sets the freight, how paying with the member balance leaves the rest to Alipay,
 * and how submitting places the order unpaid.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.welsarix.youxue.activity.AddressActivity;
import com.welsarix.youxue.activity.MyOrderActivity;
import com.welsarix.youxue.activity.PayActivity;
import com.welsarix.youxue.activity.SelectPayActivity;
import com.welsarix.youxue.domain.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A special-offer product (3102 学习机特供, 200 yuan, 1 kg) ordered through the address step's tegong path. */
public class SpecialOrderTest extends CheckoutTestBase {
	private static AddressActivity specialStep() {
		login();
		// With ways 1 and 3, ll_way_paya is shown and ll_way_payb is hidden. Choosing ll_way_payc
		// is stored in the order as way 3.
		Constants.way_list = Arrays.asList("1", "3");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class);
		intent.putExtra("tegong", true);
		intent.putExtra("subscriptionInfo_id", "3102");
		intent.putExtra("productinfo_id", "3102");
		intent.putExtra("allwight", 1.0);
		intent.putExtra("totalmoney", 200.0);
		intent.putExtra("allcard", "800");
		intent.putExtra("youxue", "800");
		AddressActivity step = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
		LinearLayout list = step.findViewById(R.id.address_get_product_adapter);
		waitFor(() -> list.getChildCount() == 1 && ((LinearLayout) list.getChildAt(0)).getChildCount() == 2);
		return step;
	}

	@Test
	public void deliveryWaySetsFreightAndPayingNowLeavesRemainderToAlipay() {
		AddressActivity step = specialStep();
		assertEquals(View.VISIBLE, step.findViewById(R.id.ll_way_paya).getVisibility());
		assertEquals(View.GONE, step.findViewById(R.id.ll_way_payb).getVisibility());
		step.findViewById(R.id.ljzf).performClick();
		// Before a delivery way is picked, paying is refused with the address toast.
		assertEquals("请选择收件人地址", ShadowToast.getTextOfLatestToast());
		step.findViewById(R.id.ll_way_paya).performClick();
		// The first way charges 10.00 freight and ll_way_payc charges 6.00. The tick images follow
		// the latest choice.
		waitFor(() -> "10.00".equals(text(step, R.id.shopping_yf_account)));
		step.findViewById(R.id.ll_way_payc).performClick();
		waitFor(() -> "6.00".equals(text(step, R.id.shopping_yf_account)));
		assertEquals(View.VISIBLE, step.findViewById(R.id.adapter_duihao_imgb).getVisibility());
		assertEquals(View.GONE, step.findViewById(R.id.adapter_duihao_imga).getVisibility());

		step.findViewById(R.id.ljzf).performClick();
		SelectPayActivity pay = follow(step);
		// The 200.00 product is covered by the member balance. The first tap only shows a
		// confirmation toast about the 6.0 freight left over, and the second tap goes on to Alipay
		// with 6.00.
		waitFor(() -> "200.00".equals(text(pay, R.id.shopping_youxue_member)));
		pay.findViewById(R.id.address_jiezhang_rl).performClick();
		assertEquals("你确定要用支付宝支付另外的6.0元吗？", ShadowToast.getTextOfLatestToast());
		pay.findViewById(R.id.address_jiezhang_rl).performClick();
		waitFor(pay::isFinishing);
		PayActivity alipay = follow(pay);
		assertEquals("支付金额：6.00元", text(alipay, R.id.paypagetotal));
		// The order is stored with way 3 and pay_status 0, because the Alipay step has not
		// completed.
		assertTrue(server.getState("orders").contains("\"way\":\"3\",\"pay_status\":\"0\""));
	}

	@Test
	public void submittingSpecialOrderPlacesItUnpaid() {
		AddressActivity step = specialStep();
		step.findViewById(R.id.ll_way_payc).performClick();
		waitFor(() -> "6.00".equals(text(step, R.id.shopping_yf_account)));
		// Submitting shows both an alert and a toast and stores the order. The card balance stays
		// at 1000.00, so nothing is paid.
		step.findViewById(R.id.tjdd).performClick();
		assertEquals("提交订单成功", alertTitle());
		assertEquals("提交订单成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.getState("orders").contains("\"product_id\":\"3102\""));
		assertEquals("1000.00", Constants.memberInfo.getMember_surpluscard());
		// The positive button opens MyOrderActivity on state 0.
		tap(DialogInterface.BUTTON_POSITIVE);
		MyOrderActivity orders = follow(step);
		assertEquals(0, orders.getIntent().getIntExtra("currentState", -1));
	}
}
