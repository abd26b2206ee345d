/*
 * Drives the product detail page with Robolectric against the test server. open builds the page
 * from a product that carries only an id and a placeholder name, then waits until the title
 * changes, which shows the full record has been fetched. The tests check the fields and comments
 * shown, the exchange button's login-then-cart path, sharing to a WeChat friend, and the
 * special-offer path, which goes to the address step instead of the cart.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.welsarix.youxue.activity.AddressActivity;
import com.welsarix.youxue.activity.LoginActivity;
import com.welsarix.youxue.activity.ShoppingCarActivity;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.ProductInfo;
import com.welsarix.youxue.wxapi.ProductDetailActivity;
import com.welsarix.youxue.wxapi.SendMsgActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ProductDetailTest extends AppTest {
	/** Opens the detail as favourites do: only id and name are handed over, with "faviry". */
	private ProductDetailActivity open(String id, String special) {
		ProductInfo partial = new ProductInfo();
		partial.setProduct_id(id);
		// The wait in open watches for this placeholder: once the title shows anything else, the
		// fetched product has replaced it.
		partial.setProduct_name("?");
		Intent intent = new Intent().putExtra("product", partial).putExtra("style", "3").putExtra("special", special)
				.putExtra("faviry", true);
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		waitFor(() -> !"?".equals(text(detail, R.id.product_detail_topname)));
		return detail;
	}

	@Test
	public void partialProductShowsWholeWithComments() {
		// The comment layout gets one row per comment, and 1001 has exactly one, so row 0 carries
		// its text and the commenter's name.
		ProductDetailActivity detail = open("1001", "0");
		assertEquals("新概念英语第一册周末班", text(detail, R.id.product_detail_topname));
		assertEquals("300", text(detail, R.id.product_detail_top_card));
		assertEquals("100.00", text(detail, R.id.product_detail_top_price));
		assertEquals("小班授课，每周六上午。", text(detail, R.id.product_detail_content));
		assertEquals("2014-03-01-2014-08-31", text(detail, R.id.product_hdsj));
		LinearLayout comments = (LinearLayout) detail.findViewById(R.id.product_detail_comment_layout);
		assertEquals(1, comments.getChildCount());
		assertEquals("老师耐心，课堂气氛好。",
				((TextView) comments.getChildAt(0).findViewById(R.id.product_comment_advantage)).getText().toString());
		assertEquals("youxue01",
				((TextView) comments.getChildAt(0).findViewById(R.id.product_comment_name)).getText().toString());

		// 3008 has no comments, so ll_xianjin is hidden and the no-content view shows instead,
		// while the activity dates are still filled in.
		ProductDetailActivity none = open("3008", "0");
		assertEquals(View.GONE, none.findViewById(R.id.ll_xianjin).getVisibility());
		assertEquals(View.VISIBLE, none.findViewById(R.id.product_detail_no_content).getVisibility());
		assertEquals("2014-01-01-2014-12-31", text(none, R.id.product_hdsj));
	}

	@Test
	public void exchangeLogsInFirstThenAddsToCartAndOpensIt() {
		ProductDetailActivity detail = open("2004", "0");
		detail.findViewById(R.id.product_detail_exchange).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		login();
		detail.findViewById(R.id.product_detail_exchange).performClick();
		// The cart is started only after the add request has answered, so the test waits for a
		// started activity before following it.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		ShoppingCarActivity cart = follow(detail);
		// The server's cart state is checked as well as the page, so the add really reached the
		// server and is not just a local list entry.
		assertTrue(server.getState("cart").contains("\"product_id\":\"2004\""));
		waitFor(() -> ((LinearLayout) cart.findViewById(R.id.shoppingcar_listview)).getChildCount() == 1);
	}

	@Test
	public void shareToWeChatFriendHandsOverAWebPage() {
		ProductDetailActivity detail = open("1001", "0");
		detail.findViewById(R.id.product_detail_share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) dialog.findViewById(R.id.share_dialog_listview);
		assertEquals(4, rows.getAdapter().getCount());
		// The dialog lists four share rows, and row 3 is the WeChat friend one; the scene asserted
		// below confirms it.
		rows.performItemClick(null, 3, 3);
		SendMsgActivity send = follow(detail);
		// SendMsgActivity finishes as soon as it has handed the request over, and
		// WXAPIFactory.lastReq keeps what it sent.
		assertTrue(send.isFinishing());
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("新概念英语第一册周末班", req.message.description);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("content_1001.html"));
		assertTrue(req.message.thumbData.length > 0);
	}

	@Test
	public void specialOfferGoesToTheAddressStepWithItsWays() {
		// Logging in first lets the exchange tap go straight on, instead of stopping at the login
		// page.
		login();
		ProductDetailActivity detail = open("3101", "1");
		detail.findViewById(R.id.product_detail_exchange).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(AddressActivity.class.getName(), next.getComponent().getClassName());
		// On the tegong path both id extras carry the product id, and 3101's price and weight
		// arrive as totalmoney 500 and allwight 0.8.
		assertTrue(next.getBooleanExtra("tegong", false));
		assertEquals("3101", next.getStringExtra("subscriptionInfo_id"));
		assertEquals("3101", next.getStringExtra("productinfo_id"));
		assertEquals(500.0, next.getDoubleExtra("totalmoney", 0), 0.001);
		assertEquals(0.8, next.getDoubleExtra("allwight", 0), 0.001);
		// The product's delivery ways are left in Constants.way_list for the address step, and the
		// cart on the server stays untouched.
		assertEquals(Arrays.asList("1", "2", "3"), Constants.way_list);
		assertTrue(server.getState("cart").indexOf("3101") < 0);
	}
}
