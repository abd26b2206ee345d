/*
 * Drives the app under Robolectric against a StandInServer on the port from youxue.port (default
 * 8080), and publishes the server's base URL as youxue.server, which CallServer reads on every
 * call. LoadingActivity is built, and the main looper is drained until it starts another activity.
 * That activity is built from the captured Intent and given time to load. print then walks its
 * view tree and writes the visible text and ad entries to standard output.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.welsarix.youxue.activity.LoadingActivity;
import com.welsarix.youxue.domain.AdsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The start: the host's part only. It starts the stand-in server (port from youxue.port), points
 * the app at it, launches LoadingActivity as the launcher would, follows it to the home page and
 * prints what the home page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer(Integer.parseInt(System.getProperty("youxue.port", "8080")));
		server.start();
		// Set before any activity is built, because the base URL is read on each call.
		System.setProperty("youxue.server", server.getBaseUrl());
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		try {
			Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			System.out.println("started " + loading.getClass().getSimpleName() + " against " + server.getBaseUrl());
			Intent next = null;
			// Runs up to 500 rounds of idle plus a 20 ms sleep, about 10 s, and ends as soon as
			// LoadingActivity has started something. The sleep lets background threads post their
			// results to the main looper.
			for (int i = 0; i < 500 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(loading).getNextStartedActivity();
				Thread.sleep(20);
			}
			// If nothing was started, next is still null here and getComponent throws. The Intent
			// is passed on so that its extras reach the next activity.
			Activity home = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			for (int i = 0; i < 100; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			System.out.println("== " + home.getClass().getSimpleName() + " ==");
			print(home.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	/**
	 * A depth-first walk in which a view that is not VISIBLE is skipped along with its whole
	 * subtree. An AdapterView with an adapter prints its AdsInfo items and its children are not
	 * visited, while one without an adapter is walked like any ViewGroup. Items are compared by
	 * identity, so with items A, B, C, A the loop stops at index 3.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			// The banner's adapter repeats its ads without end: stop where they start again.
			for (int i = 0; i < list.getAdapter().getCount() && (i == 0 || list.getAdapter().getItem(i) != list.getAdapter().getItem(0)); i++) {
				Object item = list.getAdapter().getItem(i);
				if (item instanceof AdsInfo) {
					System.out.println("  [ad] " + ((AdsInfo) item).getAds_image() + " -> " + ((AdsInfo) item).getAds_url());
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		}
	}
}
