package genuine.soft.info.irctcoffline;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import genuine.soft.info.irctcofflinelite.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts HomeActivity as the host does, with MyTask's 12 s wait cut short, and finds its pages. */
final class Home {

	static HomeActivity start() {
		// On an interrupted thread MyTask's wait throws at once; the rest of its path is unchanged.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Thread.currentThread().interrupt();
			task.run();
		});
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Turns the pager to the page and returns the view of its fragment. */
	static View page(HomeActivity home, int index, Class<? extends Fragment> type) {
		((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(index, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}
}
