package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.welsarix.youxue.activity.MyRecommondActivity;
import com.welsarix.youxue.activity.PersonCenterActivity;
import com.welsarix.youxue.activity.RecommondItemActivity;
import com.welsarix.youxue.activity.RecommondItemsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MyCommentsTest extends AppTest {
	/** 12 reviewed comments (10 added to the seed's 2), 1 waiting, 1 refused. */
	@BeforeClass
	public static void tenMoreReviewed() throws Exception {
		VouchersTest.seedMore("comments", 10, "comment_id", "status", "1");
	}

	@AfterClass
	public static void plainSeed() {
		System.clearProperty("standin.seed");
	}

	private static MyRecommondActivity openComments() {
		PersonCenterActivity centre = GuideFeedbackTest.personCentre();
		centre.findViewById(R.id.rl_my_idea).performClick();
		return follow(centre);
	}

	@Test
	public void reviewedCommentsPageByTenWithoutRepeats() {
		MyRecommondActivity comments = openComments();
		ListView lv = (ListView) comments.findViewById(R.id.lv_air);
		waitFor(() -> VouchersTest.rows(lv) == 10);
		comments.findViewById(R.id.btn_more).performClick();
		waitFor(() -> VouchersTest.rows(lv) > 10);
		assertEquals(12, VouchersTest.rows(lv));
		assertEquals(View.GONE, comments.findViewById(R.id.btn_more).getVisibility());
	}

	@Test
	public void merchantCommentOpensMerchantEvaluation() {
		MyRecommondActivity comments = openComments();
		ListView lv = (ListView) comments.findViewById(R.id.lv_air);
		waitFor(() -> VouchersTest.rows(lv) == 10);
		comments.findViewById(R.id.tv_wtg).performClick();
		waitFor(() -> VouchersTest.rows(lv) == 1);
		lv.performItemClick(null, 0, 0);
		RecommondItemActivity comment = follow(comments);
		waitFor(() -> text(comment, R.id.tv_product_shname).equals("京城国际旅行社"));
		assertEquals("旅游", text(comment, R.id.tv_case));
	}

	@Test
	public void productCommentOpensProductEvaluation() {
		MyRecommondActivity comments = openComments();
		ListView lv = (ListView) comments.findViewById(R.id.lv_air);
		waitFor(() -> VouchersTest.rows(lv) == 10);
		comments.findViewById(R.id.tv_wsh).performClick();
		waitFor(() -> VouchersTest.rows(lv) == 1);
		lv.performItemClick(null, 0, 0);
		RecommondItemsActivity comment = follow(comments);
		waitFor(() -> text(comment, R.id.tv_shop_name).length() > 0);
		assertEquals("1", text(comment, R.id.tv_pernum));
	}
}
