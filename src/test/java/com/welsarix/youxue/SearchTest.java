/*
 * Tests the search that starts from the home page's search box. search types a keyword, follows to
 * SearchActivity and waits until its waiting panel is gone. rows counts the wrapped adapter,
 * because the list's adapter is a HeaderViewListAdapter, so header and footer views are not
 * counted. The tests cover paging ten results at a time, opening a result, an empty result and the
 * end of a full list.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.welsarix.youxue.activity.MainPageActivity;
import com.welsarix.youxue.activity.SearchActivity;
import com.welsarix.youxue.domain.ProductInfo;
import com.welsarix.youxue.wxapi.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends AppTest {
	private SearchActivity search;
	private ListView list;

	/** Types the keyword into the home page's search box and searches. */
	private void search(String keyword) {
		MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		((EditText) home.findViewById(R.id.et_search)).setText(keyword);
		home.findViewById(R.id.bt_search).performClick();
		search = follow(home);
		list = (ListView) search.findViewById(R.id.lv_list);
		waitFor(() -> search.findViewById(R.id.ll_pb_waiting).getVisibility() == View.GONE);
	}

	private int rows() {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void resultsComeTenAPageAndOpenTheProduct() {
		// 英语 matches 12 products: 10 on the first page, then 2 more, which is fewer than ten, so
		// more hides.
		search("英语");
		assertEquals(10, rows());
		View more = search.findViewById(R.id.btn_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(() -> rows() == 12);
		assertEquals(View.GONE, more.getVisibility());

		// Position 11 is the twelfth result, 1012. It opens with style 1, special 0 and faviry
		// set.
		list.performItemClick(null, 11, 11);
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1012", ((ProductInfo) intent.getSerializableExtra("product")).getProduct_id());
		assertEquals("1", intent.getStringExtra("style"));
		assertEquals("0", intent.getStringExtra("special"));
		assertTrue(intent.getBooleanExtra("faviry", false));
	}

	@Test
	public void aKeywordWithoutMatchShowsTheEmptyText() {
		search("火星");
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_text).getVisibility());
	}

	@Test
	public void theEndOfAFullListHidesMoreWithoutTheEmptyText() {
		// 班 matches exactly 20, so the second page is full and more stays. The third load adds
		// nothing, which hides more, and because the list is not empty the empty text stays
		// hidden.
		search("班");
		View more = search.findViewById(R.id.btn_more);
		more.performClick();
		waitFor(() -> rows() == 20 && more.isEnabled());
		more.performClick();
		waitFor(() -> more.getVisibility() == View.GONE);
		assertEquals(20, rows());
		assertEquals(View.GONE, search.findViewById(R.id.tv_text).getVisibility());
	}
}
