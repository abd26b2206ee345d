/*
 * Tests of the air-ticket claim: it is filed from the person centre, listed on the ticket list and
 * reopened from there, and the form and the list must end their wait when the network is off or
 * the session has ended. The helpers chain the screens. claimForm opens the form from the person
 * centre, and submit fills the seven text fields and the boarding date picker. file waits until
 * the form has cleared its name field, which marks the reply as handled. rows counts only the
 * items of the list's wrapped adapter, so header and footer views are left out. AppTest restarts
 * the server after each test, so claims filed in one test never reach another.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarix.youxue.activity.AirItemActivity;
import com.welsarix.youxue.activity.AirTicketsActivity;
import com.welsarix.youxue.activity.FreeStudyActivity;
import com.welsarix.youxue.activity.LoginActivity;
import com.welsarix.youxue.activity.MainActivity;
import com.welsarix.youxue.activity.MainPageActivity;
import com.welsarix.youxue.activity.PersonCenterActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AirTicketsTest extends AppTest {
	/**
	 * View ids that submit fills, in the same order as its values array. Index i of the values is
	 * written into view FIELDS[i], so both arrays must keep the same length and order.
	 */
	private static final int[] FIELDS = { R.id.tv_re_name, R.id.tv_number, R.id.tv_sfzh, R.id.tv_jpje, R.id.tv_syjpb,
			R.id.tv_dzph, R.id.tv_rekpxcd };

	/** Fills the claim form (boarding time through the picker) and submits it. */
	private static void file(AirItemActivity form, String name) {
		submit(form, name);
		// The form empties its name field once a submit has been answered, so waiting for it to be
		// empty keeps a following file call from overwriting the fields while a request is still
		// pending.
		waitFor(() -> text(form, R.id.tv_re_name).isEmpty());
	}

	private static void submit(AirItemActivity form, String name) {
		String[] values = { name, "13800138000", "110105198001010011", "900", "10", "7819999999999", "88009999" };
		for (int i = 0; i < FIELDS.length; i++)
			((TextView) form.findViewById(FIELDS[i])).setText(values[i]);
		// The boarding-time picker is confirmed with its default choice, which the first test
		// expects to be today's date in the format built at the date assertion.
		form.findViewById(R.id.tv_dj_time).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the picker's click handler write the date before the submit
		// button reads it.
		shadowOf(Looper.getMainLooper()).idle();
		form.findViewById(R.id.bt_ms).performClick();
	}

	private static AirItemActivity claimForm() {
		PersonCenterActivity centre = GuideFeedbackTest.personCentre();
		centre.findViewById(R.id.rl_bx_ticket).performClick();
		return follow(centre);
	}

	/**
	 * Returns -1 while the list has no adapter, so a waitFor comparing against a count stays false
	 * until the first load. The cast to HeaderViewListAdapter reflects the header or footer the
	 * list carries, and getCount on the wrapped adapter leaves those views out.
	 */
	private static int rows(AirTicketsActivity list) {
		ListView lv = (ListView) list.findViewById(R.id.lv_air);
		return lv.getAdapter() == null ? -1 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void claimFiledFromPersonCentreIsListedAndOpens() {
		PersonCenterActivity centre = GuideFeedbackTest.personCentre();
		centre.findViewById(R.id.rl_bx_ticket).performClick();
		AirItemActivity form = follow(centre);
		// A form opened from the person centre is in new-claim mode, shown by its submit label. A
		// claim reopened from the list shows the back-to-list label instead, as checked at the end
		// of this test.
		assertEquals("确认提交", ((TextView) form.findViewById(R.id.bt_ms)).getText().toString());
		file(form, "李四");
		assertEquals(form.getString(R.string.bxjpcg), ShadowToast.getTextOfLatestToast());
		String boarding = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
		// The server keeps the tickets as JSON text, so these checks search for key and value
		// fragments.
		assertTrue(server.getState("tickets").contains("\"membercashgift_name\":\"李四\""));
		// The boarding time is matched without its closing quote, because the stored value may
		// carry more after the date.
		assertTrue(server.getState("tickets").contains("\"membercashgift_boardingtime\":\"" + boarding));

		form.findViewById(R.id.ll_back).performClick();
		AirTicketsActivity list = follow(form);
		// The first tab shows one row. After tapping tv_wbx the other tab, which already holds one
		// claim from the seed data, shows two: that claim and the one just filed.
		waitFor(() -> rows(list) == 1);
		list.findViewById(R.id.tv_wbx).performClick();
		waitFor(() -> rows(list) == 2);
		ListView lv = (ListView) list.findViewById(R.id.lv_air);
		// Row 0 is built straight from the adapter so its time view can be checked as hidden on
		// this tab. The tap on position 0 then opens the claim just filed, in view mode.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(View.GONE, row.findViewById(R.id.tv_time).getVisibility());
		lv.performItemClick(null, 0, 0);
		AirItemActivity claim = follow(list);
		assertEquals("李四", text(claim, R.id.tv_re_name));
		assertTrue(text(claim, R.id.tv_dj_time).startsWith(boarding));
		assertEquals("返回列表", text(claim, R.id.bt_ms));
	}

	@Test
	public void withoutNetworkTheClaimAndTheListEndTheirWaitWithAMessage() {
		AirItemActivity form = claimForm();
		// With no active network info the app sees no connection. The toast is reset so the
		// assertion reads only the message from this submit.
		shadowOf((ConnectivityManager) FrameApp.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ShadowToast.reset();
		submit(form, "李四");
		shadowOf(Looper.getMainLooper()).idle();
		// The waiting overlay must be hidden again on the no-network path, or the form would stay
		// blocked.
		assertEquals(View.GONE, form.findViewById(R.id.ll_pb_waiting).getVisibility());
		assertEquals(form.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// The list is built directly rather than followed from the form, so its own first load
		// also meets the missing network.
		AirTicketsActivity list = Robolectric.buildActivity(AirTicketsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, list.findViewById(R.id.ll_pb_waiting).getVisibility());
		assertEquals(form.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void claimAfterTheSessionEndedOpensLogin() throws Exception {
		AirItemActivity form = claimForm();
		// The new server does not know the session, and AppTest clears the app's copy of it. The
		// submit therefore gets a not-logged-in reply, which must open the login screen and show a
		// message.
		restartServer();
		submit(form, "李四");
		// The reply comes from a worker thread, so the test polls the overlay instead of waiting a
		// fixed time.
		waitFor(() -> form.findViewById(R.id.ll_pb_waiting).getVisibility() == View.GONE);
		assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertEquals(form.getString(R.string.please_new_login), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backFromTheClaimTabTheListAndItsTabAgree() {
		login();
		// The controller is kept so the list can later be driven through pause, stop, restart and
		// resume, as when it comes back from the form it opened.
		ActivityController<AirTicketsActivity> controller = Robolectric.buildActivity(AirTicketsActivity.class).setup();
		AirTicketsActivity list = controller.get();
		waitFor(() -> rows(list) == 1);
		list.findViewById(R.id.tv_wybx).performClick();
		assertEquals("确认提交", text(follow(list), R.id.bt_ms));
		// This replays the lifecycle of returning from the form. requestsDone waits for the list's
		// reload threads, so the tap below hits rows from the reloaded data and opens an existing
		// claim in view mode.
		controller.pause().stop().restart().resume();
		requestsDone(list);
		((ListView) list.findViewById(R.id.lv_air)).performItemClick(null, 0, 0);
		assertEquals("返回列表", text(follow(list), R.id.bt_ms));
	}

	@Test
	public void sectionTicketsTabOpensTheClaimForm() {
		login();
		MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		home.findViewById(R.id.ll_free_study).performClick();
		MainActivity main = follow(home);
		// MainActivity hosts its pages as embedded activities, so the study page comes from its
		// LocalActivityManager rather than from a started intent.
		FreeStudyActivity study = (FreeStudyActivity) main.getLocalActivityManager().getCurrentActivity();
		study.findViewById(R.id.prodcutinfo_layout_ticket).performClick();
		AirItemActivity form = follow(study);
		assertEquals("确认提交", text(form, R.id.bt_ms));
	}

	@Test
	public void incompleteClaimIsRefusedAndListPagesByTen() {
		PersonCenterActivity centre = GuideFeedbackTest.personCentre();
		centre.findViewById(R.id.rl_bx_ticket).performClick();
		AirItemActivity form = follow(centre);
		((TextView) form.findViewById(R.id.tv_re_name)).setText("李四");
		// Only the name is filled, so the submit is refused with the incomplete-form toast.
		form.findViewById(R.id.bt_ms).performClick();
		assertEquals(form.getString(R.string.please_complete_baoxiao), ShadowToast.getTextOfLatestToast());
		// Ten filed claims plus the one already on the second tab make eleven. The first page
		// shows ten, one tap on more shows the eleventh, and the more button then hides.
		for (int i = 0; i < 10; i++)
			file(form, "旅客" + i);

		form.findViewById(R.id.ll_back).performClick();
		AirTicketsActivity list = follow(form);
		waitFor(() -> rows(list) == 1);
		list.findViewById(R.id.tv_wbx).performClick();
		waitFor(() -> rows(list) == 10);
		list.findViewById(R.id.btn_more).performClick();
		waitFor(() -> rows(list) == 11);
		assertEquals(View.GONE, list.findViewById(R.id.btn_more).getVisibility());
	}
}
