package com.welsarix.youxue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.welsarix.youxue.activity.AddressActivity;
import com.welsarix.youxue.domain.CallServerListener;
import com.welsarix.youxue.http.CallServer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Helpers of the checkout, order and recharge tests: the seeded member logged in, server calls for setup. */
public abstract class CheckoutTestBase extends AppTest {
	@After
	public void unpaid() {
		AliPay.setPaid(false);
		AddressActivity.selectInfo = null;
	}

	/** One server call in the app's session, for setting up state; returns the reply text. */
	protected static String call(String method, String... params) {
		final String[] reply = new String[1];
		CallServer.callServerMethod(method, Arrays.asList(params), new CallServerListener() {
			public void callServerSuccess(String data) {
				reply[0] = data;
			}

			public void callServerNologin() {
			}

			public void callServerNetFail() {
			}

			public void callServerException(Exception e) {
			}
		});
		return reply[0];
	}

	/** The address step as the cart opens it after settling (ShoppingCarActivity's extras). */
	protected static AddressActivity cartAddressStep() {
		call("checkout");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class);
		intent.putExtra("youxue", "450.0");
		intent.putExtra("xianjin", "130.0");
		intent.putExtra("allwight", 0.3);
		intent.putExtra("totalmoney", 130.0);
		intent.putExtra("allcard", "450.00");
		intent.putExtra("studyproduct", 1);
		return Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps a button of the latest alert dialog (its listener runs from the main looper). */
	protected static void tap(int which) {
		latestDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a result dialog (an alert that is not a spinner) to show. */
	protected static AlertDialog alert() {
		waitFor(() -> latestDialog() != null && !(latestDialog() instanceof ProgressDialog) && latestDialog().isShowing());
		return latestDialog();
	}

	/** The title of the result dialog, once it shows. */
	protected static String alertTitle() {
		return shadowOf(alert()).getTitle().toString();
	}

	protected static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}
}
