/*
 * Robolectric tests for the my-orders screen, opened from the person centre after login, against a
 * server whose seeded member already has orders. Extra orders are made straight through server
 * calls before the screen opens. Tests cover the unpaid, paid and finished tabs with paging by
 * ten, the route the pay button takes for study, goods and travel orders, and cancelling,
 * including two cancels in quick succession. Balances and orders are then checked in the server
 * state.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welsarix.youxue.activity.AddressActivity;
import com.welsarix.youxue.activity.MyOrderActivity;
import com.welsarix.youxue.activity.OrderProductActivity;
import com.welsarix.youxue.activity.PayActivity;
import com.welsarix.youxue.activity.PersonCenterActivity;
import com.welsarix.youxue.activity.SelectPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyOrderTest extends CheckoutTestBase {
	/** My orders opened from the person centre, once the unpaid tab has loaded. */
	private static MyOrderActivity myOrders(int rows) {
		// Builds the person centre directly, not through the home menu, and waits for it to load
		// before tapping my orders.
		PersonCenterActivity centre = centreLoaded(Robolectric.buildActivity(PersonCenterActivity.class).setup().get());
		centre.findViewById(R.id.rl_my_order).performClick();
		MyOrderActivity orders = follow(centre);
		// The caller gives the row count expected on the unpaid tab, so assertions begin only once
		// exactly that many rows show.
		waitFor(() -> count(orders) == rows);
		return orders;
	}

	private static ListView list(MyOrderActivity orders) {
		return orders.findViewById(R.id.lv_list);
	}

	/** Order rows shown (the footer left out). */
	private static int count(MyOrderActivity orders) {
		ListAdapter a = list(orders).getAdapter();
		// Returns -1 while no adapter is set, so waiting for 0 rows passes only after an empty
		// list has actually been loaded.
		return a == null ? -1 : a.getCount() - list(orders).getFooterViewsCount();
	}

	private static View row(MyOrderActivity orders, int i) {
		// Builds a new row view from the adapter instead of reading the one on screen, so its
		// fields show the adapter's data for position i.
		return list(orders).getAdapter().getView(i, null, list(orders));
	}

	/** An order of one product from a cart holding only it: submitted ("1", unpaid) or paid ("0"). */
	private static void order(String productId, String subtorder) {
		// Both seeded cart items are removed first, so checkout holds only the given product.
		call("delshopcart", "6001");
		call("delshopcart", "6002");
		call("addshopcart", productId);
		call("checkout");
		// The third placeorder argument is "3" only for a submitted order and empty for a paid
		// one; the last argument is subtorder itself.
		call("placeorder", "7001", "0", "1".equals(subtorder) ? "3" : "", "13800138000", "1", subtorder);
	}

	private static void unpaidOrder(String productId) {
		order(productId, "1");
	}

	@Test
	public void tabsListOrdersAndMoreLoadsTheNextPage() {
		login();
		// Ten new unpaid orders plus the seeded one make 11. The first page shows 10, and more
		// loads the 11th, which is the seeded order at index 10.
		for (int i = 0; i < 10; i++)
			unpaidOrder("1010");
		MyOrderActivity orders = myOrders(10);
		View more = orders.findViewById(R.id.btn_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(() -> count(orders) == 11);
		assertEquals(View.GONE, more.getVisibility());
		assertEquals("大学英语四级冲刺班", text(row(orders, 10), R.id.order_item_name));
		// Unpaid rows show the pay button. On the paid tab it is hidden, and the second paid row
		// also hides order_item_linear1.
		assertEquals(View.VISIBLE, row(orders, 0).findViewById(R.id.bt_zf).getVisibility());

		// The paid tab lists the seeded 3 orders and the finished tab lists 1.
		orders.findViewById(R.id.tv_paid).performClick();
		waitFor(() -> count(orders) == 3);
		assertEquals("少儿英语启蒙班", text(row(orders, 0), R.id.order_item_name));
		assertEquals(View.GONE, row(orders, 0).findViewById(R.id.bt_zf).getVisibility());
		assertEquals(View.GONE, row(orders, 1).findViewById(R.id.order_item_linear1).getVisibility());
		orders.findViewById(R.id.tv_turnover).performClick();
		waitFor(() -> count(orders) == 1);
		assertEquals("英汉大词典", text(row(orders, 0), R.id.order_item_name));
	}

	@Test
	public void moreWorksAfterAnEmptyFirstTab() {
		login();
		// Deleting the seeded unpaid order 5003 leaves the first tab empty. Ten new paid orders
		// join the seeded three, giving 13 on the paid tab.
		call("delorder", "5003");
		for (int i = 0; i < 10; i++)
			order("3008", "0");
		MyOrderActivity orders = myOrders(0);
		orders.findViewById(R.id.tv_paid).performClick();
		waitFor(() -> count(orders) == 10);
		// The footer is present even though the first tab loaded no rows, so more can still load
		// the paid tab's second page.
		assertEquals(1, list(orders).getFooterViewsCount());
		View more = orders.findViewById(R.id.btn_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(() -> count(orders) == 13);
		assertEquals("英汉大词典", text(row(orders, 12), R.id.order_item_name));
	}

	@Test
	public void studyOrderIsPaidAtOnceFromTheBalance() {
		login();
		MyOrderActivity orders = myOrders(1);
		// The seeded unpaid study order is paid from the balance at once: the success alert shows
		// and the server's cash and card balances change.
		row(orders, 0).findViewById(R.id.bt_zf).performClick();
		assertEquals("支付成功", alertTitle());
		assertTrue(server.getState("members").contains("\"member_surpluscash\":\"140.00\",\"member_surpluscard\":\"820.00\""));
	}

	@Test
	public void studyOrderBeyondTheBalanceGoesToAlipay() {
		login();
		// Product 1009 is beyond the balance, so paying the newest row leads to PayActivity for
		// 20.00 instead of an immediate success.
		unpaidOrder("1009");
		MyOrderActivity orders = myOrders(2);
		row(orders, 0).findViewById(R.id.bt_zf).performClick();
		// peekNextStartedActivity leaves the intent in place for follow, unlike
		// getNextStartedActivity, which removes it.
		waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
		PayActivity pay = follow(orders);
		assertEquals("支付金额：20.00元", text(pay, R.id.paypagetotal));
	}

	@Test
	public void goodsOrderIsPaidThroughSelectPayWithTheWholeOrderTotal() {
		login();
		call("checkout");
		// Checking out the seeded cart makes a goods order. Its total is 130.0 cash plus 10.0
		// freight, giving 140.0, which is prefilled and then paid from the cash balance.
		call("placeorder", "7001", "0", "3", "13800138000", "1", "1");
		MyOrderActivity orders = myOrders(3);
		row(orders, 0).findViewById(R.id.bt_zf).performClick();
		waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
		SelectPayActivity pay = follow(orders);
		assertEquals("现金 : 130.0 + 运费 ：10.0 = 140.0 元 ", text(pay, R.id.shopping_xianjin_account));
		waitFor(() -> "140.0".equals(text(pay, R.id.address_add_num_edt)));
		pay.findViewById(R.id.address_jiezhang_rl).performClick();
		assertEquals("支付成功", alertTitle());
		assertTrue(server.getState("members").contains("\"member_surpluscash\":\"60.00\""));
	}

	@Test
	public void travelOrderIsPaidThroughTheAddressStepWithoutAnyAddress() {
		login();
		unpaidOrder("2001");
		// Both addresses are removed, so the travel order's address step has none to offer and
		// must still let the order be paid.
		call("delddress", "7001");
		call("delddress", "7002");
		MyOrderActivity orders = myOrders(2);
		row(orders, 0).findViewById(R.id.bt_zf).performClick();
		waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
		AddressActivity step = follow(orders);
		step.findViewById(R.id.ljzf).performClick();
		SelectPayActivity pay = follow(step);
		waitFor(() -> "50.0".equals(text(pay, R.id.address_add_num_edt)));
		pay.findViewById(R.id.address_jiezhang_rl).performClick();
		assertEquals("支付成功", alertTitle());
		assertTrue(server.getState("orders").contains("\"cashpaid\":\"50.00\""));
	}

	@Test
	public void cancelRemovesTheOrderAndTapShowsItsItems() {
		login();
		call("checkout");
		call("placeorder", "7001", "0", "3", "13800138000", "1", "1");
		MyOrderActivity orders = myOrders(3);
		// Row 1 opens the order's items. The product list holds one entry beyond the products, so
		// 3 adapter entries mean 2 products.
		list(orders).performItemClick(row(orders, 1), 1, 1);
		OrderProductActivity items = follow(orders);
		ListView lv = items.findViewById(R.id.lv_product);
		assertEquals(2, lv.getAdapter().getCount() - 1);
		assertEquals("移动电源", text(lv.getAdapter().getView(1, null, lv), R.id.tv_product_name));
		assertEquals("张三 13800138000 北京北京市朝阳区建国路88号", text(items, R.id.tv_position));

		// Row 2 is the seeded order 5003. Cancelling it drops the list to 2 rows and removes it
		// from the server.
		row(orders, 2).findViewById(R.id.bt_qx).performClick();
		waitFor(() -> count(orders) == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(!server.getState("orders").contains("5003"));
	}

	@Test
	public void twoQuickCancelsRemoveBothOrders() throws Exception {
		login();
		call("checkout");
		// The new order's serial is read from the placeorder reply so the loop below can tell when
		// the server has removed it.
		String sn = new JSONObject(call("placeorder", "7001", "0", "3", "13800138000", "1", "1")).getString("ordersn");
		MyOrderActivity orders = myOrders(3);
		row(orders, 0).findViewById(R.id.bt_qx).performClick();
		// the second tap comes before the first reply is handled
		for (int i = 0; i < 500 && server.getState("orders").contains(sn); i++)
			Thread.sleep(20);
		// Row 2 is read from the list as the adapter still holds it, so both cancels must be
		// applied and the list must end with no rows.
		row(orders, 2).findViewById(R.id.bt_qx).performClick();
		waitFor(() -> count(orders) == 0);
		assertTrue(!server.getState("orders").contains("5003"));
	}
}
