/*
 * Tests of the shopping cart screen against the two seeded rows given in the class comment. They
 * cover row display and totals, selection, deletion, a failed load, the back key, and the settle
 * paths: card balance too low, a study course paid later, and goods with or without weight. The
 * helpers share the cart field. openCart logs in, builds the cart and waits for the row count, so
 * it must run first in every test. toggle taps a row's choose icon and polls the server's cart
 * state until that row's isselect flag matches, so a later totals check sees the saved selection.
 * settle taps the settle button and waits until the screen shows the confirmed list.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.welsarix.youxue.activity.AddressActivity;
import com.welsarix.youxue.activity.MyOrderActivity;
import com.welsarix.youxue.activity.PuppyActivity;
import com.welsarix.youxue.activity.ShoppingCarActivity;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.ProductInfo;
import com.welsarix.youxue.http.CallServer;
import com.welsarix.youxue.wxapi.ProductDetailActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The seeded cart: 6001 (study course 1001, card 300 + 100.00) and 6002 (goods 3001 with weight, 150 + 30.00). */
public class CartTest extends AppTest {
	/**
	 * Set by openCart and read by every other helper; it is null until then.
	 */
	private ShoppingCarActivity cart;

	private void openCart(int rows) {
		login();
		cart = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		waitFor(() -> rows().getChildCount() == rows);
	}

	private ViewGroup rows() {
		ViewGroup list = (ViewGroup) cart.findViewById(R.id.shoppingcar_listview);
		// The group holding the rows is the list view's last child, or the list itself while it
		// has no children. The count is therefore 0 before loading, and waits on a row count work
		// in either case.
		return list.getChildCount() == 0 ? list : (ViewGroup) list.getChildAt(list.getChildCount() - 1);
	}

	private View row(int i, int id) {
		return rows().getChildAt(i).findViewById(id);
	}

	/** Taps the choose icon of seeded row i (6001, 6002) and waits until the server has saved it. */
	private void toggle(int i, String isselect) {
		row(i, R.id.shopping_choose_or_not).performClick();
		waitFor(() -> {
			for (JsonElement e : JsonParser.parseString(server.getState("cart")).getAsJsonArray()) {
				JsonObject c = e.getAsJsonObject();
				// Row index 0 maps to cart id 6001, and any other index maps to 6002. An isselect
				// of "1" takes a row out of the totals. For example, setting 6002 to "1" drops the
				// totals from 450.0/130.0 to 6001's own 300.0/100.0.
				if (c.get("productcart_id").getAsString().equals(i == 0 ? "6001" : "6002"))
					return c.get("isselect").getAsString().equals(isselect);
			}
			// A row that is not found keeps the wait going instead of failing at once.
			return false;
		});
	}

	private String text(int id) {
		return ((TextView) cart.findViewById(id)).getText().toString();
	}

	private void waitForTotals(String card, String cash) {
		// Totals are compared as the screen shows them. With both rows counted, the card total is
		// 300 + 150 = 450.0 and the cash total is 100.00 + 30.00 = 130.0.
		waitFor(() -> card.equals(text(R.id.shopping_youxue_account)) && cash.equals(text(R.id.shopping_xianjin_account)));
	}

	private static String title() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null before any alert has been shown, so waits on the title simply go on.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
	}

	/** Settles the selected rows and waits for the confirmed list. */
	private void settle(int rows) {
		cart.findViewById(R.id.jiezhang).performClick();
		// first is a private field of the cart, read by reflection. The wait needs it to be true,
		// the confirmed list to have the given row count, and the total bar to be hidden.
		waitFor(() -> ReflectionHelpers.<Boolean>getField(cart, "first") && rows().getChildCount() == rows
				&& cart.findViewById(R.id.shopping_total_account).getVisibility() == View.GONE);
	}

	@Test
	public void rowsShowWithTotalsAndSelectionIsSavedOnTheServer() {
		openCart(2);
		assertEquals("游学卡300元+现金100.00元",
				((TextView) row(0, R.id.shopping_car_youxue_price)).getText().toString());
		waitForTotals("450.0", "130.0");

		toggle(1, "1");
		waitForTotals("300.0", "100.0");
		toggle(1, "0");
		waitForTotals("450.0", "130.0");

		// Tapping a row opens the product detail. Row 0 is the study course 1001 and is passed
		// with style "1".
		rows().getChildAt(0).performClick();
		Intent intent = shadowOf(cart).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1001", ((ProductInfo) intent.getSerializableExtra("product")).getProduct_id());
		assertEquals("1", intent.getStringExtra("style"));
	}

	@Test
	public void deleteRemovesTheRow() {
		openCart(2);
		row(0, R.id.shopping_car_delete).performClick();
		waitFor(() -> rows().getChildCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Constants.shoppingCount follows the delete, going from two rows to one.
		assertEquals(1, Constants.shoppingCount);
		assertFalse(server.getState("cart").contains("6001"));
	}

	@Test
	public void deletingARowSelectedOnScreenTakesItOutOfTheTotals() {
		login();
		// Marking 6002 as "1" on the server before the cart opens makes the cart start without it
		// in the totals. After it is toggled back in on screen and deleted, the totals must fall
		// back to 6001 alone.
		CallServer.callServerMethod("isselect", Arrays.asList("6002", "1", "1"), null);
		openCart(2);
		waitForTotals("300.0", "100.0");
		toggle(1, "0");
		waitForTotals("450.0", "130.0");
		row(1, R.id.shopping_car_delete).performClick();
		waitFor(() -> rows().getChildCount() == 1);
		waitForTotals("300.0", "100.0");
	}

	@Test
	public void aFailedLoadTakesTheSpinnerDown() {
		login();
		// Stopping the server after login makes the cart's load fail. The spinner must still come
		// down and the no-network toast must show.
		server.stop();
		cart = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		waitFor(() -> cart.findViewById(R.id.progress_rl).getVisibility() == View.GONE);
		assertEquals(cart.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}

	/** A key down and up, as a user's press sends them. */
	private void press(int keyCode) {
		// Sends both halves of a press, so a handler on either the down or the up event sees it.
		cart.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		cart.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void backFromTheConfirmedListReturnsToTheCartAndOtherKeysLeaveItOpen() {
		openCart(2);
		// Any key other than back must leave the cart open.
		press(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertFalse(cart.isFinishing());
		waitForTotals("450.0", "130.0");
		settle(2);
		// The first back from the confirmed list returns to the cart view, with the total bar
		// visible again, and does not finish. Only the second back finishes the activity.
		press(KeyEvent.KEYCODE_BACK);
		waitFor(() -> cart.findViewById(R.id.shopping_total_account).getVisibility() == View.VISIBLE);
		assertFalse(cart.isFinishing());
		press(KeyEvent.KEYCODE_BACK);
		assertTrue(cart.isFinishing());
	}

	@Test
	public void tooLowCardBalanceShowsHowToGetACard() {
		login();
		// Adding product 2005 makes three rows and a card total of 2950.0, more than the 1000.00
		// the popup shows. Settling opens that popup with a link to PuppyActivity, and the cart
		// stays unconfirmed on the server.
		CallServer.callServerMethod("addshopcart", Arrays.asList("2005", "1"), null);
		openCart(3);
		waitForTotals("2950.0", "3130.0");
		cart.findViewById(R.id.jiezhang).performClick();
		// The popup is not a dialog, so it is found as the last view in WindowManagerGlobal's
		// private mViews list.
		List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		View popup = windows.get(windows.size() - 1);
		assertEquals("1000.00元", ((TextView) popup.findViewById(R.id.youxue_money)).getText().toString());
		popup.findViewById(R.id.youxue_how).performClick();
		assertEquals(PuppyActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
		assertTrue(server.getState("cart").contains("\"confirmed\":\"0\""));
	}

	@Test
	public void settlingWithNothingSelectedShowsTheServerMessage() {
		openCart(2);
		toggle(0, "1");
		toggle(1, "1");
		// With both rows out the totals are 0.0. The server answers the settle with its message,
		// and the app shows it as a toast.
		waitForTotals("0.0", "0.0");
		cart.findViewById(R.id.jiezhang).performClick();
		waitFor(() -> "请至少选择一款产品".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void goodsWithWeightGoOnToTheAddressStep() {
		openCart(2);
		waitForTotals("450.0", "130.0");
		settle(2);
		// Both rows are in and the goods row has weight, so settling leaves the settle button
		// leading to the address step. The totals go along as extras: allwight 0.3, totalmoney
		// 130.0, allcard "450.00", and studyproduct 1 for the one study course.
		assertEquals(View.VISIBLE, cart.findViewById(R.id.jiezhang).getVisibility());
		assertEquals(View.GONE, cart.findViewById(R.id.tjdd).getVisibility());
		cart.findViewById(R.id.jiezhang).performClick();
		Intent intent = shadowOf(cart).getNextStartedActivity();
		assertEquals(AddressActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("450.0", intent.getStringExtra("youxue"));
		assertEquals("130.0", intent.getStringExtra("xianjin"));
		assertEquals(0.3, intent.getDoubleExtra("allwight", 0), 0.001);
		assertEquals(130.0, intent.getDoubleExtra("totalmoney", 0), 0.001);
		assertEquals("450.00", intent.getStringExtra("allcard"));
		assertEquals(1, intent.getIntExtra("studyproduct", 0));
	}

	@Test
	public void aStudyCourseIsSubmittedToPayLater() {
		openCart(2);
		// Only the study course 1001 stays selected, so settling shows the study text and the
		// submit-order button. Submitting stores the order, and the member's card balance on the
		// server then reads 1000.00.
		toggle(1, "1");
		waitForTotals("300.0", "100.0");
		settle(1);
		assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_study_text).getVisibility());
		cart.findViewById(R.id.tjdd).performClick();
		waitFor(() -> "提交订单成功".equals(title()));
		assertTrue(server.getState("orders").contains("\"product_id\":\"1001\""));
		assertTrue(server.getState("members").contains("\"member_surpluscard\":\"1000.00\""));
		// Confirming the success dialog opens the order list on its first tab, with currentState
		// 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(cart).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getIntExtra("currentState", -1));
	}

	@Test
	public void goodsWithoutWeightArePaidNowOnceAPhoneIsGiven() {
		login();
		// Product 3008 is goods without weight. With both seeded rows toggled out, only it counts,
		// at card 100.0 and cash 0.0, and settling asks for a phone number instead of an address.
		// Paying without the number is refused; with the number the payment succeeds and the order
		// stores it.
		CallServer.callServerMethod("addshopcart", Arrays.asList("3008", "1"), null);
		openCart(3);
		toggle(0, "1");
		toggle(1, "1");
		waitForTotals("100.0", "0.0");
		settle(1);
		assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_phone_num).getVisibility());
		cart.findViewById(R.id.ljzf).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		((EditText) cart.findViewById(R.id.et_address_phone)).setText("13800138000");
		cart.findViewById(R.id.ljzf).performClick();
		waitFor(() -> "支付成功".equals(title()));
		assertTrue(server.getState("members").contains("\"member_surpluscard\":\"900.00\""));
		assertTrue(server.getState("orders").contains("\"mobile\":\"13800138000\""));
	}
}
