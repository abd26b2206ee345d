/*
 * Robolectric tests for the my-comments screen, reached from the person centre. They run against a
 * seed changed once for the class so that the reviewed tab is empty, the waiting tab holds 13
 * comments, and the refused tab holds one. They check paging by ten with the more button, that
 * repeated taps or a tab switch during a load still leave the right rows, and that a merchant
 * comment and a product comment open different evaluation screens.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsarix.youxue.activity.MyRecommondActivity;
import com.welsarix.youxue.activity.PersonCenterActivity;
import com.welsarix.youxue.activity.RecommondItemActivity;
import com.welsarix.youxue.activity.RecommondItemsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MyCommentsTest extends AppTest {
	/** No reviewed comment, 13 waiting (the seed's 2 reviewed made waiting, 10 added), 1 refused. */
	@BeforeClass
	public static void thirteenWaiting() throws Exception {
		JsonObject seed = VouchersTest.seed();
		// Every comment whose status is "1" is rewritten to "0" in place before ten more comments
		// with status "0" are appended.
		for (JsonElement c : seed.getAsJsonArray("comments"))
			if ("1".equals(c.getAsJsonObject().get("status").getAsString()))
				c.getAsJsonObject().addProperty("status", "0");
		VouchersTest.seedMore(seed, "comments", 10, "comment_id", "status", "0");
	}

	@AfterClass
	public static void plainSeed() {
		// System properties outlive the class, so the seed property is cleared once all of this
		// class's tests have run.
		System.clearProperty("standin.seed");
	}

	/** Person centre → 我的评价, its first tab (reviewed: none) loaded. */
	private static MyRecommondActivity openComments() {
		PersonCenterActivity centre = GuideFeedbackTest.personCentre();
		centre.findViewById(R.id.rl_my_idea).performClick();
		MyRecommondActivity comments = follow(centre);
		// Waiting for zero rows confirms the reviewed tab's empty reply has arrived before any
		// test chooses another tab.
		waitFor(() -> VouchersTest.rows((ListView) comments.findViewById(R.id.lv_air)) == 0);
		return comments;
	}

	@Test
	public void waitingCommentsPageByTenAfterAnEmptyReviewedTab() {
		MyRecommondActivity comments = openComments();
		ListView lv = (ListView) comments.findViewById(R.id.lv_air);
		comments.findViewById(R.id.tv_wsh).performClick();
		// Thirteen waiting comments page as 10 and then 3. The first page comes with the more
		// footer, and the button is hidden once nothing is left.
		waitFor(() -> VouchersTest.rows(lv) == 10);
		assertEquals(1, lv.getFooterViewsCount());
		comments.findViewById(R.id.btn_more).performClick();
		waitFor(() -> VouchersTest.rows(lv) > 10);
		assertEquals(13, VouchersTest.rows(lv));
		assertEquals(View.GONE, comments.findViewById(R.id.btn_more).getVisibility());
	}

	@Test
	public void moreTappedTwiceOrATabChosenWhileMoreLoadsKeepsTheRowsRight() {
		MyRecommondActivity comments = openComments();
		ListView lv = (ListView) comments.findViewById(R.id.lv_air);
		comments.findViewById(R.id.tv_wsh).performClick();
		waitFor(() -> VouchersTest.rows(lv) == 10);
		comments.findViewById(R.id.btn_more).performClick();
		// Two quick taps must not append the last page twice. After requestsDone the count must be
		// 13, not 10 + 3 + 3 = 16.
		comments.findViewById(R.id.btn_more).performClick();
		requestsDone(comments);
		assertEquals(13, VouchersTest.rows(lv));

		comments.findViewById(R.id.tv_wtg).performClick();
		waitFor(() -> VouchersTest.rows(lv) == 1);
		comments.findViewById(R.id.tv_wsh).performClick();
		waitFor(() -> VouchersTest.rows(lv) == 10);
		comments.findViewById(R.id.btn_more).performClick();
		// The refused tab is chosen while the waiting tab's second page is still loading. That
		// late page must not land in the refused list, which keeps its single row.
		comments.findViewById(R.id.tv_wtg).performClick();
		requestsDone(comments);
		assertEquals(1, VouchersTest.rows(lv));
	}

	@Test
	public void merchantCommentOpensMerchantEvaluation() {
		MyRecommondActivity comments = openComments();
		ListView lv = (ListView) comments.findViewById(R.id.lv_air);
		comments.findViewById(R.id.tv_wtg).performClick();
		waitFor(() -> VouchersTest.rows(lv) == 1);
		// The one refused comment is about a merchant, so it opens RecommondItemActivity with the
		// merchant's name and category.
		lv.performItemClick(null, 0, 0);
		RecommondItemActivity comment = follow(comments);
		waitFor(() -> text(comment, R.id.tv_product_shname).equals("京城国际旅行社"));
		assertEquals("旅游", text(comment, R.id.tv_case));
	}

	@Test
	public void productCommentOpensProductEvaluation() {
		MyRecommondActivity comments = openComments();
		ListView lv = (ListView) comments.findViewById(R.id.lv_air);
		comments.findViewById(R.id.tv_wsh).performClick();
		waitFor(() -> VouchersTest.rows(lv) == 10);
		// The first waiting comment is about a product, so it opens RecommondItemsActivity; its
		// count field must read 11 once the shop name has loaded.
		lv.performItemClick(null, 0, 0);
		RecommondItemsActivity comment = follow(comments);
		waitFor(() -> text(comment, R.id.tv_shop_name).length() > 0);
		assertEquals("11", text(comment, R.id.tv_pernum));
	}
}
