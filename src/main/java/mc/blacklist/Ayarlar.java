package mc.blacklist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Settings screen. Shows and saves, in the "BLACKLIST" preferences, the values the call listener
 * reads: CALLBLOCKTYPE (1 end the call, 2 silence it), ISNOTISEEM (icon in the notification) and
 * DELETECALLLOG (delete a blocked call from the call log), with MyCustomStateListener's defaults
 * (1, true, true). Each change is saved at once and also set in Sabitler, so a running listener
 * uses it without being rebuilt.
 */
public class Ayarlar extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView.
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ayarlar);
		setTitle(R.string.menu_settings);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		SharedPreferences sharedPreferences = getSharedPreferences(Sabitler.PREFS_NAME, MODE_PRIVATE);
		int callBlockType = sharedPreferences.getInt("CALLBLOCKTYPE", Sabitler.CallBlockType_EndCall);
		boolean isNotIseem = sharedPreferences.getBoolean("ISNOTISEEM", true);
		boolean deleteCallLog = sharedPreferences.getBoolean("DELETECALLLOG", true);

		// The stored values are shown before the listeners are set, so showing them saves nothing.
		RadioGroup rgcallblocktype = (RadioGroup) findViewById(R.id.rgcallblocktype);
		if (callBlockType == Sabitler.CallBlockType_TurnOffRing)
			rgcallblocktype.check(R.id.rbsilence);
		else
			rgcallblocktype.check(R.id.rbendcall);

		CheckBox cbxnotiicon = (CheckBox) findViewById(R.id.cbxnotiicon);
		cbxnotiicon.setChecked(isNotIseem);

		CheckBox cbxdeletecalllog = (CheckBox) findViewById(R.id.cbxdeletecalllog);
		cbxdeletecalllog.setChecked(deleteCallLog);

		rgcallblocktype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rbsilence)
					Sabitler.CallBlockType = Sabitler.CallBlockType_TurnOffRing;
				else
					Sabitler.CallBlockType = Sabitler.CallBlockType_EndCall;
				SharedPreferences.Editor editor = getSharedPreferences(Sabitler.PREFS_NAME, MODE_PRIVATE).edit();
				editor.putInt("CALLBLOCKTYPE", Sabitler.CallBlockType);
				editor.commit();
			}
		});

		cbxnotiicon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Sabitler.ISNOTISEEM = isChecked;
				SharedPreferences.Editor editor = getSharedPreferences(Sabitler.PREFS_NAME, MODE_PRIVATE).edit();
				editor.putBoolean("ISNOTISEEM", isChecked);
				editor.commit();
				// The service posts its notification again on a start command, now with or
				// without the icon.
				startService(new Intent(getApplicationContext(), MyPhoneStateListener.class));
			}
		});

		cbxdeletecalllog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Sabitler.DELETECALLLOG = isChecked;
				SharedPreferences.Editor editor = getSharedPreferences(Sabitler.PREFS_NAME, MODE_PRIVATE).edit();
				editor.putBoolean("DELETECALLLOG", isChecked);
				editor.commit();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
