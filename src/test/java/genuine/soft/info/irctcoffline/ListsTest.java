/*
 * Checks that the three list pages, reached through Home, show the bundled database's rows: 11
 * stations, 7 trains and 3 premium trains, with their first rows in order. A second test detaches
 * and reattaches each page, which forces a new view, and checks that the new list is filled again.
 */
package genuine.soft.info.irctcoffline;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import genuine.soft.info.irctcoffline.model.ListHolderModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The three list pages show the bundled database's rows in their order. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@Test
	public void pagesListTheBundledRows() {
		HomeActivity home = Home.start();

		ListView stations = (ListView) Home.page(home, 0, StationsActivity.class).findViewById(android.R.id.list);
		ListAdapter adapter = stations.getAdapter();
		assertEquals(11, adapter.getCount());
		assertEquals("Ahmedabad Jn", ((ListHolderModel) adapter.getItem(0)).getName());
		assertEquals("ADI", ((ListHolderModel) adapter.getItem(0)).getCode());
		// Fresh rows built with a null convertView show the background colour set for each
		// position. Row 0 must have 0x30FFFFFF and row 1 must have 0x30808080.
		View first = adapter.getView(0, null, stations);
		View second = adapter.getView(1, null, stations);
		assertEquals(0x30FFFFFF, ((ColorDrawable) first.getBackground()).getColor());
		assertEquals(0x30808080, ((ColorDrawable) second.getBackground()).getColor());

		ListAdapter trains = ((ListView) Home.page(home, 1, TrainsActivity.class).findViewById(android.R.id.list)).getAdapter();
		assertEquals(7, trains.getCount());
		assertEquals("12009", ((ListHolderModel) trains.getItem(0)).getCode());

		ListAdapter premium = ((ListView) Home.page(home, 2, PremiumTrainsActivity.class).findViewById(android.R.id.list)).getAdapter();
		assertEquals(3, premium.getCount());
		assertEquals("Howrah New Delhi Premium Express", ((ListHolderModel) premium.getItem(0)).getName());
	}

	@Test
	public void aRecreatedPageViewListsTheRowsAgain() {
		HomeActivity home = Home.start();
		FragmentManager fragments = home.getSupportFragmentManager();
		// With the pager on page 1 and ViewPager's default offscreen limit of one, pages 0 and 2
		// are created too. The loop expects the fragment list in the order stations, trains,
		// premium, matching the counts in rows.
		Home.page(home, 1, TrainsActivity.class);
		int[] rows = { 11, 7, 3 };
		for (int i = 0; i < 3; i++) {
			Fragment page = fragments.getFragments().get(i);
			// commitNow runs each step at once, so detaching destroys the page's view and
			// attaching builds a new one before getView is read.
			fragments.beginTransaction().detach(page).commitNow();
			fragments.beginTransaction().attach(page).commitNow();
			ListView list = (ListView) page.getView().findViewById(android.R.id.list);
			assertEquals(page.toString(), rows[i], list.getAdapter().getCount());
		}
	}
}
