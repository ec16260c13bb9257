/*
 * Lists the saved schedules on a portrait screen, with help, add and home actions in the action
 * bar. schedulelist reads them from BlackListDataSource into ScheduleListAdapter. The add action
 * opens BlockedHoursEnter for a result, and any RESULT_OK reloads the list and also calls
 * Sabitler.schedulelist with the application context. A banner ad is requested only when the value
 * saved under this class's name differs from Sabitler.getTarihNm.
 */
package mc.blacklist;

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

public class BlockedHoursList extends SherlockListActivity {
	
	/**
	 * The runtime class name serves as both the preferences file name and the key, so this screen
	 * keeps its own saved getTarihNm value.
	 */
	String _name = this.getClass().getName().toString();	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView for it to apply to this
		// activity.
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_blocked_hours_list);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		schedulelist();
		
		SetAdmob();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy(); 
	}
	
	
	private void SetAdmob(){
		if(!getPref()){
			AdView adview=  (AdView) findViewById(R.id.adView);
			AdRequest re=new AdRequest();
			adview.loadAd(re);
			adview.setAdListener(new AdListener() {

				@Override
				public void onReceiveAd(Ad arg0) {

				}

				@Override
				public void onPresentScreen(Ad arg0) {

					// Saving the value stops further ad requests until getTarihNm changes; the
					// banner view is destroyed as soon as the ad opens its screen.
					setPref();
					AdView adview=  (AdView) findViewById(R.id.adView);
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

	private boolean getPref(){
		SharedPreferences SharedPrefs1 =getSharedPreferences(_name, MODE_PRIVATE);
		String sonTarih =  SharedPrefs1.getString(_name, "");

		return (sonTarih.equals(Sabitler.getTarihNm(getApplicationContext())) ? true : false);
	}
	private void setPref(){
		SharedPreferences mSharedPrefs2 =getSharedPreferences(_name, MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor2 = mSharedPrefs2.edit();
		mPrefsEditor2.putString(_name,Sabitler.getTarihNm(getApplicationContext()));
		mPrefsEditor2.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 // Home-as-up is enabled so that android.R.id.home reaches onOptionsItemSelected, where it
		 // closes the activity.
		 getSupportActionBar().setHomeButtonEnabled(true);	
		 getSupportActionBar().setDisplayShowHomeEnabled(true);
		 getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 
		 
		    
			menu.add(Menu.NONE, R.id.menu_help, 0, getResources().getString(R.string.btnhelp))
			.setIcon(R.drawable.helpmenu)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);

			
			menu.add(Menu.NONE, R.id.menu_ekle, 0, getResources().getString(R.string.menuekle))
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
	  
	    		    
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean bReturn = true;
        switch (item.getItemId()) {
		case R.id.menu_ekle:
			Intent intentschedule = new Intent(this, BlockedHoursEnter.class);
			// Request code 1 is not checked in onActivityResult, so any RESULT_OK return reloads
			// the list.
			startActivityForResult(intentschedule, 1);
			break;
		case R.id.menu_help:
			Intent intenthelp = new Intent(this, Help.class);
			intenthelp.putExtra("helptip", 4);
			startActivity(intenthelp);
			break;
		case android.R.id.home:
			finish();
			
			break;
		default:
			bReturn = super.onOptionsItemSelected(item);
			break;
		}
		return bReturn;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or other results leave the list as it is and skip Sabitler.schedulelist.
		if(resultCode==RESULT_OK){
			schedulelist();
			Sabitler.schedulelist(getApplicationContext());
		}
	}

	/**
	 * Opens the data source only long enough to read the schedules, then replaces the adapter with
	 * a new one.
	 */
	private void schedulelist(){
		BlackListDataSource datasource = new BlackListDataSource(BlockedHoursList.this);
		datasource.open();
		List<Schedule> schedules = datasource.getSchedules();
		datasource.close();
		ScheduleListAdapter adapter = new ScheduleListAdapter(BlockedHoursList.this, schedules);
		setListAdapter(adapter);
	}
}
