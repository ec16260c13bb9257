package mc.blacklist;

import android.content.Context;

/**
 * Helper for blacklist.db (tables contacts, schedule, smsgonder, smsfilter): copied once from
 * assets/blacklist.db and opened as BlockedLogsSQLiteHelper does with the log database.
 */
public class BlackListSQLiteHelper extends BlockedLogsSQLiteHelper
{
	public BlackListSQLiteHelper(final Context context)
	{
		super(context, Sabitler.DB_NAME);
	}
}
