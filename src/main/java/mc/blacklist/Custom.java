/*
 * Lets the user type a number or pattern, pick a match method and a block type from two spinners,
 * and save it as a custom entry in the black or white list chosen by Sabitler.listTip. The spinner
 * listeners store the selected positions in short fields, and saveCustom reads them when the
 * button is pressed. After saving, the fragment finishes its host activity with RESULT_OK. An ad
 * is loaded unless a shared preference already holds the current value of Sabitler.getTarihNm.
 */
package mc.blacklist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class Custom extends SherlockFragment  {
	boolean _created=false;
	/**
	 * Positions chosen in the match-method and block-type spinners, cast to short and saved as the
	 * match and block types. They stay 0 until a selection callback fires.
	 */
	short _positionmatch=0;
	short _positionblock=0;
	/**
	 * Saved as the log type, but nothing in this class assigns it, so a custom entry is always
	 * saved with log type 0.
	 */
	short _positionlog=0;
	
	/**
	 * Serves as both the preferences file name and the key for the ad-suppression value. Kisiler
	 * uses the same string, so both screens read and write one shared entry.
	 */
	String _name = "ContactsTabLayout";
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Passing attachToRoot false leaves adding the view to the container to the fragment
		// manager.
		View view = inflater.inflate(R.layout.activity_custom, container, false);
		return view;
	}
	public static SherlockFragment newInstance() {
		
		Custom myFragment = new Custom();
		return myFragment;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		// The spinners, button and labels are looked up through the activity, so this has to run
		// after the fragment's view is in the activity's hierarchy.
		setSpinner();
		Button btnsave= (Button) getActivity().findViewById(R.id.btnsave);
		btnsave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveCustom();
				
				
			}
		});
		
		// In white-list mode the button, the type label and the description are relabelled;
		// black-list mode keeps the texts from the layout.
		if (Sabitler.listTip==Sabitler.listTip_white){
			btnsave.setText(getResources().getString(R.string.btncustomwhite));
			TextView txtIstisnaturu= (TextView) getActivity().findViewById(R.id.txtengelturu);
			txtIstisnaturu.setText(getResources().getString(R.string.txtistisnaturu));
			TextView txtAciklama= (TextView) getActivity().findViewById(R.id.txtcustomaciklama);
			txtAciklama.setText(R.string.txtCustomwhite);
		}
		
		SetAdmob();
	}
	
	private void SetAdmob(){
		// getPref is true when the stored value equals the current getTarihNm value, and in that
		// case no ad is requested.
		if (!getPref()){
			final AdView adview =  (AdView) getActivity().findViewById(R.id.adView);
			
			AdRequest re = new AdRequest();
			adview.loadAd(re);
			adview.setAdListener(new AdListener(){

				@Override
				public void onDismissScreen(Ad ad) {
					// Looks the view up again through the activity and destroys it once the ad
					// screen is dismissed.
					AdView adview =  (AdView) getActivity().findViewById(R.id.adView);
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
				// Storing the current value means later SetAdmob calls on either screen skip the
				// ad until getTarihNm returns something different.
				setPref();
					
				}

				@Override
				public void onReceiveAd(Ad ad) {
					
				}
				
			});
		}
	}
	
	
	
	
	
	private boolean getPref(){
		// A missing key reads as the empty default, so the comparison decides on the getTarihNm
		// value alone.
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
	
	private void saveCustom(){		
		String ch_name ="";
		EditText etcustom= (EditText) getActivity().findViewById(R.id.etcustom);
		// Empty input shows an error dialog and leaves the screen open; nothing is written.
		if (Sabitler.isNull(etcustom.getText().toString())){
			onCreateControlDialog(R.string.customcontrol);
			etcustom.setSelected(true);
		}else{
			// Spaces are removed and letters upper-cased before saving, so "ab 12" is stored as
			// "AB12".
			String ch_contact_no=etcustom.getText().toString().replace(" ", "").trim().toUpperCase();
			short rf_list_type=Sabitler.listTip;
			// ConType_Custom is a String; Short.valueOf throws NumberFormatException if it is not
			// numeric.
			short rf_contact_type=Short.valueOf(Sabitler.ConType_Custom);
			short fl_active=1;
			short rf_block_type=_positionblock;
			short rf_log_type=_positionlog;
			short rf_match_type=_positionmatch;
			// A custom entry has no linked contact, so both the name and the contact id are saved
			// empty.
			String rf_contact_id = "";
					
			BlackListDataSource datasource=new BlackListDataSource(getActivity().getBaseContext());
			// The data source must be opened before createBlackWhite and is closed right after the
			// single insert.
			datasource.open();
			datasource.createBlackWhite(ch_contact_no, ch_name, rf_list_type, rf_contact_type, fl_active, rf_block_type, rf_log_type, rf_match_type, rf_contact_id);
				
			datasource.close();
			Intent returnIntent = new Intent();
			// Reports success to the activity that launched the host with an empty result Intent,
			// then closes it.
			getActivity().setResult(FragmentActivity.RESULT_OK, returnIntent);
			getActivity().finish();			
		}
		
	}
	
	private void onCreateControlDialog(int messageId) {
	    // The builder is wrapped in the Sherlock dialog theme. The OK listener is empty because
	    // the button's default dismissal is enough.
	    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_Sherlock_Dialog));
	    // Set the dialog title
	    builder.setTitle(R.string.hatadialogtitle)	
	    // Set the dialog message
	           .setMessage(messageId)
	    
	    // Add the buttons
	           .setPositiveButton(R.string.btnokay, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                  
	               }
	           });
	    builder.show();
	}
	
	/**
	 * Only the match and block spinners get listeners; each overwrites its field with the latest
	 * selected position.
	 */
	private void setSpinner(){
		Spinner spnmatch= (Spinner) getActivity().findViewById(R.id.spnmatchmetod);
		spnmatch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				_positionmatch=(short)position;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			
				
			}
		});
		
		Spinner spnblock= (Spinner) getActivity().findViewById(R.id.spnblocktype);
		spnblock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				_positionblock=(short)position;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			
				
			}
		});
		
	}

	

	
	
	
	
}
