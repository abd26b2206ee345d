/*
 * Drives the address list, opened both from the person centre and as a checkout step. It covers
 * listing, adding through province and city pickers, choosing an address with its freight,
 * editing, and deleting, including deleting the chosen one. The helpers rows, loaded and pick wait
 * on the screen and feed the tests, while server state confirms each change.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welsarix.youxue.activity.AddressActivity;
import com.welsarix.youxue.activity.EditActivity;
import com.welsarix.youxue.activity.PersonCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends CheckoutTestBase {
	/**
	 * The list's first child is an inner layout holding one row per address; this returns null
	 * while nothing has been added.
	 */
	private static LinearLayout rows(AddressActivity a) {
		LinearLayout list = a.findViewById(R.id.address_get_product_adapter);
		return list.getChildCount() == 0 ? null : (LinearLayout) list.getChildAt(0);
	}

	/**
	 * Waits until exactly count rows are shown, e.g. 2 for the seeded addresses.
	 */
	private static AddressActivity loaded(AddressActivity a, int count) {
		waitFor(() -> rows(a) != null && rows(a).getChildCount() == count);
		return a;
	}

	private static void pick(String name) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = d.findViewById(R.id.area_dialog);
		// Clicks every entry whose area_text matches; when none match, nothing is clicked.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (name.equals(text(lv.getAdapter().getView(i, null, lv), R.id.area_text)))
				lv.performItemClick(null, i, i);
	}

	@Test
	public void personCentreListsAddressesAndAddsOneWithPickers() {
		login();
		PersonCenterActivity centre = centreLoaded(Robolectric.buildActivity(PersonCenterActivity.class).setup().get());
		centre.findViewById(R.id.rl_update_myposi).performClick();
		AddressActivity list = loaded(follow(centre), 2);
		assertEquals("张三", text(rows(list).getChildAt(0), R.id.address_receiver_name));
		// Opened from the person centre, rows hide the selection control.
		assertEquals(View.GONE, rows(list).getChildAt(0).findViewById(R.id.adapter_check_rl).getVisibility());

		list.findViewById(R.id.address_add_new_rl).performClick();
		EditActivity edit = follow(list);
		edit.findViewById(R.id.edit_address_confirm_add_rl).performClick();
		// An empty form is refused on the page, before any request.
		assertEquals("请完善个人信息", ShadowToast.getTextOfLatestToast());
		// Waits for 广东's city list to be stored in the "province" preferences, which the city
		// picker lists.
		waitFor(() -> !list.getSharedPreferences("province", 0).getString("广东", "").isEmpty());
		edit.findViewById(R.id.edit_address_province_rl).performClick();
		pick("广东");
		edit.findViewById(R.id.edit_address_city_rl).performClick();
		pick("广州市");
		((EditText) edit.findViewById(R.id.edit_address_add_name_edt)).setText("王五");
		((EditText) edit.findViewById(R.id.edit_address_add_num_edt)).setText("13700137000");
		((EditText) edit.findViewById(R.id.edit_address_detail_address)).setText("天河路1号");
		edit.findViewById(R.id.edit_address_confirm_add_rl).performClick();
		waitFor(edit::isFinishing);
		AddressActivity again = loaded(follow(edit), 3);
		assertEquals("王五", text(rows(again).getChildAt(2), R.id.address_receiver_name));
		// The new address is stored with city code 4401.
		assertTrue(server.getState("addresses").contains("\"productmemberaddress_city\":\"4401\""));
	}

	@Test
	public void checkoutStepChoosesAddressWithFreightEditsAndDeletes() {
		login();
		AddressActivity step = loaded(cartAddressStep(), 2);
		// The first address is chosen on entry, giving freight 10.00; choosing the second changes
		// it to 12.00 and moves the tick.
		waitFor(() -> "10.00".equals(text(step, R.id.shopping_yf_account)));
		assertEquals("确认地址", text(step, R.id.address_title_txt));
		rows(step).getChildAt(1).findViewById(R.id.adapter_check_rl).performClick();
		waitFor(() -> "12.00".equals(text(step, R.id.shopping_yf_account)));
		assertEquals(View.VISIBLE, rows(step).getChildAt(1).findViewById(R.id.adapter_duihao_img).getVisibility());
		assertEquals(View.GONE, rows(step).getChildAt(0).findViewById(R.id.adapter_duihao_img).getVisibility());
		assertTrue(server.getState("addresses").contains("\"productmemberaddress_id\":\"7002\",\"member_id\":\"9001\","));

		rows(step).getChildAt(1).findViewById(R.id.adapter_edit_txt).performClick();
		EditActivity edit = follow(step);
		assertEquals("上海", text(edit, R.id.edit_address_province_txt));
		assertEquals("上海市", text(edit, R.id.edit_address_city_txt));
		((EditText) edit.findViewById(R.id.edit_address_add_name_edt)).setText("");
		edit.findViewById(R.id.edit_address_confirm_add_rl).performClick();
		assertEquals("请完善个人信息", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.edit_address_add_name_edt)).setText("李四四");
		edit.findViewById(R.id.edit_address_confirm_add_rl).performClick();
		waitFor(edit::isFinishing);
		// After the edit, the list reloads with two rows and the edited address stays chosen at
		// 12.00.
		AddressActivity back = loaded(follow(edit), 2);
		assertEquals("李四四", text(rows(back).getChildAt(1), R.id.address_receiver_name));
		waitFor(() -> "12.00".equals(text(back, R.id.shopping_yf_account)));

		rows(back).getChildAt(0).findViewById(R.id.adapter_delete_rl).performClick();
		waitFor(() -> rows(back).getChildCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李四四", text(rows(back).getChildAt(0), R.id.address_receiver_name));
		// The deleted address id is gone from the server's stored addresses.
		assertTrue(!server.getState("addresses").contains("7001"));
	}

	@Test
	public void deletingTheChosenAddressLeavesNoneChosen() {
		login();
		AddressActivity step = loaded(cartAddressStep(), 2);
		waitFor(() -> "10.00".equals(text(step, R.id.shopping_yf_account)));
		// Deletes the first address, which is the one chosen on entry, so submitting must warn
		// that no address is selected.
		rows(step).getChildAt(0).findViewById(R.id.adapter_delete_rl).performClick();
		waitFor(() -> rows(step).getChildCount() == 1);
		step.findViewById(R.id.tjdd).performClick();
		assertEquals("请选择收件人地址", ShadowToast.getTextOfLatestToast());
	}
}
