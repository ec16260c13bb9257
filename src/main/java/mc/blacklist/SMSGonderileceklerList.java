/*
 * Shows a list of entries loaded from BlackListDataSource.getSMSGonder(false) with one SMS body
 * text box, and keeps that text across sessions in the Sabitler.PREFS_NAME preferences under the
 * key "SMSBODY". A popup of eight template texts from R.array.templateSMSBody can fill the box.
 * Back and the home button are blocked by an error dialog while Sabitler.SMSGonderActive has
 * entries and Sabitler.isNull judges the body empty; that dialog's button reopens the template
 * popup. The add menu opens SMSGonderileceklerTabLayout, and the list reloads when it returns
 * RESULT_OK.
 */
package mc.blacklist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.List;

public class SMSGonderileceklerList extends SherlockListActivity {

	/**
	 * The full class name serves as both the preferences file name and the key inside it for the
	 * ad state; onDestroy sets it to null.
	 */
	String _name = getClass().getName().toString();
	/**
	 * The eight template ids double as indexes into R.array.templateSMSBody, so that array needs
	 * at least eight entries or actionQuickSmsCevap throws ArrayIndexOutOfBoundsException.
	 */
	final int ID_template = 0;
	final int ID_template1 = 1;
	final int ID_template2 = 2;
	final int ID_template3 = 3;
	final int ID_template4 = 4;
	final int ID_template5 = 5;
	final int ID_template6 = 6;
	final int ID_template7 = 7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The theme must be set before super.onCreate so that the Sherlock action bar and the
		// views use it.
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		
		// setContentView must run before the helper calls below, because each of them looks up
		// views such as etsmscevap, btnsmscevap or adView and would otherwise get null.
		setContentView(R.layout.activity_sms_gonderilecekler_list);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		smsgonderileceklist();
		actionQuickSmsCevap();
		// Restores the saved body after the template popup is wired; a template picked later
		// overwrites this text.
		GetSMSBody();
		 SetAdmob();
	}
	
	/**
	 * Skips the ad when getPref finds that the stored value matches Sabitler.getTarihNm. Otherwise
	 * it loads an ad, and once the ad screen is presented it stores that value and destroys the
	 * view, so no ad loads again until Sabitler.getTarihNm returns something different.
	 */
	private void SetAdmob() {
		
		if (!getPref()){
		
			AdView adview=(AdView) findViewById(R.id.adView);
			AdRequest re = new AdRequest();
			adview.loadAd(re);
			adview.setAdListener(new AdListener() {
				
				@Override
				public void onReceiveAd(Ad arg0) {
					
				}
				
				@Override
				public void onPresentScreen(Ad arg0) {
					setPref();
					
					AdView adview=(AdView) findViewById(R.id.adView);
					
					adview.destroy();
					
					
				}
				
				@Override
				public void onLeaveApplication(Ad arg0) {
					
				}
				
				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
					
				}
				
				@Override
				public void onDismissScreen(Ad arg0) {
					
				}
			});
		}
		
		
	}
	
	/**
	 * Before setPref has ever run nothing is stored, so the default is compared and the ad is
	 * shown.
	 */
	private boolean getPref() {
		SharedPreferences SharedPrefs1 = getSharedPreferences(_name, MODE_PRIVATE);
		String sonTarih = SharedPrefs1.getString(_name, "");
		return sonTarih.equals(Sabitler.getTarihNm(getApplicationContext()));
	}
	
	private void setPref() {
		SharedPreferences mSharedPrefs2 = getSharedPreferences(_name, MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor2 = mSharedPrefs2.edit();
		
		mPrefsEditor2.putString(_name, Sabitler.getTarihNm(getApplicationContext()));
		// commit writes synchronously, so the value is saved before the ad view is destroyed.
		mPrefsEditor2.commit();
	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Enabling home-as-up makes taps on the icon arrive as android.R.id.home in
		// onOptionsItemSelected, where they get the same gate as onBackPressed.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		menu.add(0, R.id.menu_ekle, 0, getResources().getString(R.string.menuekle))
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {            
        case android.R.id.home:
            // Sabitler.getSMSGonderActive is called right before SMSBodyControl reads
            // Sabitler.SMSGonderActive; the activity finishes only when that check passes,
            // otherwise the error dialog is shown.
            Sabitler.getSMSGonderActive(SMSGonderileceklerList.this);
            if (SMSBodyControl())
            	finish();
            else
            	onCreateControlDialog(R.string.SmsBodyControl);
            break; 
        case R.id.menu_ekle:
        	Intent intentschedule = new Intent(SMSGonderileceklerList.this, SMSGonderileceklerTabLayout.class);
        	// Request code 1; onActivityResult ignores the code and reacts to any RESULT_OK.
        	startActivityForResult(intentschedule, 1);
            break;    
		default:
        	return super.onOptionsItemSelected(item);
		}
        return true;
	}
	
	@Override
	public void onBackPressed() {
		Sabitler.getSMSGonderActive(SMSGonderileceklerList.this);
		if (SMSBodyControl())
			super.onBackPressed();
		else
			onCreateControlDialog(R.string.SmsBodyControl);
	}
	
	/**
	 * Returns false only when Sabitler.SMSGonderActive has at least one entry and Sabitler.isNull
	 * judges the body text empty; with no entries, any body passes, even a blank one.
	 */
	private boolean SMSBodyControl() {
		if (Sabitler.SMSGonderActive.size() > 0){
			EditText etSmsBody = (EditText) findViewById(R.id.etsmscevap);
			if (Sabitler.isNull(etSmsBody.getText().toString()))
				return false;
		}
		return true;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		
		super.onActivityResult(requestCode, resultCode, data);
	 
	    if(resultCode == RESULT_OK)
	    {
	    	smsgonderileceklist();
	    	Sabitler.getSMSGonderActive(SMSGonderileceklerList.this);
        }
    }
	
	/**
	 * The data source is closed before the adapter is built, so the adapter works only from the
	 * returned List.
	 */
	public void smsgonderileceklist() {
				
		BlackListDataSource datasource = new BlackListDataSource(SMSGonderileceklerList.this);
		datasource.open();
		
		List<SMSGonder> SMSGonders = datasource.getSMSGonder(false);
		
	    datasource.close();
	    
	    ListAdapter adapter = new SMSGonderilecekListAdapter(SMSGonderileceklerList.this, SMSGonders);
	    setListAdapter(adapter);
	    
	}
	
	@Override
	protected void onDestroy() {
		Sabitler.getSMSGonderActive(SMSGonderileceklerList.this);
		// Runs before super.onDestroy while the views still exist, saving the current body text.
		SetSMSBody();
		_name = null;
		super.onDestroy();
	}

	private void SetSMSBody() {
		EditText etSmsBody = (EditText) findViewById(R.id.etsmscevap);
		SharedPreferences sharedPreferences = 
                getSharedPreferences(Sabitler.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saved to the shared Sabitler.PREFS_NAME file, where GetSMSBody reads it back next time;
        // the same text is also copied into the static Sabitler.SMSBODY.
        editor.putString("SMSBODY", etSmsBody.getText().toString());
        editor.commit();
        Sabitler.SMSBODY = etSmsBody.getText().toString();
	}
	
	private void GetSMSBody() {
		EditText etSmsBody = (EditText) findViewById(R.id.etsmscevap);		
        SharedPreferences sharedPreferences = 
                getSharedPreferences(Sabitler.PREFS_NAME, Context.MODE_PRIVATE);
        // Leaves the box empty when nothing has been saved yet.
        etSmsBody.setText(sharedPreferences.getString("SMSBODY", ""));
        
	}
	
	private void actionQuickSmsCevap() {  	
        // Each item's id and label come from the same index; for example, SMS_template3 gets id 3
        // and element 3 of templateSMSBody.
        ActionItem SMS_template = new ActionItem(ID_template, getResources().getStringArray(R.array.templateSMSBody)[ID_template].toString(), getResources().getDrawable(R.drawable.mesajoku));
		ActionItem SMS_template1 = new ActionItem(ID_template1, getResources().getStringArray(R.array.templateSMSBody)[ID_template1].toString(), getResources().getDrawable(R.drawable.mesajoku));
        ActionItem SMS_template2 = new ActionItem(ID_template2, getResources().getStringArray(R.array.templateSMSBody)[ID_template2].toString(), getResources().getDrawable(R.drawable.mesajoku));
		ActionItem SMS_template3 = new ActionItem(ID_template3, getResources().getStringArray(R.array.templateSMSBody)[ID_template3].toString(), getResources().getDrawable(R.drawable.mesajoku));
        ActionItem SMS_template4 = new ActionItem(ID_template4, getResources().getStringArray(R.array.templateSMSBody)[ID_template4].toString(), getResources().getDrawable(R.drawable.mesajoku));
		ActionItem SMS_template5 = new ActionItem(ID_template5, getResources().getStringArray(R.array.templateSMSBody)[ID_template5].toString(), getResources().getDrawable(R.drawable.mesajoku));
        ActionItem SMS_template6 = new ActionItem(ID_template6, getResources().getStringArray(R.array.templateSMSBody)[ID_template6].toString(), getResources().getDrawable(R.drawable.mesajoku));
		ActionItem SMS_template7 = new ActionItem(ID_template7, getResources().getStringArray(R.array.templateSMSBody)[ID_template7].toString(), getResources().getDrawable(R.drawable.mesajoku));
		
		final QuickAction quickActionSmsCevap = new QuickAction(this, QuickAction.VERTICAL);
		
        quickActionSmsCevap.addActionItem(SMS_template);
        quickActionSmsCevap.addActionItem(SMS_template1);
        quickActionSmsCevap.addActionItem(SMS_template2);
        quickActionSmsCevap.addActionItem(SMS_template3);
        quickActionSmsCevap.addActionItem(SMS_template4);
        quickActionSmsCevap.addActionItem(SMS_template5);
        quickActionSmsCevap.addActionItem(SMS_template6);
        quickActionSmsCevap.addActionItem(SMS_template7);
        
        //setup the action item click listener
        quickActionSmsCevap.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
	
				
				EditText etSmsBody = (EditText) findViewById(R.id.etsmscevap);					
		        // Uses actionId rather than pos, so the text matches the tapped item's own id: the
		        // item built with ID_template5 puts element 5 into the box and replaces anything
		        // typed.
		        etSmsBody.setText(getResources().getStringArray(R.array.templateSMSBody)[actionId].toString());
				
			}
		});
        
        quickActionSmsCevap.setOnDismissListener(new QuickAction.OnDismissListener() {			
			@Override
			public void onDismiss() {
			}
		});
        
        ImageButton btnsmscevap = (ImageButton) findViewById(R.id.btnsmscevap);
        btnsmscevap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anchors the popup to the tapped button.
				quickActionSmsCevap.show(v);
			}
		});
	}
	
	/**
	 * Shows an error dialog with the given string resource; OK simulates a tap on btnsmscevap,
	 * which opens the template popup so the user can fill the body.
	 */
	private void onCreateControlDialog(int StringR) {
        // Wrapping the activity in a ContextThemeWrapper gives the dialog the Sherlock dialog
        // style.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, 
        			R.style.Theme_Sherlock_Dialog));
        builder.setTitle(R.string.hatadialogtitle);
        builder.setMessage(StringR);
        builder.setPositiveButton(R.string.btnokay, new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int id) {
	        	ImageButton btnsmscevap = (ImageButton) findViewById(R.id.btnsmscevap);
	        	btnsmscevap.performClick();
	          }
	        });
        				
        builder.show();
	}

}
