/*
 * Drives MainActivity under Robolectric through real starts, clicks and menu calls, then checks
 * what it leaves behind: shared preferences, the static Sabitler fields, views, the posted
 * notification, queued intents and both SQLite databases. Each check builds a fresh activity with
 * start(), but preferences and database files last for the whole test, so a second start() sees
 * what the first one saved. getNextStartedActivity takes intents off a queue, so checks must read
 * them in the order the clicks made them.
 */
package mc.blacklist;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import mc.blacklist.host.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, the app's start and the boot broadcast. */
@RunWith(HostRunner.class)
public class MainActivityTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The default locale when the test began; the first-run test changes it, and tearDown puts it
	 * back so later tests do not inherit it.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void tearDown()
	{
		Locale.setDefault(locale);
	}

	/**
	 * setup() runs create, start and resume and makes the activity visible, so views are laid out
	 * and all the start-up work these tests check has run before it returns.
	 */
	private static MainActivity start()
	{
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * The picker's item titles and the shield label are both these strings, so the tests pick and
	 * compare by text.
	 */
	private String state(int i)
	{
		return app.getResources().getStringArray(R.array.blockstate)[i];
	}

	/**
	 * Takes the oldest queued started activity; it throws a NullPointerException if nothing was
	 * started.
	 */
	private String next(MainActivity main)
	{
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void statePickerSavesTheStateAndShowsItInLabelIconAndNotification()
	{
		MainActivity main = start();
		// Picking the item titled with index 3 must save 3, so the popup's items must follow the
		// blockstate array's order.
		PopupPick.pick(main.findViewById(R.id.btnsecenek), state(3));

		assertEquals(3, app.getSharedPreferences("BLACKLIST", 0).getInt("SHIELDSTATE", -1));
		assertEquals(3, Sabitler.ShieldState);
		assertEquals(state(3), ((TextView) main.findViewById(R.id.txtShieldState)).getText().toString());
		assertEquals(R.drawable.white, shadowOf(((ImageView) main.findViewById(R.id.imgShieldState)).getDrawable()).getCreatedFromResId());
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(Sabitler.notifyID);
		assertEquals(state(3), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// the next start shows the saved state
		MainActivity again = start();
		assertEquals(state(3), ((TextView) again.findViewById(R.id.txtShieldState)).getText().toString());
		assertEquals(R.drawable.white, shadowOf(((ImageView) again.findViewById(R.id.imgShieldState)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void eachButtonOpensItsScreen()
	{
		MainActivity main = start();
		// Buttons and screens are paired by index and must stay the same length and order;
		// next(main) runs after every click, so only one intent is queued at a time.
		int[] buttons = { R.id.btnblacklist, R.id.btnbeyazliste, R.id.btnsaatler, R.id.btnsmsfilter, R.id.btncevap, R.id.btnengellenenlog };
		Class<?>[] screens = { BlackList.class, WhiteList.class, BlockedHoursList.class, SMSFilter.class, SMSGonderileceklerList.class, BlockedsTabLayout.class };
		for (int i = 0; i < buttons.length; i++)
		{
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), next(main));
		}
		// Backup and restore start no screen; each shows a dialog, read as the latest one
		// Robolectric has seen.
		main.findViewById(R.id.btnbackup).performClick();
		assertEquals(app.getString(R.string.backuptitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		main.findViewById(R.id.btnrestore).performClick();
		assertEquals(app.getString(R.string.restoretitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void menuOpensHelpSettingsAndTheStorePageWithItsWebFallback()
	{
		MainActivity main = start();
		// A MenuBuilder lets onCreateOptionsMenu inflate the real menu without an action bar, so
		// findItem returns items with the real ids.
		MenuBuilder menu = new MenuBuilder(main);
		main.onCreateOptionsMenu(menu);

		main.onOptionsItemSelected(menu.findItem(R.id.menu_help));
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(Help.class.getName(), help.getComponent().getClassName());
		// 0 is the default when the extra is missing, so a missing helptip fails here.
		assertEquals(1, help.getIntExtra("helptip", 0));
		main.onOptionsItemSelected(menu.findItem(R.id.menu_settings));
		assertEquals(Ayarlar.class.getName(), next(main));
		main.onOptionsItemSelected(menu.findItem(R.id.menu_market));
		// Until checkActivities is turned on, Robolectric records any started intent whether or
		// not something can handle it.
		assertEquals(Uri.parse("market://details?id=mc.blacklist"), shadowOf(main).getNextStartedActivity().getData());

		// no market app: the web store page; nothing at all: a toast
		shadowOf(app).checkActivities(true);
		// With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
		// resolves; no package handles the market intent, so the app must fall back to this web
		// intent, which resolves only to the browser entry added below.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=mc.blacklist"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
		main.onOptionsItemSelected(menu.findItem(R.id.menu_market));
		assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
		shadowOf(app.getPackageManager()).removeResolveInfosForIntent(web, "browser");
		// With the browser entry removed both intents fail, so nothing is queued and only the
		// toast appears.
		main.onOptionsItemSelected(menu.findItem(R.id.menu_market));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("Uygulama Bulunamadı.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstRunShowsTheHelpDialogOnceAndOnlyInTurkish()
	{
		// The English start shows no dialog and must not use up the first run: the Turkish start
		// below still shows it.
		Locale.setDefault(Locale.ENGLISH);
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Locale.setDefault(new Locale("tr"));
		MainActivity main = start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.titlehelpdialog), shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the click posted to the main looper before the Help intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(Help.class.getName(), help.getComponent().getClassName());
		assertEquals(1, help.getIntExtra("helptip", 0));

		start();
		// A third start adds no dialog, so the latest is still the same object: the dialog is
		// shown once.
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void startDeactivatesPastOneTimeSchedulesAndKeepsTheNewest300Logs()
	{
		start();
		// The first start created this file; flags 0 open read-write without creating, so this
		// fails without that start.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(Sabitler.DB_NAME).getPath(), null, 0);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		// Yesterday and tomorrow come from one Calendar: back one day, then forward two, formatted
		// by Sabitler.getTarihNm as the app compares them.
		String yesterday = Sabitler.getTarihNm(app, day);
		day.add(Calendar.DATE, 2);
		String tomorrow = Sabitler.getTarihNm(app, day);
		schedule(db, yesterday, 0); // one-time, past: switched off
		schedule(db, yesterday, 1); // repeats on Mondays: stays on
		schedule(db, tomorrow, 0); // one-time, to come: stays on
		db.close();
		SQLiteDatabase logs = SQLiteDatabase.openDatabase(app.getDatabasePath(Sabitler.DB_NAME_LOG).getPath(), null, 0);
		// 350 rows in an empty table get IDs 1 to 350; keeping the newest 300 drops IDs 1 to 50,
		// so the expected minimum is 51.
		for (int i = 0; i < 350; i++)
		{
			ContentValues row = new ContentValues();
			row.put("ch_blocked_no", "555" + i);
			row.put("rf_blocked_type", 1);
			logs.insert("blockedlogs", null, row);
		}
		logs.close();

		start();
		db = SQLiteDatabase.openDatabase(app.getDatabasePath(Sabitler.DB_NAME).getPath(), null, 0);
		// In insertion order: past one-time 0, past Monday-repeating 1, future one-time 1.
		assertEquals("0,1,1", column(db, "select group_concat(fl_active) from (select fl_active from schedule order by ID)"));
		db.close();
		logs = SQLiteDatabase.openDatabase(app.getDatabasePath(Sabitler.DB_NAME_LOG).getPath(), null, 0);
		assertEquals("300 51", column(logs, "select count(*) || ' ' || min(ID) from blockedlogs"));
		logs.close();
	}

	/**
	 * A row active on Monday alone when monday is 1; the same value sets fl_repeat, so 0 gives a
	 * one-time schedule on date and 1 a weekly one.
	 */
	private static void schedule(SQLiteDatabase db, String date, int monday)
	{
		ContentValues row = new ContentValues();
		for (String day : new String[] { "fl_mo", "fl_tu", "fl_we", "fl_th", "fl_fr", "fl_sa", "fl_su" })
			row.put(day, 0);
		row.put("fl_mo", monday);
		row.put("fl_repeat", monday);
		row.put("fl_active", 1);
		row.put("num_date", date);
		db.insert("schedule", null, row);
	}

	/**
	 * Reads the first column of the first row; the queries here are aggregates, which always
	 * return exactly one row.
	 */
	private static String column(SQLiteDatabase db, String sql)
	{
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}

	@Test
	public void bootStartsTheServiceAndResetsTheRingVolume()
	{
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Starting from 0 means the 7 read afterwards can only come from the boot handling.
		audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered on the main looper, so it is idled before the service and
		// volume are checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(MyPhoneStateListener.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_RING));
	}
}
