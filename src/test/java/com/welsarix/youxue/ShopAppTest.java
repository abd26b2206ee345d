package com.welsarix.youxue;

import android.widget.EditText;

import com.welsarix.youxue.activity.LoginActivity;

import org.robolectric.Robolectric;

/** The shopping tests' shared step: the seeded member logs in through the login screen. */
public abstract class ShopAppTest extends AppTest {
	protected static void login() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account_name)).setText("youxue01");
		((EditText) login.findViewById(R.id.et_account_pwd)).setText("abc123");
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);
	}
}
