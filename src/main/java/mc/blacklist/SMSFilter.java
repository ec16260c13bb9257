/*
 * An activity that manages SMS keyword filters. The user types a word, chooses whether matches are
 * logged, and saves it through BlackListDataSource, after which the list is reloaded. Tapping a
 * row stores its position and shows a quick-action menu. Delete removes that row. Edit copies the
 * row's id, word and flag into sozcukFiltre and the input fields, so the next save sends that
 * object. Sabitler.getSMSFilter runs after each save and on every stop, and ads follow the same
 * once-a-day rule as the SMS list.
 */
package mc.blacklist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.List;

public class SMSFilter extends SherlockListActivity
{
	/**
	 * The filter being built for the next save; it is replaced with a blank one after each save,
	 * so an id copied in by Edit is used only once.
	 */
	SozcukFiltre	     sozcukFiltre	= new SozcukFiltre("", "", "");
	List<SozcukFiltre>	     sozcuks;
	/**
	 * Set by a row tap and read by the quick-action handler; it indexes sozcuks as loaded by the
	 * most recent filterlist.
	 */
	int	                 _position;
	/**
	 * The class name serves as both the preferences file and the key, so the ad date is tracked
	 * separately from the SMS list's.
	 */
	String	             _name	= getClass().getName().toString();
	/**
	 * These ids double as indexes into the templateSMSFilter array for the action labels: 0 for
	 * delete, 1 for update.
	 */
	final int	         ID_delete	= 0, ID_update = 1;

	@Override
	public void onDestroy() {
	    super.onDestroy();
	} 
	
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme must be set before super.onCreate to take effect.
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smsfilter);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		filterlist();
		
		EditText et = (EditText) findViewById(R.id.etsmsfiltre);
		et.setSelected(true);
		
		// Keeps the keyboard hidden when the screen opens, even though the text field is selected.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	  	actionQuickSozcuk();
	  	
	  	 SetAdmob();
	
	  	
	}
	    
	    private void SetAdmob()
		{
			if(!getPref())
			{
				 AdView adview = (AdView) findViewById(R.id.adView);
			    	    
			    AdRequest re = new AdRequest();
			    adview.loadAd(re);
			    adview.setAdListener(new AdListener() {
					
					@Override
					public void onReceiveAd(Ad arg0) {
						
					
					}
					
					// Once an ad is presented, today's date is stored and the banner is destroyed,
					// so no more ads load today.
					@Override
					public void onPresentScreen(Ad arg0) {
						setPref();	
	                    AdView adview = (AdView) findViewById(R.id.adView);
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
		
		private boolean getPref()
		{
			SharedPreferences SharedPrefs1 = getSharedPreferences(_name, MODE_PRIVATE);
			String sonTarih = SharedPrefs1.getString(_name, "");
			return (sonTarih.equals(Sabitler.getTarihNm(getApplicationContext()))) ? true : false;		
		}
		private void setPref()
		{
			SharedPreferences mSharedPrefs = getSharedPreferences(_name, MODE_PRIVATE);
			SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
			mPrefsEditor.putString(_name, Sabitler.getTarihNm(getApplicationContext()));
			mPrefsEditor.commit();	
		}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		// No menu items are inflated; the menu only enables the home-as-up icon, which
		// onOptionsItemSelected handles by finishing.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		switch (item.getItemId())
		{

			case android.R.id.home:
				// app icon in action bar clicked; go home

				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}


	public void onButtonClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btnsmsfiltre:
				
				EditText et = (EditText) findViewById(R.id.etsmsfiltre);
				CheckBox cbx = (CheckBox) findViewById(R.id.cbxsmsfiltre);
				// An empty word shows an error dialog and stores nothing.
				if (Sabitler.isNull(et.getText().toString()))
				{
					onCreateControlDialog(R.string.sozcukkontrol);
					et.setSelected(true);
				}
				else
				{
					// After an Edit, sozcukFiltre already carries the chosen row's id, and only
					// the word and log flag are overwritten here.
					sozcukFiltre.set_word(et.getText().toString());
					sozcukFiltre.set_fl_log(cbx.isChecked() ? "1" : "0");
					BlackListDataSource datasource = new BlackListDataSource(SMSFilter.this);
					datasource.open();
					datasource.createSMSFilter(sozcukFiltre);
					datasource.close();
					sozcukFiltre = new SozcukFiltre("", "", "");
					
					et.setText("");
					// The form resets to an empty word with logging checked.
					cbx.setChecked(true);
					
					filterlist();
					// Runs after the stored filters change, as onStop also does.
					Sabitler.getSMSFilter(this);
				}
				
				
				break;

			default:
				break;
		}

	}

	private void onCreateControlDialog(int StringR)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SMSFilter.this, R.style.Theme_Sherlock_Dialog));
		builder.setTitle(R.string.hatadialogtitle);
		builder.setMessage(StringR);
		builder.setPositiveButton(R.string.btnokay, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// User clicked OK button

			}
		});

		builder.show();
	}

	private void filterlist()
	{
		BlackListDataSource datasource = new BlackListDataSource(SMSFilter.this);        		
		datasource.open();
		sozcuks = datasource.getSozcukFilter();
		datasource.close();
		setListAdapter(new SMSFilterListAdapter(SMSFilter.this, sozcuks));
	}

	private void actionQuickSozcuk()
	{

		// Labels come from templateSMSFilter at the same indexes as the action ids.
		ActionItem DeleteItem = new ActionItem(ID_delete, getResources().getStringArray(R.array.templateSMSFilter)[ID_delete].toString(), getResources()
		                .getDrawable(R.drawable.delete));
		ActionItem UpdateItem = new ActionItem(ID_update, getResources().getStringArray(R.array.templateSMSFilter)[ID_update].toString(), getResources()
		                .getDrawable(R.drawable.update));
		final QuickAction quickActionSozcuk = new QuickAction(SMSFilter.this, QuickAction.VERTICAL);
		quickActionSozcuk.addActionItem(DeleteItem);
		quickActionSozcuk.addActionItem(UpdateItem);
		quickActionSozcuk.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
		{
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId)
			{

				if (actionId == ID_delete)
				{
					BlackListDataSource datasource = new BlackListDataSource(getBaseContext());	                				

					datasource.open();
					// Deletes the row tapped last, then reloads the list so _position matches the
					// new contents on the next tap.
					datasource.deleteSMSFiltre(sozcuks.get(_position).getId());
					datasource.close();

					filterlist();
				}

				else if (actionId == ID_update)
				{
					EditText et = (EditText) findViewById(R.id.etsmsfiltre);
					CheckBox cbx = (CheckBox) findViewById(R.id.cbxsmsfiltre);

					// Edit writes nothing; it loads the row into sozcukFiltre and the form, and
					// the save button sends it on.
					sozcukFiltre.setId(sozcuks.get(_position).getId());
					sozcukFiltre.set_word(sozcuks.get(_position).get_word());
					sozcukFiltre.set_fl_log(sozcuks.get(_position).get_fl_log());

					et.setText(sozcuks.get(_position).get_word());
					// The checkbox is checked only when the stored flag is exactly "1".
					cbx.setChecked(sozcuks.get(_position).get_fl_log().equals("1"));
					et.setSelected(true);
				}
			}
		});

		getListView().setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				_position = position;
				quickActionSozcuk.show(view);

			}

		});

		quickActionSozcuk.setOnDismissListener(new QuickAction.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{

			}
		});

	}

	@Override
	protected void onStop()
	{
		// Runs on every stop, before super.onStop.
		Sabitler.getSMSFilter(this);
		super.onStop();
	}

}
