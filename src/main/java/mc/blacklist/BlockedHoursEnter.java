/*
 * Lets the user create, edit or delete one schedule: a blocking state for a time window and date,
 * optional weekly repeat days, and an optional SMS reply text. onCreate loads the schedule through
 * BlackListDataSource when an "id" extra is passed, and otherwise keeps the default Schedule. It
 * then fills the time, date, SMS, active and repeat views from it and wires the two quick-action
 * menus. The day dialog and the block-state menu write straight into schedule, while times, date,
 * SMS text and the active box stay in the views until kaydet copies them in and creates or updates
 * the row. The static nm_date and psaattip carry state between the activity and its static picker
 * fragments.
 */
package mc.blacklist;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Calendar;

public class BlockedHoursEnter extends SherlockFragmentActivity {

	/**
	 * Default schedule for a new entry, replaced by getSchedule when an id extra is given; the
	 * rest of the screen treats a schedule whose id Sabitler.isNull accepts as not yet saved.
	 */
	Schedule schedule=new Schedule("","","","0","0","0","0","0","0","0","1","","0","","","","0","0","0","0");

	/**
	 * Numeric form of the chosen date, written from Sabitler.getTarihNm; kaydet parses it with
	 * Integer.valueOf and compares it with today's value. It is static so the static
	 * DatePickerFragment can write it.
	 */
	public static String nm_date="";
	/**
	 * Selects which time button the time picker edits: 1 means btnbastime, any other value (2 is
	 * the one set) means btnbittime. It is set in onButtonClick before the fragment opens and read
	 * again in onTimeSet.
	 */
	static short psaattip;

	/**
	 * Class name used both as the SharedPreferences file name and as the key of the single stored
	 * string in getPref and setPref.
	 */
	String _name=getClass().getName().toString();

	/**
	 * Action ids for the block-state menu; each also indexes R.array.blockstate, and the chosen id
	 * is stored as the shield state, so these values must match the array order.
	 */
	final int ID_NotBlockItem=0;
	final int ID_BlockExceptWhiteItem=3;
	final int ID_BlockBlackItem=2;
	final int ID_BlockAllItem=1;
	final int ID_BlockExceptContactsItem=4;

	/**
	 * Ids for the SMS template menu; each indexes R.array.templateSMSBody, so that array needs at
	 * least eight entries.
	 */
	final int ID_template=0;
	final int ID_template1=1;
	final int ID_template2=2;
	final int ID_template3=3;
	final int ID_template4=4;
	final int ID_template5=5;
	final int ID_template6=6;
	final int ID_template7=7;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before the layout is inflated by setContentView so the views pick it
		// up.
		this.setTheme(R.style.Theme_Sherlock);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blocked_hours_enter_normal_size);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Loading must come before the setup calls below, because each of them reads schedule to
		// choose between new and edit mode.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String id = extras.getString("id");        	
			getSchedule(id);        	
		}

		setButtonTime();
		setSMSCheck();
		setday();
		actionQuick();
		actionQuickSmsCevap();
		SetAdmob();
		
	}
	
	/**
	 * Loads an ad unless getPref finds the current Sabitler.getTarihNm value already stored. Once
	 * the ad's screen is presented, setPref stores that value and the view is destroyed, so later
	 * openings skip the ad until the value changes.
	 */
	private void SetAdmob() {
		if(!getPref())
		{
			AdView adview = (AdView)findViewById(R.id.adView);
			AdRequest re = new AdRequest();
			
			adview.loadAd(re);
			adview.setAdListener(new AdListener() {

				@Override
				public void onReceiveAd(Ad arg0) {

				}

				@Override
				public void onPresentScreen(Ad ad) {
					setPref();
					AdView adview = (AdView)findViewById(R.id.adView);
					adview.destroy();
				}
				@Override
				public void onLeaveApplication(Ad ad) {
				}

				@Override
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode arg1) {

				}

				@Override
				public void onDismissScreen(Ad arg0) {

				}
			});
		}
	}

	/**
	 * Returns true only when the stored string equals the current Sabitler.getTarihNm value.
	 */
	private boolean getPref()
	{
		SharedPreferences SharedPrefs1 = getSharedPreferences(_name, MODE_PRIVATE);
		String sonTarih=SharedPrefs1.getString(_name,"");
		if(sonTarih.equals(Sabitler.getTarihNm(getApplicationContext()))){
			return true;
		}
		return false;
	}

	private void setPref()
	{
		SharedPreferences mSharedPrefs2 = getSharedPreferences(_name, MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor2 = mSharedPrefs2.edit();
		mPrefsEditor2.putString(_name,Sabitler.getTarihNm(getApplicationContext()));

		mPrefsEditor2.commit();
	}


	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return true;
	}
	/**
	 * Up/home finishes with RESULT_CANCELED, so the caller can tell no save happened through this
	 * path.
	 */
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                Intent returnIntentI = new Intent();
    			setResult(RESULT_CANCELED,returnIntentI);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
	
	/**
	 * Opens the data source only for this read and closes it right after; the returned Schedule
	 * replaces the default field.
	 */
	private void getSchedule(String _id){

		BlackListDataSource datasource = new BlackListDataSource(this);
		datasource.open();
		schedule = datasource.getSchedule(_id);

		datasource.close();


	}

	/**
	 * Sets the SMS reply controls, the active box and the block-state text from schedule. A new
	 * schedule always starts with the reply off; an existing one turns it on only when sms_cevap
	 * is "1". The edit text and template button are enabled together with the box, and the button
	 * swaps between templatesec and templatesec3 to show that.
	 */
	private void setSMSCheck(){

		CheckBox cbxSms = (CheckBox)findViewById(R.id.cbxsmscevap);
		EditText etSms = (EditText)findViewById(R.id.etsmscevap);
		ImageButton btnsmscevap = (ImageButton)findViewById(R.id.btnsmscevap);

		etSms.setText(schedule.get_sms_body());

		if(Sabitler.isNull(schedule.getId())){
			cbxSms.setChecked(false);
			etSms.setEnabled(false);
			btnsmscevap.setEnabled(false);
			btnsmscevap.setImageResource(R.drawable.templatesec3);
		}
		else{
			if(schedule.get_sms_cevap().equals("1")){
				cbxSms.setChecked(true);
				etSms.setEnabled(true);
				btnsmscevap.setEnabled(true);
				btnsmscevap.setImageResource(R.drawable.templatesec);
			}else{
				cbxSms.setChecked(false);
				etSms.setEnabled(false);
				btnsmscevap.setEnabled(false);
				btnsmscevap.setImageResource(R.drawable.templatesec3);
			}
		}

		// Keeps the text and template button in step with the box on each tap; the box's own state
		// is read only when saving.
		cbxSms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb= (CheckBox)v;
				EditText etSms = (EditText)findViewById(R.id.etsmscevap);
				ImageButton btnsmscevap = (ImageButton)findViewById(R.id.btnsmscevap);
				if(cb.isChecked())
				{
					etSms.setEnabled(true);
					btnsmscevap.setEnabled(true);
					btnsmscevap.setImageResource(R.drawable.templatesec);
				}else{
					etSms.setEnabled(false);
					btnsmscevap.setEnabled(false);
					btnsmscevap.setImageResource(R.drawable.templatesec3);
				}
			}
		});

		CheckBox cbxactive=  (CheckBox)findViewById(R.id.cbxactive);
		if(schedule.get_active().equals("1")){
			cbxactive.setChecked(true);
		}else{
			cbxactive.setChecked(false);
		}

		// Only edit mode shows a stored state; shield_state is parsed as a short and used as an
		// index into R.array.blockstate, the same index the block-state menu stores.
		if(!Sabitler.isNull(schedule.getId())){
			//////////////BlockState Set
			TextView txtblockeds=(TextView)findViewById(R.id.txtblockeds);
			txtblockeds.setText(this.getResources().getStringArray(R.array.blockstate)[Short.valueOf(schedule.get_shield_state())].toString());
		}

	}
	/**
	 * New mode fills both time buttons with the current time and the date button with today, and
	 * disables delete because no row exists yet; edit mode shows the stored values. In 12-hour
	 * mode the kk:mm text goes through Sabitler.getAMPM, and kaydet converts it back with getHH24.
	 */
	private void setButtonTime(){

		Button btnbas=(Button)findViewById(R.id.btnbastime);
		Button btnbit=(Button)findViewById(R.id.btnbittime);
		Button btndate=(Button)findViewById(R.id.btndate);
		Button btndele=(Button)findViewById(R.id.btnhourdelete);

		if(Sabitler.isNull(schedule.getId()))
		{
			Calendar c = Calendar.getInstance();

			if(DateFormat.is24HourFormat(this)){
				btnbas.setText(DateFormat.format("kk:mm", c));
				btnbit.setText(DateFormat.format("kk:mm", c));		
			}else{
				btnbas.setText(Sabitler.getAMPM(DateFormat.format("kk:mm", c).toString()));
				btnbit.setText(Sabitler.getAMPM(DateFormat.format("kk:mm", c).toString()));
			}

			btndate.setText(Sabitler.getTarihGunlu(this));
			// Keeps nm_date in step with the date button, so a save without opening the date
			// picker still has a value to compare.
			nm_date=Sabitler.getTarihNm(this);
			
			btndele.setEnabled(false);
		}else{

			if(DateFormat.is24HourFormat(this)){
				btnbas.setText(schedule.get_time_bas());
				btnbit.setText(schedule.get_time_bit());
			}else{
				btnbas.setText(Sabitler.getAMPM(schedule.get_time_bas()));
				btnbit.setText(Sabitler.getAMPM(schedule.get_time_bit()));
			}

			btndate.setText(schedule.get_date());
			// nm_date is static and could hold a value from an earlier screen, so both branches
			// reset it here.
			nm_date=schedule.get_nm_date();
		}


	}

	/**
	 * Handles the date, time, delete and save buttons by view id. Delete finishes with RESULT_OK
	 * at once; save finishes only when kaydet returns true, otherwise the screen stays open behind
	 * its error dialog.
	 */
	public void onButtonClick(View view){
		switch (view.getId()){
		case R.id.btndate:
			showDatePickerDialog();
			break;
		case R.id.btnbastime:
			// psaattip must be set before the fragment is shown, since its onCreateDialog reads it
			// to pick the button.
			psaattip=1;
			showTimePickerDialog();
			break;
		case R.id.btnbittime:
			psaattip=2;
			showTimePickerDialog();
			break;
		case R.id.btnhourdelete:
			delete();
			Intent returnIntentD = new Intent();
			setResult(RESULT_OK,returnIntentD);
			finish();
			break;
		case R.id.btnhoursave:
			if(kaydet()){
			Intent returnIntent = new Intent();
			setResult(RESULT_OK,returnIntent);
			finish();
			}
			break;
		}
	}

	/**
	 * Deletes by the current schedule id; setButtonTime disables the delete button for new
	 * schedules.
	 */
	private void delete(){

		BlackListDataSource datasource = new BlackListDataSource(this);
		datasource.open();
		datasource.deleteSchedule(schedule.getId());
		datasource.close();
		
	}
	
	/**
	 * Validates the form and writes the schedule. It shows an error dialog and returns false in
	 * three cases: the date value is below today's with no repeat day ticked, the reply box is
	 * checked but the text fails Sabitler.isNull, or no block state is chosen, which also opens
	 * the block-state menu. For example, a one-off entry dated before today is rejected, while the
	 * same date with Monday ticked passes.
	 */
	private boolean  kaydet() {
		boolean result=false;
		Button btndate =(Button)findViewById(R.id.btndate);
		if((Integer.valueOf(Sabitler.getTarihNm(this)) > Integer.valueOf(nm_date))
				&&
				(schedule.get_mo().equals("0")
				&&schedule.get_tu().equals("0")
				&&schedule.get_we().equals("0")
				&&schedule.get_th().equals("0")
				&&schedule.get_fr().equals("0")
				&&schedule.get_sa().equals("0")
				&&schedule.get_su().equals("0")))
		{
			onCreateControlDialog(R.string.DateControl);
			btndate.setSelected(true);
			
		}
		else{
			
			CheckBox cbxSms = (CheckBox)findViewById(R.id.cbxsmscevap);
			EditText etSms = (EditText)findViewById(R.id.etsmscevap);
			if(cbxSms.isChecked()){
				if(Sabitler.isNull(etSms.getText().toString()))
				{
					onCreateControlDialog(R.string.SmsBodyControl);
					etSms.setSelected(true);
					return result;
				}
				else
				{
					// Only the stored body is trimmed; the empty check above runs on the raw text.
					schedule.set_sms_cevap("1");
					schedule.set_sms_body(etSms.getText().toString().trim());
				}
			}else{
				schedule.set_sms_cevap("0");
				schedule.set_sms_body("");
			}
			
			// The SMS fields are already written to schedule here, so a failed save keeps them in
			// memory; the next attempt rewrites them anyway.
			if(schedule.get_shield_state().equals("")){
				
				onCreateControlDialog(R.string.ShieldState);
				
				TextView lblblockeds=(TextView)findViewById(R.id.lblblockeds);
				// performClick runs the listener set in actionQuick, opening the block-state menu
				// so the user can pick one.
				lblblockeds.performClick();
				
			}
			else
			{
				Button btnba =(Button)findViewById(R.id.btnbastime);
				Button btnbi =(Button)findViewById(R.id.btnbittime);
				
				// Button text may be in 12-hour form; getHH24 converts it back before storage.
				schedule.set_time_bas(Sabitler.getHH24(btnba.getText().toString()));
				schedule.set_time_bit(Sabitler.getHH24(btnbi.getText().toString()));
				CheckBox cbxactive=  (CheckBox)findViewById(R.id.cbxactive);
				if(cbxactive.isChecked()){
					schedule.set_active("1");
				}else{
					schedule.set_active("0");
				}
				
				schedule.set_date(btndate.getText().toString());
				schedule.set_nm_date(nm_date);
	
				BlackListDataSource datasource = new BlackListDataSource(this);
				datasource.open();
				// The same new-versus-existing test used across the screen decides between insert
				// and update.
				if(Sabitler.isNull(schedule.getId())){
					datasource.createSchedule(schedule);
				}else{
					datasource.updateSchedule(schedule);
				}
				datasource.close();
				result=true;
			}

		}
		return result;


	}
	/**
	 * Opens the day dialog for the repeat label or value; other ids are ignored.
	 */
	public void onClick(View v) {
		if(v.getId()==R.id.lblrepeat||v.getId()==R.id.txtrepeat){
			onCreateDayDialog();
		}
	}
	/**
	 * Seeds the checkboxes from the seven day flags in Monday-to-Sunday order, matching
	 * R.array.days. Each tick writes straight into schedule, so changes stay even if the dialog is
	 * dismissed without OK; OK only refreshes the repeat text.
	 */
	private void onCreateDayDialog() {
		final boolean [] daycheckedItem=new boolean[7];
		daycheckedItem[0]=schedule.get_mo().equals("1");
		daycheckedItem[1]=schedule.get_tu().equals("1");
		daycheckedItem[2]=schedule.get_we().equals("1");
		daycheckedItem[3]=schedule.get_th().equals("1");
		daycheckedItem[4]=schedule.get_fr().equals("1");
		daycheckedItem[5]=schedule.get_sa().equals("1");
		daycheckedItem[6]=schedule.get_su().equals("1");

		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(new android.view.ContextThemeWrapper(this, R.style.Theme_Sherlock_Dialog));
		builder.setTitle(R.string.titleday);
		builder.setMultiChoiceItems(R.array.days, daycheckedItem, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which,
					boolean isChecked) {
				switch(which){
				case 0:
					schedule.set_mo(isChecked ? "1" : "0");
					break;
				case 1:
					schedule.set_tu(isChecked ? "1" : "0");
					break;
				case 2:
					schedule.set_we(isChecked ? "1" : "0");
					break;
				case 3:
					schedule.set_th(isChecked ? "1" : "0");
					break;
				case 4:
					schedule.set_fr(isChecked ? "1" : "0");
					break;
				case 5:
					schedule.set_sa(isChecked ? "1" : "0");
					break;
				case 6:
					schedule.set_su(isChecked ? "1" : "0");
					break;
				default:
					break;
				}
			}
		});

		builder.setPositiveButton(R.string.btnokay, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				setday();
			}
		});

		builder.show();


	}
	/**
	 * Builds the repeat summary from R.array.daysshort in Monday-to-Sunday order. All seven flags
	 * give the every-day text and none gives the not-repeated text; otherwise, for example, Monday
	 * and Wednesday give entries 0 and 2 joined by one comma.
	 */
	private void setday(){
		TextView txtrepeat =(TextView)findViewById(R.id.txtrepeat);

		String text="";
		int say=0;
		if(schedule.get_mo().equals("1")){
			text+=this.getResources().getStringArray(R.array.daysshort)[0].toString()+",";
			say+=1;
		}
		if(schedule.get_tu().equals("1")){
			text+=this.getResources().getStringArray(R.array.daysshort)[1].toString()+",";
			say+=1;
		}
		if(schedule.get_we().equals("1")){
			text+=this.getResources().getStringArray(R.array.daysshort)[2].toString()+",";
			say+=1;
		}
		if(schedule.get_th().equals("1")){
			text+=this.getResources().getStringArray(R.array.daysshort)[3].toString()+",";
			say+=1;
		}
		if(schedule.get_fr().equals("1")){
			text+=this.getResources().getStringArray(R.array.daysshort)[4].toString()+",";
			say+=1;
		}
		if(schedule.get_sa().equals("1")){
			text+=this.getResources().getStringArray(R.array.daysshort)[5].toString()+",";
			say+=1;
		}
		if(schedule.get_su().equals("1")){
			text+=this.getResources().getStringArray(R.array.daysshort)[6].toString()+",";
			say+=1;
		}

		if(say==7){
			txtrepeat.setText(R.string.txteveryday);
		}else if(say==0){
			txtrepeat.setText(R.string.txtnotrepeat);
		}else{
			// Each added entry ends with a comma, so one always exists when say is between 1 and
			// 6; this strips the trailing one.
			if(text.contains(",")){
				text=text.substring(0, text.length()-1);
			}
			txtrepeat.setText(text);
		}

	}


	/**
	 * Builds the block-state menu. Items are added in id order 0, 3, 2, 4, 1, so list position
	 * differs from id; the handler uses actionId, not pos, to index R.array.blockstate and set
	 * shield_state.
	 */
	private void actionQuick(){

		ActionItem NotBlockItem = new ActionItem(ID_NotBlockItem, this.getResources().getStringArray(R.array.blockstate)[ID_NotBlockItem].toString(),this.getResources().getDrawable(R.drawable.blackwhiteok));
		ActionItem BlockExceptWhiteItem = new ActionItem(ID_BlockExceptWhiteItem, this.getResources().getStringArray(R.array.blockstate)[ID_BlockExceptWhiteItem].toString(),this.getResources().getDrawable(R.drawable.white));
		ActionItem BlockBlackItem = new ActionItem(ID_BlockBlackItem, this.getResources().getStringArray(R.array.blockstate)[ID_BlockBlackItem].toString(),this.getResources().getDrawable(R.drawable.black));
		ActionItem BlockAllItem = new ActionItem(ID_BlockAllItem, this.getResources().getStringArray(R.array.blockstate)[ID_BlockAllItem].toString(),this.getResources().getDrawable(R.drawable.blackwhite));
		ActionItem BlockExceptContactsItem = new ActionItem(ID_BlockExceptContactsItem, this.getResources().getStringArray(R.array.blockstate)[ID_BlockExceptContactsItem].toString(),this.getResources().getDrawable(R.drawable.personcontacts));

		final QuickAction quickAction = new QuickAction(this,QuickAction.VERTICAL);

		quickAction.addActionItem(NotBlockItem);
		quickAction.addActionItem(BlockExceptWhiteItem);
		quickAction.addActionItem(BlockBlackItem);
		quickAction.addActionItem(BlockExceptContactsItem);
		quickAction.addActionItem(BlockAllItem);


		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			public void onItemClick(QuickAction source, int pos, int actionId) {

				schedule.set_shield_state(String.valueOf(actionId));
				TextView txtblockeds=(TextView)findViewById(R.id.txtblockeds);
				txtblockeds.setText(getResources().getStringArray(R.array.blockstate)[actionId].toString());

			}
		});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {			
			public void onDismiss() {

			}
		});

		// The label and the value both open the same menu; kaydet also opens it through the label.
		TextView lblblockeds=(TextView)findViewById(R.id.lblblockeds);
		lblblockeds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.show(v);
			}
		});

		TextView txtblockeds=(TextView)findViewById(R.id.txtblockeds);
		txtblockeds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.show(v);
			}
		});

	}
	/**
	 * Shows the fragment under tag timePicker; it finds its target button from psaattip.
	 */
	public void showTimePickerDialog() {
		DialogFragment newFragment = new TimePickerFragment();
		newFragment.show(getSupportFragmentManager(), "timePicker");
	}

	public void showDatePickerDialog() {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}
	/**
	 * Being static, it reaches the activity only through getActivity view lookups and the static
	 * psaattip.
	 */
	public static class TimePickerFragment extends DialogFragment  implements TimePickerDialog.OnTimeSetListener {
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			Button btn;

			if(psaattip==1){
				btn=(Button)getActivity().findViewById(R.id.btnbastime);

			}else{
				btn=(Button)getActivity().findViewById(R.id.btnbittime);
			}


			// The picker starts from the button's current text, parsed by Sabitler.getHourMin,
			// rather than from the current time.
			HourMin hourmin=Sabitler.getHourMin(btn.getText().toString());

			return new TimePickerDialog(getActivity(), this, hourmin.Hour,hourmin.Minute,
					DateFormat.is24HourFormat(getActivity()));
		}

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			Button btn;
			if(psaattip==1){
				btn=(Button)getActivity().findViewById(R.id.btnbastime);

			}else{
				btn=(Button)getActivity().findViewById(R.id.btnbittime);
			}



			// The output format follows the picker's own mode, which was set from the system
			// 24-hour setting, matching what setButtonTime writes.
			if(view.is24HourView()){
				btn.setText(""+Sabitler.timepad(hourOfDay)+":"+Sabitler.timepad(minute));
			}else{
				 // Converts to 12-hour text, e.g. 15:07 becomes "3:07pm", 9:05 becomes "9:05am" and
				 // the noon and midnight hours show as 12.
				 int _hour = hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
				
				if(hourOfDay>=12){
					btn.setText(""+_hour+":"+Sabitler.timepad(minute)+"pm");
				}else{
					btn.setText(""+_hour+":"+Sabitler.timepad(minute)+"am");

				}
			}



		}

	}


	/**
	 * Always opens on today's date, not the date shown on the button.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			
			
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		/**
		 * month is zero-based as Calendar expects, so it goes into set unchanged. Both the display
		 * text and the static nm_date are written, and kaydet later compares nm_date with today.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			
			
			Calendar mDate = Calendar.getInstance();
			mDate.set(year,month,day);
			String _text = Sabitler.getTarihGunlu(getActivity(),mDate);
		    Button btndate =(Button)getActivity().findViewById(R.id.btndate);
		    btndate.setText(_text);
		    nm_date=Sabitler.getTarihNm(getActivity(),mDate);
		    

		}
	}

	/**
	 * Builds the SMS template menu with items for indexes 0 to 7; choosing one replaces the reply
	 * text with that template. The menu opens from btnsmscevap, which setSMSCheck disables while
	 * the reply box is unchecked.
	 */
	private void actionQuickSmsCevap(){

		ActionItem SMS_template = new ActionItem(ID_template, this.getResources().getStringArray(R.array.templateSMSBody)[ID_template].toString(),this.getResources().getDrawable(R.drawable.mesajoku));
		ActionItem SMS_template1 = new ActionItem(ID_template1, this.getResources().getStringArray(R.array.templateSMSBody)[ID_template1].toString(),this.getResources().getDrawable(R.drawable.mesajoku));
		ActionItem SMS_template2 = new ActionItem(ID_template2, this.getResources().getStringArray(R.array.templateSMSBody)[ID_template2].toString(),this.getResources().getDrawable(R.drawable.mesajoku));
		ActionItem SMS_template3 = new ActionItem(ID_template3, this.getResources().getStringArray(R.array.templateSMSBody)[ID_template3].toString(),this.getResources().getDrawable(R.drawable.mesajoku));
		ActionItem SMS_template4 = new ActionItem(ID_template4, this.getResources().getStringArray(R.array.templateSMSBody)[ID_template4].toString(),this.getResources().getDrawable(R.drawable.mesajoku));
		ActionItem SMS_template5 = new ActionItem(ID_template5, this.getResources().getStringArray(R.array.templateSMSBody)[ID_template5].toString(),this.getResources().getDrawable(R.drawable.mesajoku));
		ActionItem SMS_template6 = new ActionItem(ID_template6, this.getResources().getStringArray(R.array.templateSMSBody)[ID_template6].toString(),this.getResources().getDrawable(R.drawable.mesajoku));
		ActionItem SMS_template7 = new ActionItem(ID_template7, this.getResources().getStringArray(R.array.templateSMSBody)[ID_template7].toString(),this.getResources().getDrawable(R.drawable.mesajoku));

		final QuickAction quickActionSmsCevap = new QuickAction(this,QuickAction.VERTICAL);

		quickActionSmsCevap.addActionItem(SMS_template);
		quickActionSmsCevap.addActionItem(SMS_template1);
		quickActionSmsCevap.addActionItem(SMS_template2);
		quickActionSmsCevap.addActionItem(SMS_template3);
		quickActionSmsCevap.addActionItem(SMS_template4);
		quickActionSmsCevap.addActionItem(SMS_template5);
		quickActionSmsCevap.addActionItem(SMS_template6);
		quickActionSmsCevap.addActionItem(SMS_template7);


		quickActionSmsCevap.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			public void onItemClick(QuickAction source, int pos, int actionId) {
				EditText etSmsBody = (EditText)findViewById(R.id.etsmscevap);
				etSmsBody.setText(getResources().getStringArray(R.array.templateSMSBody)[actionId].toString());

			}
		});

		quickActionSmsCevap.setOnDismissListener(new QuickAction.OnDismissListener() {			
			public void onDismiss() {

			}
		});

		ImageButton btnsmscevap=(ImageButton)findViewById(R.id.btnsmscevap);
		btnsmscevap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickActionSmsCevap.show(v);
			}
		});

	}

	/**
	 * Shows the given message under the error title with an OK button that only dismisses. show
	 * does not block, so callers carry on or return right after it opens.
	 */
	private void onCreateControlDialog(int StringR) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new android.view.ContextThemeWrapper(this, R.style.Theme_Sherlock_Dialog));
		builder.setTitle(R.string.hatadialogtitle);
		builder.setMessage(StringR);
		builder.setPositiveButton(R.string.btnokay, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		builder.show();
	}


}
