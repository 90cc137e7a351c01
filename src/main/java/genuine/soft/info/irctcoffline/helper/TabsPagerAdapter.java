/*
 * Supplies a four-page tab pager, mapping each index to a new fragment and a tab title. getItem
 * and getPageTitle must keep the same index order, and getCount must match the number of cases
 * they handle.
 */
package genuine.soft.info.irctcoffline.helper;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import genuine.soft.info.irctcoffline.PremiumTrainsActivity;
import genuine.soft.info.irctcoffline.SmsActivity;
import genuine.soft.info.irctcoffline.StationsActivity;
import genuine.soft.info.irctcoffline.TrainsActivity;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {
	Context ctx = null;

	public TabsPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		ctx = context;
	}

	/**
	 * Builds a fresh fragment on each call; an index outside 0 to 3 returns null.
	 */
	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;
		switch (index) {
		case 0:
			fragment = new StationsActivity();
			break;
		case 1:
			fragment = new TrainsActivity();
			break;
		case 2:
			fragment = new PremiumTrainsActivity();
			break;
		case 3:
			fragment = new SmsActivity();
			break;
		}
		return fragment;
	}

	/**
	 * Index 0 is Stations and index 3 is SMS Booking, matching the fragments that getItem returns
	 * at those indices.
	 */
	@Override
	public String getPageTitle(int position) {
		String label = null;
		switch (position) {
		case 0:
			label = "Stations";
			break;
		case 1:
			label = "Trains";
			break;

		case 2:
			label = "Premium Trains";
			break;

		case 3:
			label = "SMS Booking";
			break;
		}
		return label;
	}

	/**
	 * Indices 0 to 3 are the only ones both switch statements handle.
	 */
	@Override
	public int getCount() {
		return 4;
	}
}
