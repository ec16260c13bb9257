// Stand-in for the phone's own providers, which the host lacks: the call log, the contacts
// (phones, contacts by name, phone lookup, groups, group membership in data) and the SMS inbox, as
// one small content provider on an in-memory SQLite database. The app's projections, selections,
// sort orders and deletes run on it as they are; tests put their rows in through insert().
package mc.blacklist.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

public class DeviceProvider extends ContentProvider
{
	private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;

	private SQLiteDatabase db;

	/** Registers a new, empty provider for the call log, the contacts and the SMS authorities. */
	public static DeviceProvider install()
	{
		DeviceProvider provider = Robolectric.buildContentProvider(DeviceProvider.class).create(CallLog.AUTHORITY).get();
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, provider);
		ShadowContentResolver.registerProviderInternal("sms", provider);
		return provider;
	}

	@Override
	public boolean onCreate()
	{
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, numbertype INTEGER, date INTEGER, type INTEGER)");
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, person TEXT, address TEXT, body TEXT, date INTEGER, status INTEGER)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, mimetype TEXT, data1 TEXT, data2 INTEGER)");
		db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT)");
		db.execSQL("CREATE VIEW contacts AS SELECT DISTINCT contact_id AS _id, display_name FROM data");
		db.execSQL("CREATE VIEW phones AS SELECT * FROM data WHERE mimetype='" + PHONE + "'");
		db.execSQL("CREATE VIEW phone_lookup AS SELECT DISTINCT contact_id AS _id, display_name, data1 AS number FROM phones");
		return true;
	}

	/** content://call_log/calls, content://sms/inbox, content://com.android.contacts/{contacts,data,data/phones,groups,phone_lookup/N}. */
	private static String table(Uri uri)
	{
		// Every call log path, an id included, maps to the whole calls table, so a row id in the
		// URI narrows nothing; the phone's provider limits such a call to that row.
		if (CallLog.AUTHORITY.equals(uri.getAuthority()))
			return "calls";
		// Inbox and every other SMS path share one table, unlike the phone's provider, whose inbox
		// holds only received messages.
		if ("sms".equals(uri.getAuthority()))
			return "sms";
		List<String> path = uri.getPathSegments();
		if (path.get(0).equals("data") && path.size() > 1)
			return "phones";
		return path.get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		String table = table(uri);
		if (table.equals("phone_lookup"))
			selection = and(selection, "_id IN (" + TextUtils.join(",", lookup(uri.getLastPathSegment())) + ")");
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	/** The contact ids that have a number the phone counts as the same as number. */
	private List<String> lookup(String number)
	{
		List<String> ids = new ArrayList<String>();
		Cursor c = db.query("phone_lookup", new String[] { "_id", "number" }, null, null, null, null, null);
		while (c.moveToNext())
			if (PhoneNumberUtils.compare(c.getString(1), number))
				ids.add(c.getString(0));
		c.close();
		return ids;
	}

	private static String and(String selection, String more)
	{
		return TextUtils.isEmpty(selection) ? more : "(" + selection + ") AND " + more;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		long id = db.insertOrThrow(table(uri), null, values);
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}
}
