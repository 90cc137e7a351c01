/*
 * Tests the search boxes on the list pages by typing into a page's box, clicking its search button
 * and reading the codes of the items the list adapter then holds. It also checks which of the
 * header, "get all" and "nothing found" layouts are visible, and the toast shown when input is
 * refused.
 */
package genuine.soft.info.irctcoffline;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import genuine.soft.info.irctcoffline.model.ListHolderModel;
import genuine.soft.info.irctcofflinelite.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search and suggestions on the list pages, from their own views. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * The search button has the same id on every page; looking it up inside the given page view
	 * reaches that page's own button.
	 */
	private static List<String> search(View page, int box, String text) {
		((AutoCompleteTextView) page.findViewById(box)).setText(text);
		page.findViewById(R.id.clicknsearch).performClick();
		return shown(page);
	}

	private static List<String> shown(View page) {
		ListAdapter adapter = ((ListView) page.findViewById(android.R.id.list)).getAdapter();
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			codes.add(((ListHolderModel) adapter.getItem(i)).getCode());
		}
		return codes;
	}

	private static int visibility(View page, int id) {
		return page.findViewById(id).getVisibility();
	}

	@Test
	public void stationSearchMatchesNameOrCodePrefixAndHandlesNoMatchEmptyAndRefused() {
		View page = Home.page(Home.start(), 0, StationsActivity.class);
		int box = R.id.stationsearch;
		assertEquals(11, ((AutoCompleteTextView) page.findViewById(box)).getAdapter().getCount());

		// Surrounding spaces are ignored, and " Mumbai " finds the two stations whose names start
		// with Mumbai. "sda" finds SDAH through a code prefix in another case.
		assertEquals(Arrays.asList("CSMT", "MMCT"), search(page, box, " Mumbai "));
		assertEquals(Arrays.asList("SDAH"), search(page, box, "sda"));
		// After a filtered search, the layout for showing all stations again is visible.
		assertEquals(View.VISIBLE, visibility(page, R.id.getallstationlayout));

		// A search with no match shows the nothing-found layout and hides the column header.
		assertEquals(0, search(page, box, "delhi").size());
		assertEquals(View.VISIBLE, visibility(page, R.id.nothingfoundstationlayout));
		assertEquals(View.GONE, visibility(page, R.id.stationHeader));

		// Empty text lists all 11 stations again and hides both the get-all and the nothing-found
		// layouts.
		assertEquals(11, search(page, box, "").size());
		assertEquals(View.GONE, visibility(page, R.id.getallstationlayout));
		assertEquals(View.GONE, visibility(page, R.id.nothingfoundstationlayout));
		assertEquals(View.VISIBLE, visibility(page, R.id.stationHeader));

		// The @ character is refused: the list is hidden and a toast explains which characters are
		// allowed.
		search(page, box, "new@");
		assertEquals(View.GONE, visibility(page, android.R.id.list));
		assertEquals("Please use only alphabets (a-b) or digits (0-9)", ShadowToast.getTextOfLatestToast());

		AutoCompleteTextView input = (AutoCompleteTextView) page.findViewById(box);
		input.setText("ndls");
		// The keyboard's search action runs the same search, and a matching result shows the list
		// again.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(Arrays.asList("NDLS"), shown(page));
		assertEquals(View.VISIBLE, visibility(page, android.R.id.list));
	}

	@Test
	public void trainPagesLetALeadingWordPartBeforeTheTextButNoSpaceAndRefuseDots() {
		HomeActivity home = Home.start();
		View trains = Home.page(home, 1, TrainsActivity.class);
		// "301" finds 12301, so a train number matches even when the text is not at its start.
		assertEquals(Arrays.asList("12301"), search(trains, R.id.trainsearch, "301"));
		// "bai" finds trains whose first word ends in it, such as Mumbai in 12009's name.
		// "rajdhani" finds nothing; by the test's name, a match may not begin after a space.
		assertEquals(Arrays.asList("12009", "12951"), search(trains, R.id.trainsearch, "bai"));
		assertEquals(0, search(trains, R.id.trainsearch, "rajdhani").size());
		assertEquals(View.VISIBLE, visibility(trains, R.id.nothingfoundtrainlayout));
		search(trains, R.id.trainsearch, "12.3");
		assertEquals(View.GONE, visibility(trains, android.R.id.list));

		View premium = Home.page(home, 2, PremiumTrainsActivity.class);
		ListAdapter names = ((AutoCompleteTextView) premium.findViewById(R.id.premiumtrainsearch)).getAdapter();
		assertEquals(3, names.getCount());
		assertEquals("Howrah New Delhi Premium Express", names.getItem(0));
		// Example of the same rule on the premium page: "ew" finds 82502 and 82907 but not 82501,
		// since in "Howrah New Delhi" the only "ew" follows a space. For the same reason "delhi"
		// finds nothing.
		assertEquals(Arrays.asList("82502", "82907"), search(premium, R.id.premiumtrainsearch, "ew"));
		assertEquals(0, search(premium, R.id.premiumtrainsearch, "delhi").size());
		assertEquals(View.VISIBLE, visibility(premium, R.id.nothingfoundpremiumtrainlayout));
	}
}
