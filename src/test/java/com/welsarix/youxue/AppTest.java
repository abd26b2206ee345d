package com.welsarix.youxue;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.welsarix.youxue.activity.LoginActivity;
import com.welsarix.youxue.activity.PersonCenterActivity;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.http.CallServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Base of the job tests: a stand-in server started afresh for every test (the app's CallServer is
 * pointed at it before the app starts), the host's tab flag switched off, and helpers that let the
 * main looper run while the app's worker threads answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		restartServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		server = null;
	}

	/**
	 * A new server on a new port, and the app's session forgotten as by a new start: calls still
	 * running from the last test fail against the stopped one instead of changing the session.
	 */
	protected static void restartServer() throws java.io.IOException {
		if (server != null)
			server.stop();
		server = new StandInServer(0);
		server.start();
		System.setProperty("youxue.server", server.getBaseUrl());
		ReflectionHelpers.setStaticField(CallServer.class, "session", null);
	}

	@Before
	public void resetApp() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** The next test's app starts against a server holding the seed data again. */
	@After
	public void freshServer() throws Exception {
		restartServer();
		Constants.accountOnline = false;
		Constants.memberInfo = null;
		Constants.shoppingCount = 0;
		Constants.listActivity.clear();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) return;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}

	/** Runs the main looper until the page's list requests have ended and their replies are handled. */
	protected static void requestsDone(Activity page) {
		String name = page.getClass().getName() + "$DownWinPrizeThread";
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().equals(name)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The seeded member logs in through the login screen. */
	protected static void login() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account_name)).setText("youxue01");
		((EditText) login.findViewById(R.id.et_account_pwd)).setText("abc123");
		login.findViewById(R.id.bt_login).performClick();
		waitFor(login::isFinishing);
	}

	/** The person centre takes taps on its rows once its own login call has answered. */
	protected static PersonCenterActivity centreLoaded(Activity centre) {
		waitFor(() -> centre.findViewById(R.id.rl_my_order).hasOnClickListeners());
		return (PersonCenterActivity) centre;
	}

	protected static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Starts the activity the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
