package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welsarix.youxue.activity.CashItemActivity;
import com.welsarix.youxue.activity.CashvoucherActivity;
import com.welsarix.youxue.activity.PersonCenterActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class VouchersTest extends AppTest {
	/** The seed data, to be changed and handed to seedMore. */
	static JsonObject seed() throws Exception {
		return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	static void seedMore(String list, int count, String idKey, String key, String... values) throws Exception {
		seedMore(seed(), list, count, idKey, key, values);
	}

	/**
	 * Restarts the server on a copy of the seed data with extra rows: count copies of the first
	 * row of the list, each with a new id under idKey and the given value under key.
	 */
	static void seedMore(JsonObject seed, String list, int count, String idKey, String key, String... values)
			throws Exception {
		JsonArray rows = seed.getAsJsonArray(list);
		JsonObject first = rows.get(0).getAsJsonObject();
		for (int i = 0; i < count; i++) {
			JsonObject row = first.deepCopy();
			row.addProperty(idKey, String.valueOf(8000 + i));
			row.addProperty(key, values[i % values.length]);
			rows.add(row);
		}
		Path file = Files.createTempFile("seed", ".json");
		file.toFile().deleteOnExit();
		Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("standin.seed", file.toString());
		restartServer();
	}

	@AfterClass
	public static void plainSeed() {
		System.clearProperty("standin.seed");
	}

	/** Rows shown in a list with a "more" footer. */
	static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a == null ? -1 : a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	@BeforeClass
	public static void elevenMoreUsed() throws Exception {
		seedMore("vouchers", 11, "id", "status", "2");
	}

	/** Person centre → 我的礼券, its first tab (unused: 2) loaded. */
	private static CashvoucherActivity openVouchers() {
		PersonCenterActivity centre = GuideFeedbackTest.personCentre();
		centre.findViewById(R.id.rl_cash_voucher).performClick();
		CashvoucherActivity vouchers = follow(centre);
		waitFor(() -> rows((ListView) vouchers.findViewById(R.id.lv_list)) == 2);
		return vouchers;
	}

	@Test
	public void vouchersByStateAndOneOpens() {
		CashvoucherActivity vouchers = openVouchers();
		ListView lv = (ListView) vouchers.findViewById(R.id.lv_list);
		vouchers.findViewById(R.id.tv_out_date).performClick();
		waitFor(() -> rows(lv) == 1);
		lv.performItemClick(null, 0, 0);
		CashItemActivity voucher = follow(vouchers);
		assertEquals("LQ20130104", text(voucher, R.id.tv_moneyc));
		assertEquals(View.VISIBLE, voucher.findViewById(R.id.iv_outtime).getVisibility());
	}

	@Test
	public void tabChosenWhileMoreLoadsListsOnlyItsOwnVouchers() {
		CashvoucherActivity vouchers = openVouchers();
		ListView lv = (ListView) vouchers.findViewById(R.id.lv_list);
		vouchers.findViewById(R.id.tv_used).performClick();
		waitFor(() -> rows(lv) == 10);
		vouchers.findViewById(R.id.btn_more).performClick();
		vouchers.findViewById(R.id.tv_unuse).performClick();
		requestsDone(vouchers);
		assertEquals(2, rows(lv));
	}

	@Test
	public void usedVouchersPageByTenAfterAShortFirstTab() {
		CashvoucherActivity vouchers = openVouchers();
		ListView lv = (ListView) vouchers.findViewById(R.id.lv_list);
		vouchers.findViewById(R.id.tv_used).performClick();
		waitFor(() -> rows(lv) == 10);
		View more = vouchers.findViewById(R.id.btn_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(() -> rows(lv) == 12);
		assertEquals(View.GONE, more.getVisibility());
	}
}
