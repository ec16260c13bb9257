/*
 * Runs the app's main screen. On creation it starts the MyPhoneStateListener service, builds the
 * shield-state picker, loads and shows the saved shield state, and prepares both databases. It
 * also loads a banner ad unless the stored ad mark matches the current Sabitler.getTarihNm value.
 * The shield state lives in the static Sabitler.ShieldState and in the SHIELDSTATE preference;
 * choosing a new state in the picker writes both, redraws the status text and icon and posts a
 * notification. Buttons and the options menu open the other screens or the backup and restore
 * dialogs, and the help dialog is offered on a first run under a Turkish default locale.
 */
package mc.blacklist;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Locale;

public class MainActivity extends SherlockActivity {
	
	/**
	 * Preference file name and also the key for the ad mark, taken from the runtime class name;
	 * getPref and setPref both depend on it.
	 */
	String _name = getClass().getName().toString();
	
	/**
	 * Action ids of the picker entries; each is also the index of that entry's label in the
	 * blockstate string array, and the picked id becomes Sabitler.ShieldState.
	 */
	private final int
		ID_NotBlockItem = 0,
		ID_BlockAllItem	= 1,
		ID_BlockBlackItem = 2,
		ID_BlockExceptWhiteItem = 3,
		ID_BlockExceptContactsItem = 4;
	
	/**
	 * Ends the whole process with System.exit instead of the default finish, so every component
	 * running in this process stops with it.
	 */
	@Override
	public void onBackPressed() {
		System.exit(0);
	}
	
	@Override 
	public void onDestroy() 
	{ 
		super.onDestroy();		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	  
		// The theme is set before super.onCreate and setContentView so the Sherlock styles apply
		// to the views inflated afterwards.
		setTheme(R.style.Theme_Sherlock); 
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Starts the call-watching service each time this screen is created; starting a service
		// that is already running only delivers another start command.
		startService(new Intent(getApplicationContext(), MyPhoneStateListener.class)); 	 
		// actionQuick and GetShieldState look up views, so they must run after setContentView.
		actionQuick();
		GetShieldState();
		createDataBase();
		SetAdmob();			
		// SetFirstRun runs only inside this branch, so on a device whose default language is, say,
		// "en", FIRSTRUN stays true and the test repeats on every start without showing anything.
		if (GetFirstRun() && Locale.getDefault().getLanguage().toString().equals("tr"))					
		{	
			onCreateHelpDialog();
			SetFirstRun();			
		}
	}

	/**
	 * Loads the banner only when getPref finds no matching mark; the listener stores the mark once
	 * the ad presents its screen, so later starts skip the ad until Sabitler.getTarihNm returns a
	 * different value.
	 */
	private void SetAdmob(){
		if (!getPref())
		{
			AdView adview = (AdView) findViewById(R.id.adView);
	        AdRequest re = new AdRequest();
	        adview.loadAd(re);
	        adview.setAdListener(new AdListener() {
	        	   @Override
	        	   public void onDismissScreen(Ad arg0) {}
	        	  
	        	    @Override
	        	    public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {}
	        	  
	        	    @Override
	        	    public void onLeaveApplication(Ad arg0) {}
	        	  
	        	    @Override
	        	    public void onPresentScreen(Ad arg0) {	   	    
	        	        // The mark is committed first, then the view is looked up again, because
	        	        // the outer adview is not final, and destroyed.
	        	        setPref();	        	    	
	        	    	AdView adview = (AdView) findViewById(R.id.adView);
	        	    	adview.destroy();	        	        	    	
	        	    }
	        	
	        	    @Override
	        		public void onReceiveAd(Ad ad) {}
	        });
		}
	}
	
	/**
	 * True when the stored ad mark equals what Sabitler.getTarihNm returns now; a missing mark
	 * reads as an empty string, so the ad loads unless getTarihNm also returns an empty string.
	 */
	private boolean getPref()
	{
		  SharedPreferences SharedPrefs = getSharedPreferences(_name, MODE_PRIVATE);
                  String sonTarih = SharedPrefs.getString(_name, "");
		  return sonTarih.equals(Sabitler.getTarihNm(getApplicationContext())); 
	}
	
	/**
	 * Saves the current getTarihNm value under _name with a synchronous commit, so the mark is
	 * stored before the view is destroyed.
	 */
	private void setPref()
	{
		  SharedPreferences mSharedPrefs = getSharedPreferences(_name, MODE_PRIVATE);
		  SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
		  mPrefsEditor.putString(_name, Sabitler.getTarihNm(getApplicationContext()));
		  mPrefsEditor.commit();
		  
	}
	
	/**
	 * Runs on every creation of this screen: each data source is created if needed, opened for a
	 * single call and closed again, calling setpasifSchedule on the black list store and
	 * deleteBlockedLog on the log store.
	 */
	private void createDataBase()	
	{ 		 		
		BlackListDataSource datasource = new BlackListDataSource(getApplicationContext());
    	datasource.createDatabase();
    	datasource.open();
    	datasource.setpasifSchedule();
    	datasource.close();
    	
    	BlockedLogsDataSource blockedLogsDataSource = new BlockedLogsDataSource(getApplicationContext());
    	blockedLogsDataSource.createDatabase();
    	blockedLogsDataSource.open();    	
		blockedLogsDataSource.deleteBlockedLog();    	
    	blockedLogsDataSource.close();
	}
	
    /**
     * Settings is always shown in the action bar; help and the store item only when there is room.
     */
    public boolean onCreateOptionsMenu(Menu menu) {	
       	menu.add(0, R.id.menu_help, 0, getResources().getString(R.string.btnhelp)).setIcon(R.drawable.helpmenu).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
       	menu.add(0, R.id.menu_market, 0, getResources().getString(R.string.menu_market)).setIcon(R.drawable.googleplus).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);  	
    	menu.add(0, R.id.menu_settings, 0, getResources().getString(R.string.menu_settings)).setIcon(R.drawable.settingmenu).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);    	
        return true;
    }

    /**
     * Dispatches on item id and returns true for every item, including ids that match no branch.
     */
    public boolean onOptionsItemSelected(MenuItem item) {     
    	if(item.getItemId() == R.id.menu_help)
    	{
    		Intent intenthelp = new Intent(this, Help.class);
    		intenthelp.putExtra("helptip", 1);
    		startActivity(intenthelp);    		
    	}
    	else if(item.getItemId() == R.id.menu_settings)
    	{
    		Intent intentayarlar = new Intent(this, Ayarlar.class);
    		startActivity(intentayarlar);
    	}
    	else if(item.getItemId() == R.id.menu_market)    	
    		Application();
    	return true;
    }
    
    /**
     * Opens this package's store page, first through the market: scheme, which throws when no
     * activity handles it, then through the web address; if that also fails, a toast is shown.
     */
    private void Application(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
 		intent.setData(Uri.parse("market://details?id=mc.blacklist"));
 		try {
 		    startActivity(intent);
 		} catch (Exception e) {
 			// No market app installed, fall back to the web store
 			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=mc.blacklist"));
 			try {
 				startActivity(intent);
 			} catch (Exception ee) {
 				Toast.makeText(this,"Uygulama Bulunamadı.", Toast.LENGTH_LONG).show();		 			
 			}
 		}
    }
    
    private void actionQuick()
    {     
        // Each label comes from the blockstate array at the entry's id, so the array order has to
        // match the ID_ constants; for example, ID_BlockBlackItem 2 takes the third label.
        ActionItem NotBlockItem 			= new ActionItem(ID_NotBlockItem, getResources().getStringArray(R.array.blockstate)[ID_NotBlockItem].toString(), getResources().getDrawable(R.drawable.blackwhiteok));
        ActionItem BlockExceptWhiteItem 	= new ActionItem(ID_BlockExceptWhiteItem, getResources().getStringArray(R.array.blockstate)[ID_BlockExceptWhiteItem].toString(), getResources().getDrawable(R.drawable.white));
        ActionItem BlockBlackItem 			= new ActionItem(ID_BlockBlackItem, getResources().getStringArray(R.array.blockstate)[ID_BlockBlackItem].toString(), getResources().getDrawable(R.drawable.black));
        ActionItem BlockExceptContactsItem	= new ActionItem(ID_BlockExceptContactsItem, getResources().getStringArray(R.array.blockstate)[ID_BlockExceptContactsItem].toString(), getResources().getDrawable(R.drawable.personcontacts));
        ActionItem BlockAllItem 			= new ActionItem(ID_BlockAllItem, getResources().getStringArray(R.array.blockstate)[ID_BlockAllItem].toString(), getResources().getDrawable(R.drawable.blackwhite));

        final QuickAction quickAction = new QuickAction(this, QuickAction.VERTICAL);
                        
        // Entries are added in display order, which differs from id order; the click listener
        // works on action ids, not positions.
        quickAction.addActionItem(NotBlockItem);
        quickAction.addActionItem(BlockExceptWhiteItem);
        quickAction.addActionItem(BlockBlackItem);
        quickAction.addActionItem(BlockExceptContactsItem);
        quickAction.addActionItem(BlockAllItem);

        // A pick equal to the current state does nothing; any other id is stored in
        // Sabitler.ShieldState and persisted by SetShieldState, which also refreshes the status
        // views and the notification.
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			public void onItemClick(QuickAction source, int pos, int actionId) 
			{
							
				if (actionId != Sabitler.ShieldState)
				{
					Sabitler.ShieldState = actionId;
					SetShieldState();																
				}									
			}
		});
        
        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {			
			public void onDismiss() {
				
			}
		});
        
        Button btn1 = (Button) findViewById(R.id.btnsecenek);
        
  	  
        
        btn1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The picker is anchored to the pressed button each time it is shown.
				quickAction.show(v);				
			}
		});
  	  
   }
   
    /**
     * Opens the screen or dialog that matches the clicked view's id; any other id does nothing.
     */
    public void onButtonClick(View view) {
		switch (view.getId()) 
		{
			case R.id.btnblacklist:
				Intent intentblack = new Intent(this, BlackList.class);
				startActivity(intentblack);
				break;
			case R.id.btnbeyazliste:
				Intent intentwhite = new Intent(this, WhiteList.class);
				startActivity(intentwhite);
				break;
			case R.id.btnsaatler:
				Intent intentsaatler = new Intent(this, BlockedHoursList.class);
	    		startActivity(intentsaatler);
				break;
			case R.id.btnsmsfilter:
				Intent intentSMSFiltre = new Intent(this, SMSFilter.class);
	    		startActivity(intentSMSFiltre);			
				break;
			case R.id.btncevap:
				Intent intentcevap = new Intent(this, SMSGonderileceklerList.class);
				startActivity(intentcevap);    		
				break;
			case R.id.btnengellenenlog:
				Intent intentBlockeds = new Intent(this, BlockedsTabLayout.class);
				startActivity(intentBlockeds);    		
				break;
			case R.id.btnbackup:
				onCreateBackupDialog();
				break;
			case R.id.btnrestore:
				onCreateRestoreDialog();
				break;					
		}
	}

    /**
     * Reads SHIELDSTATE, default 0, into the shared static and shows its label and icon without
     * writing anything back. The value must be a valid index into the blockstate array, and a
     * state that matches none of the five Sabitler constants leaves the image unchanged.
     */
    private void GetShieldState(){    			
    		SharedPreferences sharedPreferences = getSharedPreferences(Sabitler.PREFS_NAME, MODE_PRIVATE);
    		Sabitler.ShieldState = sharedPreferences.getInt("SHIELDSTATE", 0);
		TextView txtstate = (TextView)findViewById(R.id.txtShieldState);
		txtstate.setText(getResources().getStringArray(R.array.blockstate)[Sabitler.ShieldState].toString());
		ImageView imgstate = (ImageView)findViewById(R.id.imgShieldState);
		if (Sabitler.ShieldState == Sabitler.BlockAll)
			imgstate.setImageResource(R.drawable.blackwhite);
		if (Sabitler.ShieldState == Sabitler.DonotBlock)
			imgstate.setImageResource(R.drawable.blackwhiteok);
		if (Sabitler.ShieldState == Sabitler.BlockExcepWhite)
			imgstate.setImageResource(R.drawable.white);
		if (Sabitler.ShieldState == Sabitler.BlockBlackList)
			imgstate.setImageResource(R.drawable.black);
		if (Sabitler.ShieldState == Sabitler.BlockExcepContacts)
			imgstate.setImageResource(R.drawable.personcontacts);
    } 

    /**
     * Persists Sabitler.ShieldState with a synchronous commit before touching the views, so a
     * MyCustomStateListener built afterwards reads the new value; the view update repeats the
     * GetShieldState logic.
     */
    private void SetShieldState()
    {
    	SharedPreferences sharedPreferences = getSharedPreferences(Sabitler.PREFS_NAME, MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putInt("SHIELDSTATE", Sabitler.ShieldState);      
        editor.commit();
        TextView txtstate = (TextView)findViewById(R.id.txtShieldState);
        txtstate.setText(getResources().getStringArray(R.array.blockstate)[Sabitler.ShieldState].toString());
        ImageView imgstate = (ImageView)findViewById(R.id.imgShieldState);
        if (Sabitler.ShieldState == Sabitler.BlockAll)
        	imgstate.setImageResource(R.drawable.blackwhite);
        if (Sabitler.ShieldState == Sabitler.DonotBlock)
        	imgstate.setImageResource(R.drawable.blackwhiteok);
        if (Sabitler.ShieldState == Sabitler.BlockExcepWhite)
        	imgstate.setImageResource(R.drawable.white);
        if (Sabitler.ShieldState == Sabitler.BlockBlackList)
        	imgstate.setImageResource(R.drawable.black);
        if (Sabitler.ShieldState == Sabitler.BlockExcepContacts)
        	imgstate.setImageResource(R.drawable.personcontacts);
        // Unlike GetShieldState, a change also posts the state notification.
        setNoti();
    }        	
       
    /**
     * Clears FIRSTRUN; only called right after the help dialog has been shown.
     */
    private void SetFirstRun(){
		SharedPreferences sharedPreferences = getSharedPreferences(Sabitler.PREFS_NAME, MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    editor.putBoolean("FIRSTRUN", false);
	    editor.commit();
    }
    
    /**
     * FIRSTRUN defaults to true, so a fresh install counts as a first run until SetFirstRun
     * commits false.
     */
    private boolean GetFirstRun()
    {
    	SharedPreferences sharedPreferences = getSharedPreferences(Sabitler.PREFS_NAME, MODE_PRIVATE);
    	return sharedPreferences.getBoolean("FIRSTRUN", true);
    }
    
  	/**
  	 * Offers the help screen: yes opens Help with the same helptip 1 extra as the menu item, and
  	 * no only cancels.
  	 */
  	private void onCreateHelpDialog() 
  	{
  	    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Sherlock_Dialog));
  	    builder.setTitle(R.string.titlehelpdialog);
  	    builder.setMessage(R.string.helpdialog);
  	    builder.setPositiveButton(R.string.btnyes, new DialogInterface.OnClickListener() {
  	           public void onClick(DialogInterface dialog, int id) {
  	        	   Intent intenthelp = new Intent(getApplicationContext(), Help.class);
  	        	   intenthelp.putExtra("helptip", 1);
  	        	   startActivity(intenthelp);
  	           }
  	       });
  	    builder.setNegativeButton(R.string.btnno, new DialogInterface.OnClickListener() {
  	           public void onClick(DialogInterface dialog, int id) {
  	                dialog.cancel();
  	           }
  	       });
  	    builder.show(); 	 
  	}
  	
  	/**
  	 * Asks before calling DbExportImport.exportDb; nothing is exported unless yes is pressed.
  	 */
  	private void onCreateBackupDialog() 
  	{
  	    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Sherlock_Dialog));
  	    builder.setTitle(R.string.backuptitle);
  	    builder.setMessage(R.string.backupsoru);
  	    builder.setPositiveButton(R.string.btnyes, new DialogInterface.OnClickListener() {
  	           public void onClick(DialogInterface dialog, int id) {
  	        	   DbExportImport.exportDb(getApplicationContext());
  	           }
  	       });
  	    builder.setNegativeButton(R.string.btnno, new DialogInterface.OnClickListener() {
  	           public void onClick(DialogInterface dialog, int id) {
  	                dialog.cancel();
  	           }
  	       });
  	    builder.show(); 	 
  	}
    
  	/**
  	 * Asks before calling DbExportImport.restoreDb with the application context; no cancels
  	 * without touching the data.
  	 */
  	private void onCreateRestoreDialog() 
  	{
  	    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Sherlock_Dialog));
  	    builder.setTitle(R.string.restoretitle);
  	    builder.setMessage(R.string.restoresoru);
  	    builder.setPositiveButton(R.string.btnyes, new DialogInterface.OnClickListener() {
  	           public void onClick(DialogInterface dialog, int id) {
  	        	   DbExportImport.restoreDb(getApplicationContext());
  	           }
  	       });
  	    builder.setNegativeButton(R.string.btnno, new DialogInterface.OnClickListener() {
  	           public void onClick(DialogInterface dialog, int id) {
  	                dialog.cancel();
  	           }
  	       });
  	    builder.show(); 	 
  	}
  	
    /**
     * Posts a notification with the current state's label; the label is read from
     * Sabitler.ShieldState, so the state must be set before this is called.
     */
    private void setNoti(){
    	NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(getApplicationContext())
		.setContentTitle(getResources().getString(R.string.app_name))
		.setContentText(getResources().getStringArray(R.array.blockstate)[Sabitler.ShieldState].toString())
		.setSmallIcon(R.drawable.ic_launcher);				
    	
		Intent main = new Intent(this, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings back the existing MainActivity instead of stacking a
		// new one when the notification is tapped.
		main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);    			
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent and replaces its
		// extras on each call.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, main, PendingIntent.FLAG_UPDATE_CURRENT);
	    mNotifyBuilder.setContentIntent(pendingIntent);		
	    // The fixed Sabitler.notifyID makes each post replace the earlier notification instead of
	    // adding another one on every change.
	    mNotificationManager.notify(Sabitler.notifyID, mNotifyBuilder.build());
		    	    	
    }
}
