/*
 * List fragment that shows the device contacts from Sabitler.getContacts, with a search box that
 * filters them as the user types. In black-list mode, tapping a contact opens PopupBlackWhite
 * prefilled with it. In white-list mode, a tap writes a white-list entry straight through
 * BlackListDataSource and finishes the host with RESULT_OK. Ads use the same preference entry as
 * Custom.
 */
package mc.blacklist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

public class Kisiler extends SherlockListFragment{

	ArrayList<Contact> Contacts = null ;
	/**
	 * Static, so every instance shares it; it is cleared and refilled on each text change.
	 */
	static ArrayList<Contact> Contacts_search = new ArrayList<Contact>();
	
	EditText et;
	/**
	 * Guards getKisiList so contacts are loaded once per instance; it is set right after the first
	 * load.
	 */
	boolean _created=false;
	String _name = "ContactsTabLayout";
	
	
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_kisiler, container, false);
		return view;
	}
	
	public static SherlockListFragment newInstance() {
		Kisiler myFragment = new Kisiler();
		return myFragment;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Contacts must be loaded before setSearch, because the search listener reads Contacts.
		getKisiList();
		_created=true;
		setSearch();
		SetAdmob();
	}
	
	private void SetAdmob(){
		// Loads an ad into adViewk unless the shared entry already holds the current getTarihNm
		// value; presenting an ad screen stores that value.
		if (!getPref()){
			final AdView adview =  (AdView) getActivity().findViewById(R.id.adViewk);
			
			AdRequest re = new AdRequest();
			adview.loadAd(re);
			adview.setAdListener(new AdListener(){

				@Override
				public void onDismissScreen(Ad ad) {
					AdView adview =  (AdView) getActivity().findViewById(R.id.adViewk);
					adview.destroy();
					
				}

				@Override
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
					
					
				}

				@Override
				public void onLeaveApplication(Ad ad) {
					
				}

				@Override
				public void onPresentScreen(Ad ad) {
				setPref();
					
				}

				@Override
				public void onReceiveAd(Ad ad) {
					
				}
				
			});
		}
	}
	
	
	
	
	
	private boolean getPref(){
		SharedPreferences prefs = getActivity().getSharedPreferences(_name, getActivity().MODE_PRIVATE);
		String sonTarih = prefs.getString(_name, "");
		return sonTarih.equals(Sabitler.getTarihNm(getActivity().getApplicationContext()));
	}
	
	private void setPref(){
		SharedPreferences prefs = getActivity().getSharedPreferences(_name, getActivity().MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(_name, Sabitler.getTarihNm(getActivity().getApplicationContext()));
		editor.commit();
	}
	
	private void getKisiList(){
		if (!_created){
			
			Contacts = Sabitler.getContacts(getActivity());
			setListAdapter(new ContactListAdapter(getActivity(),Contacts,1));
			}
		
	}
	
	private void setSearch(){
		
		et =(EditText) getActivity().findViewById(R.id.inputSearch); 
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
				// Length of the whole typed text, used both to cut each name's prefix and for the
				// two-character rule.
				int textlength = et.getText().length();
				Contacts_search.clear();
				// Empty or whitespace-only text restores the full list.
				if (!et.getText().toString().trim().equals("")){
					
					
					
					for (int i = 0; i < Contacts.size(); i++)
					{
						// Names shorter than the typed text are skipped entirely. "al" keeps
						// "Alice" by prefix and "Sally" by containment, while "a" keeps "Alice"
						// but not "Sam", since one character only matches a prefix.
						if (textlength <= Contacts.get(i).name.length())
							{
									// match on the name prefix, or anywhere in the name from two characters on
									if (et.getText().toString().equalsIgnoreCase((String)Contacts.get(i).name.subSequence(0, textlength)) ||
											(textlength>=2 && Contacts.get(i).name.toUpperCase().contains(et.getText().toString().toUpperCase(Locale.getDefault()))) )
									{
										Contacts_search.add(Contacts.get(i));
									}
						}
					}
					// A new adapter is built on every keystroke instead of refreshing the old one.
					setListAdapter(new ContactListAdapter(getActivity(),Contacts_search,1));
				}else{
					
					setListAdapter(new ContactListAdapter(getActivity(),Contacts,1));
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) { 
				
				
			}
		});
		
		
	}

	@Override
	public void onListItemClick(ListView l, View v,
			int position, long id) {
		
		super.onListItemClick(l, v, position, id);
		
		// The item comes from the current adapter, so while searching the position refers to the
		// filtered list.
		Contact contact = (Contact)this.getListAdapter().getItem(position);
		if (Sabitler.listTip==Sabitler.listTip_black){
			Intent intent= new Intent(getActivity(),PopupBlackWhite.class);		
			intent.putExtra("id", "");
			intent.putExtra("name", contact.getName());
			intent.putExtra("active", "0");
			intent.putExtra("blocktype", "0");
			intent.putExtra("contactno", contact.gettelno());
			intent.putExtra("contacttype", Sabitler.ConType_Contacts);
			intent.putExtra("listtype", String.valueOf(Sabitler.listTip));
			intent.putExtra("logtype", "0");
			intent.putExtra("matchtype", Sabitler.MatchType_Exactly);			
			// Request code 4 identifies this launch when its result comes back to the fragment.
			final int requestCode=4;
			startActivityForResult(intent,requestCode);
		}else if (Sabitler.listTip==Sabitler.listTip_white){
			BlackListDataSource datasource=new BlackListDataSource(getActivity().getBaseContext());
			short flactive=1;
			String rf_contact_id =contact.getId();		
			datasource.open();
			// The white-list entry is linked to the contact by id, matched exactly, and uses the
			// call-and-SMS block and log types.
			datasource.createBlackWhite(contact.gettelno(), contact.getName(), Sabitler.listTip_white, Short.valueOf(Sabitler.ConType_Contacts), flactive, Sabitler.BlockType_CallSMS, Sabitler.LogType_CallSMS, Short.valueOf(Sabitler.MatchType_Exactly),rf_contact_id);
			datasource.close();
			
			Intent returnIntent = new Intent();
			getActivity().setResult(FragmentActivity.RESULT_OK, returnIntent);
			getActivity().finish();
			
			
		}
	}

	
	
	
}
