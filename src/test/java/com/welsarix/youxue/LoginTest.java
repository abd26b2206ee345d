/*
 * Robolectric tests for the login screen against the server's seeded member youxue01. They cover a
 * good login with and without a remembered password, a wrong password, and an emptied field.
 * Outcomes are read from the static Constants session fields and from SharePCach.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.welsarix.youxue.activity.LoginActivity;
import com.welsarix.youxue.cache.SharePCach;
import com.welsarix.youxue.domain.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
	private LoginActivity login(String name, String pwd, boolean remember) {
		// The remember box is first set to the opposite value so that setChecked(remember) is
		// always a real change, and a checked-change listener runs whichever value is wanted.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account_name)).setText(name);
		((EditText) login.findViewById(R.id.et_account_pwd)).setText(pwd);
		((CheckBox) login.findViewById(R.id.rem_cb)).setChecked(!remember);
		((CheckBox) login.findViewById(R.id.rem_cb)).setChecked(remember);
		login.findViewById(R.id.bt_login).performClick();
		return login;
	}

	@Test
	public void seededMemberLogsInAndPasswordIsRemembered() {
		LoginActivity login = login("youxue01", "abc123", true);
		// The reply arrives asynchronously, and the login screen finishing marks success.
		waitFor(login::isFinishing);
		assertTrue(Constants.accountOnline);
		assertEquals("youxue01", Constants.memberInfo.getMember_username());
		// The cart count of 2 belongs to the seeded member and is already set once login has
		// finished.
		assertEquals(2, Constants.shoppingCount);
		assertEquals("abc123", SharePCach.loadStringCach("account_pwd"));
	}

	@Test
	public void withoutRememberingOnlyTheNameIsKept() {
		LoginActivity login = login("youxue01", "abc123", false);
		waitFor(login::isFinishing);
		// With the box unchecked, the name is still stored while the stored password reads back as
		// empty.
		assertEquals("youxue01", SharePCach.loadStringCach("account_name"));
		assertEquals("", SharePCach.loadStringCach("account_pwd"));
	}

	@Test
	public void wrongPasswordShowsServerMessageAndEmptyFieldsAreRefused() {
		LoginActivity login = login("youxue01", "wrong1", true);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(Constants.accountOnline);

		// Resetting clears the server's error toast, so the next assertion can only see the toast
		// from the empty-field check.
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.et_account_pwd)).setText("");
		login.findViewById(R.id.bt_login).performClick();
		assertEquals(login.getString(R.string.ple_complet_info), ShadowToast.getTextOfLatestToast());
	}
}
