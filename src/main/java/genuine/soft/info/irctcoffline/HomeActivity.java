/*
 * Runs the app's main screen. On creation it shows a horizontal progress dialog while an inner
 * task builds the tab pager adapter and steps the bar to its end, then attaches the adapter to the
 * pager. View click handlers open text dialogs built from paired string resources, build a booking
 * SMS from a form and open a messaging app addressed to 139, or show a train's route read through
 * DataBaseHelper. The share item sends a plain-text intent through a chooser and also gives it to
 * the toolbar's share provider once the menu exists. The pager, adapter and progressDialog fields
 * are shared between the activity and its task.
 */
package genuine.soft.info.irctcoffline;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import genuine.soft.info.irctcoffline.helper.DataBaseHelper;
import genuine.soft.info.irctcoffline.helper.TabsPagerAdapter;
import genuine.soft.info.irctcoffline.model.ListHolderModel;
import genuine.soft.info.irctcofflinelite.R;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HomeActivity extends ActionBarActivity{
	private Dialog dialog;
	private TextView nameRow;
	private TextView numberRow;
	DataBaseHelper myDbHelper ;
	private ActionBar actionBar;
	private ProgressDialog progressDialog;
	private TextView fromDialog;
	private TextView toDialog;
	private TextView resvupto;
	private String title;
	private String dialogtext;
	private ShareActionProvider provider;
	private TextView premiumfromDialog;
	private TextView premiumtoDialog;
	private ViewPager pager;
	private TabsPagerAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		setContentView(R.layout.activity_home);
		// The dialog exists before the task starts, so the MyTask constructor and onPreExecute can
		// configure and show it; onPostExecute later sets this field back to null.
		if(progressDialog == null){
			progressDialog = new ProgressDialog(HomeActivity.this);
		}
		new MyTask(progressDialog).execute();
		// Title and up-button setup run only while the field is still unset, which on a fresh
		// instance is the first pass.
		if(actionBar == null){
			actionBar = getSupportActionBar();
			actionBar.setTitle(R.string.app_name);
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Each of these handlers ignores the clicked view, stores a title and a body string resource
	 * in the title and dialogtext fields, and passes them to createHowToDialog.
	 */
	public void smsformat(View view){
		title = getString(R.string.title_smsformat);
		dialogtext = getString(R.string.text_smsformat);
		createHowToDialog(title, dialogtext);

	}
	
	public void readfirst(View view){
		title = getString(R.string.title_readfirst);
		dialogtext = getString(R.string.text_readfirst);
		createHowToDialog(title, dialogtext);
	}
	
	public void method139(View view){
		title = getString(R.string.title_method139);
		dialogtext = getString(R.string.text_method139);
		createHowToDialog(title, dialogtext);
	}
	
	public void method5676714(View view){
		title = getString(R.string.title_method5676714);
		dialogtext = getString(R.string.text_method5676714);
		createHowToDialog(title, dialogtext);
	}
	
	public void methodbsnl(View view){
		title = getString(R.string.title_methodbsnl);
		dialogtext = getString(R.string.text_methodbsnl);
		createHowToDialog(title, dialogtext);
	}
	
	public void methodairtel(View view){
		title = getString(R.string.title_methodairtel);
		dialogtext = getString(R.string.text_methodairtel);
		createHowToDialog(title, dialogtext);
	}
	
	public void smsservices(View view){
		title = getString(R.string.title_smsservices);
		dialogtext = getString(R.string.text_smsservices);
		createHowToDialog(title, dialogtext);
	}
	
	public void premiumtrains(View view){
		title = getString(R.string.title_premium_trains);
		dialogtext = getString(R.string.text_premium_trains);
		createHowToDialog(title, dialogtext);
	}

	/**
	 * Each call builds a new Dialog from howto_dialog and keeps it in the dialog field; the OK
	 * listener dismisses whatever that field holds at click time, which is the latest dialog made
	 * here.
	 */
	private void createHowToDialog(String title, String dialogtext) {
		dialog = new Dialog(HomeActivity.this);
		dialog.setContentView(R.layout.howto_dialog);
		dialog.setTitle(title);
		TextView howtodialog = (TextView)dialog.findViewById(R.id.howtodialog);
		howtodialog.setText(dialogtext);
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();  
			}
		});
		dialog.show();
	}
	
	/**
	 * Opens a booking form whose Send button composes "BOOK <train> <from> <to> <date> <class>
	 * <passengers>", for example train 12345, from ndls, to bct, class Sleeper and passenger
	 * abc,m,30 give "BOOK 12345 NDLS BCT <date as typed> SL ABC,M,30".
	 */
	public void smsCreate(View view){
		View layout  = View.inflate(HomeActivity.this, R.layout.createsms_dialog, null);
		final AutoCompleteTextView trainNo = (AutoCompleteTextView)layout.findViewById(R.id.trainNo);
		final AutoCompleteTextView sourcestacode = (AutoCompleteTextView)layout.findViewById(R.id.sourcestacode);
		final AutoCompleteTextView deststacode = (AutoCompleteTextView)layout.findViewById(R.id.deststacode);
		// This local helper shadows the field; an IOException from any step skips the remaining
		// adapter setup, and the form is still shown, just without suggestions.
		try {
			DataBaseHelper myDbHelper = new DataBaseHelper(HomeActivity.this);
			myDbHelper.createdatabase();
			myDbHelper.opendatabase();
			sourcestacode.setAdapter(new ArrayAdapter<String>(HomeActivity.this, R.drawable.my_custom_dropdown, myDbHelper.getStationCodes()));
			deststacode.setAdapter(new ArrayAdapter<String>(HomeActivity.this, R.drawable.my_custom_dropdown, myDbHelper.getStationCodes()));
			trainNo.setAdapter(new ArrayAdapter<String>(HomeActivity.this, R.drawable.my_custom_dropdown, myDbHelper.getTrainNumbers()));
		} catch (IOException e1) {
			e1.printStackTrace();

		}
		final EditText doj = (EditText)layout.findViewById(R.id.doj);
		final AutoCompleteTextView classCode = (AutoCompleteTextView)layout.findViewById(R.id.classCode);
		// These eight labels must match the strings compared in the Send handler, which maps each
		// to its two-letter class code.
		String[] classCodes = new String[8];
		classCodes[0] = "First class AC";
		classCodes[1] = "AC 2-tier sleeper";
		classCodes[2] = "First class";
		classCodes[3] = "AC 3 Tier";
		classCodes[4] = "AC 3 Tier Economy";
		classCodes[5] = "Sleeper";
		classCodes[6] = "AC Chair Car";
		classCodes[7] = "Second Sitting";
		classCode.setAdapter(new ArrayAdapter<String>(HomeActivity.this, R.drawable.my_custom_dropdown, classCodes));
		final EditText psg1 = (EditText)layout.findViewById(R.id.psg1);
		final EditText psg2 = (EditText)layout.findViewById(R.id.psg2);
		final EditText psg3 = (EditText)layout.findViewById(R.id.psg3);
		final EditText psg4 = (EditText)layout.findViewById(R.id.psg4);
		final EditText psg5 = (EditText)layout.findViewById(R.id.psg5);
		final EditText psg6 = (EditText)layout.findViewById(R.id.psg6);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
		builder.setIcon(0);
		builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Fields are read only when Send is pressed; every value is trimmed, and station
				// codes and passengers are upper-cased in the default locale.
				String SMStxt = "BOOK";
				String trainNumber = trainNo.getText().toString().trim();
				SMStxt = SMStxt + " " + trainNumber;
				
				String sscode = sourcestacode.getText().toString().trim();
				SMStxt = SMStxt + " " + sscode.toUpperCase(Locale.getDefault());
				
				String dstcode = deststacode.getText().toString().trim();
				SMStxt = SMStxt + " " + dstcode.toUpperCase(Locale.getDefault());
				
				String dateofjourney = doj.getText().toString().trim();
				SMStxt = SMStxt + " " +  dateofjourney;
				
				String ccode = classCode.getText().toString().trim();
				// Each mapped value carries its own leading space because it is appended directly
				// below; text that matches no label exactly, such as "ac 3 tier", is sent as " AC
				// 3 TIER".
				if(ccode.equals("First class AC")){
					ccode = " 1A";
				}
				else if(ccode.equals("AC 2-tier sleeper")){
					ccode = " 2A";
				}
				else if(ccode.equals("First class")){
					ccode = " FC";
				}
				else if(ccode.equals("AC 3 Tier")){
					ccode = " 3A";
				}
				else if(ccode.equals("AC 3 Tier Economy")){
					ccode = " 3E";
				}
				else if(ccode.equals("Sleeper")){
					ccode = " SL";
				}
				else if(ccode.equals("Second Sitting")){
					ccode = " 2S";
				}
				else if(ccode.equals("AC Chair Car")){
					ccode = " CC";
				}
				else 
					ccode = " " + ccode.toUpperCase(Locale.getDefault());
				SMStxt = SMStxt + ccode;
				
				// Passenger fields that are empty after trimming are skipped, so blanks add no
				// extra spaces; filled ones are appended in order one to six.
				String psng1 = psg1.getText().toString().trim();
				if(psng1.trim().length() > 0)
					SMStxt = SMStxt + " " + psng1.toUpperCase(Locale.getDefault());
				
				String psng2 = psg2.getText().toString().trim();
				if(psng2.trim().length() > 0)
					SMStxt = SMStxt + " " + psng2.toUpperCase(Locale.getDefault());
				
				String psng3 = psg3.getText().toString().trim();
				if(psng3.trim().length() > 0)
					SMStxt = SMStxt + " " + psng3.toUpperCase(Locale.getDefault());
				
				String psng4 = psg4.getText().toString().trim();
				if(psng4.trim().length() > 0)
					SMStxt = SMStxt + " " + psng4.toUpperCase(Locale.getDefault());
				
				String psng5 = psg5.getText().toString().trim();
				if(psng5.trim().length() > 0)
					SMStxt = SMStxt + " " + psng5.toUpperCase(Locale.getDefault());
				
				String psng6 = psg6.getText().toString().trim();
				if(psng6.trim().length() > 0)
					SMStxt = SMStxt + " " + psng6.toUpperCase(Locale.getDefault());
						
				// The message is only prefilled through the sms_body extra; the messaging app
				// opened here is where it gets sent.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("sms:139"));
				intent.putExtra("sms_body", SMStxt);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});

		builder.setView(layout);
		builder.create().show();
		
	}
	
	/**
	 * Reads the number and name from views next to the clicked one, so the clicked view's parent
	 * must contain trainrownumber and trainrowname; the helper constructor's IOException
	 * propagates to the caller.
	 */
	public void showTrainDetails(View view) throws IOException{
		View parentView = (View)view.getParent();
		myDbHelper = new DataBaseHelper(this);
		numberRow = ((TextView)parentView.findViewById(R.id.trainrownumber));
		nameRow = ((TextView)parentView.findViewById(R.id.trainrowname));
		String title = numberRow.getText().toString()+"         "+nameRow.getText().toString();
		Dialog dialog = new Dialog(HomeActivity.this);
		dialog.setContentView(R.layout.train_details_dialog);
		dialog.setTitle(title);
		fromDialog = (TextView)dialog.findViewById(R.id.traindialogfrom);
		toDialog = (TextView)dialog.findViewById(R.id.traindialogto);
		resvupto = (TextView)dialog.findViewById(R.id.trainresupto);
		ArrayList<ListHolderModel> trainArray = myDbHelper.getTrainByNumber(numberRow.getText().toString());
		// When several rows come back the last one's endpoints are shown; with none, the from and
		// to views keep their layout text.
		for(ListHolderModel model : trainArray){
			fromDialog.setText(" : " +model.getFrom());
			toDialog.setText(" : " +model.getTo());
		}
		resvupto.setText(getResvUptoDate());
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();  
			}
		});
		dialog.show();
	}

	/**
	 * Same flow as showTrainDetails, using the premium row and dialog ids and the premium query,
	 * with no reservation date line.
	 */
	public void showPremiumTrainDetails(View view) throws IOException{
		View parentView = (View)view.getParent();
		myDbHelper = new DataBaseHelper(this);
		numberRow = ((TextView)parentView.findViewById(R.id.premiumtrainrownumber));
		nameRow = ((TextView)parentView.findViewById(R.id.premiumtrainrowname));
		String title = numberRow.getText().toString()+"         "+nameRow.getText().toString();
		Dialog dialog = new Dialog(HomeActivity.this);
		dialog.setContentView(R.layout.premium_train_details_dialog);
		dialog.setTitle(title);
		premiumfromDialog = (TextView)dialog.findViewById(R.id.premiumtraindialogfrom);
		premiumtoDialog = (TextView)dialog.findViewById(R.id.premiumtraindialogto);
		ArrayList<ListHolderModel> trainArray = myDbHelper.getPremiumTrainByNumber(numberRow.getText().toString());
		for(ListHolderModel model : trainArray){
			premiumfromDialog.setText(" : " +model.getFrom());
			premiumtoDialog.setText(" : " +model.getTo());
		}

		Button dialogButton = (Button) dialog.findViewById(R.id.premiumdialogButtonOK);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();  
			}
		});
		dialog.show();
	}
	
	/**
	 * Adds 60 days to today, carrying into the next month or year as needed, and formats the
	 * result in the default locale's long date style.
	 */
	public String getResvUptoDate(){
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 60);
		Date d = c.getTime();
		DateFormat dformat = DateFormat.getDateInstance(DateFormat.LONG);
		return dformat.format(d);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		MenuItem shareMenu = menu.findItem(R.id.action_share);
		// provider is set only here, after the menu is inflated; doShare feeds it when it is there.
		provider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareMenu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * The share item triggers doShare and any other id does nothing; both return true, while a
	 * NullPointerException inside the switch leads to a second doShare call and a false return.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean clicked = true;
		try{
			switch (item.getItemId()) {
			case R.id.action_share:
				doShare();
				break;
			default:
				break;
			}
		}catch(NullPointerException npe){
			doShare();
			clicked = false;
		}
		return clicked;
	}
	
	/**
	 * Each call starts a chooser for the plain-text intent and, once onCreateOptionsMenu has set
	 * the provider, also registers the same intent with it.
	 */
	public void doShare(){
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "https://play.google.com/store/apps/details?id=genuine.soft.info.irctcofflinelite";
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Try this, awesome app containing all important data of Indian Railway like Train name, Number, Stations name, Station Code, Reservation date, Create SMS for booking, All SMS booking methods description, Toll free helpline numbers of Indian Railway and so more");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
		if(provider!=null)
		provider.setShareIntent(sharingIntent);
	}
	
	/**
	 * The constructor writes the given dialog into the outer field, so the task and the activity
	 * share one ProgressDialog.
	 */
	public class MyTask extends AsyncTask<Void, Void, Void>{
		public MyTask(ProgressDialog progress){
			progressDialog = progress;
		}

		@Override
		public void onPreExecute(){
			// Configures a determinate bar running from 0 to 100 that the user cannot cancel, and
			// shows it before doInBackground starts.
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("Loading...");
			progressDialog.setMessage("Send your Feedback/suggestions to feedback@mail.example");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setProgress(0);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
				// The adapter is attached only after the bar finishes; if pager is null the
				// exception is caught before dismiss, so the dialog stays on screen.
				pager.setAdapter(adapter);
				progressDialog.dismiss();
				progressDialog = null;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Both the adapter and the pager are stored in outer fields that onPostExecute
				// reads.
				adapter = new TabsPagerAdapter(getBaseContext(), getSupportFragmentManager());
				pager = (ViewPager)findViewById(R.id.pager);
				// Steps the progress bar from 0 to 100 at a fixed pace
				synchronized (this) {
					int i = 0;
					while(i<=100){
						wait(120);
						i++;
						progressDialog.setProgress(i);
					}
				}
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

}
