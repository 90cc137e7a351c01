/*
 * Lists stations read from a local database and filters them by name or code. onCreateView binds
 * the views, starts the two banner ad requests, opens the database helper and fills the list with
 * every station. It then attaches station names as autocomplete suggestions and wires the search
 * button and the keyboard search action. Each search builds a new adapter from a filtered copy of
 * the cached station list and switches the header, no-result and show-all sections. The helper
 * lasts as long as the fragment and is closed in onDestroy.
 */
package genuine.soft.info.irctcoffline;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import genuine.soft.info.irctcoffline.adapters.StationAdapter;
import genuine.soft.info.irctcoffline.helper.DataBaseHelper;
import genuine.soft.info.irctcoffline.model.ListHolderModel;
import genuine.soft.info.irctcofflinelite.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StationsActivity extends android.support.v4.app.Fragment {
	
	private View rootView;
	private com.google.android.gms.ads.AdView adview, adviewfooter;
	private ListView list;
	private LinearLayout searchLayout,nothingfoundLayout,getallLayout;
	private RelativeLayout headerLayout;
	private AutoCompleteTextView stationNameAutocomp;
	/**
	 * The full station list from the database. It is reused while it is non-empty, so a recreated
	 * view does not query again, and it is the source for every search.
	 */
	private ArrayList<ListHolderModel> stationList;
	/**
	 * Result of the last search. For an empty query it is the same object as stationList, not a
	 * copy.
	 */
	private ArrayList<ListHolderModel> filteredList;
	private Button search;
	private DataBaseHelper myDbHelper;
	private String[] stationNames;
	
	
	private StationAdapter mStations;
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.gc();
		rootView = inflater.inflate(R.layout.activity_stations, container, false);
		
		// The order matters. Views must be bound before the ads and the list use them, and the
		// helper must exist before any data is loaded. setAutoComplete must also assign
		// stationNameAutocomp before searchAndLoadData adds its listener.
		defineLayouts();
		requestGoogleAd(adview);
    	requestGoogleAd(adviewfooter);
		dbaseOper();
		loadStationData();
		setAutoComplete();
		searchAndLoadData();
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
		if(myDbHelper!=null)
		myDbHelper.close();
	}
	
	
	private void dbaseOper()
	 {
		 try {
				// Only one helper is made per fragment instance. If the constructor throws
				// IOException, it is printed and myDbHelper stays null.
				if(myDbHelper==null){
				myDbHelper = new DataBaseHelper(getActivity());
				}
  } catch (IOException e) {

    e.printStackTrace();
  }
	 }	
	
	private void setAutoComplete()
	{
		stationNameAutocomp =(AutoCompleteTextView)rootView.findViewById(R.id.stationsearch);
		
		if(stationNames==null || stationNames.length==0)
		{
			// Names are fetched once and kept in the field. They are fetched again only if the
			// earlier result was null or empty.
			stationNames = myDbHelper.getStationNames();
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 
		        R.drawable.my_custom_dropdown, stationNames);
		
		stationNameAutocomp.setAdapter(adapter);
	}	
	
	
	private void loadStationData()
	{
		// Rebinds the views from the current rootView, then shows the search bar and header and
		// hides the no-result and show-all sections.
		defineLayouts();
		 if(stationList==null || stationList.isEmpty())
		 stationList = myDbHelper.getAllStations();
		 mStations=new StationAdapter(getActivity(),stationList,R.layout.station_row);
		 list.setAdapter(mStations);
		 searchLayout.setVisibility(View.VISIBLE);
		 headerLayout.setVisibility(View.VISIBLE);
		 nothingfoundLayout.setVisibility(View.GONE);
		 getallLayout.setVisibility(View.GONE);
	}
	
	private void searchAndLoadData() {
		
		search=(Button)rootView.findViewById(R.id.clicknsearch);
		
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				loadFilteredData();
			}
		});
		
		
		
		// Returns true only for the keyboard's search action, which consumes it. Any other action
		// returns false and keeps its default handling.
		stationNameAutocomp.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean result = false;
                switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                	loadFilteredData();
                	hidekeyboard();
                	result = true;
                    break;
                }
                return result;
			}
		  });
	
	}
	
	
	private void loadFilteredData()
	{
		// The query is trimmed and lower-cased with the default locale, the same locale used on
		// names and codes below, so matching ignores case.
		String search =  stationNameAutocomp.getText().toString().trim().toLowerCase(Locale.getDefault());
		
		// Any one of these symbols anywhere in the query rejects the search. Letters, digits,
		// spaces, dots and other characters pass.
		Pattern p = Pattern.compile("[$&+,:;=?@#|^*]");
		Matcher m = p.matcher(search);
		
		defineLayouts();
		getallLayout.setVisibility(View.VISIBLE);
		
		if(!m.find()) {
		filteredList = new ArrayList<ListHolderModel>();
			if(search.length()>0)
			{
				  // match names or codes starting with the typed text
				  search = Pattern.quote(search)+".*";
			// Pattern.quote makes the query literal, and matches() needs the whole string to
			// match, so a name or code has to begin with the query. For example, "new" + ".*"
			// matches "new town" but not "old new town".
			for (ListHolderModel stationData : stationList) {
				  String stationName = stationData.getName().toLowerCase(Locale.getDefault()) ;
				  String stationCode = stationData.getCode().toLowerCase(Locale.getDefault()) ;
				  
			
				  
				if(stationName.matches(search) || stationCode.matches(search))
				filteredList.add(stationData);
			
				
	}
			}
			else
			{
				// An empty query shows all stations: filteredList points at stationList itself,
				// and the show-all link is hidden again.
				filteredList = stationList;
				getallLayout.setVisibility(View.GONE);
			}
			
			
			// The header and the no-result section swap, so only one of them is visible.
			if(filteredList.isEmpty())
			{
				headerLayout.setVisibility(View.GONE);
				nothingfoundLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				headerLayout.setVisibility(View.VISIBLE);
				nothingfoundLayout.setVisibility(View.GONE);
			}
		
		
	// A new adapter is built on every accepted search instead of updating the old one, and the
	// list is made visible again after any earlier rejection.
	mStations = new StationAdapter(getActivity(), filteredList, R.layout.station_row);
	list.setAdapter(mStations);
	list.setVisibility(View.VISIBLE);
	}
		else{
	// For a rejected query the list is hidden, the earlier adapter stays attached but unseen, and
	// a toast asks for letters and digits only.
	nothingfoundLayout.setVisibility(View.VISIBLE);
	headerLayout.setVisibility(View.GONE);
	list.setVisibility(View.GONE);
	Toast.makeText(getActivity(), "Please use only alphabets (a-b) or digits (0-9)", Toast.LENGTH_LONG).show();
		}
	// The keyboard is hidden in both branches. From the search action, hidekeyboard then runs a
	// second time.
	hidekeyboard();
	}
	
	private void hidekeyboard() {
		 try {
	 		  InputMethodManager inputManager = (InputMethodManager)
	 		            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
	 				// getCurrentFocus returns null when no view has focus. The resulting
	 				// NullPointerException is caught and printed, and the keyboard is left as it
	 				// is.
	 				inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),        
	 			               InputMethodManager.HIDE_NOT_ALWAYS);
	 		       }catch(NullPointerException e)
			 {
				 System.out.println("Exception in Hide Keyboard .... "+e);
				 
			 }		
	}
	
	/**
	 * Builds a default request with no targeting. adView must not be null, so defineLayouts must
	 * run first.
	 */
	private void requestGoogleAd(com.google.android.gms.ads.AdView adView) {
		// Initiate a generic request to load it with an ad
				AdRequest adRequest = new AdRequest.Builder()
				.build();	
				adView.loadAd(adRequest);
			
		}
	
	/**
	 * Each call binds the views of the current rootView, so a recreated view is bound again.
	 */
	private void defineLayouts()
	{
    	adview = (com.google.android.gms.ads.AdView) rootView.findViewById(R.id.adViewStationTop);
		
    	adviewfooter = (com.google.android.gms.ads.AdView) rootView.findViewById(R.id.adViewStationFooter);
		
		list = (ListView) rootView.findViewById(android.R.id.list);
		
		searchLayout = (LinearLayout) rootView.findViewById(R.id.statiosnSearchLayout);
		
		headerLayout = (RelativeLayout) rootView.findViewById(R.id.stationHeader);
		
		nothingfoundLayout = (LinearLayout) rootView.findViewById(R.id.nothingfoundstationlayout);
		
		getallLayout = (LinearLayout) rootView.findViewById(R.id.getallstationlayout);
		
	}

}
