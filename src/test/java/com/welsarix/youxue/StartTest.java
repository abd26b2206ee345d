/*
 * Tests app start-up from LoadingActivity. start builds the splash page, waits for it to start the
 * next page, follows to MainPageActivity and checks that the splash is finishing. The tests cover
 * a first start without an account, the home page's ad banner, and automatic login from stored
 * credentials.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Gallery;

import com.welsarix.youxue.activity.LoadingActivity;
import com.welsarix.youxue.activity.MainPageActivity;
import com.welsarix.youxue.cache.SharePCach;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.widgets.BuyImageView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends AppTest {
	/** This app's image threads end with its test, so none of its late results reach the next test's app. */
	@After
	public void stopImages() {
		FrameApp.app.stopImageService();
	}

	private MainPageActivity start() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		MainPageActivity home = follow(loading);
		assertTrue(loading.isFinishing());
		return home;
	}

	@Test
	public void launcherShowsSplashThenHomePage() {
		MainPageActivity home = start();
		// With no account the login panel is shown.
		assertTrue(home.findViewById(R.id.ll_already_login).isShown());
		assertFalse(Constants.accountOnline);
		// the start was counted with this phone's model and the app's version
		waitFor(() -> server.getState("appcounts").contains("\"version\":\"1\""));
		// The stored counts are printed if this fails. The pattern rejects an empty model or imei
		// value.
		assertFalse(server.getState("appcounts"), server.getState("appcounts").matches(".*\"(model|imei)\":\"\".*"));
	}

	@Test
	public void bannerShowsServerAdsWithDotsAndOpensAnAdAddress() {
		MainPageActivity home = start();
		Gallery gallery = home.findViewById(R.id.adv_asg);
		waitFor(() -> gallery.getAdapter() != null);
		// the first ad's picture is shown once downloaded
		waitFor(() -> gallery.getChildCount() > 0
				&& ((BuyImageView) gallery.getChildAt(0).findViewById(R.id.buyImageView)).getBitmap() != null);
		// Three ads give three dots. After the selection moves to 2, the main looper is idled so
		// the change reaches the dots before seleted is read.
		assertEquals(3, (int) ReflectionHelpers.getField(home.findViewById(R.id.adv_nav_point_fi), "count"));
		gallery.setSelection(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, (int) ReflectionHelpers.getField(home.findViewById(R.id.adv_nav_point_fi), "seleted"));

		// Ad 0 opens its address with ACTION_VIEW, while ad 1 starts nothing.
		gallery.performItemClick(null, 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.example.com/youxue/a", open.getDataString());
		gallery.performItemClick(null, 1, 1);
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void rememberedAccountLogsInByItself() {
		// These stored values make the start log in by itself, so cash 200.00 and a cart count of
		// 2 are loaded and the login panel is hidden.
		SharePCach.saveBooleanCach("automatic_login", true);
		SharePCach.saveStringCach("account_name", "youxue01");
		SharePCach.saveStringCach("account_pwd", "abc123");
		MainPageActivity home = start();
		assertTrue(Constants.accountOnline);
		assertEquals("200.00", Constants.memberInfo.getMember_surpluscash());
		assertEquals(2, Constants.shoppingCount);
		assertFalse(home.findViewById(R.id.ll_already_login).isShown());
	}
}
