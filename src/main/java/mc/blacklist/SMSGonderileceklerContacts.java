/*
 * Lists the phone's contacts with a live name filter. When one is tapped, it is saved as an active
 * SMSGonder of type "1", RESULT_OK is returned to the host activity, and the activity finishes.
 * onActivityCreated loads the contacts once per instance, then wires the search box and the ad. An
 * ad is requested only while the value stored under _name differs from Sabitler.getTarihNm, and
 * opening the ad's screen stores that value, which hides ads until getTarihNm returns something
 * else.
 */
package mc.blacklist;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class SMSGonderileceklerContacts extends SherlockListFragment {
	EditText et;
	boolean _created = false;
	/**
	 * Used as both the preference file name and the key; SMSGonderileceklerGroups uses the same
	 * string, so opening an ad in either tab suppresses ads in both.
	 */
	String _name = "SMSGonderileceklerTabLayout";
	ArrayList<Contact> Contacts = null;
	/**
	 * Static, so all instances share one filtered list; it is cleared on every text change before
	 * being refilled.
	 */
	static ArrayList<Contact> Contacts_search = new ArrayList<Contact>();
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public static SherlockListFragment newInstance() {
		SMSGonderileceklerContacts myFragment = new SMSGonderileceklerContacts();
		return myFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_kisiler, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		// Must run before _created is set, since getKisiList does nothing once it is true.
		getKisiList();
		this._created = true;
		setSearch();
		SetAdmob();
	}
	private void SetAdmob() {
		if (!getPref()) {
			AdView adview = (AdView) getActivity().findViewById(R.id.adViewk);
			AdRequest re = new AdRequest();
			adview.loadAd(re);
			// Only onPresentScreen records the value; an ad that fails or is never opened leaves
			// it unchanged, so the next launch requests again.
			adview.setAdListener(new AdListener() {
				@Override
				public void onReceiveAd(Ad ad) {
				}

				@Override
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
				}

				@Override
				public void onPresentScreen(Ad ad) {
					setPref();
				}

				@Override
				public void onDismissScreen(Ad ad) {
					AdView adview = (AdView) getActivity().findViewById(R.id.adViewk);
					adview.destroy();
				}

				@Override
				public void onLeaveApplication(Ad ad) {
				}
			});
		}
	}

	private boolean getPref() {
		SharedPreferences SharedPrefs1 = getActivity().getSharedPreferences(_name, getActivity().MODE_PRIVATE);
		String sonTarih = SharedPrefs1.getString(_name, "");
		return sonTarih.equals(Sabitler.getTarihNm(getActivity().getApplicationContext()));
	}

	private void setPref() {
		SharedPreferences mSharedPrefs2 = getActivity().getSharedPreferences(_name, getActivity().MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor2 = mSharedPrefs2.edit();
		mPrefsEditor2.putString(_name, Sabitler.getTarihNm(getActivity().getApplicationContext()));
		mPrefsEditor2.commit();
	}

	private void getKisiList() {		
		if (!this._created) {
			Contacts = Sabitler.getContacts(getActivity());
			setListAdapter(new ContactListAdapter(getActivity(), Contacts, 1));
		}
	}
	private void setSearch() {
		et = (EditText) getActivity().findViewById(R.id.inputSearch);
		et.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// A name matches when its first N characters equal the N-character input ignoring
			// case, or, for input of two or more characters, when it contains the input anywhere
			// ignoring case; names shorter than the input are skipped. For "al", "Alice" matches
			// by prefix and "Sal" by containment; for "a", "Sal" does not match.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int textlength = et.getText().length();
				Contacts_search.clear();
				// Input that is empty or only spaces restores the full list; textlength is taken
				// untrimmed, so a leading space is part of the prefix being compared.
				if (!et.getText().toString().trim().equals("")) {
					for (int i = 0; i < Contacts.size(); i++) {
						if (textlength <= Contacts.get(i).name.length()) {
							if (et.getText().toString().equalsIgnoreCase((String) Contacts.get(i).name.subSequence(0, textlength))
									|| (textlength >= 2 && Contacts.get(i).name.toUpperCase().contains(et.getText().toString().toUpperCase(Locale.getDefault()))))
								Contacts_search.add(Contacts.get(i));
						}
					}
					setListAdapter(new ContactListAdapter(getActivity(), Contacts_search, 1));
				} else {
					setListAdapter(new ContactListAdapter(getActivity(), Contacts, 1));
				}
			}
		});
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Reads from the current adapter, so during a search the position refers to the filtered
		// list.
		Contact contact = (Contact) getListAdapter().getItem(position);
        // Saved as active with type "1", which makes the SMS list adapter show its number and try
        // to load its photo.
        SMSGonder smsGonder=new SMSGonder("",contact.getId(), contact.getName(), contact.gettelno(), "1",true );
		BlackListDataSource datasource = new BlackListDataSource(getActivity().getBaseContext());
		datasource.open();
		datasource.createSMSGonder(smsGonder);
		datasource.close();
		Intent returnIntent = new Intent();
		// An empty intent with RESULT_OK is set before the host activity is finished.
		getActivity().setResult(Activity.RESULT_OK, returnIntent);
		getActivity().finish();
	}
	
}
