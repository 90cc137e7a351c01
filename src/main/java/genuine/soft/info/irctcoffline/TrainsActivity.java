/*
 * Lists trains read from a local database and filters them by number or name. onCreateView binds
 * the views once, starts the two banner ad requests, opens the database helper, fills the list
 * with every train, attaches train names as autocomplete suggestions and wires the search button
 * and keyboard search action. A search accepts a leading run of letters or digits before the query
 * and, unlike the station screen, rejects dots as well. Each accepted search builds a new adapter
 * from the cached train list. The helper is closed in onDestroy.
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

import genuine.soft.info.irctcoffline.adapters.TrainAdapter;
import genuine.soft.info.irctcoffline.helper.DataBaseHelper;
import genuine.soft.info.irctcoffline.model.ListHolderModel;
import genuine.soft.info.irctcofflinelite.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrainsActivity extends android.support.v4.app.Fragment {
	
	private View rootView;
	private com.google.android.gms.ads.AdView adview,adviewfooter;
	private ListView list;
	private LinearLayout searchLayout,nothingfoundLayout,getallLayout;
	private RelativeLayout headerLayout;
	/**
	 * The full train list from the database. It is reused while it is non-empty and is scanned on
	 * every search.
	 */
	private ArrayList<ListHolderModel> trainList;
	/**
	 * Result of the last search. For an empty query it is trainList itself.
	 */
	private ArrayList<ListHolderModel> filteredList;
	private Button search;
	private DataBaseHelper myDbHelper;
	private AutoCompleteTextView trainNameAutocomp;
	private String[] trainNames;
	
	private TrainAdapter mTrains;
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.gc();
    	rootView = inflater.inflate(R.layout.activity_trains, container, false);
    	
    	
    	// Views must be bound before the ads and the list use them, and the helper must exist
    	// before any data is loaded. setAutoComplete must assign trainNameAutocomp before
    	// searchAndLoadData adds its listener.
    	defineLayouts();
    	requestGoogleAd(adview);
    	requestGoogleAd(adviewfooter);
    	dbaseOper();
    	loadTrainsData();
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
		trainNameAutocomp =(AutoCompleteTextView)rootView.findViewById(R.id.trainsearch);
		if(trainNames==null || trainNames.length==0)
		{
			trainNames = myDbHelper.getTrainNames();
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 
		        R.drawable.my_custom_dropdown, trainNames);
		
		trainNameAutocomp.setAdapter(adapter);
	}
	
	
	private void loadTrainsData()
	{
		// The database is queried only when the cache is null or empty, so an empty result is
		// queried again the next time.
		if(trainList==null || trainList.isEmpty())
		trainList = myDbHelper.getAllTrains();
		mTrains=new TrainAdapter(getActivity(),trainList,R.layout.train_row);
		list.setAdapter(mTrains);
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
		
		
		
		// Returns true only for the keyboard's search action. Other actions return false and keep
		// their default handling.
		trainNameAutocomp.setOnEditorActionListener(new TextView.OnEditorActionListener() {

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
		// Lower-cased with the default locale, the same locale applied to codes and names below,
		// so matching ignores case.
		String search =  trainNameAutocomp.getText().toString().trim().toLowerCase(Locale.getDefault());
		
		// Any one of these symbols anywhere in the query rejects the search. This set includes the
		// dot.
		Pattern p = Pattern.compile("[$&+,:;=?@#|^*.]");
		Matcher m = p.matcher(search);
		
		// Uses the views bound in onCreateView. The show-all link appears for any query and is
		// hidden again only when the query is empty.
		getallLayout.setVisibility(View.VISIBLE);
		
		
if(!m.find()) {
			
		
		
		filteredList = new ArrayList<ListHolderModel>();
		
		
	
		  if(search.length()>0)
		  {
		  // allow a leading alphanumeric part before the typed text
		  search = "[a-zA-Z0-9]*"+Pattern.quote(search)+".*";
		  
		  
		  // The "[a-zA-Z0-9]*" prefix lets a run of letters or digits come before the query. For
		  // example, "45" matches code "12345", but "exp" does not match "city express", because
		  // that run cannot cross the space.
		  for (ListHolderModel trainData : trainList) {
		  String trainNumber = trainData.getCode().toLowerCase(Locale.getDefault()) ;
		  String trainName = trainData.getName().toLowerCase(Locale.getDefault()) ;
		    
		  
			if(trainNumber.matches(search) || trainName.matches(search) )
					filteredList.add(trainData);
			}
		  }
		  else
		  {
			  // An empty query shows every train by sharing trainList, and the show-all link is
			  // hidden again.
			  filteredList = trainList;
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
	
		  
	// A new adapter is built on every accepted search, and the list is made visible again after
	// any earlier rejection.
	mTrains = new TrainAdapter(getActivity(), filteredList, R.layout.train_row);
	list.setAdapter(mTrains);
	list.setVisibility(View.VISIBLE);
	
}
else
{
	
      // For a rejected query the list is hidden, the earlier adapter stays attached, and a toast
      // asks for letters and digits only.
      nothingfoundLayout.setVisibility(View.VISIBLE);
      headerLayout.setVisibility(View.GONE);
      list.setVisibility(View.GONE);
      Toast.makeText(getActivity(), "Please use only alphabets (a-b) or digits (0-9)", Toast.LENGTH_LONG).show();
}
// The keyboard is hidden in both branches. From the search action, hidekeyboard runs twice.
hidekeyboard();
	}
	
	
	private void hidekeyboard() {
		 try {
	 		  InputMethodManager inputManager = (InputMethodManager)
	 		            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
	 				// Catches any exception, including the NullPointerException raised when
	 				// getCurrentFocus returns null because nothing has focus, and prints its stack
	 				// trace.
	 				inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),        
	 			               InputMethodManager.HIDE_NOT_ALWAYS);
	 		       }catch(Exception e)
			 {
				 e.printStackTrace();
				 
			 }		
	}
	
	
	/**
	 * Builds a default request with no targeting. adView must not be null, so defineLayouts has to
	 * run before this.
	 */
	private void requestGoogleAd(com.google.android.gms.ads.AdView adView) {
		// Initiate a generic request to load it with an ad
				AdRequest adRequest = new AdRequest.Builder()
				.build();	
				adView.loadAd(adRequest);
			
		}
	
	private void defineLayouts()
	{
    	// Binds views from activity_trains. It is called only from onCreateView, so searches use
    	// the views bound there.
    	adview = (com.google.android.gms.ads.AdView) rootView.findViewById(R.id.adViewTrainTop);
		
    	adviewfooter = (com.google.android.gms.ads.AdView) rootView.findViewById(R.id.adViewTrainTFooter);
		
		list = (ListView) rootView.findViewById(android.R.id.list);
		
		searchLayout = (LinearLayout) rootView.findViewById(R.id.searchLayout);
		
		headerLayout = (RelativeLayout) rootView.findViewById(R.id.trainHeader);
		
		nothingfoundLayout = (LinearLayout) rootView.findViewById(R.id.nothingfoundtrainlayout);
		
		getallLayout = (LinearLayout) rootView.findViewById(R.id.getalltrainlayout);
		
	}
	

}
