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

/**
 * Helper for blacklist.db (tables contacts, schedule, smsgonder, smsfilter), the twin of
 * BlockedLogsSQLiteHelper. The database is copied once from assets/blacklist.db.
 */
public class BlackListSQLiteHelper extends SQLiteOpenHelper
{
	// Databasedaki Aktif versiyon.
	private static final int DATABASE_VERSION = 1;
	private SQLiteDatabase mDataBase;
	private final Context mContext;

	public BlackListSQLiteHelper(final Context context)
	{
		super(context, Sabitler.DB_NAME, null, DATABASE_VERSION);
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
		final File dbFile = mContext.getDatabasePath(Sabitler.DB_NAME);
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
				Sabitler.DB_NAME);
		final String outFileName = mContext.getDatabasePath(Sabitler.DB_NAME).getPath();
		final OutputStream mOutput = new FileOutputStream(outFileName);
		final byte[] mBuffer = new byte[1024];
		int mLength;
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
				Sabitler.DB_NAME).getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY);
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
