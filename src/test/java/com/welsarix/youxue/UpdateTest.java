package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.welsarix.youxue.activity.MainPageActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class UpdateTest extends AppTest {
	@After
	public void noNewerVersion() {
		System.clearProperty("standin.vercode");
		System.clearProperty("standin.forceupdate");
		System.clearProperty("standin.updatefile");
	}

	private AlertDialog offer(MainPageActivity home) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) FrameApp.app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void newerVersionIsDownloadedWithProgressAndEndsInTheInstallPrompt() {
		System.setProperty("standin.vercode", "2");
		System.setProperty("standin.updatefile", new File("target/youxue.ap_").getAbsolutePath());
		MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		AlertDialog offer = offer(home);
		assertEquals("发现新版本，请更新。", shadowOf(offer).getMessage().toString());
		assertTrue(shadowOf(offer).isCancelable());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(home.getString(R.string.start_down), ShadowToast.getTextOfLatestToast());

		waitFor(() -> shadowOf(notifications()).getNotification(0) != null
				&& shadowOf(notifications()).getNotification(0).flags == 0);
		Notification done = shadowOf(notifications()).getNotification(0);
		assertEquals(R.layout.update_version_notification_finish, done.contentView.getLayoutId());
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.isFile());
		assertEquals(new File(FrameApp.app.SdCardRoot, "youxue.apk"), apk);
	}

	@Test
	public void forcedUpdateCannotBeCancelledAndAFailedDownloadShowsTheFailureToast() {
		System.setProperty("standin.vercode", "2");
		System.setProperty("standin.forceupdate", "1");
		MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		AlertDialog offer = offer(home);
		assertFalse(shadowOf(offer).isCancelable());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the server's file is no package of this app
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return home.getString(R.string.failure_down).equals(ShadowToast.getTextOfLatestToast());
		});
		assertEquals(null, shadowOf(notifications()).getNotification(0));
	}
}
