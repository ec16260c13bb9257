/*
 * Screen listing the white-list entries and letting the user add, edit, toggle and get help on
 * them. `whitelist()` reads the entries through `BlackListDataSource` and hands them to
 * `WhiteListAdapter`. `onActivityResult` calls it again after any child screen returns
 * `RESULT_OK`, so changes made elsewhere appear. A banner ad loads on create unless the stored
 * preference already equals `Sabitler.getTarihNm`. Opening the ad writes that value, so later
 * creations skip the ad while it still matches.
 */
package mc.blacklist;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.List;

public class WhiteList extends SherlockListActivity {

	List<BlackWhite> blackwhites;
	BlackWhite blackwhite;
	BlackListDataSource datasource;
	/**
	 * Class name, used both as the preferences file name and as the single key inside it.
	 */
	String _name = this.getClass().getName().toString();
	
	@Override
	public void onDestroy(){
		super.onDestroy();

	};

	protected void onCreate(Bundle savedInstanceState) {
		

		// The theme is set before `super.onCreate` and `setContentView` so the Sherlock theme
		// applies to the inflated layout and action bar.
		setTheme(R.style.Theme_Sherlock);
		
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_white_list);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Fills the list before the ad setup, so a problem with ads does not block the list.
		whitelist();
		
		SetAdmob();
		
	}

	/**
	 * Loads the ad only when `getPref()` is false; once the listener fires `onPresentScreen`,
	 * `setPref` stores today's marker and the view is destroyed.
	 */
	private void SetAdmob() {

		
		if (!getPref()) {
			
		AdView adview = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest();
		adview.loadAd(adRequest);
		adview.setAdListener(new AdListener(){


			@Override
			public void onDismissScreen(Ad arg0) {
				
			}

			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
				
			}

			@Override
			public void onLeaveApplication(Ad arg0) {
				
			}

			@Override
			public void onPresentScreen(Ad arg0) {
				// once the ad was opened, hide ads for the rest of the day
				setPref();
				AdView adview = (AdView)findViewById(R.id.adView);
				adview.destroy();
			}

			@Override
			public void onReceiveAd(Ad arg0) {
				
			}
			
		});

		}		
		
		
	}

	/**
	 * Returns true when the stored string equals the current `Sabitler.getTarihNm` value, meaning
	 * ads are suppressed.
	 */
	private boolean getPref() {

		SharedPreferences sharedPrefs = getSharedPreferences(_name, MODE_PRIVATE);
		String sonTarih = sharedPrefs.getString( _name, "");
		return sonTarih.equals(Sabitler.getTarihNm(getApplicationContext()));
		
	}	

	private void setPref( ) {
	
	    SharedPreferences sharedPrefs = getSharedPreferences(
	    		_name, MODE_PRIVATE);
	    
		SharedPreferences.Editor prefsEditor = sharedPrefs.edit();		
		prefsEditor.putString(_name, Sabitler.getTarihNm(getApplicationContext()));
		// `commit` writes synchronously, so a `getPref` call right after sees the new value.
		prefsEditor.commit();
		
	}	


	@Override
	public boolean onCreateOptionsMenu(Menu menu){
	// Turns on the home/up button, whose `android.R.id.home` click `onOptionsItemSelected` handles
	// with `finish()`.
	getSupportActionBar().setHomeButtonEnabled(true);
	getSupportActionBar().setDisplayShowHomeEnabled(true);
	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	menu.add(0, R.id.menu_help, 0, getResources().getString(R.string.btnhelp)).setIcon(R.drawable.helpmenu).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	menu.add(0, R.id.menu_ekle, 0, getResources().getString(R.string.menuekle)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The request code is not checked, so results from `ContactsTabLayout` (code 1) and from
		// the adapter's `PopupBlackWhite` (code 2) both trigger a reload.
		if (resultCode == Activity.RESULT_OK) {
			
			whitelist();
			Sabitler.whitelist(this);
			
		}
		
	}

	

	/**
	 * Replaces the adapter on each call; the data source is closed once the list has been fetched,
	 * before the adapter uses it.
	 */
	private void whitelist() {
		
		datasource = new BlackListDataSource(this);
		datasource.open();
		
		blackwhites = datasource.getBlackWhites(Sabitler.listTip_white, Sabitler.OrderType_ASC);
		
		datasource.close();
		
		WhiteListAdapter adapter = new WhiteListAdapter(this,blackwhites);
		setListAdapter(adapter);		
		
	}


	
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        Intent intenthelp;
        Intent intentblack; 
        switch (item.getItemId()) {
        
        case android.R.id.home:
        	finish();
        	break;
                       
        case R.id.menu_ekle:	
			intentblack = new Intent(this, ContactsTabLayout.class);
			// Sets the static list type to white before launching, so the shared contacts screen
			// knows which list it is adding to.
			Sabitler.listTip = Sabitler.listTip_white;
			startActivityForResult(intentblack, 1);        	
            break;        
        case R.id.menu_help:	
			intenthelp = new Intent(this, Help.class);
			// Help topic 3 selects this screen's help content in `Help`.
			intenthelp.putExtra("helptip", 3);
			startActivity(intenthelp);             	
            break;                

			
		default:
			result = super.onOptionsItemSelected(item);
			
    
        }

        return result;
    }
	
}
