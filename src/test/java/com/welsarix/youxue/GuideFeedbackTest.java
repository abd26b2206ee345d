/*
 * Robolectric tests for the guide and feedback screens, both reached through the home page's popup
 * menu. Each test builds the home page, taps its more button, taps an item inside the newest popup
 * window, and follows the screen that item started. personCentre applies the same route after
 * logging in, and other test classes reuse it. Loaded content is awaited with waitFor, and the
 * server's feedback state is read back to check exactly what was sent.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welsarix.youxue.activity.DirectionActivity;
import com.welsarix.youxue.activity.FeedbackActivity;
import com.welsarix.youxue.activity.FreeBackDetailActivity;
import com.welsarix.youxue.activity.MainActivity;
import com.welsarix.youxue.activity.MainPageActivity;
import com.welsarix.youxue.activity.PersonCenterActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GuideFeedbackTest extends AppTest {
	/** Home page → "更多" → the given item of the popup menu. */
	static MainPageActivity menu(int item) {
		// setup() takes the activity through create, start and resume, so its views and click
		// listeners exist before the more button is tapped.
		MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		home.findViewById(R.id.bt_more).performClick();
		// The popup is not part of the activity's view tree, so it is fetched from the application
		// shadow as the newest popup window, and the item is found inside its content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		return home;
	}

	/** Logs in, then home page → "更多" → "个人中心" (tab 6 of MainActivity). */
	static PersonCenterActivity personCentre() {
		login();
		// Person centre is hosted as a tab of MainActivity, so the screen handed to centreLoaded
		// is the current child of MainActivity's LocalActivityManager, not MainActivity itself.
		MainActivity main = follow(menu(R.id.ll_person_center));
		return centreLoaded(main.getLocalActivityManager().getCurrentActivity());
	}

	@Test
	public void guideListsArticlesAndOpensOne() {
		DirectionActivity guide = follow(menu(R.id.ll_zhinan));
		LinearLayout list = (LinearLayout) guide.findViewById(R.id.lv_list);
		// The article list is filled only after a reply arrives, so the test waits for its one
		// child container before counting the four article rows inside it.
		waitFor(() -> list.getChildCount() == 1);
		LinearLayout rows = (LinearLayout) list.getChildAt(0);
		assertEquals(4, rows.getChildCount());
		rows.getChildAt(0).performClick();
		// Tapping the first row starts the article screen from the guide. Its title is filled
		// asynchronously, so it is awaited rather than asserted at once.
		FreeBackDetailActivity article = follow(guide);
		waitFor(() -> text(article, R.id.tv_main_title).equals("如何注册会员"));
	}

	/**
	 * Fills both fields and taps send. Callers read the outcome from the latest toast or from the
	 * server's feedback state.
	 */
	private static void send(FeedbackActivity feedback, String content, String email) {
		((EditText) feedback.findViewById(R.id.et_idea_edit)).setText(content);
		((EditText) feedback.findViewById(R.id.et_emile)).setText(email);
		feedback.findViewById(R.id.bt_confirm_send).performClick();
	}

	@Test
	public void feedbackIsSentAndTheThanksDialogCloses() {
		login();
		FeedbackActivity feedback = follow(menu(R.id.ll_fankui));
		send(feedback, "希望增加更多课程", "me@example.com");
		// An emptied content field marks that the send went through. Only after that are the
		// thanks dialog and the server's stored content and email pair checked.
		waitFor(() -> ((EditText) feedback.findViewById(R.id.et_idea_edit)).getText().length() == 0);
		Dialog thanks = ShadowDialog.getLatestDialog();
		assertTrue(thanks.isShowing());
		assertTrue(server.getState("feedback").contains("\"content\":\"希望增加更多课程\",\"email\":\"me@example.com\""));
		// Advancing the main looper by one second runs the delayed work, after which the activity
		// is finishing and the dialog is gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(feedback.isFinishing());
		assertFalse(thanks.isShowing());
	}

	@Test
	public void emptyContentEmptyOrMalformedEmailAreRefused() {
		login();
		FeedbackActivity feedback = follow(menu(R.id.ll_fankui));
		// Content made only of spaces is expected to be refused like empty content, with the same
		// toast.
		send(feedback, "  ", "me@example.com");
		assertEquals(feedback.getString(R.string.please_complete_feedback), ShadowToast.getTextOfLatestToast());
		send(feedback, "内容", "");
		assertEquals(feedback.getString(R.string.please_complete_mailbox), ShadowToast.getTextOfLatestToast());
		send(feedback, "内容", "me.example.com");
		assertEquals(feedback.getString(R.string.qzqsryxgs), ShadowToast.getTextOfLatestToast());
		// After three refused sends nothing has reached the server, whose feedback list is still
		// the empty JSON array.
		assertEquals("[]", server.getState("feedback"));
	}
}
