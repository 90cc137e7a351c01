/*
 * Follows the start the host performs: the manifest's launcher intent must name HomeActivity, and
 * the activity is set up with that intent. Unlike Home.start, the loading task is not cut short.
 * While it runs, a non-cancelable "Loading..." progress dialog must be showing under the app-name
 * title. The test then polls until the pager has an adapter, and checks that the dialog is gone
 * and the four pages carry their titles in order.
 */
package genuine.soft.info.irctcoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import genuine.soft.info.irctcofflinelite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, as the host runs it: the manifest's launcher intent opens HomeActivity, and its
 * loading task takes its real time before the pager gets its four pages.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensHomeAndLoadingEndsWithFourPages() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

		assertEquals(context.getString(R.string.app_name), home.getSupportActionBar().getTitle());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());
		assertEquals("Loading...", shadowOf(loading).getTitle());
		assertFalse(shadowOf(loading).isCancelable());

		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		// Each pass sleeps 100 ms and then idles the main looper, so the task's result, delivered
		// on the main thread, can set the adapter. The 60 s cap bounds the wait; if it is reached,
		// the adapter is still null and assertNotNull fails.
		long end = System.currentTimeMillis() + 60000;
		while (pager.getAdapter() == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		PagerAdapter adapter = pager.getAdapter();
		assertNotNull(adapter);
		assertFalse(loading.isShowing());
		assertEquals(4, adapter.getCount());
		String[] titles = { "Stations", "Trains", "Premium Trains", "SMS Booking" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], adapter.getPageTitle(i));
		}
	}
}
