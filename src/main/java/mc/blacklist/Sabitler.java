/*
 * Central constants and shared static state for a call and SMS blocking app, plus helpers that
 * format dates, read the Android contacts provider, and decide whether an incoming number matches
 * a list entry or an active schedule. The static lists (whites, blacks, whitesSMS, blacksSMS,
 * schedules, SMSGonderActive, SozcukFiltres) are each filled by a loader method that opens a
 * BlackListDataSource, reads, and closes it. They stay null until their loader has run, so callers
 * must load them before reading them; getScheduleYe, for example, iterates schedules and needs
 * schedulelist to have run first. Dates and times are packed into ints (yyyyMMdd and hhmm) so that
 * schedule checks can compare them numerically.
 */
package mc.blacklist;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.widget.Toast;

import java.io.InputStream;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Sabitler
{
	public final static String DB_PATH = "/data/data/mc.blacklist/databases/";

	public static String DB_NAME = "blacklist.db";
	public static String DB_NAME_LOG = "blockedlogs.db";

	/**
	 * Values for the listTip field further down; that field starts at 0, which matches neither
	 * value until it is set.
	 */
	public static final short listTip_black = 1;
	public static final short listTip_white = 2;

	/**
	 * Log categories; 0 to 2 mirror the BlockType numbers, and LogType_NONE (3) has no BlockType
	 * counterpart.
	 */
	public static final short LogType_CallSMS = 0;
	public static final short LogType_Call = 1;
	public static final short LogType_SMS = 2;
	public static final short LogType_NONE = 3;

	/**
	 * Only BlockType_Call and BlockType_SMS are passed to the data source in this class, giving
	 * separate call and SMS lists.
	 */
	public static final short BlockType_CallSMS = 0;
	public static final short BlockType_Call = 1;
	public static final short BlockType_SMS = 2;

	/**
	 * isTelNumber treats every type other than InComingType_SMS (2) as a phone number.
	 */
	public static final short InComingType_Call = 1;
	public static final short InComingType_SMS = 2;

	/**
	 * Match types are strings compared with equals in existsList, so stored values must be exactly
	 * these digit strings.
	 */
	public static final String MatchType_Exactly = "0";
	public static final String MatchType_StartWith = "1";
	public static final String MatchType_EndWith = "2";
	public static final String MatchType_Contain = "3";

	/**
	 * Both are contact type 1, the built-in entry: my contacts on the white list, numbers not in
	 * my contacts on the black list. The list type tells them apart.
	 */
	public static final String ConType_RehberimdeOlan = "1";
	public static final String ConType_RehberimdeOlmayan = "1";
	/**
	 * In existsList only ConType_Custom selects pattern matching; every other contact type falls
	 * through to a plain exact comparison.
	 */
	public static final String ConType_Custom = "2";
	public static final String ConType_Calls = "3";
	public static final String ConType_Contacts = "4";
	public static final String ConType_SMS = "5";
	public static final String ConType_GizliNumara = "6";

	public static final short OrderType_ASC = 1;
	public static final short OrderType_DESC = 2;

	public static boolean LookedAtContact = false;

	/**
	 * Black and white lists are cached here by blacklist() and whitelist() and are null until
	 * those run.
	 */
	public static List<BlackWhite> whites;
	public static List<BlackWhite> blacks;
	public static List<BlackWhite> whitesSMS;
	public static List<BlackWhite> blacksSMS;
	/**
	 * Filled by schedulelist(); getScheduleYe iterates this list directly.
	 */
	public static List<Schedule> schedules;
	/**
	 * Filled by getSMSGonderActive with only the active rows (getSMSGonder(true)).
	 */
	public static List<SMSGonder> SMSGonderActive;
	public static boolean ISNOTISEEM = false;

	/**
	 * Filled by getSMSFilter from the data source's word filters.
	 */
	public static List<SozcukFiltre> SozcukFiltres;

	public final static int DonotBlock = 0;
	public final static int BlockAll = 1;
	public final static int BlockBlackList = 2;
	public final static int BlockExcepWhite = 3;
	public final static int BlockExcepContacts = 4;

	/**
	 * Holds one of the CallBlockType_ values declared below it.
	 */
	public static int CallBlockType;

	public final static int CallBlockType_EndCall = 1;
	public final static int CallBlockType_TurnOffRing = 2;

	public static final String PREFS_NAME = "BLACKLIST";

	public static final String SENT_SMS = "mc.blacklist.SMS_SENT";
	/**
	 * Standard Android broadcast action for an incoming SMS.
	 */
	public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	public static final int notifyID = 123456;

	public static int ShieldState = 0;

	public static String SMSBODY;

	public static boolean DELETECALLLOG;

	public static short listTip = 0;

	/**
	 * Match levels returned by existsList, where a higher value means a closer match. existsList
	 * returns SEVIYE_EXACT (3), SEVIYE_PRE_EXACT (2) or SEVIYE_NONE (0); SEVIYE_CONTACT (1) never
	 * comes from it.
	 */
	public static final short SEVIYE_NONE = 0;
	public static final short SEVIYE_CONTACT = 1;
	public static final short SEVIYE_PRE_EXACT = 2;
	public static final short SEVIYE_EXACT = 3;

	/**
	 * Formats the current moment with the device's long date format and time format for this
	 * context, joined by a single space.
	 */
	public static String getTarih(Context context)
	{
		Date currentDate = new Date(System.currentTimeMillis());
		java.text.DateFormat dFD = android.text.format.DateFormat.getLongDateFormat(context);
		java.text.DateFormat dFT = android.text.format.DateFormat.getTimeFormat(context);
		String tarih = dFD.format(currentDate) + " " + dFT.format(currentDate);
		return tarih;
	}

	/**
	 * Same format as getTarih, but for the given epoch milliseconds instead of now.
	 */
	public static String getStringDate(Context context, long longdate)
	{
		Date currentDate = new Date(longdate);
		java.text.DateFormat dFD = android.text.format.DateFormat.getLongDateFormat(context);
		java.text.DateFormat dFT = android.text.format.DateFormat.getTimeFormat(context);
		String tarih = dFD.format(currentDate) + " " + dFT.format(currentDate);
		return tarih;
	}

	/**
	 * Fixed pattern: two-digit day, full month name, full weekday name, four-digit year, separated
	 * by spaces.
	 */
	public static String getTarihGunlu(Context context)
	{
		Date currentDate = new Date(System.currentTimeMillis());
		CharSequence dateTime = android.text.format.DateFormat.format("dd MMMM EEEE yyyy", currentDate);

		return dateTime.toString();
	}

	public static String getTarihGunlu(Context context, Calendar cal)
	{
		CharSequence dateTime = android.text.format.DateFormat.format("dd MMMM EEEE yyyy", cal);
		return dateTime.toString();
	}

	/**
	 * yyyyMMdd text, the same numeric date form that getDateResult and the schedule checks
	 * compare.
	 */
	public static String getTarihNm(Context context, Calendar cal)
	{
		CharSequence dateTime = android.text.format.DateFormat.format("yyyyMMdd", cal);
		return dateTime.toString();
	}

	public static String getTarihNm(Context context)
	{
		Calendar Cal = Calendar.getInstance();
		CharSequence dateTime = android.text.format.DateFormat.format("yyyyMMdd", Cal);
		return dateTime.toString();
	}

	/**
	 * Packs the current moment into ints so schedules can compare them numerically. A date becomes
	 * yyyyMMdd, so later days compare greater, and 14:05 becomes 1405. gun is
	 * Calendar.DAY_OF_WEEK, and yesterday is the previous day's yyyyMMdd.
	 */
	public static DateResult getDateResult(Context context)
	{
		Calendar Cal = Calendar.getInstance();
		int gun = Cal.get(Calendar.DAY_OF_WEEK);
		CharSequence dateTime = android.text.format.DateFormat.format("yyyyMMdd", Cal);
		int dateNow = Integer.valueOf(dateTime.toString());
		long dateTime1 = new Date(System.currentTimeMillis()).getTime();
		CharSequence timeNow = android.text.format.DateFormat.format("kkmm", dateTime1);
		int timeNow1 = Integer.valueOf(timeNow.toString());

		// Subtracting one DAY_OF_YEAR lets Calendar roll the month and year, so the first of a
		// month gives the last day of the previous month.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		CharSequence dateTime2 = android.text.format.DateFormat.format("yyyyMMdd", yesterday);
		int yesterday2 = Integer.valueOf(dateTime2.toString());
		return new DateResult(dateNow, timeNow1, gun, yesterday2);
	}

	/**
	 * Any text Double.parseDouble accepts counts as numeric, including decimals and exponents such
	 * as "1.5" or "1e3". Only NumberFormatException is caught, so str must not be null.
	 */
	public static boolean isNumeric(String str)
	{
		boolean IsNumber = false;
		try
		{
			Double.parseDouble(str);
			IsNumber = true;
		} catch (NumberFormatException e)
		{
			IsNumber = false;
		}
		return IsNumber;
	}

	/**
	 * True for null, for "", and for text made only of whitespace.
	 */
	public static boolean isNull(String s)
	{
		return ((s == null || s.trim().isEmpty() || s.trim().equals("") ? true : false));
	}

	/**
	 * id is a contact _ID as decimal text. The contact URI is built from it, and the photo stream
	 * is decoded when one exists. A blank id, or any exception along the way (a non-numeric id,
	 * for instance), leaves the result null.
	 */
	public static Bitmap getfoto(Context context, String id)
	{
		Bitmap photo = null;
		try
		{
			if (!isNull(id))
			{
				ContentResolver contentResolver = context.getContentResolver();

				Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
				final InputStream s = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, uri);
				photo = BitmapFactory.decodeStream(s);
				if (s != null)
					s.close();
			}
		} catch (Exception e)
		{
		}
		return photo;
	}

	/**
	 * Looks up contacts by exact display_name and returns the _ID of the first row as text. It
	 * returns "" for a blank name, for no match, or when any exception is raised. With several
	 * contacts of the same name, the query has no sort order, so which id comes back is not fixed.
	 */
	public static String getContactID(Context context, String name)
	{
		try
		{
			if (!isNull(name))
			{
				String selection = "display_name=?";
				String[] projection = new String[] { ContactsContract.Contacts._ID };
				ContentResolver contentResolver = context.getContentResolver();

				Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, projection, selection,
						new String[] { name }, null);

				String id = "";
				if (cursor != null && cursor.moveToNext())
				{
					int idField = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
					id = cursor.getString(idField);
				} else
				{
					cursor.close();
					return "";
				}
				cursor.close();
				return id;
			}
		} catch (Exception e)
		{
			return "";
		}
		return "";

	}

	/**
	 * PhoneLookup's filter URI matches the number against stored numbers with the provider's own
	 * phone matching, so differently formatted forms of a number can still match. Uri.encode keeps
	 * characters such as '+' or '#' from being read as URI syntax. The method returns true as soon
	 * as one row exists.
	 */
	public static boolean inContacts(Context context, String no)
	{
		try
		{
			if (isNull(no))
				return false;

			String[] projection = new String[] { ContactsContract.Contacts.DISPLAY_NAME };
			String selection = "";
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(no));
			Cursor c = context.getContentResolver().query(uri, projection, selection, null, null);
			if (c != null && c.moveToNext())
			{
				c.close();
				return true;
			} else
			{
				c.close();
			}
		} catch (Exception e)
		{
		}
		return false;
	}

	/**
	 * Same PhoneLookup query as inContacts, but returns the first row's display name. It returns
	 * "" for a blank number, for no match, or when an exception is raised.
	 */
	public static String getContactName(Context context, String no)
	{
		try
		{
			if (isNull(no))
				return "";

			String[] projection = new String[] { ContactsContract.Contacts.DISPLAY_NAME };
			String selection = "";
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(no));
			Cursor c = context.getContentResolver().query(uri, projection, selection, null, null);
			if (c != null && c.moveToNext())
			{
				int nameField = c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
				String name = c.getString(nameField);
				c.close();
				return name;
			} else
			{
				c.close();
				return "";
			}
		} catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * Compares one list entry (List) against the incoming number and returns a SEVIYE_ level. per
	 * is the entry's contact type and match its match type. Both are dereferenced with equals, so
	 * neither may be null.
	 */
	public static short existsList(String IncomingNumber, String List, String per, String match, short incomingType)
	{
		short seviye = 0;
		if (per.equals(ConType_Custom))
		{
			// For phone numbers a single leading '+' is removed before pattern checks. On this
			// path IncomingNumber must be non-empty, because substring(0, 1) throws on "". For
			// example, "+905551234" becomes "905551234", which StartWith "90555" matches and gives
			// SEVIYE_PRE_EXACT.
			String incomingNR = IncomingNumber;
			if (isTelNumber(incomingType, IncomingNumber))
			{
				if (incomingNR.substring(0, 1).equals("+"))
					incomingNR = incomingNR.substring(1);
			}

			// && binds tighter than ||, so the result is SEVIYE_EXACT when (the number is a phone
			// number, the match is Exactly, and PhoneNumberUtils.compare agrees) or (the match is
			// Exactly and List equals the '+'-stripped number ignoring case). The Contain,
			// StartWith and EndWith checks use the stripped number and are case-sensitive.
			if (isTelNumber(incomingType, IncomingNumber) && match.equals(MatchType_Exactly)
					&& PhoneNumberUtils.compare(List, IncomingNumber) || match.equals(MatchType_Exactly)
					&& List.equalsIgnoreCase(incomingNR))
				seviye = Sabitler.SEVIYE_EXACT;
			else if (match.equals(MatchType_Contain) && incomingNR.contains(List))
				seviye = Sabitler.SEVIYE_PRE_EXACT;
			else if (match.equals(MatchType_StartWith) && incomingNR.startsWith(List))
				seviye = Sabitler.SEVIYE_PRE_EXACT;
			else if (match.equals(MatchType_EndWith) && incomingNR.endsWith(List))
				seviye = Sabitler.SEVIYE_PRE_EXACT;

		} else
		{
			// Phone numbers are compared with PhoneNumberUtils so formatting differences are
			// tolerated. Non-numeric SMS senders are compared without regard to case.
			if (isTelNumber(incomingType, IncomingNumber) && PhoneNumberUtils.compare(List, IncomingNumber)
					|| !isTelNumber(incomingType, IncomingNumber) && List.equalsIgnoreCase(IncomingNumber))
				seviye = Sabitler.SEVIYE_EXACT;
		}
		return seviye;

	}

	/**
	 * Returns a String typed as Object. A value from 0 to 9 gets a leading zero: 5 becomes "05",
	 * and 12 stays "12".
	 */
	public static Object timepad(int t)
	{
		return ((t >= 10) ? String.valueOf(t) : "0" + String.valueOf(t));
	}

	/**
	 * Collects the short names of the flagged days, using daysshort entries 0 to 6 in
	 * Monday-to-Sunday order, each followed by a comma. For example, with only mo and fr set to
	 * "1", the result is entries 0 and 4 joined by a comma.
	 */
	public static String setday(Context context, Schedule row)
	{
		String days = "";
		int say = 0;
		if (row.get_mo().equals("1"))
		{
			days += context.getResources().getStringArray(R.array.daysshort)[0].toString() + ",";
			say++;
		}
		if (row.get_tu().equals("1"))
		{
			days += context.getResources().getStringArray(R.array.daysshort)[1].toString() + ",";
			say++;
		}
		if (row.get_we().equals("1"))
		{
			days += context.getResources().getStringArray(R.array.daysshort)[2].toString() + ",";
			say++;
		}
		if (row.get_th().equals("1"))
		{
			days += context.getResources().getStringArray(R.array.daysshort)[3].toString() + ",";
			say++;
		}
		if (row.get_fr().equals("1"))
		{
			days += context.getResources().getStringArray(R.array.daysshort)[4].toString() + ",";
			say++;
		}
		if (row.get_sa().equals("1"))
		{
			days += context.getResources().getStringArray(R.array.daysshort)[5].toString() + ",";
			say++;
		}
		if (row.get_su().equals("1"))
		{
			days += context.getResources().getStringArray(R.array.daysshort)[6].toString() + ",";
			say++;
		}

		// All seven days collapse to the txteveryday text. Otherwise the trailing comma is cut,
		// but only when at least one day was added; no flagged days yields "".
		if (say == 7)
			days = context.getResources().getString(R.string.txteveryday);
		else if (days.contains(","))
			days = days.substring(0, days.length() - 1);
		return days;
	}

	/**
	 * Calls always count as phone numbers. An SMS sender counts only if it parses as a number once
	 * '+', '-' and spaces are removed, so "+90 555-12" qualifies and an alphanumeric sender such
	 * as "ABC" does not.
	 */
	public static boolean isTelNumber(short incomingType, String IncomingNumber)
	{
		return (incomingType != Sabitler.InComingType_SMS
				|| isNumeric(IncomingNumber.replace("+", "").replace("-", "").replace(" ", "")) ? true : false);
	}

	/**
	 * Same test as above without the call shortcut; IncomingNumber must not be null because
	 * replace is called on it.
	 */
	public static boolean isTelNumber(String IncomingNumber)
	{
		return isNumeric(IncomingNumber.replace("+", "").replace("-", "").replace(" ", ""));
	}

	/**
	 * Converts "h:mm" followed by am or pm into "HH:mm". For example, "1:30pm" gives "13:30",
	 * "9:05am" gives "09:05" and "12:10am" gives "00:10". Minutes are always the two characters
	 * after the colon. Text without am or pm is returned unchanged.
	 */
	public static String getHH24(String time)
	{
		if (time.contains("am"))
		{
			int hour = Integer.valueOf(time.substring(0, time.indexOf(":")));
			int min = Integer.valueOf(time.substring(time.indexOf(":") + 1, time.indexOf(":") + 3));
			time = timepad(hour % 12) + ":" + timepad(min);
		} else if (time.contains("pm"))
		{
			int hour = Integer.valueOf(time.substring(0, time.indexOf(":")));
			int min = Integer.valueOf(time.substring(time.indexOf(":") + 1, time.indexOf(":") + 3));
			// hour % 12 + 12 keeps 12pm at 12 and maps 1pm to 13.
			hour = hour % 12 + 12;
			time = timepad(hour) + ":" + timepad(min);
		}
		return time;
	}

	/**
	 * Converts "HH:mm" into "h:mm" followed by am or pm. For example, "13:05" gives "1:05pm" and
	 * "00:05" gives "12:05am". Text that already carries am or pm is returned unchanged.
	 */
	public static String getAMPM(String time)
	{
		if (time.contains("am") || time.contains("pm"))
		{

		} else
		{
			int hour = Integer.valueOf(time.substring(0, time.indexOf(":")));
			int min = Integer.valueOf(time.substring(time.indexOf(":") + 1, time.indexOf(":") + 3));
			if (hour >= 12)
			{
				// Hour 12 stays 12 with "pm". The hour is not zero-padded here, unlike the
				// minutes, so "09:05" gives "9:05am".
				int hourpm = hour == 12 ? 12 : hour - 12;
				time = String.valueOf(hourpm) + ":" + timepad(min) + "pm";
			} else
				time = String.valueOf(hour == 0 ? 12 : hour) + ":" + timepad(min) + "am";
		}
		return time;
	}

	/**
	 * Parses the same formats as getHH24 into numbers. A pm hour gets 12 added, so "1:30pm" gives
	 * 13 and 30; hour 12 counts as 0 first, so "12:30am" gives 0.
	 */
	public static HourMin getHourMin(String time)
	{
		HourMin row;
		if (time.contains("am") || time.contains("pm"))
		{
			if (time.contains("am"))
			{
				int hour = Integer.valueOf(time.substring(0, time.indexOf(":")));
				int min = Integer.valueOf(time.substring(time.indexOf(":") + 1, time.indexOf(":") + 3));
				row = new HourMin(hour % 12, min);
			} else
			{
				int hour = Integer.valueOf(time.substring(0, time.indexOf(":")));
				int min = Integer.valueOf(time.substring(time.indexOf(":") + 1, time.indexOf(":") + 3));
				hour = hour % 12 + 12;
				row = new HourMin(hour, min);
			}
		} else
		{
			// Plain "HH:mm" text is taken as is. Like the other branches, it requires two
			// characters after the colon; "9:5" makes substring throw.
			int hour = Integer.valueOf(time.substring(0, time.indexOf(":")));
			int min = Integer.valueOf(time.substring(time.indexOf(":") + 1, time.indexOf(":") + 3));
			row = new HourMin(hour, min);
		}
		return row;
	}

	/**
	 * Rebuilt by getGroups, which clears it first; groups with the same title share one entry.
	 */
	public static ArrayList<Group> Groups = new ArrayList<Group>();

	/**
	 * Each phone data row becomes its own Contact, so a contact with two numbers appears twice,
	 * sorted by display name with localized collation. Rows whose number is "" are skipped. Any
	 * exception is shown as a Toast, and the contacts collected before it are still returned.
	 */
	public static ArrayList<Contact> getContacts(Context context)
	{
		boolean secim = false;
		String telno = "";
		String teltype = "";
		String name = "";
		String id = "";
		ArrayList<Contact> Contacts = new ArrayList<Contact>();
		try
		{
			ContentResolver cr = context.getContentResolver();
			String selection = "mimetype='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
			String[] columns = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE };
			String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
			Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, selection, null, sortOrder);
			if (cur.getCount() > 0)
			{
				while (cur.moveToNext())
				{
					id = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
					name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					telno = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					int type = cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					if (!telno.equals(""))
					{
						Contact contact;
						// Mobile and work-mobile map to the mobile label; every type not listed
						// here also falls back to the mobile label.
						if (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
								|| type == ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE)
							teltype = context.getResources().getString(R.string.mobil_phone);
						else if (type == ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
							teltype = context.getResources().getString(R.string.home_phone);
						else if (type == ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
							teltype = context.getResources().getString(R.string.work_phone);
						else
							teltype = context.getResources().getString(R.string.mobil_phone);

						contact = new Contact(id, name, telno, teltype, "", null, secim);
						Contacts.add(contact);
					}
				}
			}
			cur.close();

		} catch (Exception ex)
		{
			Toast.makeText(context.getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
		}
		return Contacts;
	}

	public static void getGroups(Context context)
	{
		try
		{
			Groups.clear();
			Group group;
			ArrayList<String> GroupName = new ArrayList<String>();

			Uri groupURI = ContactsContract.Groups.CONTENT_URI;

			// The group whose _ID is 1 is excluded from the result.
			String selection = ContactsContract.Groups._ID + "!=1";
			String[] projection = new String[] { ContactsContract.Groups.TITLE, ContactsContract.Groups._ID };
			String sortOrder = ContactsContract.Groups.TITLE + " COLLATE LOCALIZED ASC";

			Cursor cursor = context.getContentResolver().query(groupURI, projection, selection, null, sortOrder);
			int gnameIdx = cursor.getColumnIndexOrThrow(ContactsContract.Groups.TITLE);
			int gidIdx = cursor.getColumnIndexOrThrow(ContactsContract.Groups._ID);
			if (cursor.moveToFirst())
			{
				do
				{
					String gname = cursor.getString(gnameIdx);
					String gid = cursor.getString(gidIdx);
					// Text up to and including "Group:" is cut, so a title such as "System Group:
					// Friends" becomes "Friends" before the exclusion and duplicate checks.
					if (gname.contains("Group:"))
					{
						gname = gname.substring(gname.indexOf("Group:") + 6).trim();
					}
					if (!gname.contains("Starred in Android") && !gname.contains("My Contacts"))
					{
						// GroupName runs parallel to Groups, so an index found in one addresses
						// the same group in the other. A merged id such as "3:7" is the form
						// getGroupMember splits on ':'.
						int pos = GroupName.indexOf(gname);
						if (pos == -1)
						{
							group = new Group(gid, gname);
							Groups.add(group);
							GroupName.add(gname);
						} else
						{
							// Groups with the same title are merged; their ids are joined with ':'
							String _id = Groups.get(pos).getId();
							Groups.get(pos).setId(_id + ":" + gid);
							Toast.makeText(context.getApplicationContext(), "id:" + _id + ":" + gid, Toast.LENGTH_LONG).show();
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (Exception ex)
		{
			Toast.makeText(context.getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * If opening or reading the data source throws, SMSGonderActive keeps its previous value and
	 * the error is shown as a Toast.
	 */
	public static void getSMSGonderActive(Context context)
	{
		try
		{
			BlackListDataSource datasource = new BlackListDataSource(context);
			datasource.open();
			SMSGonderActive = datasource.getSMSGonder(true);
			datasource.close();
		} catch (Exception ex)
		{
			Toast.makeText(context.getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same load pattern as getSMSGonderActive; on failure SozcukFiltres keeps its previous value.
	 */
	public static void getSMSFilter(Context context)
	{
		try
		{
			BlackListDataSource datasource = new BlackListDataSource(context);
			datasource.open();
			SozcukFiltres = datasource.getSozcukFilter();
			datasource.close();
		} catch (Exception ex)
		{
			Toast.makeText(context.getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Works in two queries. First PhoneLookup finds the contact _ID for the number, and the result
	 * is false if there is none. Then Data rows are searched for that contact with GROUP_ROW_ID
	 * equal to id, and any row gives true. id is put into the SQL as is, so it is expected to be
	 * one numeric group row id. Exceptions show a Toast and return false.
	 */
	public static boolean isSMSGroups(Context context, String IncomingNumber, String id)
	{
		boolean isSMSGroup = false;
		String ID = "";

		try
		{

			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(IncomingNumber));
			Cursor cur;

			cur = context.getContentResolver().query(uri, new String[] { ContactsContract.PhoneLookup._ID }, null, null,
					null);
			int contactIdIdx = cur.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID);

			if (cur.moveToFirst())
			{
				ID = cur.getString(contactIdIdx);
			}
			cur.close();
			if (Sabitler.isNull(ID))
				isSMSGroup = false;
			else
			{
				Uri groupURI = ContactsContract.Data.CONTENT_URI;

				String selection = ContactsContract.Data.CONTACT_ID + "=" + ID + " AND "
						+ ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=" + id;

				String[] groupProjection = new String[] { ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
						ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID };

				Cursor groupLookup = context.getContentResolver().query(groupURI, groupProjection, selection, null, null);
				if (groupLookup != null && groupLookup.getCount() > 0)
				{
					groupLookup.moveToNext();
					groupLookup.close();
					isSMSGroup = true;
				} else
				{
					groupLookup.close();
					isSMSGroup = false;
				}

			}

		} catch (Exception ex)
		{
			Toast.makeText(context.getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
		}
		return isSMSGroup;
	}

	/**
	 * A blank number (caller ID withheld) or a number below zero yields true. Other text that
	 * Integer.valueOf cannot parse yields false.
	 */
	public static boolean isGizliNo(String IncomingNumber)
	{
		boolean isGizliNo = false;
		try
		{

			// isNull is tested first, so null never reaches trim. A number too large for an int,
			// such as "05551234567", makes Integer.valueOf throw; the catch then leaves the result
			// false. "-2" gives true.
			if (Sabitler.isNull(IncomingNumber) || Integer.valueOf(IncomingNumber.trim()) < 0)
				isGizliNo = true;
		} catch (Exception ex)
		{

		}
		return isGizliNo;
	}

	/**
	 * ID may be a ':'-joined id from getGroups. "3:7" becomes the quoted list DATA1 IN ('3','7'),
	 * and the display name of every matching Data row is returned. A name can therefore repeat. On
	 * any exception a Toast is shown and null is returned instead of a list.
	 */
	public static ArrayList<String> getGroupMember(Context context, String ID)
	{

		try
		{

			ArrayList<String> list;
			list = new ArrayList<String>();
			String name;
			String[] IDs = ID.split(":");

			String selectionID = "";
			for (int i = 0; i < IDs.length; i++)
			{
				if (i == 0)
					selectionID += "'" + IDs[i].toString() + "'";
				else
					selectionID += ",'" + IDs[i].toString() + "'";
			}

			String selection = ContactsContract.Data.DATA1 + " IN (" + selectionID + ")";

			String[] projection = new String[] { ContactsContract.Contacts.DISPLAY_NAME };

			Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection,
					null, null);
			int nameIdx = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);

			if (cursor.moveToFirst())

			{
				do
				{
					name = cursor.getString(nameIdx);
					list.add(name);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return list;
		} catch (Exception ex)
		{
			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		}
		return null;

	}

	/**
	 * There is no try here, so an exception from the data source reaches the caller. The call and
	 * SMS black lists are replaced together.
	 */
	public static void blacklist(Context context)
	{
		BlackListDataSource datasource = new BlackListDataSource(context);

		datasource.open();
		blacks = datasource.getBlacks(Sabitler.BlockType_Call);
		blacksSMS = datasource.getBlacks(Sabitler.BlockType_SMS);
		datasource.close();
	}

	/**
	 * Loads the schedules that getScheduleYe walks; exceptions reach the caller.
	 */
	public static void schedulelist(Context context)
	{
		BlackListDataSource datasource = new BlackListDataSource(context);

		datasource.open();
		schedules = datasource.getSchedulesForBlockYe();
		datasource.close();
	}

	/**
	 * Loads the call and SMS white lists; exceptions reach the caller, as in blacklist().
	 */
	public static void whitelist(Context context)
	{
		BlackListDataSource datasource = new BlackListDataSource(context);

		datasource.open();
		whites = datasource.getWhites(Sabitler.BlockType_Call);
		whitesSMS = datasource.getWhites(Sabitler.BlockType_SMS);
		datasource.close();
	}

	/**
	 * Returns a list holding at most one schedule, because every add is followed by break. The
	 * first schedule in list order that is active now wins. The one-off date test runs for every
	 * schedule, repeating ones included, before the weekday test.
	 */
	public static List<Schedule> getScheduleYe(Context context)
	{
		DateResult dt = getDateResult(context);
		List<Schedule> sches = new ArrayList<Schedule>();

		for (Schedule sc : schedules)
		{
			// qt_ad_hour "0" means a single window on nm_date from num_time_bas to num_time_bit.
			if (sc.get_qt_ad_hour().equals("0"))
			{
				if (Integer.valueOf(sc.get_nm_date()) == dt.dateNow && Integer.valueOf(sc.get_num_time_bas()) <= dt.timeNow
						&& Integer.valueOf(sc.get_num_time_bit()) >= dt.timeNow)
				{
					sches.add(sc);
					break;
				}
			} else
			{
				// A non-zero qt_ad_hour splits the schedule across midnight. On nm_date it runs
				// from num_time_bas up to qt_ad_hour, and on the following day up to num_time_bit.
				// For example, with bas 2200, qt_ad_hour 2359 and bit 600, 2300 on nm_date
				// matches, and so does 500 the next day.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

				Calendar sch = Calendar.getInstance();
				try
				{
					// If nm_date does not parse, the stack trace is printed and sch stays at now,
					// so tomorrow2 becomes tomorrow's date.
					sch.setTime(sdf.parse(sc.get_nm_date()));
				} catch (ParseException e)
				{
					e.printStackTrace();
				}
				// Adding one DATE rolls over month and year ends.
				sch.add(Calendar.DATE, 1);

				CharSequence dateTime2 = android.text.format.DateFormat.format("yyyyMMdd", sch);
				int tomorrow2 = Integer.valueOf(dateTime2.toString());

				if (Integer.valueOf(sc.get_nm_date()) == dt.dateNow
						&& Integer.valueOf(sc.get_num_time_bas()) <= dt.timeNow
						&& Integer.valueOf(sc.get_qt_ad_hour()) >= dt.timeNow
						|| tomorrow2 == dt.dateNow && Integer.valueOf(sc.get_num_time_bit()) >= dt.timeNow)
				{
					sches.add(sc);
					break;
				}
			}
			if (sc.get_fl_repeat().equals("1"))
			{
				boolean gunokay = false;
				boolean yarinokay = false;
				// gunokay means today's weekday flag is set, and yarinokay means yesterday's is.
				// Sunday therefore checks sa for the after-midnight part, and Monday checks su.
				switch (dt.gun)
				{
				case Calendar.SUNDAY:
					if (sc.get_su().equals("1"))
						gunokay = true;
					if (sc.get_sa().equals("1"))
						yarinokay = true;
					break;
				case Calendar.MONDAY:
					if (sc.get_mo().equals("1"))
						gunokay = true;
					if (sc.get_su().equals("1"))
						yarinokay = true;
					break;
				case Calendar.TUESDAY:
					if (sc.get_tu().equals("1"))
						gunokay = true;
					if (sc.get_mo().equals("1"))
						yarinokay = true;
					break;
				case Calendar.WEDNESDAY:
					if (sc.get_we().equals("1"))
						gunokay = true;
					if (sc.get_tu().equals("1"))
						yarinokay = true;
					break;
				case Calendar.THURSDAY:
					if (sc.get_th().equals("1"))
						gunokay = true;
					if (sc.get_we().equals("1"))
						yarinokay = true;
					break;
				case Calendar.FRIDAY:
					if (sc.get_fr().equals("1"))
						gunokay = true;
					if (sc.get_th().equals("1"))
						yarinokay = true;
					break;
				case Calendar.SATURDAY:
					if (sc.get_sa().equals("1"))
						gunokay = true;
					if (sc.get_fr().equals("1"))
						yarinokay = true;
					break;
				}

				if (sc.get_qt_ad_hour().equals("0"))
				{
					if (gunokay && Integer.valueOf(sc.get_nm_date()) <= dt.dateNow
							&& Integer.valueOf(sc.get_num_time_bas()) <= dt.timeNow
							&& Integer.valueOf(sc.get_num_time_bit()) >= dt.timeNow)
					{
						sches.add(sc);
						break;
					}
				} else
				{
					// For repeating split schedules, today's part needs today flagged, a start
					// date on or before today and the bas-to-qt_ad_hour window. The after-midnight
					// part needs only yesterday flagged and timeNow not past num_time_bit.
					if ((gunokay && Integer.valueOf(sc.get_nm_date()) <= dt.dateNow
							&& Integer.valueOf(sc.get_num_time_bas()) <= dt.timeNow
							&& Integer.valueOf(sc.get_qt_ad_hour()) >= dt.timeNow)
							|| (yarinokay && Integer.valueOf(sc.get_num_time_bit()) >= dt.timeNow))
					{
						sches.add(sc);
						break;
					}
				}

			}
		}
		return sches;
	}

	/**
	 * Tells whether the schedule is active at dt. Repeating schedules need only have started on or
	 * before today. One-off schedules must fall on today, or on yesterday in the last
	 * (after-midnight) branch.
	 */
	private static boolean isSchedule(Schedule sc, DateResult dt)
	{
		boolean okay = true;
		if (sc.get_fl_repeat().equals("1"))
		{ // Tekrar VAR
			if (sc.get_qt_ad_hour().equals("0"))
			{ // Süre yok
				if (Integer.valueOf(sc.get_nm_date()) <= dt.dateNow
						&& Integer.valueOf(sc.get_num_time_bas()) <= dt.timeNow
						&& Integer.valueOf(sc.get_num_time_bit()) >= dt.timeNow)
					okay = true;
				else
					okay = false;
			} else
			{ // Süre VAR
				// Inside the bas-to-qt_ad_hour window, the evening part of the split schedule is
				// in effect on any day from nm_date on.
				if (Integer.valueOf(sc.get_num_time_bas()) <= dt.timeNow
						&& Integer.valueOf(sc.get_qt_ad_hour()) >= dt.timeNow)
				{ // Toplanacak
					if (Integer.valueOf(sc.get_nm_date()) <= dt.dateNow)
						okay = true;
					else
						okay = false;
				} else
				{ // Çıkaracak
					// qt_ad_hour is added to both sides of the second comparison, so it cancels
					// and the test reduces to num_time_bit >= timeNow. With bas 2200, qt_ad_hour
					// 2359, bit 600 and timeNow 500: 2200 <= 2859 and 2959 >= 2859, so the
					// schedule is active.
					if (Integer.valueOf(sc.get_nm_date()) <= dt.dateNow
							&& (Integer.valueOf(sc.get_num_time_bas()) <= (dt.timeNow + Integer.valueOf(sc.get_qt_ad_hour())))
							&& (Integer.valueOf(sc.get_num_time_bit()) + Integer.valueOf(sc.get_qt_ad_hour())) >= (dt.timeNow + Integer
									.valueOf(sc.get_qt_ad_hour())))
						okay = true;
					else
						okay = false;
				}
			}
		} else
		{ // Tekrar YOK
			if (sc.get_qt_ad_hour().equals("0"))
			{ // Süre yok
				if (Integer.valueOf(sc.get_nm_date()) == dt.dateNow
						&& Integer.valueOf(sc.get_num_time_bas()) <= dt.timeNow
						&& Integer.valueOf(sc.get_num_time_bit()) >= dt.timeNow)
					okay = true;
				else
					okay = false;
			} else
			{ // Süre VAR
				// For a one-off split schedule, the evening part counts only on nm_date itself.
				if (Integer.valueOf(sc.get_num_time_bas()) <= dt.timeNow
						&& Integer.valueOf(sc.get_qt_ad_hour()) >= dt.timeNow)
				{ // Toplanacak
					if (Integer.valueOf(sc.get_nm_date()) == dt.dateNow)
						okay = true;
					else
						okay = false;
				} else
				{ // Çıkaracak
					// The after-midnight part of a one-off schedule belongs to the day after
					// nm_date, hence the comparison with dt.yesterday; the time tests reduce as in
					// the repeating branch above.
					if (Integer.valueOf(sc.get_nm_date()) == dt.yesterday
							&& (Integer.valueOf(sc.get_num_time_bas()) <= (dt.timeNow + Integer.valueOf(sc.get_qt_ad_hour())))
							&& (Integer.valueOf(sc.get_num_time_bit()) + Integer.valueOf(sc.get_qt_ad_hour())) >= (dt.timeNow + Integer
									.valueOf(sc.get_qt_ad_hour())))
						okay = true;
					else
						okay = false;
				}
			}
		}
		return okay;
	}
}
