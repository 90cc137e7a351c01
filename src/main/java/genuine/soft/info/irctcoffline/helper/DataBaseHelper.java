/*
 * Gives read access to a prebuilt SQLite database of stations, trains and premium trains, which is
 * stored as an app asset under the database name. On construction, the helper copies that asset
 * into the app's database directory if no file is there yet; otherwise it opens the existing file.
 * Each query method opens the database if needed, runs a raw query into the shared cursor, and
 * turns the rows into ListHolderModel objects or string arrays. It then closes everything before
 * returning, so nothing stays open between calls.
 */
package genuine.soft.info.irctcoffline.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import genuine.soft.info.irctcoffline.model.ListHolderModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * This default is replaced in the constructor by the parent directory of the context's
	 * database path plus a slash. Because the field is static, the path set by the last
	 * constructed helper applies to all helpers.
	 */
	@SuppressLint("SdCardPath")
	private static String DB_PATH = "/data/data/genuine.soft.info.irctcofflinelite/databases/";
	/**
	 * Serves both as the SQLite file name and as the name of the asset that is copied on first
	 * run.
	 */
	private static String DB_NAME = "IRCTCOffline";
	private static int DB_VERSION = 7;
	private SQLiteDatabase myDataBase = null;
	/**
	 * All query methods share this cursor. Each query replaces it, and close() closes only the
	 * latest one.
	 */
	private Cursor cursor = null;
	private static final String TABLE_STATIONS = "stations";
	private static final String STATION_KEY_NAME = "name";
	private static final String STATION_KEY_CODE = "code";
	private static final String TABLE_TRAINS = "trains";
	private static final String TRAIN_KEY_NAME = "name";
	private static final String TRAIN_KEY_NUMBER = "number";
	private static final String TABLE_PREMIUM_TRAINS = "special_trains";
	private static final String PREMIUM_TRAIN_KEY_ID = "id";
	private static final String PREMIUM_TRAIN_KEY_NUMBER = "st_no";
	private static final String PREMIUM_TRAIN_KEY_NAME = "st_name";
	private static final String PREMIUM_TRAIN_KEY_VIA = "st_via";
	private static final String PREMIUM_TRAIN_KEY_LAST_RUN = "st_last_run";
	private final Context mycontext;

	/**
	 * DB_PATH must be set before checkdatabase runs, because the existence check and the copy both
	 * build their paths from it.
	 */
	public DataBaseHelper(Context context) throws IOException {
		super(context, DB_NAME, null, DB_VERSION);
		this.mycontext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		boolean dbexist = checkdatabase();
		if (dbexist) {
			opendatabase();
		} else {
			createdatabase();
		}
	}

	/**
	 * getReadableDatabase first lets SQLiteOpenHelper create an empty database file, so that
	 * file's directory exists when copydatabase overwrites the file with the asset. A failed copy
	 * surfaces as an Error, not an IOException. myDataBase stays null here, and the first query
	 * opens it.
	 */
	public void createdatabase() throws IOException {
		boolean dbexist = checkdatabase();
		if (!dbexist) {
			this.getReadableDatabase();
			try {
				this.copydatabase();
			} catch (IOException e) {
				throw new Error("Error copying database : " + e.getMessage());
			}
		}
	}

	/**
	 * Existence is judged only by whether a file is at DB_PATH + DB_NAME; the file's content is
	 * not checked.
	 */
	private boolean checkdatabase() {
		boolean checkdb = false;
		try {
			String myPath = DB_PATH + DB_NAME;
			File dbfile = new File(myPath);
			checkdb = dbfile.exists();
		} catch (SQLiteException e) {
			System.out.println("Database doesn't exist ... " + e.getMessage());
		}
		return checkdb;
	}

	/**
	 * Streams the asset into the database file in 1024-byte chunks until read returns no more
	 * bytes, replacing any earlier file content.
	 */
	private void copydatabase() throws IOException {
		InputStream myinput = mycontext.getAssets().open(DB_NAME);
		String outfilename = DB_PATH + DB_NAME;
		OutputStream myOutput = new FileOutputStream(outfilename);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myinput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myinput.close();
	}

	/**
	 * Opens the file read-write only when it exists and is a regular file; otherwise myDataBase
	 * keeps its previous value.
	 */
	public void opendatabase() throws SQLException {
		String myPath = DB_PATH + DB_NAME;
		File file = new File(myPath);
		if (file.exists() && !file.isDirectory()) {
			myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		}
	}

	/**
	 * Closes the handle from opendatabase, then the last query cursor, then the helper's own
	 * handle. Every query method calls this before returning, so the next query reopens the file
	 * through opendatabase.
	 */
	@Override
	public synchronized void close() {
		if (myDataBase != null && myDataBase.isOpen()) {
			myDataBase.close();
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		super.close();
	}

	/**
	 * Runs no SQL, so a database the helper creates itself has no tables until the asset is copied
	 * over it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * When the stored version is lower, this adds the special_trains table with columns id, st_no,
	 * st_name, st_via and st_last_run, in that order. IF NOT EXISTS leaves an existing table and
	 * its rows untouched.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion){
			String CREATE_PREMIUM_TRAINS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PREMIUM_TRAINS + "("
					+  PREMIUM_TRAIN_KEY_ID + " INTEGER PRIMARY KEY,"
					+ PREMIUM_TRAIN_KEY_NUMBER + " TEXT," 
					+ PREMIUM_TRAIN_KEY_NAME + " TEXT,"
					+ PREMIUM_TRAIN_KEY_VIA + " TEXT,"
					+ PREMIUM_TRAIN_KEY_LAST_RUN + " TEXT );";
			if(myDataBase==null || !myDataBase.isOpen()){
				opendatabase();
			}
			db.execSQL(CREATE_PREMIUM_TRAINS_TABLE);
		}
	}

	/**
	 * A null where clause removes every row of the three tables but keeps the tables themselves.
	 */
	public void deleteTable() {
		if(myDataBase == null || !myDataBase.isOpen()){
			opendatabase();
		}
		myDataBase.delete(TABLE_STATIONS, null, null);
		myDataBase.delete(TABLE_TRAINS, null, null);
		myDataBase.delete(TABLE_PREMIUM_TRAINS, null, null);
	}

	/**
	 * Columns are read by position: column 1 becomes the name and column 2 the code, so the result
	 * depends on the stations table's column order. An empty table gives an empty list.
	 */
	public ArrayList<ListHolderModel> getAllStations() {
		ArrayList<ListHolderModel> stationlist = new ArrayList<ListHolderModel>();
		String selectQuery = "SELECT  * FROM " + TABLE_STATIONS + " ORDER BY " + STATION_KEY_NAME;
		if (myDataBase == null || !myDataBase.isOpen()) {
			opendatabase();
		}
		cursor = myDataBase.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				ListHolderModel model = new ListHolderModel();
				model.setCode(cursor.getString(2));
				model.setName(cursor.getString(1));
				stationlist.add(model);
			} while (cursor.moveToNext());
		}
		close();
		return stationlist;
	}

	/**
	 * Column 1, the train number, is stored as the code; columns 2 to 4 become name, from and to.
	 */
	public ArrayList<ListHolderModel> getAllTrains() {
		ArrayList<ListHolderModel> trainlist = new ArrayList<ListHolderModel>();
		String selectQuery = "SELECT  * FROM " + TABLE_TRAINS + " ORDER BY " + TRAIN_KEY_NUMBER;
		if (myDataBase == null || !myDataBase.isOpen()) {
			opendatabase();
		}
		cursor = myDataBase.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				ListHolderModel model = new ListHolderModel();
				model.setName(cursor.getString(2));
				model.setCode(cursor.getString(1));
				model.setFrom(cursor.getString(3));
				model.setTo(cursor.getString(4));
				trainlist.add(model);
			} while (cursor.moveToNext());
		}
		close();
		return trainlist;
	}

	/**
	 * The number is bound to the ? placeholder. Every matching row is returned, so duplicate
	 * numbers yield several entries and no match yields an empty list.
	 */
	public ArrayList<ListHolderModel> getTrainByNumber(String trainNumber) {
		ArrayList<ListHolderModel> trainlist = new ArrayList<ListHolderModel>();
		String selectQuery = "SELECT  * FROM " + TABLE_TRAINS + " WHERE " + TRAIN_KEY_NUMBER + " = ?";
		if (myDataBase == null || !myDataBase.isOpen()) {
			opendatabase();
		}
		cursor = myDataBase.rawQuery(selectQuery, new String[] { String.valueOf(trainNumber) });
		if (cursor.moveToFirst()) {
			do {
				ListHolderModel model = new ListHolderModel();
				model.setName(cursor.getString(2));
				model.setCode(cursor.getString(1));
				model.setFrom(cursor.getString(3));
				model.setTo(cursor.getString(4));
				trainlist.add(model);
			} while (cursor.moveToNext());
		}
		close();
		return trainlist;
	}

	/**
	 * The array is sized from the cursor's row count, and each name is written at its cursor
	 * position, so index i holds row i. An empty table yields a zero-length array. There is no
	 * ORDER BY.
	 */
	public String[] getStationNames() {
		String selectQuery = "SELECT " + STATION_KEY_NAME + " FROM " + TABLE_STATIONS;
		if (myDataBase == null || !myDataBase.isOpen()) {
			opendatabase();
		}
		cursor = myDataBase.rawQuery(selectQuery, null);
		String stationNames[] = new String[cursor.getCount()];

		if (cursor.moveToFirst()) {
			do {
				stationNames[cursor.getPosition()] = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		close();
		return stationNames;
	}

	/**
	 * Fills the array the same way as getStationNames, from the trains table's name column.
	 */
	public String[] getTrainNames() {
		String selectQuery = "SELECT " + TRAIN_KEY_NAME + " FROM " + TABLE_TRAINS;
		if (myDataBase == null || !myDataBase.isOpen()) {
			opendatabase();
		}
		cursor = myDataBase.rawQuery(selectQuery, null);
		String trainNames[] = new String[cursor.getCount()];

		if (cursor.moveToFirst()) {
			do {
				trainNames[cursor.getPosition()] = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		close();
		return trainNames;
	}

	public String[] getStationCodes() {
		String selectQuery = "SELECT " + STATION_KEY_CODE + " FROM " + TABLE_STATIONS;
		if (myDataBase == null || !myDataBase.isOpen()) {
			opendatabase();
		}
		cursor = myDataBase.rawQuery(selectQuery, null);
		String stationCodes[] = new String[cursor.getCount()];

		if (cursor.moveToFirst()) {
			do {
				stationCodes[cursor.getPosition()] = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		close();
		return stationCodes;
	}

	public String[] getTrainNumbers() {
		String selectQuery = "SELECT " + TRAIN_KEY_NUMBER + " FROM " + TABLE_TRAINS;
		if (myDataBase == null || !myDataBase.isOpen()) {
			opendatabase();
		}
		cursor = myDataBase.rawQuery(selectQuery, null);
		String trainNumbers[] = new String[cursor.getCount()];

		if (cursor.moveToFirst()) {
			do {
				trainNumbers[cursor.getPosition()] = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		close();
		return trainNumbers;
	}

	/**
	 * Columns 1 to 4 map to code, name, from and to. In the column order of the CREATE statement
	 * in onUpgrade, these are st_no, st_name, st_via and st_last_run.
	 */
	public ArrayList<ListHolderModel> getPremiumTrainByNumber(String trainNumber) {
		ArrayList<ListHolderModel> train = new ArrayList<ListHolderModel>();
		String selectQuery = "SELECT  * FROM " + TABLE_PREMIUM_TRAINS + " WHERE " + PREMIUM_TRAIN_KEY_NUMBER + " = ?";
		if (myDataBase == null || !myDataBase.isOpen()) {
			opendatabase();
		}
		cursor = myDataBase.rawQuery(selectQuery, new String[] { String.valueOf(trainNumber) });
		if (cursor.moveToFirst()) {
			do {
				ListHolderModel model = new ListHolderModel();
				model.setName(cursor.getString(2));
				model.setCode(cursor.getString(1));
				model.setFrom(cursor.getString(3));
				model.setTo(cursor.getString(4));
				train.add(model);
			} while (cursor.moveToNext());
		}
		close();
		return train;
	}

	public String[] getPremiumTrainNames() {
		String selectQuery = "SELECT " + PREMIUM_TRAIN_KEY_NAME + " FROM " + TABLE_PREMIUM_TRAINS;
		if (myDataBase == null || !myDataBase.isOpen()) {
			opendatabase();
		}
		cursor = myDataBase.rawQuery(selectQuery, null);
		String trainNames[] = new String[cursor.getCount()];
		if (cursor.moveToFirst()) {
			do {
				trainNames[cursor.getPosition()] = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		close();
		return trainNames;
	}

	/**
	 * Uses the same column mapping as getPremiumTrainByNumber, covering every row sorted by st_no.
	 */
	public ArrayList<ListHolderModel> getAllPremiumTrains() {
		ArrayList<ListHolderModel> premiumTrainlist = new ArrayList<ListHolderModel>();
		String selectQuery = "SELECT  * FROM " + TABLE_PREMIUM_TRAINS + " ORDER BY " + PREMIUM_TRAIN_KEY_NUMBER;
		if (myDataBase == null || !myDataBase.isOpen()) {
			opendatabase();
		}
		cursor = myDataBase.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				ListHolderModel model = new ListHolderModel();
				model.setName(cursor.getString(2));
				model.setCode(cursor.getString(1));
				model.setFrom(cursor.getString(3));
				model.setTo(cursor.getString(4));
				premiumTrainlist.add(model);
			} while (cursor.moveToNext());
		}
		close();
		return premiumTrainlist;
	}
}
