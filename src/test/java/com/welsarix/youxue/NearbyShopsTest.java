/*
 * Robolectric tests for the nearby-shops tab, reached from the home page. The location fix comes
 * through the youxue.location system property as city, latitude and longitude, or is left out.
 * openShops and rows are shared with MerchantDetailTest. The tests cover paging five shops at a
 * time, falling back to the whole country when the located city has none, picking a province and
 * city from the area dialogs, keeping the province when the city dialog is dismissed, and the map
 * tab's location overlay.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.welsarix.youxue.activity.MainActivity;
import com.welsarix.youxue.activity.MainPageActivity;
import com.welsarix.youxue.activity.NearbyShopsActivity;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.MerchantInfoDetailss;
import com.welsarix.youxue.wxapi.MerchantDetailsItemActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class NearbyShopsTest extends AppTest {
	@After
	public void noLocation() {
		// The property and the static fix both outlive a test, so they are cleared after each one.
		System.clearProperty("youxue.location");
		Constants.bdlocation = null;
	}

	/** Home page (which takes the location fix) → "附近商家" → tab 2 of MainActivity. */
	static NearbyShopsActivity openShops(String location) {
		// Null means no fix: the property is not set, and no wait is made for
		// Constants.bdlocation.
		if (location != null)
			System.setProperty("youxue.location", location);
		MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		if (location != null)
			waitFor(() -> Constants.bdlocation != null);
		// Also waits until the province preferences contain url, so the shops tab is opened only
		// once that entry exists.
		waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("province", Context.MODE_PRIVATE)
				.contains("url"));
		home.findViewById(R.id.ll_near_shop).performClick();
		MainActivity main = follow(home);
		return (NearbyShopsActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	static int rows(NearbyShopsActivity shops) {
		ListView lv = (ListView) shops.findViewById(R.id.lv_fjsj);
		// Returns -1 while no adapter is set. The adapter holds one entry beyond the shops, so it
		// is subtracted.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - 1;
	}

	private static String label(NearbyShopsActivity shops) {
		return ((TextView) shops.findViewById(R.id.tv_fjsj_b11)).getText().toString();
	}

	/** Picks the given row of the area dialog now showing. */
	private static void pick(int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) dialog.findViewById(R.id.area_dialog);
		// Area rows are chosen by position, with the id passed equal to the position.
		lv.performItemClick(null, position, position);
	}

	@Test
	public void locatedCityListsItsShopsFiveAPageAndOpensOne() {
		NearbyShopsActivity shops = openShops("北京市,39.915,116.404");
		// Beijing has six shops: five on the first page and the sixth after more, when the button
		// is no longer shown.
		waitFor(() -> rows(shops) == 5);
		assertEquals("北京", label(shops));
		shops.findViewById(R.id.btn_more).performClick();
		waitFor(() -> rows(shops) == 6);
		assertFalse(shops.findViewById(R.id.btn_more).isShown());

		ListView lv = (ListView) shops.findViewById(R.id.lv_fjsj);
		// Position 5 is the sixth shop, 806. Its id and its image URL, built on the server's base
		// URL, travel in the intent.
		lv.performItemClick(null, 5, 5);
		Intent intent = shadowOf(shops).getNextStartedActivity();
		assertEquals(MerchantDetailsItemActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("806", intent.getStringExtra("id"));
		assertEquals(server.getBaseUrl() + "images/m806.png", intent.getStringExtra("image"));
	}

	@Test
	public void cityWithoutShopsFallsBackToWholeCountry() {
		// The located city has no shops, so a toast says so and the whole country is listed
		// instead, still five a page, reaching 10 after more.
		NearbyShopsActivity shops = openShops("成都市,30.66,104.06");
		waitFor(() -> rows(shops) == 5);
		assertEquals("暂无相关地区的商户信息", ShadowToast.getTextOfLatestToast());
		shops.findViewById(R.id.btn_more).performClick();
		waitFor(() -> rows(shops) == 10);
	}

	@Test
	public void withoutLocationTheWholeCountryIsListedAndAPickedCityListsItsShops() {
		NearbyShopsActivity shops = openShops(null);
		waitFor(() -> rows(shops) == 5);
		// rl_fjsj_b21 opens the area picker. Province row 2 is chosen there, and then the city
		// dialog is opened.
		shops.findViewById(R.id.rl_fjsj_b21).performClick();
		shops.findViewById(R.id.fl_sheng).performClick();
		pick(2);
		shops.findViewById(R.id.fl_shi).performClick();
		// The city list is filled only after the province is shown and its reply arrives, so row 1
		// is picked only once the dialog holds both cities.
		waitFor(() -> ((TextView) shops.findViewById(R.id.fl_sheng_text)).getText().length() > 0
				&& ShadowDialog.getLatestDialog().findViewById(R.id.area_dialog) != null
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.area_dialog)).getAdapter()
						.getCount() == 2);
		pick(1);
		assertEquals("深圳市", label(shops));
		// bt_fjsj searches the chosen city, which has one shop, and the label still shows the
		// city.
		shops.findViewById(R.id.bt_fjsj).performClick();
		waitFor(() -> rows(shops) == 1);
		ListView lv = (ListView) shops.findViewById(R.id.lv_fjsj);
		assertEquals("南山琴行", ((MerchantInfoDetailss) lv.getAdapter().getItem(0)).getMerchant_name());
		assertEquals("深圳市", label(shops));
	}

	@Test
	public void provinceStaysChosenWhenCityDialogIsLeftWithoutPick() {
		NearbyShopsActivity shops = openShops(null);
		waitFor(() -> rows(shops) == 5);
		shops.findViewById(R.id.rl_fjsj_b21).performClick();
		shops.findViewById(R.id.fl_sheng).performClick();
		pick(2);
		// The province dialog is kept so the wait below can tell when a new dialog for cities has
		// replaced it.
		Dialog provinces = ShadowDialog.getLatestDialog();
		shops.findViewById(R.id.fl_shi).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != provinces);
		// The city dialog is closed without a pick. The search then covers the whole chosen
		// province, which lists two shops under the province label.
		ShadowDialog.getLatestDialog().dismiss();
		shops.findViewById(R.id.bt_fjsj).performClick();
		waitFor(() -> rows(shops) == 2);
		assertEquals("广东", label(shops));
	}

	@Test
	public void mapTabShowsMyLocation() {
		NearbyShopsActivity shops = openShops("北京市,39.915,116.404");
		shops.findViewById(R.id.rl_fjsj_b31).performClick();
		MapView map = (MapView) shops.findViewById(R.id.bv_fjsj);
		// The map tab holds exactly one overlay, and its private data field carries the located
		// latitude.
		assertEquals(1, map.getOverlays().size());
		LocationData data = ReflectionHelpers.getField(map.getOverlays().get(0), "data");
		assertEquals(39.915, data.latitude, 1e-9);
		// Running two seconds of posted main-looper work must leave the sliding drawer closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(((SlidingDrawer) shops.findViewById(R.id.sliding)).isOpened());
	}
}
