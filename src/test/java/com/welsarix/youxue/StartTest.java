package com.welsarix.youxue;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.welsarix.youxue.activity.LoadingActivity;
import com.welsarix.youxue.activity.MainPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {
	@Test
	public void launcherShowsSplashThenHomePage() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		MainPageActivity home = follow(loading);
		assertTrue(loading.isFinishing());
		assertTrue(home.findViewById(R.id.ll_already_login).isShown());
	}
}
