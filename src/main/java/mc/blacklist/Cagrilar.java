/*
 * Shows the device's most recent incoming and missed calls as a list and turns a tapped call into
 * a black- or whitelist entry. onActivityCreated fills CallLogs through getCallLog and hands it to
 * CallListAdapter in call mode. A tap either opens PopupBlackWhite (blacklist mode) or writes a
 * whitelist row straight to BlackListDataSource and closes the host activity, depending on
 * Sabitler.listTip. A banner ad is loaded unless the date stored in preferences equals today's
 * date from Sabitler.getTarihNm.
 */
package mc.blacklist;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

public class Cagrilar  extends SherlockListFragment   {

	/**
	 * Used both as the SharedPreferences file name and as the key under which the date an ad was
	 * last presented is stored.
	 */
	String _name="ContactsTabLayout";
	/**
	 * Null until the first onActivityCreated, so a non-null list means the call log was already
	 * read and the query is not repeated when the view is re-created.
	 */
	ArrayList<Contact>  CallLogs=null;
	
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.activity_cagrilar, container, false);
	}

	public static SherlockListFragment newInstance() {
	    Cagrilar myFragment = new Cagrilar();
	    return myFragment;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        if (CallLogs==null)
		{	
			getCallLog();
			// Mode 1 makes the adapter render call rows (number, type label, date) and collapse
			// the SMS body line.
			setListAdapter(new CallListAdapter(getActivity(), CallLogs,1));
		}
        SetAdmob();
	}
	
	// Ads are skipped for the rest of the day once one has been opened.
	private void SetAdmob()
	{
		// When getPref is true an ad was already presented today, so the ad view is left unloaded.
		if (!getPref())
		{ 
			AdView adview = (AdView) getActivity().findViewById(R.id.adViewc);
			AdRequest re = new AdRequest();
		    adview.loadAd(re);
		    adview.setAdListener(new AdListener() {
				
				@Override
				public void onReceiveAd(Ad arg0) {
					
				}
				
				@Override
				public void onPresentScreen(Ad arg0) {
					// Storing today's date here makes later SetAdmob calls on the same day skip
					// loading.
					setPref();
				}
				
				@Override
				public void onLeaveApplication(Ad arg0) {
					
				}
				
				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
				
				}
				
				@Override
				public void onDismissScreen(Ad arg0) {
					
					AdView adview = (AdView) getActivity().findViewById(R.id.adViewc);
					adview.destroy();
								
				}
			});
		   
		 
		}	
	}
	
	private boolean getPref()
	{
		SharedPreferences SharedPrefs1 =  getActivity().getSharedPreferences(_name,Context.MODE_PRIVATE);
		String sonTarih = SharedPrefs1.getString(_name, "");
		// True only when the stored string equals the current date string; a missing entry yields
		// the default and so does not match.
		return sonTarih.equals(Sabitler.getTarihNm(getActivity().getApplicationContext()));
	}
	
	private void setPref()
	{
		SharedPreferences mSharedPrefs2;
		SharedPreferences.Editor mPrefsEditor2;
		mSharedPrefs2 =  getActivity().getSharedPreferences(_name,Context.MODE_PRIVATE);
		mPrefsEditor2 = mSharedPrefs2.edit();
		mPrefsEditor2.putString(_name,  Sabitler.getTarihNm(getActivity().getApplicationContext()));
		mPrefsEditor2.commit();
	}
	
	private void getCallLog() {
		try
		{	
		CallLogs=new ArrayList<Contact>();
		boolean secim=false;
		String id="";
	    // Newest calls come first, and the LIMIT appended to the sort clause caps the result at
	    // 100 rows.
	    String strOrder = android.provider.CallLog.Calls.DATE + " DESC Limit 100";
	    // Only incoming and missed calls are kept; outgoing calls are excluded by this filter.
	    String where = CallLog.Calls.TYPE + " in (" +
	                              CallLog.Calls.INCOMING_TYPE + "," +
	                              CallLog.Calls.MISSED_TYPE  + ")";
	    String[] strFields = {android.provider.CallLog.Calls.NUMBER,android.provider.CallLog.Calls.CACHED_NAME,android.provider.CallLog.Calls.CACHED_NUMBER_TYPE,android.provider.CallLog.Calls.DATE};
	    ContentResolver cr = getActivity().getContentResolver();
	    Cursor cur = cr.query(android.provider.CallLog.Calls.CONTENT_URI, strFields, where, null, strOrder);

		// An empty result makes moveToFirst false and leaves CallLogs empty.
		if (cur.moveToFirst())
		{ 
		
			do
			{	
			  String name = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME));
	    	  String  telno = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
	    	  // A cached name that is all digits once dashes and spaces are removed counts as no
	    	  // name; for example "555-12 34" becomes "5551234", which is numeric, so the name is
	    	  // blanked and the adapter shows the number instead.
	    	  if (Sabitler.isNull(name))
	    		  name="";
	    	  else
	    	  {
	    		  String n= name.trim().replace("-", "");
	    		  n=n.replace(" ", "");
	    		  if (Sabitler.isNumeric(n))
	    			  name="";
	    	  }
	    	  int phoneType = cur.getInt(cur.getColumnIndex(android.provider.CallLog.Calls.CACHED_NUMBER_TYPE));
	    	  String callDate = Sabitler.getStringDate(getActivity(), cur.getLong(cur.getColumnIndex(android.provider.CallLog.Calls.DATE)));
	    	  

	    	  String teltype = "";
	    	  // Mobile and work-mobile map to the mobile label, home and work get their own
	    	  // labels, and every other type also falls back to the mobile label.
	    	  if (phoneType == Phone.TYPE_MOBILE || phoneType == Phone.TYPE_WORK_MOBILE)
					teltype = getResources().getString(R.string.mobil_phone);	
				else
				{	
					if (phoneType == Phone.TYPE_HOME)
					    teltype =getResources().getString(R.string.home_phone);
					else if (phoneType == Phone.TYPE_WORK)
							teltype =getResources().getString(R.string.work_phone);
					else
						teltype = getResources().getString(R.string.mobil_phone);
				}	  	
	    	  // Rows whose number Sabitler.isNull reports are dropped, so every listed entry has a
	    	  // number to act on.
	    	  if (!Sabitler.isNull(telno))
	    	  {
	    		  // Call entries get an empty id, no SMS body and start unselected.
	    		  Contact contact=new Contact(id ,name,telno,teltype,callDate,null,secim );
				  CallLogs.add(contact);
	    	  }  
			 
			} while (cur.moveToNext());
		}
		cur.close();
	    
		}catch(Exception ex)
		{
			// Any failure while querying or reading shows the exception text; entries added before
			// the failure stay in the list.
			Toast.makeText(getActivity().getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    
    Contact contact = (Contact) getListAdapter().getItem(position);
	// In blacklist mode the popup is prefilled as an inactive, exact-match call entry, and
	// ContactsTabLayout finishes itself when that activity returns RESULT_OK.
	if (Sabitler.listTip==Sabitler.listTip_black)
	{
	
			Intent intent=new Intent(getActivity(),PopupBlackWhite.class);
			intent.putExtra("id","");
			intent.putExtra("name",contact.getName());
			intent.putExtra("active", "0");
			intent.putExtra("blocktype","0");
			intent.putExtra("contactno",contact.gettelno());
			intent.putExtra("contacttype",Sabitler.ConType_Calls);
			intent.putExtra("listtype",String.valueOf(Sabitler.listTip));
			intent.putExtra("logtype","0");
			intent.putExtra("matchtype",Sabitler.MatchType_Exactly);
		   
			startActivityForResult(intent,3);
	
	}
	else if (Sabitler.listTip==Sabitler.listTip_white)
	{	
		// In whitelist mode the number is saved at once as an active exact-match entry covering
		// both calls and SMS, linked to the contact ID looked up by name, then RESULT_OK is
		// returned to the caller.
		BlackListDataSource datasource=new BlackListDataSource(getActivity().getBaseContext());
		short fl_active=1;
		String rf_contact_id=Sabitler.getContactID(getActivity().getBaseContext(),contact.getName());
		datasource.open();
		datasource.createBlackWhite(contact.gettelno(), contact.getName(),  Sabitler.listTip_white,  Short.valueOf(Sabitler.ConType_Calls),fl_active, Sabitler.BlockType_CallSMS,Sabitler.LogType_CallSMS, Short.valueOf(Sabitler.MatchType_Exactly),rf_contact_id);
		datasource.close();
		Intent returnIntent = new Intent();
		getActivity().setResult(Activity.RESULT_OK,returnIntent);    
	    getActivity().finish(); 	
	}
} 	    
	
}
