/*
 * Robolectric tests for the merchant detail screen. It is reached by locating in Beijing and
 * opening the first nearby shop through NearbyShopsTest's helpers. The tests check the merchant's
 * fields, opening its promotion, adding its latest activity to the cart, buying with no product,
 * and sharing to a WeChat friend.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.welsarix.youxue.activity.NearbyShopsActivity;
import com.welsarix.youxue.activity.NewActionActivity;
import com.welsarix.youxue.activity.PromotionActivity;
import com.welsarix.youxue.activity.ShoppingCarActivity;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.wxapi.MerchantDetailsItemActivity;
import com.welsarix.youxue.wxapi.SendMsgActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MerchantDetailTest extends AppTest {
	@After
	public void noLocation() {
		// The location property and Constants.bdlocation are JVM-wide, so they are cleared after
		// each test. Otherwise a later test could start already located.
		System.clearProperty("youxue.location");
		Constants.bdlocation = null;
	}

	/** Nearby shops (located in Beijing) → the first shop, 801. */
	private MerchantDetailsItemActivity openFirstShop() {
		NearbyShopsActivity shops = NearbyShopsTest.openShops("北京市,39.915,116.404");
		// Five rows means the first page of Beijing shops has loaded; row 0 is shop 801.
		waitFor(() -> NearbyShopsTest.rows(shops) == 5);
		((ListView) shops.findViewById(R.id.lv_fjsj)).performItemClick(null, 0, 0);
		MerchantDetailsItemActivity detail = follow(shops);
		// The detail fields are filled after a reply, so an empty merchant name means the screen
		// has not loaded yet.
		waitFor(() -> text(detail, R.id.tv_shz).length() > 0);
		return detail;
	}

	@Test
	public void showsMerchantAndOpensItsPromotion() {
		MerchantDetailsItemActivity detail = openFirstShop();
		assertEquals("新东方学校朝阳校区", text(detail, R.id.tv_shz));
		assertEquals("9:00-21:00", text(detail, R.id.tv_yysj));
		assertEquals("010-65000801", text(detail, R.id.tv_relxdh));
		ListView promotions = (ListView) detail.findViewById(R.id.lv_promotion);
		// Shop 801 has exactly one promotion. Tapping it opens PromotionActivity, which shows the
		// merchant's name as the product name.
		assertEquals(1, promotions.getAdapter().getCount());
		promotions.performItemClick(null, 0, 0);
		PromotionActivity promotion = follow(detail);
		assertEquals("暑期班八折", text(promotion, R.id.tv_promo_information));
		assertEquals("新东方学校朝阳校区", text(promotion, R.id.tv_product_name));
	}

	@Test
	public void latestActivityIsBoughtIntoTheCart() {
		login();
		MerchantDetailsItemActivity detail = openFirstShop();
		GridView grid = (GridView) detail.findViewById(R.id.horizontalListView);
		// The latest-activity grid holds two items. Position 1 is product 1003, which the buy
		// button must put into the server's cart.
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		NewActionActivity action = follow(detail);
		assertEquals("少儿英语启蒙班", text(action, R.id.tv_product_name));
		action.findViewById(R.id.bt_buy).performClick();
		waitFor(action::isFinishing);
		// After a successful buy the action screen finishes and starts the cart screen.
		assertEquals(ShoppingCarActivity.class.getName(),
				shadowOf(action).getNextStartedActivity().getComponent().getClassName());
		assertTrue(server.getState("cart").contains("\"product_id\":\"1003\""));
	}

	@Test
	public void buyingWithoutAProductFailsWithAMessage() {
		login();
		// Built with no intent extras, the screen has no product for the buy button, so the
		// failure toast is expected.
		NewActionActivity action = Robolectric.buildActivity(NewActionActivity.class).setup().get();
		action.findViewById(R.id.bt_buy).performClick();
		waitFor(() -> "加入购物车失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareToWeChatFriendSendsTheMerchantPage() {
		MerchantDetailsItemActivity detail = openFirstShop();
		detail.findViewById(R.id.ll_fx).performClick();
		ListView targets = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_listview);
		// Position 3 of the share dialog is the WeChat friend target. It starts SendMsgActivity,
		// which is already finishing once built.
		targets.performItemClick(null, 3, 3);
		SendMsgActivity send = follow(detail);
		assertTrue(send.isFinishing());
		// lastReq holds the last request given to the WeChat API. It is checked for the chat
		// scene, the merchant name, and a link ending in shop 801's page.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("新东方学校朝阳校区", req.message.description);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("/qiye/content_801.html"));
	}
}
