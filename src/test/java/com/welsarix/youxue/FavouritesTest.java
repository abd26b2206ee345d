/*
 * Tests of the favourites screen reached from the person centre. They cover product favourites
 * paged by ten, taps on a product or on the list's footer, the merchant tab, and removing selected
 * or all entries. Before the class runs, twenty more product favourites are added to the seed
 * through VouchersTest.seedMore. Afterwards the standin.seed system property is cleared, so later
 * test classes get the plain seed. Rows are counted with VouchersTest.rows, and select taps a
 * row's selection mark on a view built from the adapter.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.welsarix.youxue.activity.MyFavirytiesActivity;
import com.welsarix.youxue.activity.PersonCenterActivity;
import com.welsarix.youxue.domain.ProductInfo;
import com.welsarix.youxue.wxapi.MerchantDetailsItemActivity;
import com.welsarix.youxue.wxapi.ProductDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FavouritesTest extends AppTest {
	/** 22 product favourites (20 added to the seed's 2), and the seed's 2 merchant ones. */
	@BeforeClass
	public static void twentyMoreProducts() throws Exception {
		// Product ids 1003 to 1022, one for each added favourite.
		String[] ids = new String[20];
		for (int i = 0; i < 20; i++)
			ids[i] = String.valueOf(1003 + i);
		VouchersTest.seedMore("collections", 20, "collection_id", "product_id", ids);
	}

	@AfterClass
	public static void plainSeed() {
		System.clearProperty("standin.seed");
	}

	private static MyFavirytiesActivity openFavourites() {
		PersonCenterActivity centre = GuideFeedbackTest.personCentre();
		centre.findViewById(R.id.rl_my_store).performClick();
		return follow(centre);
	}

	/** Taps the selection mark of the given row. */
	private static void select(ListView lv, int row) {
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.iv_un_paid).performClick();
	}

	@Test
	public void productsPageByTenAndOneOpens() {
		MyFavirytiesActivity favourites = openFavourites();
		ListView lv = (ListView) favourites.findViewById(R.id.lv_list);
		// The 22 products load as 10, then 20, then 22 after two taps on more. The last row, index
		// 21, is product 1002 and opens its detail with style "1" and the favourite flag set.
		waitFor(() -> VouchersTest.rows(lv) == 10);
		favourites.findViewById(R.id.btn_more).performClick();
		waitFor(() -> VouchersTest.rows(lv) == 20);
		favourites.findViewById(R.id.btn_more).performClick();
		waitFor(() -> VouchersTest.rows(lv) == 22);
		lv.performItemClick(null, 21, 21);
		Intent intent = shadowOf(favourites).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1002", ((ProductInfo) intent.getSerializableExtra("product")).getProduct_id());
		assertEquals("1", intent.getStringExtra("style"));
		assertTrue(intent.getBooleanExtra("faviry", false));
	}

	@Test
	public void footerTapOpensNothing() {
		MyFavirytiesActivity favourites = openFavourites();
		ListView lv = (ListView) favourites.findViewById(R.id.lv_list);
		waitFor(() -> VouchersTest.rows(lv) == 10);
		// Positions 10 and 11 lie past the ten rows, where the list's footer views sit, and
		// tapping them must start nothing.
		lv.performItemClick(null, 10, 10);
		lv.performItemClick(null, 11, 11);
		assertNull(shadowOf(favourites).getNextStartedActivity());
	}

	@Test
	public void merchantRemovedBySelectionAndAnotherOpens() {
		MyFavirytiesActivity favourites = openFavourites();
		ListView lv = (ListView) favourites.findViewById(R.id.lv_list);
		waitFor(() -> VouchersTest.rows(lv) == 10);
		// The merchant tab holds the seed's two merchant favourites. Removing the selected one
		// deletes 4304 on the server, and the remaining row opens the merchant detail, whose name
		// loads from the server.
		favourites.findViewById(R.id.tv_sc_sh).performClick();
		waitFor(() -> VouchersTest.rows(lv) == 2);
		select(lv, 0);
		favourites.findViewById(R.id.ll_delete).performClick();
		waitFor(() -> VouchersTest.rows(lv) == 1);
		assertFalse(server.getState("collections").contains("\"collection_id\":\"4304\""));
		lv.performItemClick(null, 0, 0);
		MerchantDetailsItemActivity detail = follow(favourites);
		waitFor(() -> text(detail, R.id.tv_shz).equals("新东方学校朝阳校区"));
	}

	@Test
	public void removeSelectedAfterRemoveAllRemovesOnlyTheSelected() {
		MyFavirytiesActivity favourites = openFavourites();
		ListView lv = (ListView) favourites.findViewById(R.id.lv_list);
		waitFor(() -> VouchersTest.rows(lv) == 10);
		// Remove-all empties the shown list and deletes entries such as 8019 on the server. The
		// more button then shows two rows, and deleting the first of them must remove only 4302
		// and leave one row.
		favourites.findViewById(R.id.ll_empty).performClick();
		waitFor(() -> VouchersTest.rows(lv) == 0);
		assertFalse(server.getState("collections").contains("\"collection_id\":\"8019\""));
		favourites.findViewById(R.id.btn_more).performClick();
		waitFor(() -> VouchersTest.rows(lv) == 2);
		select(lv, 0);
		// The toast is reset so that the wait ends on the delete's own reply.
		ShadowToast.reset();
		favourites.findViewById(R.id.ll_delete).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(server.getState("collections").contains("\"collection_id\":\"4302\""));
		assertEquals(1, VouchersTest.rows(lv));
	}
}
