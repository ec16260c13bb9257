package mc.blacklist;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BlockedLogsSQLiteHelper extends SQLiteOpenHelper
{
	// Databasedaki Aktif versiyon.
	private static final int DATABASE_VERSION = 1;
	// BLOCKEDS
	public static final String TABLE_BLOCKEDLOGS = "blockedlogs";
	public static final String blokedlogs_ch_blocked_date = "ch_blocked_date";
	public static final String blokedlogs_ch_blocked_name = "ch_blocked_name";
	public static final String blokedlogs_ch_blocked_no = "ch_blocked_no";
	public static final String blokedlogs_ch_body = "ch_body";
	public static final String blokedlogs_fl_reply_sms = "fl_reply_sms";
	public static final String blokedlogs_rf_blocked_type = "rf_blocked_type";
	public static final String blokedlogs_ID = "ID";
	private SQLiteDatabase mDataBase;
	private final Context mContext;

	public BlockedLogsSQLiteHelper(final Context context)
	{
		this(context, Sabitler.DB_NAME_LOG);
	}

	/**
	 * For a database of another name that is copied from the asset of that name in the same way.
	 */
	protected BlockedLogsSQLiteHelper(final Context context, final String name)
	{
		super(context, name, null, DATABASE_VERSION);
		this.mContext = context;
	}

	/**
	 * No tables are built here. The schema comes from the asset file that createDataBase copies.
	 */
	@Override
	public void onCreate(final SQLiteDatabase database)
	{
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion)
	{
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException
	{
		// Only checks whether the file exists. A file that exists is never copied again, whatever
		// it holds.
		final boolean mDataBaseExist = checkDataBase();
		if (!mDataBaseExist)
		{
			// Opening and closing first makes the framework create the databases directory and
			// file, so the FileOutputStream below has a path to write to.
			this.getReadableDatabase();
			this.close();
			try
			{
				// Copy the database from assests
				copyDataBase();
			}
			catch (final IOException mIOException)
			{
				throw new Error("ErrorCopyingDataBase " + mIOException.toString());
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase()
	{
		// getDatabasePath is the app's own databases directory, on a device and on the host alike.
		final File dbFile = mContext.getDatabasePath(getDatabaseName());
		return dbFile.exists();
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException
	{
		final InputStream mInput = mContext.getAssets().open(
				getDatabaseName());
		final String outFileName = mContext.getDatabasePath(getDatabaseName()).getPath();
		final OutputStream mOutput = new FileOutputStream(outFileName);
		final byte[] mBuffer = new byte[1024];
		int mLength;
		// Copies in 1024-byte chunks. A 2500-byte asset is written as 1024, 1024 and 452 bytes;
		// the loop stops when read returns -1.
		while ((mLength = mInput.read(mBuffer)) > 0)
		{
			mOutput.write(mBuffer, 0, mLength);
		}
		mOutput.flush();
		mOutput.close();
		mInput.close();
	}

	/**
	 * Open the database, so we can query it
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	public boolean openDataBase() throws SQLException
	{
		// CREATE_IF_NECESSARY makes an empty file when none exists. Failure throws instead of
		// returning null.
		mDataBase = SQLiteDatabase.openDatabase(mContext.getDatabasePath(
				getDatabaseName()).getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
		return mDataBase != null;
	}

	/**
	 * Closes the handle from openDataBase as well as the handles the base class manages.
	 */
	@Override
	public synchronized void close()
	{
		if (mDataBase != null)
		{
			mDataBase.close();
		}
		super.close();
	}

}
