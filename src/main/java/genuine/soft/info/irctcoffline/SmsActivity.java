/*
 * Shows a fixed SMS screen inside a support-library fragment: onCreateView inflates the layout,
 * starts an ad request on its top and footer banners, then hides any open soft keyboard before
 * returning the view.
 */
package genuine.soft.info.irctcoffline;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.ads.AdRequest;

import genuine.soft.info.irctcofflinelite.R;

public class SmsActivity extends android.support.v4.app.Fragment {
	
	View rootView;
	private com.google.android.gms.ads.AdView adview,adviewfooter;
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.gc();
    	rootView = inflater.inflate(R.layout.activity_sms, container, false);
		
    	adview = (com.google.android.gms.ads.AdView) rootView.findViewById(R.id.adViewSMSTop);
    	
    	adviewfooter = (com.google.android.gms.ads.AdView) rootView.findViewById(R.id.adViewSMSFooter);
    	
    	requestGoogleAd(adview);
    	requestGoogleAd(adviewfooter);
    	
		 // Hiding works through the activity's focused view. getCurrentFocus returns null when
		 // nothing has focus, and that NullPointerException, like any other exception here, is
		 // only printed, so the view is still returned.
		 try {
   		  InputMethodManager inputManager = (InputMethodManager)
   		            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
   		       if(inputManager!=null)
   		       {
   		           if(inputManager.isActive()){
   		               inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),        
   		               InputMethodManager.HIDE_NOT_ALWAYS);
   		           } 
   		          }
   		 }catch(Exception e)
   		 {
   			 System.out.println("Boss exceptin in SMS Actiity... "+e);
   			 
   		 }		
    	
	return rootView;
	}
	
	/**
	 * Builds a default request with no targeting. adView must not be null, so the layout has to
	 * contain both ad ids.
	 */
	private void requestGoogleAd(com.google.android.gms.ads.AdView adView) {
		// Initiate a generic request to load it with an ad
				AdRequest adRequest = new AdRequest.Builder()
				.build();	
				adView.loadAd(adRequest);
			
		}
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

}
