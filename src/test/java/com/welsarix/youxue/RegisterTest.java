/*
 * Tests the register page: phone registration with the SMS code the test server issued, the resend
 * countdown after a refused number, the local checks for differing or empty fields, a wrong code
 * reported by the server, and one-tap quick registration. fill always uses the same user name and
 * phone number and takes the code and both passwords as arguments.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.welsarix.youxue.activity.RegisterActivity;
import com.welsarix.youxue.domain.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {
	private static void type(RegisterActivity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	private static void fill(RegisterActivity page, String code, String pwd, String again) {
		type(page, R.id.et_phone_name, "newstudent");
		type(page, R.id.et_account_phone, "13911112222");
		type(page, R.id.et_account_affiche, code);
		type(page, R.id.et_account_pwd_phone, pwd);
		type(page, R.id.et_account_sure_pwd_phone, again);
	}

	@Test
	public void phoneRegistrationWithTheSmsCode() {
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
		RegisterActivity page = c.get();
		type(page, R.id.et_account_phone, "13911112222");
		page.findViewById(R.id.tv_account_phone).performClick();
		// A sent code hides the get-code control, shows ll_account and starts the countdown in
		// tv_second, which must drop below 180.
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, page.findViewById(R.id.tv_account_phone).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_account).getVisibility());
		waitFor(() -> Integer.parseInt(text(page, R.id.tv_second)) < 180);

		// server.getSmsCode returns the code the server issued for this number, so the
		// registration uses a valid one.
		fill(page, server.getSmsCode("13911112222"), "pass88", "pass88");
		page.findViewById(R.id.bt_register).performClick();
		waitFor(page::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Constants.accountOnline);
		assertTrue(server.getState("members").contains("\"member_username\":\"newstudent\""));
		c.pause().stop().destroy();
	}

	@Test
	public void getCodeAgainAfterAFailedSendCountsDownOnce() {
		RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(page, R.id.et_account_phone, "1391111");
		page.findViewById(R.id.tv_account_phone).performClick();
		// The seven-digit number is refused with the format toast. The second tap then starts the
		// countdown; if two timers ran, 174 would come in about half the time, so at least 4 s
		// must pass.
		waitFor(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		page.findViewById(R.id.tv_account_phone).performClick();
		long start = System.currentTimeMillis();
		// one tick a second: 174 comes about 5 s after the tap
		waitFor(() -> Integer.parseInt(text(page, R.id.tv_second)) <= 174);
		assertTrue(System.currentTimeMillis() - start >= 4000);
	}

	@Test
	public void wrongCodeShowsTheServerMessageAndDifferingOrEmptyFieldsAreRefused() {
		RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Differing passwords and an empty name are refused at once, without a server round trip,
		// since no wait comes before either assertion.
		fill(page, "000000", "pass88", "pass89");
		page.findViewById(R.id.bt_register).performClick();
		assertEquals("两次输入密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		type(page, R.id.et_phone_name, "");
		page.findViewById(R.id.bt_register).performClick();
		assertEquals(page.getString(R.string.ple_complet_info), ShadowToast.getTextOfLatestToast());

		fill(page, "000000", "pass88", "pass88");
		page.findViewById(R.id.bt_register).performClick();
		// With matching passwords the request goes out, and the server's wrong-code message is
		// shown. The page stays open and no one is logged in.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());
		assertFalse(Constants.accountOnline);
	}

	@Test
	public void quickRegistrationLogsInAndShowsTheNameAndPasswordItMade() {
		RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Quick registration makes up a name and password, shows both in the result panel and logs
		// in. The stored member must hold that same name and password side by side.
		page.findViewById(R.id.ltv_one_register).performClick();
		waitFor(() -> page.findViewById(R.id.ll_register_result).isShown());
		String name = text(page, R.id.tv_result_name), pwd = text(page, R.id.tv_result_pwd);
		assertTrue(Constants.accountOnline);
		assertEquals(name, Constants.memberInfo.getMember_username());
		assertTrue(server.getState("members").contains("\"member_username\":\"" + name + "\",\"password\":\"" + pwd + "\""));
	}
}
