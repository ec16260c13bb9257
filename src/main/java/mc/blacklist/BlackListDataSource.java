/*
 * Stores and reads call-blocking data in a SQLite database reached through a helper: black/white
 * list entries in contacts, time windows in schedule, group rows in smsgonder and filter words in
 * smsfilter. open must run before any query method, because every method uses the database field
 * that only open assigns. Rows become model objects through private cursorTo methods that read
 * columns by position. The create methods for list entries, smsgonder rows and filter words first
 * look for an existing row and update it when a nonzero id is returned, otherwise they insert.
 * Blocking schedules are narrowed by weekday in SQL and then by clock time in isSchedule.
 */
package mc.blacklist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneNumberUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BlackListDataSource {
	/**
	 * Kept for the helper and for the Sabitler date helpers used by getSchedulesForBlock and
	 * setpasifSchedule.
	 */
	private final Context mContext;

	private BlackListSQLiteHelper dbHelper;
	/**
	 * Null until open assigns it; every query, insert, update and delete goes through this handle.
	 */
	private SQLiteDatabase database;

	/**
	 * The order of this array is the index order cursorToBlackWhite reads, index 0 ID through 9
	 * rf_contact_id, so reordering it changes which value lands in which field.
	 */
	private String[] ContactsColumns = new String[] { "ID", "ch_contact_no", "ch_name", "rf_list_type",
	        "rf_contact_type", "fl_active", "rf_block_type", "rf_log_type", "rf_match_type", "rf_contact_id" };

	/**
	 * cursorToSchedule reads these 20 columns by index 0 to 19, so this order must match it.
	 */
	private static String[] ScheduleColumns = new String[] { "ID", "ch_time_bas", "ch_time_bit", "fl_mo", "fl_tu",
	        "fl_we", "fl_th", "fl_fr", "fl_sa", "fl_su", "fl_active", "ch_sms_body", "fl_sms_cevap",
	        "rf_shield_state", "dt_date", "num_date", "num_time_bas", "num_time_bit", "fl_repeat", "qt_ad_hour" };

	/**
	 * Indexed 0 to 5 by cursorToSmsGonder.
	 */
	private static String[] SMSGonderColumns = new String[] { "id", "groupid", "name", "telno", "type", "active" };

	/**
	 * Indexed 0 to 2 by cursorToSmsFiltre.
	 */
	private static String[] SMSFilterColumns = new String[] { "id", "word", "fl_log" };

	public BlackListDataSource(Context context) { // Yapıcı Method
		mContext = context;
		// Only builds the helper; no database is opened until open.
		dbHelper = new BlackListSQLiteHelper(mContext);
	}

	public BlackListDataSource createDatabase() throws SQLException { // Veritabanı
		// Olustur
		try {
			dbHelper.createDataBase();
		} catch (IOException mIOException) {
			// The IOException is rethrown as an Error, which catch blocks for Exception do not
			// intercept.
			throw new Error("UnableToCreateDatabase");
		}
		return this;
	}

	public BlackListDataSource open() throws SQLException { // Veritabanı Aç
		// A writable handle is obtained first, then the helper opens its own database, is closed,
		// and the handle from getReadableDatabase replaces the first one; later writes use that
		// last handle.
		database = dbHelper.getWritableDatabase();
		try {
			dbHelper.openDataBase();
			dbHelper.close();
			database = dbHelper.getReadableDatabase();
		} catch (SQLException mSQLException) {
			throw mSQLException;
		}
		return this;
	}

	public void close() {// Veritabanı Kapat
		// The database field keeps its old reference, so open must be called again before any
		// further query.
		dbHelper.close();
	}

	// Create a black/white list entry, or update the matching existing one
	public void createBlackWhite(
	        String ch_contact_no, String ch_name, short rf_list_type, short rf_contact_type, short fl_active,
	        short rf_block_type, short rf_log_type, short rf_match_type, String rf_contact_id)
	{

		// A return of 0 means no matching row. On a match only number, name, active flag, block
		// type, contact type and contact id are rewritten; list type and match type already equal
		// the stored ones because the search filters on them, and the stored log type is left
		// unchanged.
		Long id = BlackWhiteExist(
		        ch_contact_no, ch_name, rf_list_type, rf_contact_type, fl_active,
		        rf_block_type, rf_log_type, rf_match_type, rf_contact_id);
		if (id != 0)
		{
			ContentValues values = new ContentValues();
			values.put("ch_contact_no", ch_contact_no);
			values.put("ch_name", ch_name);
			values.put("fl_active", fl_active);
			values.put("rf_block_type", rf_block_type);
			values.put("rf_contact_type", rf_contact_type);
			values.put("rf_contact_id", rf_contact_id);

			database.update("contacts", values, "ID=" + id, null);
		} else
		{
			ContentValues values = new ContentValues();
			values.put("ch_contact_no", ch_contact_no);
			values.put("ch_name", ch_name);
			values.put("rf_list_type", rf_list_type);
			values.put("rf_contact_type", rf_contact_type);
			values.put("fl_active", fl_active);
			values.put("rf_block_type", rf_block_type);
			values.put("rf_log_type", rf_log_type);
			values.put("rf_match_type", rf_match_type);
			values.put("rf_contact_id", rf_contact_id);

			// ID is not supplied, so the table assigns it.
			database.insert("contacts", null, values);
		}
	}

	/**
	 * SQL narrows rows to the same list type and match type and drops contact types 1 and 6; the
	 * rest are compared in Java. Returns the ID of the first matching row, or 0 when none matches.
	 */
	public Long BlackWhiteExist(
	        String ch_contact_no, String ch_name, short rf_list_type, short rf_contact_type, short fl_active,
	        short rf_block_type, short rf_log_type, short rf_match_type, String rf_contact_id)
	{
		String selection = null;
		BlackWhite bw;
		selection = "rf_list_type=" + rf_list_type + " AND "
		        + "rf_contact_type not in (1,6) AND "
		        + "rf_match_type=" + rf_match_type;
		// Computed once from the input; it decides whether SMS rows are compared as phone numbers
		// or as plain strings.
		boolean isTelno = Sabitler.isTelNumber(ch_contact_no);

		Cursor cursor = database.query(
		        "contacts", ContactsColumns, selection, null, null, null, null);

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and 0 is returned.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			bw = cursorToBlackWhite(cursor);

			// Contacts and Calls rows, and SMS rows when the input is a phone number, use
			// PhoneNumberUtils.compare, which can treat two differently formatted numbers as
			// equal; SMS rows with non-number input and Custom rows need exact string equality.
			if (bw.get_contact_type().equals(Sabitler.ConType_Contacts) || bw.get_contact_type().equals(Sabitler.ConType_Calls)
			        || (bw.get_contact_type().equals(Sabitler.ConType_SMS) && isTelno))
			{
				if (PhoneNumberUtils.compare(ch_contact_no, bw.get_contact_no())) {
					// The cursor is closed before each early return as well as after the loop.
					cursor.close();
					return Long.valueOf(bw.getId());
				}
			} else if ((bw.get_contact_type().equals(Sabitler.ConType_SMS) && !isTelno) || bw.get_contact_type().equals(Sabitler.ConType_Custom)) {
				if (ch_contact_no.equals(bw.get_contact_no())) {
					cursor.close();
					return Long.valueOf(bw.getId());
				}
			}

			cursor.moveToNext();
		}
		cursor.close();
		return 0L;
	}

	// Delete a black/white list entry
	public void deleteBlackWhite(long Id) {

		// Matching on the primary key removes at most one row; an unknown id deletes nothing.
		String selection = "ID=" + Id;

		database.delete("contacts", selection, null);
	}

	// get a list of BlackWhite
	public List<BlackWhite> getBlackWhites(short ptip, short pOrderType) {

		List<BlackWhite> bwList = new ArrayList<BlackWhite>();
		BlackWhite bw;
		String selection = "";
		String OrderBy = "";
		// 1 and 2 select the black and white lists; any other ptip leaves the selection empty and
		// every row is returned.
		switch (ptip) {
			case Sabitler.listTip_black:
				selection = "rf_list_type=1";
				break;
			case Sabitler.listTip_white:
				selection = "rf_list_type=2";
				break;
		}
		// Only DESC sets an order, by contact type descending; ASC and any other value leave the
		// order to SQLite.
		switch (pOrderType) {
			case Sabitler.OrderType_ASC:
				OrderBy = "";
				break;
			case Sabitler.OrderType_DESC:
				OrderBy = "rf_contact_type DESC";
				break;
		}
		Cursor cursor = database.query("contacts",
		        ContactsColumns, selection, null, null, null, OrderBy);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			bw = cursorToBlackWhite(cursor);

			bwList.add(bw);
			cursor.moveToNext();
		}
		cursor.close();
		return bwList;
	}

	/**
	 * Returns null when no row has this ID.
	 */
	public BlackWhite getBlackWhite(Long id) {

		String selection;
		BlackWhite bw;
		selection = "ID=" + id;

		Cursor cursor = database.query("contacts", ContactsColumns, selection, null, null,
		        null, null);

		cursor.moveToFirst();

		if (!cursor.isAfterLast()) {
			bw = cursorToBlackWhite(cursor);
			cursor.close();
			return bw;
		}
		cursor.close();
		return null;
	}

	private BlackWhite cursorToBlackWhite(Cursor cursor) {
		BlackWhite bw = new BlackWhite();
		// Columns are read by position, so this relies on ContactsColumns order.
		bw.setId(String.valueOf(cursor.getLong(0)));
		bw.set_contact_no(cursor.getString(1));
		bw.set_name(cursor.getString(2));
		bw.set_list_type(cursor.getString(3));
		bw.set_contact_type(cursor.getString(4));
		// String.valueOf on a null string gives the text "null", so a NULL fl_active becomes
		// "null" rather than null.
		bw.set_active(String.valueOf(cursor.getString(5)));
		bw.set_block_type(String.valueOf(cursor.getShort(6)));
		bw.set_log_type(String.valueOf(cursor.getShort(7)));
		bw.set_rf_match_type(String.valueOf(cursor.getShort(8)));
		bw.set_rf_contact_id(String.valueOf(cursor.getLong(9)));
		return bw;
	}

	/**
	 * Each argument is written only when Sabitler.isNull reports it as set, leaving the other
	 * columns as stored; when none is set the values are empty, which SQLiteDatabase.update
	 * rejects with an IllegalArgumentException.
	 */
	public void updateBlackWhite(long id, String mFlActive, String mBlockType, String mLogType, String mMatchType) {
		ContentValues values = new ContentValues();
		if (!Sabitler.isNull(mFlActive))
			values.put("fl_active", mFlActive);
		if (!Sabitler.isNull(mBlockType))
			values.put("rf_block_type", mBlockType);
		if (!Sabitler.isNull(mLogType))
			values.put("rf_log_type", mLogType);
		if (!Sabitler.isNull(mMatchType))
			values.put("rf_match_type", mMatchType);

		database.update("contacts", values, "ID=" + id, null);
	}

	/**
	 * Returns active black-list entries whose block type applies to this kind of incoming event,
	 * ordered by contact type descending and then by match type.
	 */
	public List<BlackWhite> getBlacks(short InComingType) {
		List<BlackWhite> bwList = new ArrayList<BlackWhite>();
		BlackWhite bw;
		String selection = "rf_list_type=1 AND "
		        + "fl_active=1 AND ";
		String OrderBy = "rf_contact_type DESC,"
		        + "rf_match_type";
		// Block type 0 matches both kinds; calls also match 1, anything else matches 2. For a
		// non-call the selection is "rf_list_type=1 AND fl_active=1 AND rf_block_type in (0,2)".
		if (InComingType == Sabitler.InComingType_Call) {
			selection += "rf_block_type in (0,1)";
		} else {
			selection += "rf_block_type in (0,2)";
		}

		Cursor cursor = database.query("contacts", ContactsColumns, selection, null, null,
		        null, OrderBy);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			bw = cursorToBlackWhite(cursor);
			bwList.add(bw);
			cursor.moveToNext();
		}
		cursor.close();
		return bwList;
	}

	/**
	 * Same as getBlacks but for list type 2, the white list.
	 */
	public List<BlackWhite> getWhites(short InComingType) {
		List<BlackWhite> bwList = new ArrayList<BlackWhite>();
		BlackWhite bw;
		String selection = "rf_list_type=2 AND "
		        + "fl_active=1 AND ";
		String OrderBy = "rf_contact_type DESC,"
		        + "rf_match_type";
		if (InComingType == Sabitler.InComingType_Call) {
			selection += "rf_block_type in (0,1)";
		} else {
			selection += "rf_block_type in (0,2)";
		}
		Cursor cursor = database.query("contacts", ContactsColumns, selection, null, null,
		        null, OrderBy);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			bw = cursorToBlackWhite(cursor);
			bwList.add(bw);
			cursor.moveToNext();
		}
		cursor.close();
		return bwList;
	}

	// CREATE SCHEDULES

	public void createSchedule(Schedule schedule) {
		// The text columns are copied as given, then the numeric columns used by isSchedule are
		// derived from them.
		ContentValues values = new ContentValues();

		values.put("ch_time_bas", schedule.get_time_bas());
		values.put("ch_time_bit", schedule.get_time_bit());
		values.put("fl_mo", schedule.get_mo());
		values.put("fl_tu", schedule.get_tu());
		values.put("fl_we", schedule.get_we());
		values.put("fl_th", schedule.get_th());
		values.put("fl_fr", schedule.get_fr());
		values.put("fl_sa", schedule.get_sa());
		values.put("fl_su", schedule.get_su());
		values.put("fl_active", schedule.get_active());
		values.put("ch_sms_body", schedule.get_sms_body());
		values.put("fl_sms_cevap", schedule.get_sms_cevap());
		values.put("rf_shield_state", schedule.get_shield_state());
		values.put("dt_date", schedule.get_date());
		values.put("num_date", schedule.get_nm_date());

		// Removing the colon turns "22:30" into 2230 and "06:00" into 600, so times compare as
		// HHMM integers; any other non-digit character makes Integer.valueOf throw
		// NumberFormatException.
		int baslama = Integer.valueOf((schedule.get_time_bas().replace(":", "")));
		int bitis = Integer.valueOf((schedule.get_time_bit().replace(":", "")));

		int qt_repeat = 0;
		int qt_ad_hour = 0;

		// A schedule ending before it starts runs past midnight
		if (baslama > bitis) {
			// For 22:30 to 06:00, 2230 > 600, so qt_ad_hour becomes 2400 and isSchedule treats the
			// window as two parts on either side of midnight.
			qt_ad_hour = 2400;
		}
		// A schedule with any weekday flag "1" repeats weekly; with none it is one-time and tied
		// to num_date. Each flag must be non-null or equals throws.
		if (schedule.get_mo().equals("1") || schedule.get_tu().equals("1") || schedule.get_we().equals("1")
		        || schedule.get_th().equals("1") || schedule.get_fr().equals("1") || schedule.get_sa().equals("1")
		        || schedule.get_su().equals("1")) {
			qt_repeat = 1;
		}
		values.put("num_time_bas", baslama);
		values.put("num_time_bit", bitis);
		values.put("fl_repeat", qt_repeat);
		values.put("qt_ad_hour", qt_ad_hour);
		database.insert("schedule", null, values);
	}

	private Schedule cursorToSchedule(Cursor cursor) {
		// The constructor arguments are placeholders; every field is overwritten from the row
		// below.
		Schedule schedule = new Schedule("", "", "", "0", "0", "0", "0", "0", "0", "0", "0", "", "0", "0", "", "", "",
		        "", "", "");
		schedule.setId(String.valueOf(cursor.getLong(0)));
		schedule.set_time_bas(cursor.getString(1));
		schedule.set_time_bit(cursor.getString(2));
		schedule.set_mo(cursor.getString(3));
		schedule.set_tu(cursor.getString(4));
		// Columns 3 and 4 are read as strings, 5 through String.valueOf, and 6 to 10 as shorts
		// turned back into text.
		schedule.set_we(String.valueOf(cursor.getString(5)));
		schedule.set_th(String.valueOf(cursor.getShort(6)));
		schedule.set_fr(String.valueOf(cursor.getShort(7)));
		schedule.set_sa(String.valueOf(cursor.getShort(8)));
		schedule.set_su(String.valueOf(cursor.getShort(9)));
		schedule.set_active(String.valueOf(cursor.getShort(10)));
		schedule.set_sms_body(String.valueOf(cursor.getString(11)));
		schedule.set_sms_cevap(String.valueOf(cursor.getShort(12)));
		schedule.set_shield_state(String.valueOf(cursor.getShort(13)));
		schedule.set_date(cursor.getString(14));
		schedule.set_nm_date(cursor.getString(15));
		schedule.set_num_time_bas(String.valueOf(cursor.getInt(16)));
		schedule.set_num_time_bit(String.valueOf(cursor.getInt(17)));
		schedule.set_fl_repeat(String.valueOf(cursor.getShort(18)));
		schedule.set_qt_ad_hour(String.valueOf(cursor.getInt(19)));
		return schedule;
	}

	// GET SCHEDULE LIST
	public List<Schedule> getSchedules() {

		// An empty selection returns every schedule, active or not.
		List<Schedule> scheduleList = new ArrayList<Schedule>();

		String selection = "";

		Schedule schedule;

		Cursor cursor = database.query("schedule", ScheduleColumns, selection, null, null,
		        null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			schedule = cursorToSchedule(cursor);

			scheduleList.add(schedule);
			cursor.moveToNext();
		}
		cursor.close();
		return scheduleList;
	}

	/**
	 * Two stages: SQL keeps active schedules that are flagged for today, are one-time, or have
	 * num_date equal to today; isSchedule then checks the clock time and date.
	 */
	public List<Schedule> getSchedulesForBlock() {

		List<Schedule> scheduleList = new ArrayList<Schedule>();
		Schedule schedule;
		String selection = "fl_active=1 ";

		// dr supplies gun as a Calendar weekday constant, plus dateNow, timeNow and yesterday, all
		// compared as integers.
		DateResult dr = Sabitler.getDateResult(mContext);

		// On a Monday the selection becomes "fl_active=1  AND (fl_mo=1 OR fl_repeat=0 OR
		// num_date=" followed by dateNow and ")"; the seven cases cover every Calendar weekday.
		switch (dr.gun) {
			case Calendar.SUNDAY:
				selection += " AND (fl_su=1 OR "
				        + "fl_repeat=0 OR num_date"
				        + "=" + dr.dateNow + ")";
				break;
			case Calendar.MONDAY:
				selection += " AND (fl_mo=1 OR "
				        + "fl_repeat=0 OR num_date"
				        + "=" + dr.dateNow + ")";
				break;
			case Calendar.TUESDAY:
				selection += " AND (fl_tu=1 OR "
				        + "fl_repeat=0 OR num_date"
				        + "=" + dr.dateNow + ")";
				break;
			case Calendar.WEDNESDAY:
				selection += " AND (fl_we=1 OR "
				        + "fl_repeat=0 OR num_date"
				        + "=" + dr.dateNow + ")";
				break;
			case Calendar.THURSDAY:
				selection += " AND (fl_th=1 OR "
				        + "fl_repeat=0 OR num_date"
				        + "=" + dr.dateNow + ")";
				break;
			case Calendar.FRIDAY:
				selection += " AND (fl_fr=1 OR "
				        + "fl_repeat=0 OR num_date"
				        + "=" + dr.dateNow + ")";
				break;
			case Calendar.SATURDAY:
				selection += " AND (fl_sa=1 OR "
				        + "fl_repeat=0 OR num_date"
				        + "=" + dr.dateNow + ")";
				break;
		}

		Cursor cursor = database.query("schedule", ScheduleColumns, selection, null, null,
		        null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			schedule = cursorToSchedule(cursor);

			// Rows that pass SQL but fall outside the current time window are dropped here.
			if (isSchedule(schedule, dr)) {
				scheduleList.add(schedule);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return scheduleList;
	}

	/**
	 * Returns every active schedule with no weekday or time filtering.
	 */
	public List<Schedule> getSchedulesForBlockYe() {

		List<Schedule> scheduleList = new ArrayList<Schedule>();
		Schedule schedule;
		String selection = "fl_active=1 ";

		Cursor cursor = database.query("schedule", ScheduleColumns, selection, null, null,
		        null, null);

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			schedule = cursorToSchedule(cursor);
			scheduleList.add(schedule);
			cursor.moveToNext();
		}
		cursor.close();
		return scheduleList;
	}

	// GET A SCHEDULE
	public Schedule getSchedule(String id) {

		String selection;
		Schedule schedule;
		// The id is joined into the selection as given; null is returned when no row matches.
		selection = "ID=" + id;

		Cursor cursor = database.query("schedule", ScheduleColumns, selection, null, null,
		        null, null);

		cursor.moveToFirst();

		if (!cursor.isAfterLast()) {
			schedule = cursorToSchedule(cursor);
			cursor.close();
			return schedule;
		}
		cursor.close();
		return null;
	}

	/**
	 * Writes only the fields Sabitler.isNull reports as set, leaving the others as stored.
	 */
	public void updateSchedule(Schedule schedule) {
		ContentValues values = new ContentValues();

		if (!Sabitler.isNull(schedule.get_active()))
			values.put("fl_active", schedule.get_active());

		if (!Sabitler.isNull(schedule.get_fr()))
			values.put("fl_fr", schedule.get_fr());

		if (!Sabitler.isNull(schedule.get_mo()))
			values.put("fl_mo", schedule.get_mo());

		if (!Sabitler.isNull(schedule.get_sa()))
			values.put("fl_sa", schedule.get_sa());

		if (!Sabitler.isNull(schedule.get_shield_state()))
			values.put("rf_shield_state", schedule.get_shield_state());

		if (!Sabitler.isNull(schedule.get_sms_body()))
			values.put("ch_sms_body", schedule.get_sms_body());

		if (!Sabitler.isNull(schedule.get_sms_cevap()))
			values.put("fl_sms_cevap", schedule.get_sms_cevap());

		if (!Sabitler.isNull(schedule.get_su()))
			values.put("fl_su", schedule.get_su());

		if (!Sabitler.isNull(schedule.get_th()))
			values.put("fl_th", schedule.get_th());

		if (!Sabitler.isNull(schedule.get_time_bas()))
			values.put("ch_time_bas", schedule.get_time_bas());

		if (!Sabitler.isNull(schedule.get_time_bit()))
			values.put("ch_time_bit", schedule.get_time_bit());

		if (!Sabitler.isNull(schedule.get_tu()))
			values.put("fl_tu", schedule.get_tu());

		if (!Sabitler.isNull(schedule.get_we()))
			values.put("fl_we", schedule.get_we());

		if (!Sabitler.isNull(schedule.get_date()))
			values.put("dt_date", schedule.get_date());

		if (!Sabitler.isNull(schedule.get_nm_date()))
			values.put("num_date", schedule.get_nm_date());

		// The derived columns are recomputed only when a start time is given; the end time and all
		// weekday flags are then read too, so they must be set as well or parsing or equals fails.
		if (!Sabitler.isNull(schedule.get_time_bas())) {
			int baslama = Integer.valueOf((schedule.get_time_bas().replace(":", "")));
			int bitis = Integer.valueOf((schedule.get_time_bit().replace(":", "")));

			int qt_repeat = 0;
			int qt_ad_hour = 0;

			if (baslama > bitis) {
				qt_ad_hour = 2400;
			}
			// fl_repeat follows the flags on this object, not those stored in the row.
			if (schedule.get_mo().equals("1") || schedule.get_tu().equals("1") || schedule.get_we().equals("1")
			        || schedule.get_th().equals("1") || schedule.get_fr().equals("1") || schedule.get_sa().equals("1")
			        || schedule.get_su().equals("1")) {
				qt_repeat = 1;
			}
			values.put("num_time_bas", baslama);
			values.put("num_time_bit", bitis);
			values.put("fl_repeat", qt_repeat);
			values.put("qt_ad_hour", qt_ad_hour);
		}

		database.update("schedule", values,
		        "ID=" + schedule.getId(), null);
	}

	public void deleteSchedule(String Id) {

		String selection = "ID=" + Id;

		database.delete("schedule", selection, null);
	}

	// Deactivates one-time schedules whose date has passed
	public void setpasifSchedule() {

		// Any exception is swallowed, so a failure leaves the rows unchanged and the caller sees
		// nothing.
		try {
			ContentValues values = new ContentValues();
			values.put("fl_active", "0");

			String selection = "fl_active=1 AND "
			        + "fl_mo=0 AND fl_fr=0 AND "
			        + "fl_sa=0 AND fl_su=0 AND "
			        + "fl_th=0 AND fl_tu=0 AND "
			        + "fl_we=0 AND num_date<"
			        +
			        Sabitler.getTarihNm(mContext);

			database.update("schedule", values, selection, null);
		} catch (Exception ex) {
		}
	}

	/**
	 * Times are HHMM integers and dates are integers in num_date. qt_ad_hour "0" means the window
	 * ends on the day it starts; otherwise it holds 2400 and the window is split at midnight.
	 */
	private boolean isSchedule(Schedule schedule, DateResult dr) {
		boolean response = false;
		/*
		 * TIME AND DATE Controls
		 */

		if (schedule.get_fl_repeat().equals("1")) {
			if (schedule.get_qt_ad_hour().equals("0")) {
				// Repeating same-day window: active from num_date onward while start <= now <=
				// end, e.g. 0900 to 1700 matches 1230.
				if ((Integer.valueOf(schedule.get_nm_date()) <= dr.dateNow) &&
				        Integer.valueOf(schedule.get_num_time_bas()) <= dr.timeNow &&
				        Integer.valueOf(schedule.get_num_time_bit()) >= dr.timeNow) {
					response = true;
				} else {
					response = false;
				}
			} else {
				// Evening part of a repeating overnight window: from start up to 2400, e.g. 2230
				// to 0600 matches 2300.
				if (Integer.valueOf(schedule.get_num_time_bas()) <= dr.timeNow &&
				        Integer.valueOf(schedule.get_qt_ad_hour()) >= dr.timeNow) {

					if ((Integer.valueOf(schedule.get_nm_date()) <= dr.dateNow)) {
						response = true;
					} else {
						response = false;
					}
				} else {
					// Morning part: adding 2400 to both sides reduces the test to end >= now, and
					// start <= now + 2400 holds for any HHMM time. For 2230 to 0600 at 0330: 8400
					// >= 5730 matches; at 1200: 8400 >= 3600 + 2400 fails.
					if ((Integer.valueOf(schedule.get_nm_date()) <= dr.dateNow) &&
					        Integer.valueOf(schedule.get_num_time_bas()) <= dr.timeNow +
					                Integer.valueOf(schedule.get_qt_ad_hour()) &&
					        Integer.valueOf(schedule.get_num_time_bit()) +
					                Integer.valueOf(schedule.get_qt_ad_hour()) >= dr.timeNow +
					                        Integer.valueOf(schedule.get_qt_ad_hour())) {
						response = true;
					} else {
						response = false;
					}
				}
			}
		} else {
			if (schedule.get_qt_ad_hour().equals("0")) {
				// A one-time same-day window matches only on its own date.
				if (Integer.valueOf(schedule.get_nm_date()) == dr.dateNow &&
				        Integer.valueOf(schedule.get_num_time_bas()) <= dr.timeNow && Integer
				        .valueOf(schedule.get_num_time_bit()) >= dr.timeNow) {
					response = true;
				} else {
					response = false;
				}
			} else {
				// Evening part of a one-time overnight window, valid only on num_date itself.
				if (Integer.valueOf(schedule.get_num_time_bas()) <= dr.timeNow &&
				        Integer.valueOf(schedule.get_qt_ad_hour()) >= dr.timeNow) {
					if (Integer.valueOf(schedule.get_nm_date()) == dr.dateNow) {
						response = true;
					} else {
						response = false;
					}
				} else {
					// For the after-midnight part of a one-time overnight window, num_date is
					// compared with dr.yesterday, the day the window started, not dr.dateNow.
					if ((Integer.valueOf(schedule.get_nm_date()) == dr.yesterday) &&
					        Integer.valueOf(schedule.get_num_time_bas()) <= dr.timeNow +
					                Integer.valueOf(schedule.get_qt_ad_hour()) &&
					        Integer.valueOf(schedule.get_num_time_bit()) +
					                Integer.valueOf(schedule.get_qt_ad_hour()) >= dr.timeNow +
					                        Integer.valueOf(schedule.get_qt_ad_hour())) {
						response = true;
					} else {
						response = false;
					}
				}
			}
		}
		return response;
	}

	public void createSMSGonder(SMSGonder smsgonder) {

		// Matching is by group id and type only; a match just sets active to "1" and keeps its
		// stored name and number.
		Long id = SMSGonderExist(smsgonder);

		if (id != 0) {
			ContentValues values = new ContentValues();
			values.put("active", "1");
			database.update("smsgonder", values,
			        "id=" + id, null);
		} else {
			ContentValues values = new ContentValues();
			values.put("groupid", smsgonder.getgroupid());
			values.put("name", smsgonder.getName());
			values.put("telno", smsgonder.gettelno());
			values.put("type", smsgonder.gettype());
			// The boolean is stored as "1" or "0", which cursorToSmsGonder turns back into true
			// only for "1".
			values.put("active", smsgonder.isActive() ? "1" : "0");
			database.insert("smsgonder", null, values);
		}
	}

	/**
	 * groupid is bound as a parameter while type is joined into the text; the first matching row's
	 * id is returned, or 0 when none exists.
	 */
	public Long SMSGonderExist(SMSGonder smsgonder) {
		String selection = null;
		SMSGonder sg;
		selection = "groupid=? AND "
		        + "type=" + smsgonder.gettype();
		Cursor cursor = database.query("smsgonder", SMSGonderColumns, selection,
		        new String[] { String.valueOf(smsgonder.getgroupid()) }, null,
		        null, null);

		cursor.moveToFirst();

		if (!cursor.isAfterLast()) {
			sg = cursorToSmsGonder(cursor);
			cursor.close();
			return Long.valueOf(sg.getId());

		} else {
			cursor.close();
			return 0L;
		}
	}

	// Delete a SMSGonder
	public void deleteSMSGonder(String Id) {
		String selection = "id=" + Id;
		database.delete("smsgonder", selection, null);
	}

	/**
	 * The given string is stored as-is, so only "1" reads back as active.
	 */
	public void updateSMSGonder(String Id, String mActive) {
		ContentValues values = new ContentValues();
		values.put("active", mActive);
		database.update("smsgonder", values, "id=" + Id,
		        null);
	}

	// Build a SMSGonder from the current cursor row
	private SMSGonder cursorToSmsGonder(Cursor cursor) {
		SMSGonder sg = new SMSGonder("", "", "", "", "", false);
		sg.setId(String.valueOf(cursor.getLong(0)));
		sg.setgroupid(cursor.getString(1));
		sg.setName(cursor.getString(2));
		sg.settelno(cursor.getString(3));
		sg.settype(cursor.getString(4));
		// A NULL active column returns null from getString and equals then throws.
		sg.setActive(cursor.getString(5).equals("1"));
		return sg;
	}

	public List<SMSGonder> getSMSGonder(boolean fl_active) {

		List<SMSGonder> sgList = new ArrayList<SMSGonder>();
		SMSGonder sg;
		String selection = "";
		// With false the selection stays empty and all rows are returned; either way rows are
		// ordered by type.
		if (fl_active) {
			selection = "active=1";
		}

		Cursor cursor = database.query("smsgonder", SMSGonderColumns, selection, null, null,
		        null, "type");

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			sg = cursorToSmsGonder(cursor);
			sgList.add(sg);
			cursor.moveToNext();
		}
		cursor.close();
		return sgList;
	}

	public void createSMSFilter(SozcukFiltre sf) {
		ContentValues values = new ContentValues();

		// Words are stored lowercased in the default locale, e.g. "Kampanya" becomes "kampanya",
		// so lookups must lowercase too.
		values.put("word", sf.get_word().toLowerCase(Locale.getDefault()));
		values.put("fl_log", sf.get_fl_log());
		// A filter that already has an id updates that row directly; otherwise the word is looked
		// up and updated or inserted, so one word never gets a second row.
		if (!Sabitler.isNull(sf.getId())) {
			database.update("smsfilter", values,
			        "id=" + sf.getId(), null);
		} else {
			Long id = SozcukExist(sf);
			if (id != 0) {
				database.update("smsfilter", values,
				        "id=" + id, null);
			} else {
				database.insert("smsfilter", null, values);
			}
		}
	}

	public Long SozcukExist(SozcukFiltre sozfil) {
		String selection = null;
		SozcukFiltre sg;
		selection = "word=?";
		Cursor cursor = database.query("smsfilter", SMSFilterColumns, selection,
		        new String[] { sozfil.get_word().toLowerCase() }, null,
		        null, null);

		cursor.moveToFirst();

		if (!cursor.isAfterLast()) {
			sg = cursorToSmsFiltre(cursor);
			cursor.close();
			return Long.valueOf(sg.getId());

		} else {
			cursor.close();
			return 0L;
		}
	}

	// Delete a word filter
	public void deleteSMSFiltre(String Id) {
		// An unknown id deletes nothing.
		String selection = "id=" + Id;
		database.delete("smsfilter", selection, null);
	}

	private SozcukFiltre cursorToSmsFiltre(Cursor cursor) {
		SozcukFiltre sf = new SozcukFiltre("", "", "");
		sf.setId(String.valueOf(cursor.getLong(0)));
		sf.set_word(cursor.getString(1));
		sf.set_fl_log(cursor.getString(2));
		return sf;
	}

	public List<SozcukFiltre> getSozcukFilter() {

		List<SozcukFiltre> bwList = new ArrayList<SozcukFiltre>();
		SozcukFiltre bw;

		// Returns every filter word sorted alphabetically by word.
		Cursor cursor = database.query("smsfilter",
		        SMSFilterColumns, null, null, null, null, "word");

		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			bw = cursorToSmsFiltre(cursor);
			bwList.add(bw);
			cursor.moveToNext();
		}
		cursor.close();
		return bwList;
	}
}
