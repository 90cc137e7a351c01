/*
 * Checks how the helper handles its database file, named IRCTCOffline. Each test starts with no
 * such file. First use creates it with the 11 bundled stations, and a file changed afterwards is
 * read as it stands rather than replaced. A file marked version 6 is upgraded when opened, and the
 * premium table is then present and empty.
 */
package genuine.soft.info.irctcoffline.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled database is copied on first use; a file already there is opened as it is. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

	@Test
	public void firstUseCopiesTheAssetAndLaterUseKeepsTheFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File file = context.getDatabasePath("IRCTCOffline");
		assertFalse(file.exists());
		assertEquals(11, new DataBaseHelper(context).getAllStations().size());
		assertTrue(file.exists());

		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Removing every station except NDLS makes a recopy visible: the later helper must still
		// see only New Delhi.
		db.execSQL("DELETE FROM stations WHERE code <> ?", new Object[] { "NDLS" });
		db.close();
		DataBaseHelper later = new DataBaseHelper(context);
		assertEquals("New Delhi", later.getAllStations().get(0).getName());
		assertEquals(1, later.getStationNames().length);
	}

	@Test
	public void upgradingAnOlderFileAddsThePremiumTable() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File file = context.getDatabasePath("IRCTCOffline");
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// An empty database marked with version 6 makes the helper run its upgrade on open. Zero
		// premium rows, rather than an error, shows that the table was created.
		db.setVersion(6);
		db.close();
		DataBaseHelper helper = new DataBaseHelper(context);
		helper.getReadableDatabase();
		assertEquals(0, helper.getAllPremiumTrains().size());
	}
}
