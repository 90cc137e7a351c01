/*
 * Drives HomeActivity's page handlers the way a user would: Home.start opens the activity,
 * Home.page turns the pager to a page, and the helpers click views found by text or id. After each
 * click the main looper is idled, so the handler's posted work has run before the test reads the
 * latest dialog or the next started activity. Dialogs are checked through their title and text
 * views and then closed with their own OK button. SMS tests fill the Create SMS boxes in a fixed
 * order and read the sms_body of the intent that is started. Share tests check that exactly one
 * chooser is started.
 */
package genuine.soft.info.irctcoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import genuine.soft.info.irctcofflinelite.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** HomeActivity's handlers, reached from the pages' own views. */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest {

	/**
	 * findViewsWithText matches views whose text contains the given text, ignoring case. The size
	 * check requires exactly one match, so a label that two views share fails with that label as
	 * the message.
	 */
	private static void click(View page, String text) {
		ArrayList<View> found = new ArrayList<View>();
		page.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(text, 1, found.size());
		found.get(0).performClick();
		// Idling runs the click handler's posted work, so the dialog it opens is the latest one
		// before the caller looks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * The button id is passed in because dialogs use different ids: the premium train dialog
	 * closes with premiumdialogButtonOK, the others with dialogButtonOK.
	 */
	private static void closeWith(Dialog dialog, int ok) {
		dialog.findViewById(ok).performClick();
		assertFalse(dialog.isShowing());
	}

	/**
	 * Passing null as convertView makes the adapter build a fresh row, with the click listeners
	 * the adapter itself sets on it, and no layout pass of the list is needed.
	 */
	private static View row(View page, int position) {
		ListView list = (ListView) page.findViewById(android.R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void trainRowsOpenTheirDetails() {
		HomeActivity home = Home.start();
		row(Home.page(home, 1, TrainsActivity.class), 0).findViewById(R.id.trainrowname).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("12009         Mumbai Central Ahmedabad Shatabdi Express", shadowOf(dialog).getTitle());
		assertEquals(" : MMCT", text(dialog, R.id.traindialogfrom));
		assertEquals(" : ADI", text(dialog, R.id.traindialogto));
		// The reservation date is computed when the test runs, in the default locale's long
		// format, so it matches the dialog as long as the day does not change between the click
		// and this line.
		Calendar inSixtyDays = Calendar.getInstance();
		inSixtyDays.add(Calendar.DATE, 60);
		assertEquals(DateFormat.getDateInstance(DateFormat.LONG).format(inSixtyDays.getTime()), text(dialog, R.id.trainresupto));
		closeWith(dialog, R.id.dialogButtonOK);

		row(Home.page(home, 2, PremiumTrainsActivity.class), 0).findViewById(R.id.premiumtrainrownumber).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("82501         Howrah New Delhi Premium Express", shadowOf(dialog).getTitle());
		// For a premium train the from and to fields hold a list of stops and a date, each shown
		// after " : ".
		assertEquals(" : Dhanbad, Allahabad, Kanpur", text(dialog, R.id.premiumtraindialogfrom));
		assertEquals(" : 30 Jun 2015", text(dialog, R.id.premiumtraindialogto));
		closeWith(dialog, R.id.premiumdialogButtonOK);
	}

	@Test
	public void howToButtonsOpenTheirOwnDialogs() {
		HomeActivity home = Home.start();
		String[] sms = { "smsformat", "readfirst", "method139", "method5676714", "methodbsnl", "methodairtel", "smsservices" };
		View smsPage = Home.page(home, 3, SmsActivity.class);
		for (String name : sms) {
			showsHowTo(home, smsPage, name);
		}
		showsHowTo(home, Home.page(home, 2, PremiumTrainsActivity.class), "premium_trains");
	}

	private static void showsHowTo(HomeActivity home, View page, String name) {
		// The button is found by the text of title_<name>, and its dialog must show text_<name>.
		// If either resource is missing, getIdentifier returns 0 and getString then throws.
		String expectedTitle = home.getString(home.getResources().getIdentifier("title_" + name, "string", home.getPackageName()));
		click(page, expectedTitle);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(expectedTitle, shadowOf(dialog).getTitle());
		assertEquals(home.getString(home.getResources().getIdentifier("text_" + name, "string", home.getPackageName())),
				text(dialog, R.id.howtodialog));
		closeWith(dialog, R.id.dialogButtonOK);
	}

	/**
	 * Values fill the boxes in the order of ids, starting with the train number. Boxes beyond the
	 * values given are left untouched, and more than eleven values would throw.
	 */
	private static AlertDialog createSms(HomeActivity home, String... boxes) {
		click(Home.page(home, 3, SmsActivity.class), "Create SMS");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		int[] ids = { R.id.trainNo, R.id.sourcestacode, R.id.deststacode, R.id.doj, R.id.classCode,
				R.id.psg1, R.id.psg2, R.id.psg3, R.id.psg4, R.id.psg5, R.id.psg6 };
		for (int i = 0; i < boxes.length; i++) {
			((TextView) dialog.findViewById(ids[i])).setText(boxes[i]);
		}
		return dialog;
	}

	/**
	 * Sending must start an ACTION_VIEW intent to sms:139; the returned body is what the tests
	 * compare.
	 */
	private static String send(HomeActivity home, AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("sms:139", intent.getDataString());
		return intent.getStringExtra("sms_body");
	}

	@Test
	public void createSmsSuggestsAndSendsTheBookingText() {
		HomeActivity home = Home.start();
		AlertDialog dialog = createSms(home);
		ListAdapter trains = ((AutoCompleteTextView) dialog.findViewById(R.id.trainNo)).getAdapter();
		// The suggestion adapters hold the 7 bundled trains, the 11 stations and 8 class labels.
		assertEquals(7, trains.getCount());
		assertEquals(11, ((AutoCompleteTextView) dialog.findViewById(R.id.deststacode)).getAdapter().getCount());
		ListAdapter classes = ((AutoCompleteTextView) dialog.findViewById(R.id.classCode)).getAdapter();
		assertEquals(8, classes.getCount());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// Traced example: codes are uppercased (hwh becomes HWH), the class label "AC 3 Tier"
		// becomes 3A and the date is copied unchanged. Passenger "ravi 30 m" becomes RAVI 30 M,
		// the empty second passenger box adds nothing, and " sita 28 f" loses its leading space.
		// The parts are joined after BOOK with single spaces.
		assertEquals("BOOK 12301 HWH NDLS 250127 3A RAVI 30 M SITA 28 F",
				send(home, createSms(home, "12301", "hwh", "ndls", "250127", "AC 3 Tier", "ravi 30 m", "", " sita 28 f")));
	}

	@Test
	public void sendTextMapsEachClassLabelAndUppercasesOtherClassText() {
		HomeActivity home = Home.start();
		String[][] labels = { { "First class AC", "1A" }, { "AC 2-tier sleeper", "2A" }, { "First class", "FC" },
				{ "AC 3 Tier Economy", "3E" }, { "Sleeper", "SL" }, { "AC Chair Car", "CC" },
				{ "Second Sitting", "2S" }, { "ec", "EC" } };
		for (String[] label : labels) {
			assertEquals("BOOK 12951 MMCT NDLS 010227 " + label[1] + " A 40 M",
					send(home, createSms(home, "12951", "MMCT", "NDLS", "010227", label[0], "a 40 m")));
		}
	}

	@Test
	public void shareOpensTheChooserAndFeedsTheProvider() {
		HomeActivity home = Home.start();
		// clickMenuItem returns true when the activity handled the item.
		assertTrue(shadowOf(home).clickMenuItem(R.id.action_share));
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=genuine.soft.info.irctcofflinelite"));
		// No second activity has been started, so the share produced one chooser only.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void shareBeforeTheMenuHasAProviderOpensOneChooser() {
		// Only create() is run, so the options menu has not been built yet; the item is passed
		// straight to onOptionsItemSelected.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
		assertTrue(home.onOptionsItemSelected(new RoboMenuItem(R.id.action_share)));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}
}
