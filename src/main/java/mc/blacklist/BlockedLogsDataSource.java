/*
 * Reads and writes rows of the blockedlogs table in the SQLite file managed by
 * BlockedLogsSQLiteHelper, mapping each row to a BlockedLog and back. Callers construct an
 * instance, call open(), run queries or deletes, then call close(). Every data method goes through
 * the database field, which stays null until open() has run. Lists are filtered by blocked type
 * and sorted with the highest ID first. The bulk deletes run VACUUM after deleting.
 */
package mc.blacklist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BlockedLogsDataSource
{

	private SQLiteDatabase database;
	private BlockedLogsSQLiteHelper dbHelper;
	/**
	 * The order of this projection fixes the cursor indexes read in cursorToBlockedLog: date 0,
	 * name 1, number 2, body 3, reply flag 4, ID 5, type 6. Reordering the array means changing
	 * those indexes too.
	 */
	private String[] BlokedlogsColumns =
	{ BlockedLogsSQLiteHelper.blokedlogs_ch_blocked_date,
			BlockedLogsSQLiteHelper.blokedlogs_ch_blocked_name,
			BlockedLogsSQLiteHelper.blokedlogs_ch_blocked_no,
			BlockedLogsSQLiteHelper.blokedlogs_ch_body,
			BlockedLogsSQLiteHelper.blokedlogs_fl_reply_sms,
			BlockedLogsSQLiteHelper.blokedlogs_ID,
			BlockedLogsSQLiteHelper.blokedlogs_rf_blocked_type };
	private final Context mContext;

	public BlockedLogsDataSource(final Context context)
	{
		this.mContext = context;
		dbHelper = new BlockedLogsSQLiteHelper(mContext);
	}

	/**
	 * Copies the packaged database into place only when no file exists yet. An IOException is
	 * rethrown as an Error, so a caller's catch of Exception does not stop it.
	 */
	public BlockedLogsDataSource createDatabase() throws SQLException
	{
		try
		{
			dbHelper.createDataBase();
		}
		catch (final IOException mIOException)
		{
			throw new Error("UnableToCreateDatabase");
		}
		return this;
	}

	/**
	 * The writable handle fetched first is closed by dbHelper.close(), together with the one
	 * openDataBase opens. Only the handle from getReadableDatabase is kept for later calls.
	 */
	public BlockedLogsDataSource open() throws SQLException
	{
		database = dbHelper.getWritableDatabase();
		try
		{
			dbHelper.openDataBase();
			dbHelper.close();
			database = dbHelper.getReadableDatabase();
			return this;
		}
		catch (final SQLException mSQLException)
		{
			throw mSQLException;
		}
	}

	public void close()
	{
		dbHelper.close();
	}

	public void createBlockedLog(final BlockedLog blockedLog)
	{
		final ContentValues values = new ContentValues();
		values.put(BlockedLogsSQLiteHelper.blokedlogs_ch_blocked_date,
				blockedLog.get_blocked_date());
		values.put(BlockedLogsSQLiteHelper.blokedlogs_ch_blocked_name,
				blockedLog.get_blocked_name());
		values.put(BlockedLogsSQLiteHelper.blokedlogs_ch_blocked_no,
				blockedLog.get_blocked_no());
		values.put(BlockedLogsSQLiteHelper.blokedlogs_ch_body,
				blockedLog.get_body());
		values.put(BlockedLogsSQLiteHelper.blokedlogs_fl_reply_sms,
				blockedLog.get_reply_sms());
		values.put(BlockedLogsSQLiteHelper.blokedlogs_rf_blocked_type,
				blockedLog.get_blocked_type());
		database.insert(BlockedLogsSQLiteHelper.TABLE_BLOCKEDLOGS, null, values);
	}

	private BlockedLog cursorToBlockedLog(final Cursor cursor)
	{
		final BlockedLog blockedLog = new BlockedLog("", "", "", "", "", "", "");
		blockedLog.set_blocked_date(String.valueOf(cursor.getString(0)));
		blockedLog.set_blocked_name(cursor.getString(1));
		blockedLog.set_blocked_no(cursor.getString(2));
		blockedLog.set_body(cursor.getString(3));
		// The reply flag and the ID are read as integers and stored as text, so a stored 1 becomes
		// "1".
		blockedLog.set_reply_sms(String.valueOf(cursor.getInt(4)));
		blockedLog.setId(String.valueOf(cursor.getInt(5)));
		blockedLog.set_blocked_type(cursor.getString(6));
		return blockedLog;
	}

	/**
	 * With no matching rows, moveToFirst finds nothing and isAfterLast is already true, so the
	 * loop is skipped and an empty list is returned.
	 */
	public List<BlockedLog> getBlockedLog(final short BlockType)
	{
		final List<BlockedLog> blockedLogs = new ArrayList<BlockedLog>();
		final String where = BlockedLogsSQLiteHelper.blokedlogs_rf_blocked_type
				+ "=" + BlockType;
		final String order = BlockedLogsSQLiteHelper.blokedlogs_ID + " DESC";
		final Cursor cursor = database.query(
				BlockedLogsSQLiteHelper.TABLE_BLOCKEDLOGS, BlokedlogsColumns,
				where, null, null, null, order);
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			final BlockedLog blockedLog = cursorToBlockedLog(cursor);
			blockedLogs.add(blockedLog);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return blockedLogs;
	}

	public BlockedLog getBlockedLog(final String id)
	{
		// Returns null when no row has this ID; only the first matching row is mapped.
		final String where = BlockedLogsSQLiteHelper.blokedlogs_ID + "=" + id;
		final Cursor cursor = database.query(
				BlockedLogsSQLiteHelper.TABLE_BLOCKEDLOGS, BlokedlogsColumns,
				where, null, null, null, null);
		cursor.moveToFirst();
		BlockedLog log = null;
		if (!cursor.isAfterLast())
		{
			log = cursorToBlockedLog(cursor);
		}
		// Make sure to close the cursor
		cursor.close();
		return log;
	}

	public void deleteBlockedLog(final long id)
	{
		final String where = BlockedLogsSQLiteHelper.blokedlogs_ID + "=" + id;
		database.delete(BlockedLogsSQLiteHelper.TABLE_BLOCKEDLOGS, where, null);
	}

	// 1 Cagri 2 Sms
	public void deleteBlockedLog(final short type)
	{
		final String where = BlockedLogsSQLiteHelper.blokedlogs_rf_blocked_type
				+ "=" + type;
		database.delete(BlockedLogsSQLiteHelper.TABLE_BLOCKEDLOGS, where, null);
		// VACUUM rebuilds the database file after the delete so the freed pages are given back.
		database.execSQL("VACUUM");
	}

	public void deleteBlockedLog()
	{
		// Keeps the 300 rows with the highest ID and drops the rest; with IDs 1 to 350, rows 1 to
		// 50 are deleted.
		database.execSQL("delete from blockedlogs where id not in (select id from blockedlogs order by id desc limit 300);");
		database.execSQL("VACUUM");
	}

}
