/*
 * A list fragment that shows the latest inbox SMS messages, up to 100 of them, as Contact rows.
 * Tapping a row adds its sender to the current list. In black-list mode it opens PopupBlackWhite
 * with new-entry extras. In white-list mode it inserts the entry at once and finishes the host
 * activity. A banner ad is loaded unless one was already presented today, which is tracked by a
 * date string saved in preferences.
 */
package mc.blacklist;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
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

public class SMS extends SherlockListFragment 
{
	/**
	 * Used both as the preferences file name and as the key holding the last ad date.
	 */
	String                  _name      = "ContactsTabLayout";
	
	/**
	 * Null until the first load; onActivityCreated loads only while it is null, so a recreated
	 * view reuses the loaded list.
	 */
	ArrayList<Contact> SMSLogs = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
	    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.activity_sms, container, false);
	}

	public static SherlockListFragment newInstance()
	{
		SMS myFragment = new SMS();
		return myFragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if(SMSLogs==null)
		{
			getSMSLog();
			setListAdapter(new CallListAdapter(getActivity(), SMSLogs, 2));
		}
		
    	SetAdmob();

	}
	
	private void SetAdmob()
	{
		// getPref is true when the stored date equals today's date string from
		// Sabitler.getTarihNm, and then no ad is requested.
		if(!getPref())
		{
			 AdView adview = (AdView) getActivity().findViewById(R.id.adViews);
		    
		    AdRequest re = new AdRequest();
		    adview.loadAd(re);
		    adview.setAdListener(new AdListener() 
		    {
				
				@Override
				public void onReceiveAd(Ad arg0) {
					
				}
				
				@Override
				public void onPresentScreen(Ad arg0) {
					// Saving today's date when the ad opens full screen suppresses ads for the
					// rest of that day.
					setPref();	
					
				}
				
				@Override
				public void onLeaveApplication(Ad arg0) 
				{
				}
				
				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
					
					
				}
				
				@Override
				public void onDismissScreen(Ad ad) {
                    AdView adview = (AdView) getActivity().findViewById(R.id.adViews);
					adview.destroy();
					
					
				}
			});                
                             
		}
	}
	


	
	private boolean getPref()
	{
		SharedPreferences SharedPrefs1 = getActivity().getSharedPreferences(_name, getActivity().MODE_PRIVATE);
		String sonTarih = SharedPrefs1.getString(_name, "");
		// An unset preference reads as an empty string, which is compared against today's date
		// string.
		return (sonTarih.equals(Sabitler.getTarihNm(getActivity().getApplicationContext()))) ? true : false;		
	}
	private void setPref()
	{
		SharedPreferences mSharedPrefs = getActivity().getSharedPreferences(_name, getActivity().MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
		mPrefsEditor.putString(_name, Sabitler.getTarihNm(getActivity().getApplicationContext()));
		mPrefsEditor.commit();	
	}
	private void getSMSLog()
	{
		try
		{
			SMSLogs = new ArrayList<Contact>();

			String CallType = "";
			boolean secim = false;
			String id = "";
			Uri SMS_INBOX = Uri.parse("content://sms/inbox");
			// CallLog's DATE column is also named "date" in the SMS store, and the LIMIT appended
			// to the sort order caps the rows at 100, newest first.
			String strOrder = android.provider.CallLog.Calls.DATE + " DESC Limit 100";
			String name = "";
			String telno = "";
			String body = "";
			String SMSDate = "";
			String[] strFields = { "person", "address", "body", "date", "status" };
			Cursor cur = getActivity().getContentResolver().query(SMS_INBOX, strFields, null, null, strOrder);
			if (cur.moveToFirst())
			{
				do
				{
					name = cur.getString(cur.getColumnIndexOrThrow("person"));
					// A missing person becomes "". A value that is numeric once dashes and spaces
					// are removed is also dropped, for example "555-12 34" becomes "5551234" and
					// counts as numeric.
					if (Sabitler.isNull(name))
						name = "";
					else
					{
						// Sayısal isimleri kabul etme
						if (Sabitler.isNumeric(name.trim().replace("-", "").replace(" ", "")))
							name = "";
					}
					telno = cur.getString(cur.getColumnIndexOrThrow("address"));
					body = cur.getString(cur.getColumnIndexOrThrow("body"));
					SMSDate = Sabitler.getStringDate(getActivity(), cur.getLong(cur.getColumnIndexOrThrow("date")));

					// Messages without a sender address are skipped.
					if (!Sabitler.isNull(telno))
					{
						Contact contact = new Contact(id, name, telno, CallType, SMSDate, body, secim);

						SMSLogs.add(contact);
					}

				} while (cur.moveToNext());

			}
			cur.close();

		}
		catch(Exception ex)
		{
			// On any failure the exception text is shown as a toast, and SMSLogs keeps whatever
			// rows were added before it.
			Toast.makeText(this.getActivity().getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
		}
		
	}



	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);	
		
		Contact contact = (Contact) getListAdapter().getItem(position);
		
		// Black-list mode passes an empty id so the popup treats it as a new SMS entry with exact
		// matching; request code 4 identifies the result.
		if (Sabitler.listTip == Sabitler.listTip_black)
		{
			Intent intent = new Intent(getActivity(), PopupBlackWhite.class);
			intent.putExtra("id", "");
			intent.putExtra("name", contact.getName());
			intent.putExtra("active", "0");
			intent.putExtra("blocktype", "0");
			intent.putExtra("contactno", contact.gettelno());
			intent.putExtra("contacttype", Sabitler.ConType_SMS);
			intent.putExtra("listtype", String.valueOf(Sabitler.listTip));
			intent.putExtra("logtype", "0");
			intent.putExtra("matchtype", Sabitler.MatchType_Exactly);
			startActivityForResult(intent, 4);	
			
		}
		else if (Sabitler.listTip == Sabitler.listTip_white)
		{
			// White-list mode inserts directly with exact matching and call and SMS block and log
			// types, looking up the contact id by name, then returns RESULT_OK from the host
			// activity.
			BlackListDataSource datasource = new BlackListDataSource(getActivity().getBaseContext());	                				
	
			short flactive = 1;
			String rf_contact_id = Sabitler.getContactID(getActivity().getBaseContext(), contact.getName());
			datasource.open();
			datasource.createBlackWhite(contact.gettelno(), contact.getName(), Sabitler.listTip_white, Short.valueOf(Sabitler.ConType_SMS), flactive, Sabitler.BlockType_CallSMS,Sabitler.LogType_CallSMS, Short.valueOf(Sabitler.MatchType_Exactly), rf_contact_id);
			datasource.close();
			Intent returnIntent = new Intent();
			getActivity().setResult(Activity.RESULT_OK, returnIntent);
			getActivity().finish();
		}
		
	}
}
