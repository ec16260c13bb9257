/*
 * Checks the main screen's backup and restore buttons, with ShadowEnvironment making external
 * storage mounted or removed. confirm clicks a button, accepts the dialog it opens, idles and
 * returns the latest toast. replies counts reply entries through BlackListDataSource, which shows
 * whether a restore replaced the database.
 */
package mc.blacklist;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import mc.blacklist.host.DeviceProvider;
import mc.blacklist.host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Backup and restore of blacklist.db on external storage, from MainActivity's buttons. */
@RunWith(HostRunner.class)
public class BackupRestoreTest
{
	private MainActivity main;

	@Before
	public void launch()
	{
		DeviceProvider.install();
		// DeviceProvider is installed before the launch so MainActivity starts against it.
		main = BlackWhiteListTest.launch();
	}

	/** Clicks the button, then Yes in the dialog it asks, and returns the toast shown. */
	private String confirm(int button)
	{
		main.findViewById(button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so work posted by the Yes button, including the toast, has run.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private int replies()
	{
		BlackListDataSource datasource = new BlackListDataSource(main).open();
		int count = datasource.getSMSGonder(false).size();
		datasource.close();
		return count;
	}

	private void addReply(String name)
	{
		BlackListDataSource datasource = new BlackListDataSource(main).open();
		datasource.createSMSGonder(new SMSGonder("", name, name, "555", "1", true));
		datasource.close();
	}

	@Test
	public void backupThenRestoreBringsTheListsBack()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Before any backup exists, restore reports restoreexplainhata.
		assertEquals(main.getString(R.string.restoreexplainhata), confirm(R.id.btnrestore));

		addReply("Ayse");
		String toast = confirm(R.id.btnbackup);
		String explain = " " + main.getString(R.string.backupexplain);
		assertTrue(toast.endsWith(explain));
		// The backup toast is the backup folder, one space, then backupexplain; cutting that
		// suffix off gives the folder, which must hold a non-empty blacklist.db.
		assertTrue(new File(toast.substring(0, toast.length() - explain.length()), "blacklist.db").length() > 0);

		addReply("Mehmet");
		assertEquals(2, replies());
		assertEquals(main.getString(R.string.restoreexplain), confirm(R.id.btnrestore));
		// The reply added after the backup is gone once restore succeeds, so the count falls from
		// 2 to 1.
		assertEquals(1, replies());
	}

	@Test
	public void withoutExternalStorageBackupAndRestoreShowTheirErrors()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(main.getString(R.string.backuphata), confirm(R.id.btnbackup));
		addReply("Ayse");
		assertEquals(main.getString(R.string.restoreexplainhata), confirm(R.id.btnrestore));
		// With storage removed both actions report errors and the database keeps its one reply.
		assertEquals(1, replies());
	}
}
