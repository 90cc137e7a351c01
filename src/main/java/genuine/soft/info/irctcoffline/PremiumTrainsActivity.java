/*
 * Lists premium trains from DataBaseHelper in a fragment with a search box. onCreateView inflates
 * the layout, binds views, requests two banner ads, opens the helper, fills the list and
 * autocomplete, then wires search; later steps rely on the views found by defineLayouts and the
 * helper set by dbaseOper. Train rows and names are cached in fields and queried again only when
 * empty. Searches filter the cached list in memory by number or name and swap in a new adapter,
 * and the helper is closed in onDestroy.
 */
package genuine.soft.info.irctcoffline;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.google.android.gms.ads.AdView;

import genuine.soft.info.irctcoffline.adapters.PremiumTrainAdapter;
import genuine.soft.info.irctcoffline.helper.DataBaseHelper;
import genuine.soft.info.irctcoffline.model.ListHolderModel;
import genuine.soft.info.irctcofflinelite.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PremiumTrainsActivity extends Fragment{

	private ListView list;
	private PremiumTrainAdapter mTrains;
	private DataBaseHelper myDbHelper;
	private AutoCompleteTextView trainNameAutocomp;
	private ArrayList<ListHolderModel> trainList;
	private String[] trainNames;
	private Button search;
	private ArrayList<ListHolderModel> filteredList;
	private LinearLayout searchLayout;
	private RelativeLayout headerLayout;
	private LinearLayout nothingfoundLayout;
	private AdView adviewPrem;
	private AdView adviewPremfooter;
	private LinearLayout getallLayout;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.gc();
		rootView = inflater.inflate
				(R.layout.activity_premium_trains, container, false);
		defineLayouts();
		requestGoogleAd(adviewPrem);
		requestGoogleAd(adviewPremfooter);
		dbaseOper();
		loadTrainsData();
		setAutoComplete();
		searchAndLoadData();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the helper only if dbaseOper managed to create it.
		if(myDbHelper != null)
			myDbHelper.close();
	}

	private void dbaseOper() {
		try {
			// If the constructor throws IOException, myDbHelper stays null.
			if(myDbHelper == null)
				myDbHelper = new DataBaseHelper(getActivity());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void setAutoComplete() {
		trainNameAutocomp = (AutoCompleteTextView)rootView.findViewById(R.id.premiumtrainsearch);
		// Names are fetched once and reused while the cached array holds any entries.
		if(trainNames == null || trainNames.length == 0)
			trainNames = myDbHelper.getPremiumTrainNames();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.drawable.my_custom_dropdown, trainNames);
		trainNameAutocomp.setAdapter(adapter);
	}

	private void loadTrainsData() {
		// A cached non-empty list is reused without a new query; the layouts are then reset to
		// their starting state.
		if(trainList == null || trainList.isEmpty())
			trainList = myDbHelper.getAllPremiumTrains();
		mTrains = new PremiumTrainAdapter(getActivity(), trainList, R.layout.premium_train_row);
		list.setAdapter(mTrains);  
		searchLayout.setVisibility(LinearLayout.VISIBLE);
		headerLayout.setVisibility(LinearLayout.VISIBLE);
		nothingfoundLayout.setVisibility(LinearLayout.GONE);
		getallLayout.setVisibility(LinearLayout.GONE);
	}

	private void searchAndLoadData() {
		search = (Button)rootView.findViewById(R.id.clicknsearch);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadFilteredData();
			}
		});
		trainNameAutocomp.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the search action triggers filtering and reports the event as handled;
				// other actions keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					loadFilteredData();
					hidekeyboard();
					handled = true;
				}
				return handled;
			}
		});
	}

	private void loadFilteredData() {
		String search = trainNameAutocomp.getText().toString().trim().toLowerCase(Locale.getDefault());
		// Any one of these punctuation characters anywhere in the query rejects it: the list is
		// hidden and a toast is shown.
		Pattern regex = Pattern.compile("[$&+,:;=?@#|^*.]");
		Matcher matcher = regex.matcher(search);
		getallLayout.setVisibility(LinearLayout.VISIBLE);
		if (!matcher.find()) {
			filteredList = new ArrayList<ListHolderModel>();
			if(search.length()>0){
				// String.matches needs the whole string to match, so the quoted query must follow
				// a run of letters or digits from the start; "30" matches number 12301, while
				// "raj" matches a name starting "raj" but not one where it follows a space.
				search = "[a-zA-Z0-9]*"+Pattern.quote(search)+".*";
				for(ListHolderModel model : trainList){
					String number = model.getCode().toLowerCase(Locale.getDefault());
					String name = model.getName().toLowerCase(Locale.getDefault());
					if(number.matches(search) || name.matches(search)){
						filteredList.add(model);
					}
				}
			}
			else{
				// An empty query shows the whole cached list and hides the get-all layout that a
				// non-empty search shows.
				filteredList = trainList;
				getallLayout.setVisibility(LinearLayout.GONE);
			}
			// An empty result swaps the header for the nothing-found layout.
			if(filteredList.isEmpty()){
				headerLayout.setVisibility(RelativeLayout.GONE);
				nothingfoundLayout.setVisibility(LinearLayout.VISIBLE);
			}
			else{
				headerLayout.setVisibility(RelativeLayout.VISIBLE);
				nothingfoundLayout.setVisibility(LinearLayout.GONE);
			}
			mTrains = new PremiumTrainAdapter(getActivity(), filteredList, R.layout.premium_train_row);
			list.setAdapter(mTrains);
			list.setVisibility(ListView.VISIBLE);  
		} else {
			nothingfoundLayout.setVisibility(LinearLayout.VISIBLE);
			headerLayout.setVisibility(RelativeLayout.GONE);
			list.setVisibility(ListView.GONE);  
			Toast.makeText(getActivity(), "Please use only alphabets (a-b) or digits (0-9)", Toast.LENGTH_LONG).show();
		}
		hidekeyboard();
	}

	private void hidekeyboard() {
		try{
			// If no view has focus the lookup throws, the exception is printed, and the keyboard
			// stays as it is.
			InputMethodManager inputManager = (InputMethodManager)
					getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void requestGoogleAd(AdView adView) {
		// An empty request, with no targeting or test-device settings.
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		adView.loadAd(adRequest);
	}

	private void defineLayouts() {
		System.out.println("1");
		// Each view is looked up again in the current rootView.
		adviewPrem = (AdView)rootView.findViewById(R.id.adViewPremiumTop);
		adviewPremfooter = (AdView)rootView.findViewById(R.id.adViewPremiumFooter);
		list = (ListView)rootView.findViewById(android.R.id.list);
		searchLayout = (LinearLayout)rootView.findViewById(R.id.searchLayoutpremium);
		headerLayout = (RelativeLayout)rootView.findViewById(R.id.premiumtrainHeader);
		nothingfoundLayout = (LinearLayout)rootView.findViewById(R.id.nothingfoundpremiumtrainlayout);
		getallLayout = (LinearLayout)rootView.findViewById(R.id.getallpremiumtrainlayout);
	}
}
