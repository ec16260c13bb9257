/*
 * Covers the blocked-hours list and editor on a device set to a 12-hour clock, so buttons show
 * text such as 12:15am while the schedule table keeps 24-hour kk:mm. list opens BlockedHoursList
 * from the main screen, add opens the editor from the list's menu, and press clicks save or delete
 * and returns the editor's result to the list. The time, date and repeat helpers drive the real
 * picker dialogs. schedules reads stored rows straight from SQLite, and tests compare those
 * columns, the list rows and Sabitler.schedules.
 */
package mc.blacklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import mc.blacklist.host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Blocked hours: BlockedHoursList and BlockedHoursEnter, on a device with a 12-hour clock. */
@RunWith(HostRunner.class)
public class BlockedHoursTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp()
	{
		// TIME_12_24 is set before any activity is built, so every time text in these tests is in
		// 12-hour form.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String state(int i)
	{
		return app.getResources().getStringArray(R.array.blockstate)[i];
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View row(BlockedHoursList list, int i)
	{
		idle();
		ListView lv = list.getListView();
		// The list is measured and laid out by hand at 480x800 so its row views exist before
		// getChildAt is called.
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 800);
		return lv.getChildAt(i);
	}

	/** The app's start, which makes the databases. */
	private static MainActivity main()
	{
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The blocked-hours button of the main screen. */
	private static BlockedHoursList list(MainActivity main)
	{
		main.findViewById(R.id.btnsaatler).performClick();
		return Robolectric.buildActivity(BlockedHoursList.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** The list's add menu item. */
	private static BlockedHoursEnter add(BlockedHoursList list)
	{
		MenuBuilder menu = new MenuBuilder(list);
		// The list inflates its own menu into a MenuBuilder, so the selected item is the real
		// R.id.menu_ekle item.
		list.onCreateOptionsMenu(menu);
		list.onOptionsItemSelected(menu.findItem(R.id.menu_ekle));
		return open(list);
	}

	/** Opens the editor the list asked for, as the system would. */
	private static BlockedHoursEnter open(BlockedHoursList list)
	{
		return Robolectric.buildActivity(BlockedHoursEnter.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
	}

	/** Saves (or deletes) and hands the editor's result back to the list. */
	private static void press(BlockedHoursList list, BlockedHoursEnter enter, int button)
	{
		enter.findViewById(button).performClick();
		idle();
		assertTrue(enter.isFinishing());
		// The click must finish the editor; its code and intent are then delivered to the list's
		// onActivityResult.
		shadowOf(list).receiveResult(enter.getIntent(), shadowOf(enter).getResultCode(), shadowOf(enter).getResultIntent());
	}

	private static void time(BlockedHoursEnter enter, int button, int hour, int minute)
	{
		enter.findViewById(button).performClick();
		idle();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Hour is in 24-hour terms, 0 being midnight, so 0 and 15 show as 12:15am.
		picker.updateTime(hour, minute);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void date(BlockedHoursEnter enter, Calendar day)
	{
		enter.findViewById(R.id.btndate).performClick();
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is zero-based, as DatePickerDialog expects.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Ticks the days (0 Monday .. 6 Sunday) in the repeat dialog. */
	private static void repeat(BlockedHoursEnter enter, int... days)
	{
		enter.findViewById(R.id.txtrepeat).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int day : days)
			shadowOf(dialog).clickOnItem(day);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private String schedules(String columns)
	{
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(Sabitler.DB_NAME).getPath(), null, 0);
		// group_concat joins all rows into one string split by '|', or gives null on an empty
		// table, which tests use to show nothing was saved.
		Cursor c = db.rawQuery("select group_concat(" + columns + ", '|') from schedule", null);
		c.moveToFirst();
		String rows = c.getString(0);
		c.close();
		db.close();
		return rows;
	}

	@Test
	public void addedScheduleShowsInTheListAndSwitchesOffAndOn()
	{
		BlockedHoursList list = list(main());
		BlockedHoursEnter enter = add(list);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 3);
		time(enter, R.id.btnbastime, 0, 15);
		time(enter, R.id.btnbittime, 12, 30);
		// 12:15am is 00:15 and 12:30pm is 12:30.
		assertEquals("12:15am-12:30pm", text(enter, R.id.btnbastime) + "-" + text(enter, R.id.btnbittime));
		date(enter, day);
		repeat(enter, 0, 2);
		// Days 0 and 2 read back as "Mo,We".
		assertEquals("Mo,We", text(enter, R.id.txtrepeat));
		PopupPick.pick(enter.findViewById(R.id.txtblockeds), state(2));
		enter.findViewById(R.id.cbxsmscevap).performClick();
		String template = app.getResources().getStringArray(R.array.templateSMSBody)[1];
		// The reply box is ticked first, so the template picked for btnsmscevap is stored with
		// fl_sms_cevap 1.
		PopupPick.pick(enter.findViewById(R.id.btnsmscevap), template);
		press(list, enter, R.id.btnhoursave);

		// Times are stored both as kk:mm and as numbers without leading zeros (00:15 gives 15,
		// 12:30 gives 1230); qt_ad_hour is 0 here, fl_mo and fl_we are 1 and fl_tu is 0.
		assertEquals("00:15 12:30 15 1230 0 " + Sabitler.getTarihNm(app, day) + " 1 1 0 1 2 1 " + template + " 1",
				schedules("ch_time_bas||' '||ch_time_bit||' '||num_time_bas||' '||num_time_bit||' '||qt_ad_hour||' '||num_date||' '||fl_repeat||' '"
						+ "||fl_mo||' '||fl_tu||' '||fl_we||' '||rf_shield_state||' '||fl_sms_cevap||' '||ch_sms_body||' '||fl_active"));
		View row = row(list, 0);
		// The row title is the long date, the times in brackets and two trailing spaces.
		assertEquals(Sabitler.getTarihGunlu(app, day) + " [12:15am-12:30pm]  ", ((TextView) row.findViewById(R.id.txtad)).getText().toString());
		assertEquals(app.getString(R.string.repeatexist) + "Mo,We", ((TextView) row.findViewById(R.id.txtrepeat)).getText().toString());
		assertEquals(state(2), ((TextView) row.findViewById(R.id.txtblocktype)).getText().toString());
		// The reply is cut to its first 22 characters plus "...".
		assertEquals(app.getString(R.string.smscevap) + " (" + template.substring(0, 22) + "...)", ((TextView) row.findViewById(R.id.txtsmscevap)).getText().toString());
		assertEquals(1, Sabitler.schedules.size());

		CheckBox active = (CheckBox) row.findViewById(R.id.cbxactive);
		assertTrue(active.isChecked());
		// Each click writes fl_active, and Sabitler.schedules then counts only the active
		// schedule, going 1, 0, 1.
		active.performClick();
		assertEquals("0", schedules("fl_active"));
		assertEquals(0, Sabitler.schedules.size());
		active.performClick();
		assertEquals("1", schedules("fl_active"));
		assertEquals(1, Sabitler.schedules.size());
	}

	@Test
	public void scheduleIsEditedThenDeleted()
	{
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		// The fields give a 22:00 to 06:00 schedule for tomorrow that repeats on Monday, uses
		// shield state 1 and has a reply text with the reply on.
		Schedule night = new Schedule("", "22:00", "06:00", "1", "0", "0", "0", "0", "0", "0", "1", "Uyuyorum", "1", "1",
				Sabitler.getTarihGunlu(app, day), Sabitler.getTarihNm(app, day), "", "", "", "");
		MainActivity main = main();
		BlackListDataSource data = new BlackListDataSource(app);
		data.open();
		data.createSchedule(night);
		data.close();
		BlockedHoursList list = list(main);
		row(list, 0).performClick();
		BlockedHoursEnter enter = open(list);
		// The editor shows 10:00pm, 6:00am, the second blockstate entry, Mo and the reply text.
		assertEquals("10:00pm 6:00am " + state(1) + " Mo Uyuyorum",
				text(enter, R.id.btnbastime) + " " + text(enter, R.id.btnbittime) + " " + text(enter, R.id.txtblockeds) + " "
						+ text(enter, R.id.txtrepeat) + " " + text(enter, R.id.etsmscevap));
		assertTrue(((CheckBox) enter.findViewById(R.id.cbxsmscevap)).isChecked());

		PopupPick.pick(enter.findViewById(R.id.txtblockeds), state(4));
		enter.findViewById(R.id.cbxsmscevap).performClick();
		press(list, enter, R.id.btnhoursave);
		// The overnight span keeps 2200 and 600 and stores qt_ad_hour 2400; the unticked reply box
		// stores fl_sms_cevap 0.
		assertEquals("4 0 2200 600 2400 1", schedules("rf_shield_state||' '||fl_sms_cevap||' '||num_time_bas||' '||num_time_bit||' '||qt_ad_hour||' '||fl_repeat"));
		View row = row(list, 0);
		assertEquals(state(4), ((TextView) row.findViewById(R.id.txtblocktype)).getText().toString());
		// With the reply off, the row shows the smsgonderme text.
		assertEquals(app.getString(R.string.smsgonderme), ((TextView) row.findViewById(R.id.txtsmscevap)).getText().toString());

		row.performClick();
		press(list, open(list), R.id.btnhourdelete);
		// After delete the table is empty, so group_concat gives null, and both the list and
		// Sabitler.schedules are empty.
		assertEquals(null, schedules("ID"));
		assertEquals(0, list.getListAdapter().getCount());
		assertEquals(0, Sabitler.schedules.size());
	}

	@Test
	public void saveRefusesPastOneTimeDateEmptyReplyAndMissingShieldState()
	{
		BlockedHoursList list = list(main());
		// Times are read before the editor opens and again after saving, because the minute may
		// roll over in between; the stored row must match one of the two.
		String opened = android.text.format.DateFormat.format("kk:mm", Calendar.getInstance()).toString();
		BlockedHoursEnter enter = add(list);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		date(enter, day);
		// A one-time schedule dated yesterday is refused with DateControl.
		refused(enter, R.string.DateControl);

		repeat(enter, 6); // a repeating schedule may start in the past
		// The reply turned on with no text is refused with SmsBodyControl.
		enter.findViewById(R.id.cbxsmscevap).performClick();
		refused(enter, R.string.SmsBodyControl);

		enter.findViewById(R.id.cbxsmscevap).performClick();
		// With the reply off again and no shield state chosen, the ShieldState alert shows and the
		// shield state picker opens.
		refused(enter, R.string.ShieldState);
		assertNotNull("the shield state picker opens", PopupPick.item(state(0)));

		// then it saves, with the time the screen opened at as start and end (shown as 12-hour text)
		PopupPick.choose(state(0));
		press(list, enter, R.id.btnhoursave);
		String saved = android.text.format.DateFormat.format("kk:mm", Calendar.getInstance()).toString();
		String row = schedules("ch_time_bas||' '||ch_time_bit||' '||fl_su||' '||num_date||' '||rf_shield_state");
		// fl_su is 1 for the Sunday repeat, num_date is yesterday's and the shield state is 0.
		String rest = " 1 " + Sabitler.getTarihNm(app, day) + " 0";
		assertTrue(row, row.equals(opened + " " + opened + rest) || row.equals(saved + " " + saved + rest));
	}

	private void refused(BlockedHoursEnter enter, int message)
	{
		// Every refusal shows its message, keeps the editor open and leaves the schedule table
		// empty.
		enter.findViewById(R.id.btnhoursave).performClick();
		idle();
		assertEquals(app.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(enter.isFinishing());
		assertEquals(null, schedules("ID"));
	}
}
