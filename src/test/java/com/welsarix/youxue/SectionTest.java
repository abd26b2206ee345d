/*
 * Tests the product list tabs hosted inside MainActivity. Constants.INDEX picks the tab before
 * MainActivity is built, and the current activity of its LocalActivityManager is the
 * FreeStudyActivity being tested. open waits for the spinner to go, the list adapter to exist and
 * the filter lists, read by reflection, to hold more than one entry in total. more imitates a
 * scroll to the footer through the activity's own scroll callbacks before tapping the more button,
 * and pick opens the filter popup first when it is not showing.
 */
package com.welsarix.youxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsarix.youxue.activity.AirItemActivity;
import com.welsarix.youxue.activity.FreeStudyActivity;
import com.welsarix.youxue.activity.LoginActivity;
import com.welsarix.youxue.activity.MainActivity;
import com.welsarix.youxue.domain.AdsInfo;
import com.welsarix.youxue.domain.Constants;
import com.welsarix.youxue.domain.ProductInfo;
import com.welsarix.youxue.widgets.AutoSlideGallery;
import com.welsarix.youxue.wxapi.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The study, travel and goods tabs of MainActivity (FreeStudyActivity with style 1, 2, 3). */
public class SectionTest extends AppTest {
	private FreeStudyActivity section;
	private ListView list;

	private void open(int index) {
		Constants.INDEX = index;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		section = (FreeStudyActivity) main.getLocalActivityManager().getCurrentActivity();
		list = (ListView) section.findViewById(R.id.productinfo_layout_listview);
		waitFor(() -> section.findViewById(R.id.progress_rl).getVisibility() == View.GONE && list.getAdapter() != null
				&& filters("producttypes") + filters("areaNames") > 1);
	}

	/** The categories or travel areas the filter popup shows; it opens once they have come. */
	private int filters(String field) {
		return ((java.util.List<?>) ReflectionHelpers.getField(section, field)).size();
	}

	private Adapter products() {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private ProductInfo product(int position) {
		return (ProductInfo) products().getItem(position);
	}

	/** Scrolls to the footer, as a user does, and taps "more". */
	private void more() {
		int count = products().getCount();
		// The last visible position is first plus visible minus one. With count 20: first 15, 6
		// visible and total 21 puts position 20, the footer, on screen.
		section.onScroll(list, count - 5, 6, count + 1);
		// The idle state is reported after the scroll, as when a user's scroll stops, so the
		// activity reacts to the footer being shown.
		section.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		section.findViewById(R.id.free_study_more_btn).performClick();
	}

	/** Opens the filter popup and taps a row of its parent or child list. */
	private void pick(int listId, int position) {
		// The popup field stays null until the popup is first opened, hence the null check.
		PopupWindow popup = ReflectionHelpers.getField(section, "sortPopupWindow");
		if (popup == null || !popup.isShowing()) {
			section.findViewById(R.id.prodcutinfo_layout_list).performClick();
			popup = ReflectionHelpers.getField(section, "sortPopupWindow");
		}
		ListView lv = (ListView) popup.getContentView().findViewById(listId);
		// The row's own view is passed, so the click handler receives a real view rather than
		// null.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private void waitForList(int size, String first) {
		// Checking the first id as well as the size makes sure the new list has replaced the old
		// one, not just reached the same length.
		waitFor(() -> list.getAdapter() != null && products().getCount() == size && first.equals(product(0).getProduct_id()));
	}

	@Test
	public void studyPagesTwentyAtATimeUntilTheEndAndShowsItsAds() {
		open(3);
		// The study tab has 22 products: 20 on the first page, 2 on the second, and a third more
		// shows the no-more text and hides the button.
		assertEquals(20, products().getCount());
		assertEquals("新概念英语第一册周末班", product(0).getProduct_name());
		more();
		waitFor(() -> products().getCount() == 22);
		assertEquals("会计从业资格班", product(21).getProduct_name());
		more();
		waitFor(() -> section.findViewById(R.id.free_study_no_more_text).getVisibility() == View.VISIBLE);
		assertEquals(22, products().getCount());
		assertEquals(View.GONE, section.findViewById(R.id.free_study_more_btn).getVisibility());

		AutoSlideGallery ads = (AutoSlideGallery) section.findViewById(R.id.adv_asg);
		waitFor(() -> ads.getAdapter() != null);
		assertTrue(((AdsInfo) ads.getAdapter().getItem(0)).getAds_image().endsWith("images/ad22a.png"));
		// Ad position 1 opens its web address; the first ad's image comes from the server's ad
		// list.
		ads.performItemClick(null, 1, 1);
		Intent web = shadowOf(section).getNextStartedActivity();
		assertEquals("http://www.example.com/youxue/study", web.getDataString());
	}

	@Test
	public void aFailedLoadTakesTheSpinnerDown() {
		// The server is stopped before the tab is built, so the first load fails, and the spinner
		// must still be taken down.
		server.stop();
		Constants.INDEX = 3;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View spinner = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.progress_rl);
		waitFor(() -> spinner.getVisibility() == View.GONE);
	}

	@Test
	public void aRowOpensTheProductWithTheSectionStyle() {
		open(4);
		// The travel tab has 6 products, and a row opens the detail with style 2.
		assertEquals(6, products().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		Intent intent = shadowOf(section).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("style"));
		assertEquals("0", intent.getStringExtra("special"));
		assertEquals("2001", ((ProductInfo) intent.getSerializableExtra("product")).getProduct_id());
	}

	@Test
	public void categoryPopupNarrowsTheStudyListAndAllResetsItEvenWhenChosenAgain() {
		open(3);
		// Parent row 1 opens the child list. Child row 2 narrows the list to 2 products starting
		// at 1013, with 日语 as the title.
		pick(R.id.par_categorie, 1);
		waitFor(() -> ((ListView) ((PopupWindow) ReflectionHelpers.getField(section, "sortPopupWindow")).getContentView()
				.findViewById(R.id.sub_categorie)).getVisibility() == View.VISIBLE);
		pick(R.id.sub_categorie, 2);
		waitForList(2, "1013");
		assertEquals("日语", ((TextView) section.findViewById(R.id.list_txt)).getText().toString());

		// Parent row 0, 全部, brings back the full first page of 20. Picking it a second time must
		// still leave that same list.
		pick(R.id.par_categorie, 0);
		waitForList(20, "1001");
		assertEquals("全部", ((TextView) section.findViewById(R.id.list_txt)).getText().toString());
		pick(R.id.par_categorie, 0);
		waitForList(20, "1001");
	}

	@Test
	public void areaPopupNarrowsTheTravelList() {
		open(4);
		// Area row 2 with child row 0 narrows the list to 2 travel products starting at 2005.
		// Parent row 0 restores all 6.
		pick(R.id.par_categorie, 2);
		waitFor(() -> ((ListView) ((PopupWindow) ReflectionHelpers.getField(section, "sortPopupWindow")).getContentView()
				.findViewById(R.id.sub_categorie)).getVisibility() == View.VISIBLE);
		pick(R.id.sub_categorie, 0);
		waitForList(2, "2005");
		pick(R.id.par_categorie, 0);
		waitForList(6, "2001");
	}

	@Test
	public void goodsSpecialOfferTabListsSpecialOffers() {
		open(5);
		// The goods tab lists 8 products, and its special-offer tab lists 3 starting at 3101,
		// whose rows open with special 1.
		assertEquals(8, products().getCount());
		section.findViewById(R.id.prodcutinfo_layout_special).performClick();
		waitForList(3, "3101");
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("1", shadowOf(section).getNextStartedActivity().getStringExtra("special"));
	}

	@Test
	public void aTabChosenAtTheEndOfTheListLoadsItsFirstPage() {
		open(5);
		// The scroll leaves the list at its footer, and the tab chosen there must still load its
		// own first page of 3.
		int count = products().getCount();
		section.onScroll(list, count - 5, 6, count + 1);
		section.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		section.findViewById(R.id.prodcutinfo_layout_special).performClick();
		waitFor(() -> section.findViewById(R.id.progress_rl).getVisibility() == View.GONE);
		waitForList(3, "3101");
	}

	@Test
	public void theAdsCanBeSwipedAfterATabChangeWithoutNetwork() {
		open(5);
		AutoSlideGallery ads = (AutoSlideGallery) section.findViewById(R.id.adv_asg);
		waitFor(() -> ads.getAdapter() != null);
		// The ads are loaded before the network stops. After the failed tab load, a fling and an
		// idle main looper must finish without an exception.
		server.stop();
		section.findViewById(R.id.prodcutinfo_layout_special).performClick();
		waitFor(() -> section.findViewById(R.id.progress_rl).getVisibility() == View.GONE);
		ads.onFling(null, null, -1000, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ticketsTabOpensTheClaimFormOnceLoggedIn() {
		open(5);
		// Without a login the tickets tab only starts LoginActivity. Once logged in, it opens
		// AirItemActivity with current_sort_id 3.
		section.findViewById(R.id.prodcutinfo_layout_ticket).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(section).getNextStartedActivity().getComponent().getClassName());
		login();
		section.findViewById(R.id.prodcutinfo_layout_ticket).performClick();
		Intent intent = shadowOf(section).getNextStartedActivity();
		assertEquals(AirItemActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("current_sort_id"));
	}
}
