/*
 * Exercises the account screens under Robolectric. It covers logging in and out, the person
 * centre's figures and row links, password change, editing personal info with portrait uploads
 * from camera, document provider and gallery, and the about page. Each test drives real activities
 * and waits for background replies with waitFor. It then checks toasts, started intents, the
 * server's stored state and the static flag Constants.accountOnline. The tests call login first,
 * so each one starts from an account that is logged in or has just been refused.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welsarix.youxue.activity.AboutusActivity;
import com.welsarix.youxue.activity.AddressActivity;
import com.welsarix.youxue.activity.AirItemActivity;
import com.welsarix.youxue.activity.AlterPersonActivity;
import com.welsarix.youxue.activity.CashvoucherActivity;
import com.welsarix.youxue.activity.LoadingActivity;
import com.welsarix.youxue.activity.LoginActivity;
import com.welsarix.youxue.activity.MainActivity;
import com.welsarix.youxue.activity.MainPageActivity;
import com.welsarix.youxue.activity.MyFavirytiesActivity;
import com.welsarix.youxue.activity.MyOrderActivity;
import com.welsarix.youxue.activity.MyRecommondActivity;
import com.welsarix.youxue.activity.PersonCenterActivity;
import com.welsarix.youxue.activity.RechargeActivity;
import com.welsarix.youxue.activity.UpdatePwdActivity;
import com.welsarix.youxue.domain.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class AccountTest extends AppTest {
	/**
	 * Fills in name and password, ticks the remember box and clicks login. It returns when the
	 * login page finishes (success) or any toast appears (refusal), and does not check which one
	 * happened.
	 */
	private static void login(String name, String pwd) {
		// Without this reset, a toast left by an earlier step would end the wait at once.
		ShadowToast.reset();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account_name)).setText(name);
		((EditText) login.findViewById(R.id.et_account_pwd)).setText(pwd);
		((CheckBox) login.findViewById(R.id.rem_cb)).setChecked(true);
		login.findViewById(R.id.bt_login).performClick();
		waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
	}

	private static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	@Test
	public void logOutFromTheHomeMenuShowsTheHomePageLoggedOut() {
		login("youxue01", "abc123");
		MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// While logged in, ll_already_login is hidden; after logout the new home page must show
		// it.
		assertFalse(home.findViewById(R.id.ll_already_login).isShown());
		HomeTest.moreItem(home, R.id.ll_take_out);
		waitFor(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
		// Logout restarts the home page: the old instance finishes and the one it started shows
		// the logged-out view.
		MainPageActivity again = follow(home);
		assertTrue(home.isFinishing());
		assertTrue(again.findViewById(R.id.ll_already_login).isShown());
		assertFalse(Constants.accountOnline);
	}

	@Test
	public void logOutFromTheTabHost() {
		login("youxue01", "abc123");
		Constants.INDEX = 3;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// From the tab host, the click itself returns null. The logout then starts
		// MainPageActivity and finishes the tab host.
		assertEquals(null, HomeTest.moreItem(main, R.id.ll_take_out));
		assertEquals(MainPageActivity.class.getName(), waitForNext(main));
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
		assertFalse(Constants.accountOnline);
	}

	/**
	 * Peeks until a start is queued, then takes it with getNextStartedActivity, which removes it
	 * so the next call sees only later starts.
	 */
	private static String waitForNext(Activity page) {
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void personCentreShowsTheMemberAndEachRowOpensItsScreen() {
		PersonCenterActivity centre = GuideFeedbackTest.personCentre();
		assertEquals("youxue01", text(centre, R.id.tv_account_name));
		assertEquals("youxue01@example.com", text(centre, R.id.tv_account_emi));
		// The balances arrive from a server call, so the test waits on one of them before
		// asserting the rest. Spend figures show one decimal ("300.0") and balances show two
		// ("200.00").
		waitFor(() -> "200.00".equals(text(centre, R.id.tv_money)));
		assertEquals("1000.00", text(centre, R.id.tv_moneya));
		assertEquals("50.00", text(centre, R.id.tv_moneyb));
		assertEquals("消费:300.0元", text(centre, R.id.tv_xiaofei1));
		assertEquals("消费:500.0元", text(centre, R.id.tv_xiaofei2));
		assertEquals("礼金余额:300.00元", text(centre, R.id.tv_xiaofei3));
		// Waits until the portrait download has been decoded and set as a BitmapDrawable.
		waitFor(() -> ((ImageView) centre.findViewById(R.id.iv_acount_img)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

		// Pairs each row id with the activity its click must start.
		Object[][] rows = { { R.id.rl_recharge, RechargeActivity.class }, { R.id.rl_my_idea, MyRecommondActivity.class },
				{ R.id.rl_cash_voucher, CashvoucherActivity.class }, { R.id.rl_bx_ticket, AirItemActivity.class },
				{ R.id.rl_my_store, MyFavirytiesActivity.class }, { R.id.rl_my_order, MyOrderActivity.class },
				{ R.id.rl_update_pwd, UpdatePwdActivity.class }, { R.id.rl_update_myinfo, AlterPersonActivity.class },
				{ R.id.rl_update_myposi, AddressActivity.class } };
		for (Object[] row : rows) {
			centre.findViewById((Integer) row[0]).performClick();
			// getNextStartedActivity consumes the intent, so each pass checks only the start
			// caused by its own click.
			Intent next = shadowOf(centre).getNextStartedActivity();
			assertNotNull(next);
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void personCentreShowsAMemberWithoutAChargeTotal() throws Exception {
		JsonObject seed = VouchersTest.seed();
		// Drops member_chargecash from the first seeded member; the other totals must still show
		// the same values as in the full case.
		seed.getAsJsonArray("members").get(0).getAsJsonObject().remove("member_chargecash");
		VouchersTest.seedMore(seed, "members", 0, "member_id", "member_username");
		try {
			PersonCenterActivity centre = GuideFeedbackTest.personCentre();
			waitFor(() -> "200.00".equals(text(centre, R.id.tv_money)));
			assertEquals("消费:500.0元", text(centre, R.id.tv_xiaofei2));
			assertEquals("礼金余额:300.00元", text(centre, R.id.tv_xiaofei3));
		} finally {
			// Clears the seed property in finally, so the altered member does not leak into later
			// tests even when an assertion fails.
			System.clearProperty("standin.seed");
		}
	}

	@Test
	public void changedPasswordLogsOutAndTheNewOneLogsInAlsoAtTheNextStart() {
		login("youxue01", "abc123");
		UpdatePwdActivity page = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
		// Three refusals come from the page itself, checked without waiting, in this order: "ab1"
		// breaks the length rule, then a mismatched confirmation, then a new password equal to the
		// old one.
		type(page, R.id.et_old_pwd, "abc123");
		type(page, R.id.et_new_pwd, "ab1");
		type(page, R.id.et_confirm_pwd, "ab1");
		page.findViewById(R.id.bt_confirm_update).performClick();
		assertEquals(page.getString(R.string.enter__pwd_error_rule), ShadowToast.getTextOfLatestToast());
		type(page, R.id.et_new_pwd, "new456");
		page.findViewById(R.id.bt_confirm_update).performClick();
		assertEquals(page.getString(R.string.enter_two_pwd_error), ShadowToast.getTextOfLatestToast());
		type(page, R.id.et_new_pwd, "abc123");
		type(page, R.id.et_confirm_pwd, "abc123");
		page.findViewById(R.id.bt_confirm_update).performClick();
		assertEquals(page.getString(R.string.enter_two_pwd_oldnew), ShadowToast.getTextOfLatestToast());

		type(page, R.id.et_new_pwd, "new456");
		type(page, R.id.et_confirm_pwd, "new456");
		// An accepted change finishes the page, shows update_success and logs the member out.
		page.findViewById(R.id.bt_confirm_update).performClick();
		waitFor(page::isFinishing);
		assertEquals(page.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
		assertFalse(Constants.accountOnline);

		// The server now refuses the old password and accepts the new one.
		login("youxue01", "abc123");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		login("youxue01", "new456");
		assertTrue(Constants.accountOnline);

		// Clearing the flag by hand and starting the loading screen checks that a later start logs
		// in again on its own.
		Constants.accountOnline = false;
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		assertTrue(Constants.accountOnline);
	}

	@Test
	public void wrongOldPasswordIsRefusedByTheServer() {
		login("youxue01", "abc123");
		UpdatePwdActivity page = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
		type(page, R.id.et_old_pwd, "wrong1");
		type(page, R.id.et_new_pwd, "new456");
		type(page, R.id.et_confirm_pwd, "new456");
		page.findViewById(R.id.bt_confirm_update).performClick();
		// A wrong old password comes back from the server as the xgsb toast. The page stays open
		// and the stored password is unchanged.
		waitFor(() -> page.getString(R.string.xgsb).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());
		assertTrue(server.getState("members").contains("\"password\":\"abc123\""));
	}

	@Test
	public void personalInfoIsSavedAndTheNewPortraitUploaded() throws Exception {
		// Waits for the province data "url" to be saved in preferences before opening a page that
		// shows province names.
		waitFor(() -> !FrameApp.app.getSharedPreferences("province", Context.MODE_PRIVATE).getString("url", "").isEmpty());
		login("youxue01", "abc123");
		AlterPersonActivity page = Robolectric.buildActivity(AlterPersonActivity.class).setup().get();
		waitFor(() -> "张三".equals(text(page, R.id.alert_tv_re_name)));
		assertEquals("北京", text(page, R.id.edit_address_province_txt));
		assertEquals("13800138000", text(page, R.id.alert_tv_number));

		// a photo from the camera
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		page.findViewById(R.id.ll_pza).performClick();
		// Answers the intent started by the click, as the picker app would.
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, photo);
		waitFor(() -> page.getString(R.string.upload_image_success).equals(ShadowToast.getTextOfLatestToast()));
		String camera = Constants.memberInfo.getMember_headportrait();
		// The uploaded portrait becomes a URL under the server's images/ path.
		assertTrue(camera.startsWith(server.getBaseUrl() + "images/"));

		// one from a document provider, which has no file path column
		ShadowToast.reset();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri document = Uri.parse("content://documents.example/document/image%3A8");
		// getColumnIndex returns -1 for every column, so the page cannot use a file path and must
		// read the bytes from the input stream registered below.
		shadowOf(page.getContentResolver()).setCursor(document, new BaseCursor() {
			public boolean moveToFirst() {
				return true;
			}

			public int getColumnIndex(String column) {
				return -1;
			}

			public void close() {
			}
		});
		shadowOf(page.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(png.toByteArray()));
		page.findViewById(R.id.ll_pzb).performClick();
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(document));
		waitFor(() -> page.getString(R.string.upload_image_success).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Constants.memberInfo.getMember_headportrait().equals(camera));

		// one from the gallery
		ShadowToast.reset();
		File file = new File(FrameApp.app.SdCardRoot, "pick.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri picked = Uri.parse("content://gallery.example/images/7");
		// This cursor reports the DATA column at index 0 and returns the written file's path, so
		// the page can load the image from disk.
		shadowOf(page.getContentResolver()).setCursor(picked, new BaseCursor() {
			public boolean moveToFirst() {
				return true;
			}

			public int getColumnIndex(String column) {
				return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
			}

			public String getString(int column) {
				return file.getAbsolutePath();
			}

			public void close() {
			}
		});
		page.findViewById(R.id.ll_pzb).performClick();
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		waitFor(() -> page.getString(R.string.upload_image_success).equals(ShadowToast.getTextOfLatestToast()));
		String gallery = Constants.memberInfo.getMember_headportrait();
		assertFalse(gallery.equals(camera));
		assertTrue(((ImageView) page.findViewById(R.id.iv_main_piaobi)).getDrawable() != null);

		type(page, R.id.alert_tv_re_name, "李四");
		page.findViewById(R.id.bt_xgzl_bg5a).performClick();
		page.findViewById(R.id.edit_address_province_rl).performClick();
		ListView provinces = ShadowDialog.getLatestDialog().findViewById(R.id.area_dialog);
		// Picks the third province entry, which must show 广东 and is later stored as member_area_id
		// 440.
		shadowOf(provinces).performItemClick(2);
		assertEquals("广东", text(page, R.id.edit_address_province_txt));
		page.findViewById(R.id.bt_ms).performClick();
		waitFor(page::isFinishing);
		assertEquals(page.getString(R.string.shangchuansucc), ShadowToast.getTextOfLatestToast());
		String members = server.getState("members");
		// Checks the server's stored member JSON for the new real name, gender "2", area 440 and
		// the gallery portrait URL.
		assertTrue(members, members.contains("\"member_realname\":\"李四\",\"member_email\""));
		assertTrue(members.contains("\"member_gender\":\"2\",\"member_area_id\":\"440\""));
		assertTrue(members.contains("\"member_headportrait\":\"" + gallery + "\""));

		// shown again
		AlterPersonActivity again = Robolectric.buildActivity(AlterPersonActivity.class).setup().get();
		waitFor(() -> "李四".equals(text(again, R.id.alert_tv_re_name)));
		assertEquals("广东", text(again, R.id.edit_address_province_txt));
	}

	@Test
	public void aboutUsShowsTheVersion() {
		// Opens the about page from the menu item ll_aboutus and expects version 1.
		AboutusActivity about = follow(GuideFeedbackTest.menu(R.id.ll_aboutus));
		assertEquals("版本号：1", text(about, R.id.tv_version));
	}
}
