/*
 * Robolectric tests for the home page: the section tiles and tab bar, the search box, the more
 * menu with and without a session, and the back-key exit dialog. Most tests tap a view and read
 * from the page's shadow the intent it started, without running the next screen. Only the tile
 * test follows into MainActivity to see which child screen its tab shows. Constants.INDEX is
 * static state that tiles and menu items set to choose MainActivity's tab, and
 * Constants.accountOnline decides whether menu items lead to login instead.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.welsarix.youxue.activity.AboutusActivity;
import com.welsarix.youxue.activity.DirectionActivity;
import com.welsarix.youxue.activity.FeedbackActivity;
import com.welsarix.youxue.activity.FreeStudyActivity;
import com.welsarix.youxue.activity.LoginActivity;
import com.welsarix.youxue.activity.MainActivity;
import com.welsarix.youxue.activity.MainPageActivity;
import com.welsarix.youxue.activity.NearbyShopsActivity;
import com.welsarix.youxue.activity.RechargeActivity;
import com.welsarix.youxue.activity.RegisterActivity;
import com.welsarix.youxue.activity.SearchActivity;
import com.welsarix.youxue.activity.ShoppingCarActivity;
import com.welsarix.youxue.domain.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {
	/**
	 * Each call builds a fresh home page that has been created, started and resumed.
	 */
	private MainPageActivity home() {
		return Robolectric.buildActivity(MainPageActivity.class).setup().get();
	}

	/** Taps an item of the "more" menu the page opened last and gives the screen it started. */
	static Intent moreItem(Activity page, int item) {
		// The more button is tapped on every call, so the newest popup is this page's menu
		// whichever item was tapped before.
		page.findViewById(R.id.bt_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		return shadowOf(page).getNextStartedActivity();
	}

	static String name(Intent intent) {
		// Tolerates null, so an item that starts nothing fails the caller's assertEquals with null
		// instead of throwing.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static Activity tab(MainActivity main) {
		// MainActivity shows each tab as a child activity, and the current child is the screen on
		// display.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** The current tab's icon and text are coloured apart from another tab's. */
	private static void currentTabStandsOut(Activity page, int icon, int text, int otherIcon, int otherText) {
		// getCurrent resolves a state-list background to the drawable for the view's present
		// state. The ColorDrawable cast assumes plain colour backgrounds for these icons.
		assertNotEquals(((ColorDrawable) page.findViewById(otherIcon).getBackground().getCurrent()).getColor(),
				((ColorDrawable) page.findViewById(icon).getBackground().getCurrent()).getColor());
		assertNotEquals(((TextView) page.findViewById(otherText)).getCurrentTextColor(),
				((TextView) page.findViewById(text)).getCurrentTextColor());
	}

	@Test
	public void sectionTilesOpenTheirTabsAndTheTabBarSwitchesAndGoesHome() {
		MainPageActivity home = home();
		currentTabStandsOut(home, R.id.iv_first_page, R.id.tv_first_page, R.id.iv_near_shop, R.id.tv_near_shop);
		// Each pair is a tile id and the tab index that tile must leave in Constants.INDEX. For
		// example, {R.id.ll_free_study, 3} means that tapping this tile sets INDEX to 3 and starts
		// MainActivity.
		int[][] tiles = { { R.id.ll_near_shop, 2 }, { R.id.rl_song_youxue, 2 }, { R.id.ll_free_study, 3 },
				{ R.id.rl_study, 3 }, { R.id.ll_value_ly, 4 }, { R.id.ll_convert_pro, 5 }, { R.id.rl_shiwu, 5 },
				{ R.id.rl_lvyou, 4 } };
		for (int[] tile : tiles) {
			home.findViewById(tile[0]).performClick();
			assertEquals(tile[1], Constants.INDEX);
			// The rl_lvyou tile's intent is not taken off the shadow. As the last tile, with INDEX
			// 4, its intent is the one follow(home) opens next: the FreeStudyActivity tab with
			// style "2".
			if (tile[0] != R.id.rl_lvyou)
				assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		MainActivity main = follow(home);
		assertTrue(tab(main) instanceof FreeStudyActivity);
		assertEquals("2", tab(main).getIntent().getStringExtra("style"));

		// MainActivity's tab bar reuses the tile ids. The study-style tabs all show
		// FreeStudyActivity and differ only in the style extra: ll_free_study gives "1", index 4
		// gives "2", and ll_convert_pro gives "3".
		main.findViewById(R.id.ll_near_shop).performClick();
		assertTrue(tab(main) instanceof NearbyShopsActivity);
		currentTabStandsOut(main, R.id.iv_near_shop, R.id.tv_near_shop, R.id.iv_first_page, R.id.tv_first_page);
		main.findViewById(R.id.ll_convert_pro).performClick();
		assertEquals("3", tab(main).getIntent().getStringExtra("style"));
		main.findViewById(R.id.ll_free_study).performClick();
		assertEquals("1", tab(main).getIntent().getStringExtra("style"));
		// The first-page tab does not switch to a child screen; tapping it leaves MainActivity by
		// finishing it.
		main.findViewById(R.id.ll_first_page).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void searchBoxOpensSearchAndRefusesAnEmptyBox() {
		MainPageActivity home = home();
		// With an empty box the page shows the toast and starts nothing, so the next started
		// intent is null.
		home.findViewById(R.id.bt_search).performClick();
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		((EditText) home.findViewById(R.id.et_search)).setText("英语");
		home.findViewById(R.id.bt_search).performClick();
		Intent search = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// The typed text is passed to SearchActivity unchanged as the search extra.
		assertEquals("英语", search.getStringExtra("search"));
	}

	@Test
	public void loggedOutHomeOffersLoginAndRegisterAndTheMenuAsksForLogin() {
		MainPageActivity home = home();
		home.findViewById(R.id.ll_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.ll_register).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Without a session, each of these four items starts LoginActivity in place of its own
		// screen. About-us and the guide open directly.
		for (int item : new int[] { R.id.ll_person_center, R.id.ll_recharge, R.id.ll_trolly, R.id.ll_fankui })
			assertEquals(LoginActivity.class.getName(), name(moreItem(home, item)));
		assertEquals(AboutusActivity.class.getName(), name(moreItem(home, R.id.ll_aboutus)));
		assertEquals(DirectionActivity.class.getName(), name(moreItem(home, R.id.ll_zhinan)));
	}

	@Test
	public void loggedInMenuOpensEachScreen() {
		// The menu only reads this static flag here, so setting it stands for a session without
		// any login call to the server.
		Constants.accountOnline = true;
		MainPageActivity home = home();
		assertEquals(MainActivity.class.getName(), name(moreItem(home, R.id.ll_person_center)));
		// The person-centre item opens MainActivity and selects tab 6 through Constants.INDEX
		// before starting it.
		assertEquals(6, Constants.INDEX);
		assertEquals(RechargeActivity.class.getName(), name(moreItem(home, R.id.ll_recharge)));
		assertEquals(ShoppingCarActivity.class.getName(), name(moreItem(home, R.id.ll_trolly)));
		assertEquals(FeedbackActivity.class.getName(), name(moreItem(home, R.id.ll_fankui)));
		assertEquals(AboutusActivity.class.getName(), name(moreItem(home, R.id.ll_aboutus)));
	}

	@Test
	public void backKeyAsksBeforeExitingAndClosesThePages() {
		MainPageActivity home = home();
		// A second live activity lets the test check that confirming exit finishes it as well, not
		// only the home page.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.exit_), shadowOf(ask).getMessage().toString());
		// The neutral button closes the dialog and leaves the home page running.
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertTrue(!home.isFinishing());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the positive button before the finishing
		// flags are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertTrue(login.isFinishing());
	}
}
