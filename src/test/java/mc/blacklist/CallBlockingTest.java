/*
 * Drives the MyPhoneStateListener service under Robolectric. Each test seeds saved settings, the
 * list database, contacts and the call log, starts the service, and then pushes ringing and idle
 * states through the shadow TelephonyManager. Results are read from the shadow device's count of
 * ended calls, the shadow SmsManager's last send, the AudioManager, the blocked-log database and
 * the call log. Helpers that change the lists, schedules, auto-reply entries or shield write the
 * stored copy and also set or reload the matching Sabitler field. setUp must run before any
 * helper, because it creates both databases.
 */
package mc.blacklist;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import mc.blacklist.host.DeviceProvider;
import mc.blacklist.host.HostRunner;
import mc.blacklist.host.ShadowDeviceTelephony;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service's listener judges a ringing number, ends or silences it, and on idle answers, logs and clears. */
@RunWith(HostRunner.class)
public class CallBlockingTest
{
	/**
	 * List types BLACK and WHITE, contact type CUSTOM and match types EXACT to CONTAINS, in the
	 * form createBlackWhite takes them. WHITE and CUSTOM share the value 2 but fill different
	 * arguments: the list type and the contact type.
	 */
	private static final short BLACK = 1, WHITE = 2, CUSTOM = 2, EXACT = 0, STARTS = 1, ENDS = 2, CONTAINS = 3;

	private final Application app = RuntimeEnvironment.getApplication();
	private final TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	/**
	 * Shadow of the default SmsManager. It keeps the last multipart text sent, which assertSms
	 * reads and the reply test clears.
	 */
	private final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

	@Before
	public void setUp()
	{
		DeviceProvider.install();
		// Both databases are created before each test so the helpers can write entries, schedules
		// and reply entries, and read the blocked log.
		new BlackListDataSource(app).createDatabase();
		new BlockedLogsDataSource(app).createDatabase();
		// Off as the settings screen saves it, so that no clearing thread outlives a test; the call-log test turns it on.
		prefs().edit().putBoolean("DELETECALLLOG", false).commit();
		// Loads the active auto-reply entries while none are stored; replyTo repeats this reload
		// after it writes some.
		Sabitler.getSMSGonderActive(app);
	}

	@Test
	public void blackListedCallIsEndedAnsweredLoggedAndClearedFromTheCallLog() throws Exception
	{
		// Shield 2 ends only black-listed numbers (see the shield test), and DELETECALLLOG turns
		// on the call-log clearing that setUp leaves off.
		prefs().edit().putInt("SHIELDSTATE", 2).putString("SMSBODY", "Busy").putBoolean("DELETECALLLOG", true).commit();
		entry("5551234", BLACK, EXACT);
		contact(1, "Ali", "5551234");
		replyTo(new SMSGonder("", "1", "Ali", "5551234", "1", true));
		long now = System.currentTimeMillis();
		// Three rows a minute apart, with the blocked number's row in the middle, so clearing it
		// must leave the rows before and after it.
		callLog("5559999", CallLog.Calls.INCOMING_TYPE, now - 60000);
		callLog("5551234", CallLog.Calls.MISSED_TYPE, now);
		callLog("5558888", CallLog.Calls.OUTGOING_TYPE, now + 60000);
		start();

		assertTrue(call("5551234"));

		assertSms("5551234", "Busy");
		BlockedLog log = newestLog();
		// The newest call row keeps the number, the contact name Ali and the reply text Busy that
		// went out by SMS.
		assertEquals(Arrays.asList("5551234", "Ali", "1", "1", "Busy"),
				Arrays.asList(log.get_blocked_no(), log.get_blocked_name(), log.get_blocked_type(), log.get_reply_sms(), log.get_body()));
		// Clearing runs on a thread, so this polls every 50 ms, at most 100 times (about 5 s),
		// until the blocked number leaves the log.
		for (int i = 0; i < 100 && callLogNumbers().contains("5551234"); i++)
			Thread.sleep(50);
		// callLogNumbers sorts by number, so the two untouched rows come back as 5558888 then
		// 5559999.
		assertEquals(Arrays.asList("5558888", "5559999"), callLogNumbers());
	}

	@Test
	public void shieldStatesJudgeListedAndUnlistedNumbers()
	{
		// 5550001 is black-listed, 5550002 a contact on the white list (as the contacts tab adds it), 5550003 unlisted.
		entry("5550001", BLACK, EXACT);
		contact(1, "Veli", "5550002");
		lists(ds -> ds.createBlackWhite("5550002", "Veli", WHITE, (short) 4, (short) 1, (short) 0, (short) 0, EXACT, "1"));
		start();

		// Shield 0 lets everything through. 1 ends listed and unlisted numbers alike, and 2 ends
		// only black-listed ones. 3 and 4 let the white-listed contact ring while an unlisted
		// number ends.
		shield(0);
		assertFalse(call("5550001"));
		assertFalse(call("5550003"));
		shield(1);
		assertTrue(call("5550001"));
		assertTrue(call("5550003"));
		shield(2);
		assertTrue(call("5550001"));
		assertFalse(call("5550003"));
		shield(3);
		assertFalse(call("5550002"));
		assertTrue(call("5550003"));
		shield(4);
		assertFalse(call("5550002"));
		assertTrue(call("5550003"));
	}

	@Test
	public void blackEntriesMatchExactlyStartingEndingOrContaining()
	{
		prefs().edit().putInt("SHIELDSTATE", 2).commit();
		entry("5551111", BLACK, EXACT);
		entry("0212", BLACK, STARTS);
		entry("999", BLACK, ENDS);
		entry("777", BLACK, CONTAINS);
		start();

		assertTrue(call("5551111"));
		assertTrue(call("02125550000"));
		assertTrue(call("5550999"));
		assertTrue(call("5777000"));
		// 5550212 holds 0212 only at its end, so the starts-with entry misses it and no other
		// entry matches.
		assertFalse(call("5550212"));
	}

	@Test
	public void whiteEntryOutranksAnEqualOrLooserBlackEntry()
	{
		prefs().edit().putInt("SHIELDSTATE", 2).commit();
		entry("5552222", WHITE, EXACT);
		entry("2222", BLACK, CONTAINS);
		entry("555", WHITE, STARTS);
		entry("4444", BLACK, CONTAINS);
		entry("5553333", BLACK, EXACT);
		start();

		// Each white entry here is exact or a prefix, set against a black contains entry, so the
		// white one wins and 5552222 and 5554444 ring.
		assertFalse(call("5552222"));
		assertFalse(call("5554444"));
		// Here the black entry is exact and the white one, 555, only a prefix, so the tighter
		// black match ends the call.
		assertTrue(call("5553333"));
	}

	@Test
	public void hiddenNumbersAndNumbersNotInContactsAreBlockedWhenSwitchedOn()
	{
		prefs().edit().putInt("SHIELDSTATE", 2).commit();
		contact(1, "Ayse", "5554321");
		switchOn(Sabitler.ConType_GizliNumara);
		start();

		// With the first built-in entry on, both hidden-number forms tried here end, while an
		// ordinary unlisted number still rings.
		assertTrue(call("-2"));
		assertTrue(call(""));
		assertFalse(call("5559876"));
		// The second built-in entry adds numbers missing from the contacts: 5559876 now ends,
		// while Ayse's number still rings.
		switchOn(Sabitler.ConType_RehberimdeOlmayan);
		assertTrue(call("5559876"));
		assertFalse(call("5554321"));
	}

	@Test
	public void activeScheduleDecidesWithinADayAndAcrossMidnight() throws Exception
	{
		// The schedules are built around today's date and clock; a run that could cross midnight waits until it has.
		while (hhmm() >= 2355 || hhmm() < 1)
			Thread.sleep(1000);
		// These are Calendar.DAY_OF_WEEK values, 1 for Sunday to 7 for Saturday, which schedule
		// uses to index its day flags.
		int today = weekday(0), yesterday = weekday(-1), tomorrow = weekday(1);
		start();

		// Each schedule replaces the last. With no list entries, shield "1" ends the unlisted
		// 5557777 while the schedule is active; one that starts tomorrow is not yet active.
		schedule("1", 0, "00:00", "23:59", null);
		assertTrue(call("5557777"));
		schedule("1", 1, "00:00", "23:59", null);
		assertFalse(call("5557777"));
		// 00:01 to 00:00 ends before it starts, so the window runs through midnight. The wait
		// above keeps the clock between 00:01 and 23:54, which falls inside it.
		schedule("1", 0, "00:01", "00:00", null);
		assertTrue(call("5557777"));
		// The window started yesterday at 23:59 and runs to 23:58, so it still covers now, which
		// is before 23:55.
		schedule("1", -1, "23:59", "23:58", null);
		assertTrue(call("5557777"));
		// After the deletes in schedule, the one stored schedule is the one counted for blocking.
		lists(ds -> assertEquals(1, ds.getSchedulesForBlock().size()));
		// With the start a week back, only the flagged weekday decides. Today's flag ends the
		// call, tomorrow's doesn't, and yesterday's overnight window reaches into today.
		schedule("1", -7, "00:00", "23:59", null, today);
		assertTrue(call("5557777"));
		schedule("1", -7, "00:00", "23:59", null, tomorrow);
		assertFalse(call("5557777"));
		schedule("1", -7, "23:59", "23:58", null, yesterday);
		assertTrue(call("5557777"));
		shield(1);
		// An active schedule with shield "0" on every day lets the unlisted number ring, even
		// though the saved shield 1 would end it.
		schedule("0", -7, "00:00", "23:59", null, 1, 2, 3, 4, 5, 6, 7);
		assertFalse(call("5557777"));
	}

	@Test
	public void endedSilencedOrAllowedCallsGetTheRingerBack()
	{
		prefs().edit().putInt("SHIELDSTATE", 2).commit();
		entry("5550001", BLACK, EXACT);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		start();

		// An unlisted number under shield 2 rings, and the volume is left as it was.
		assertFalse(ring("5550002"));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
		phoneState(TelephonyManager.CALL_STATE_IDLE);

		// As the settings screen saves "silence the ringer".
		Sabitler.CallBlockType = Sabitler.CallBlockType_TurnOffRing;
		prefs().edit().putInt("CALLBLOCKTYPE", Sabitler.CallBlockType).commit();
		// Silencing leaves the call up but sets the ringer silent until the line goes idle. Then
		// the normal mode and volume 5 come back.
		assertFalse(ring("5550001"));
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		phoneState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));

		Sabitler.CallBlockType = Sabitler.CallBlockType_EndCall;
		// An ended call also leaves the ringer normal at volume 5.
		assertTrue(call("5550001"));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));

		// the user turns the ringer down; a call that nothing judges leaves it so
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
		shield(0);
		assertFalse(call("5550001"));
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void replyGoesOnlyToTheAutoReplyListAndTheLogKeepsItsFlagAndText()
	{
		// Shield 1 ends every caller, so all three numbers below are blocked and logged; they
		// differ only in whether a reply goes out.
		prefs().edit().putInt("SHIELDSTATE", 1).putString("SMSBODY", "Busy").commit();
		contact(1, "Ali", "5551000");
		contact(2, "Can", "5552000");
		// Puts contact 2, Can, into group 7. The second reply entry carries that id, so Can gets
		// the reply through the group.
		insert(Data.CONTENT_URI, "contact_id", 2, "mimetype", GroupMembership.CONTENT_ITEM_TYPE, "data1", "7");
		replyTo(new SMSGonder("", "1", "Ali", "5551000", "1", true), new SMSGonder("", "7", "Family", "", "2", true));
		start();

		call("5551000");
		assertSms("5551000", "Busy");
		assertLog("5551000", "1", "Busy");
		call("5552000");
		assertSms("5552000", "Busy");
		assertLog("5552000", "1", "Busy");
		// Clears the recorded send so the null check proves the unlisted caller got no reply,
		// rather than reading an older one.
		sms.clearLastSentMultipartTextMessageParams();
		call("5553000");
		assertNull(sms.getLastSentMultipartTextMessageParams());
		// The log still holds the saved text Busy, with reply flag 0, though nothing was sent.
		assertLog("5553000", "0", "Busy");

		// An all-week schedule with its own message replaces Busy in both the reply and the log.
		schedule("1", -7, "00:00", "23:59", "Meeting", 1, 2, 3, 4, 5, 6, 7);
		call("5551000");
		assertSms("5551000", "Meeting");
		assertLog("5551000", "1", "Meeting");
	}

	/** Rings number; true when the device ended the call. */
	private boolean ring(String number)
	{
		// The count is taken before ringing so that ends from earlier calls in the same test are
		// not counted again.
		int ended = ShadowDeviceTelephony.device.endedCalls;
		phoneState(TelephonyManager.CALL_STATE_RINGING, number);
		return ShadowDeviceTelephony.device.endedCalls > ended;
	}

	/** Rings number, then the line goes idle: after the device's hang-up, or by itself. */
	private boolean call(String number)
	{
		// When the device ended the call, idling the main looper runs what it posted, instead of
		// the test forcing idle. A call left ringing is set idle here.
		boolean ended = ring(number);
		if (ended)
			shadowOf(Looper.getMainLooper()).idle();
		else
			phoneState(TelephonyManager.CALL_STATE_IDLE);
		return ended;
	}

	private void phoneState(int state, String... number)
	{
		// With no number, null is passed as the incoming number, as the idle states use.
		shadowOf(phone).setCallState(state, number.length == 0 ? null : number[0]);
	}

	private void start()
	{
		// One start command on a newly created service; tests call this after seeding their data.
		Robolectric.buildService(MyPhoneStateListener.class).create().startCommand(0, 1);
	}

	private SharedPreferences prefs()
	{
		// Mode 0 is Context.MODE_PRIVATE.
		return app.getSharedPreferences(Sabitler.PREFS_NAME, 0);
	}

	/** As the main screen's state picker saves it. */
	private void shield(int state)
	{
		Sabitler.ShieldState = state;
		prefs().edit().putInt("SHIELDSTATE", state).commit();
	}

	private void lists(Consumer<BlackListDataSource> job)
	{
		// Each job gets a newly opened data source, which is closed after the job returns.
		BlackListDataSource ds = new BlackListDataSource(app).open();
		job.accept(ds);
		ds.close();
	}

	/** A typed number or pattern, as the Custom tab saves it. */
	private void entry(String pattern, short list, short match)
	{
		// Blank name and trailing text, contact type CUSTOM and block type 0; only the pattern,
		// list and match type vary.
		lists(ds -> ds.createBlackWhite(pattern, "", list, CUSTOM, (short) 1, (short) 0, (short) 0, match, ""));
	}

	/** A built-in black entry, switched on as the black-list screen's switch does. */
	private void switchOn(String contactType)
	{
		lists(ds -> {
			// Every black entry whose contact type equals contactType is switched on by writing
			// "1" with blank other fields; Sabitler.blacklist is then reloaded.
			for (BlackWhite bw : ds.getBlackWhites(BLACK, Sabitler.OrderType_ASC))
				if (bw.get_contact_type().equals(contactType))
					ds.updateBlackWhite(Long.valueOf(bw.getId()), "1", "", "", "");
		});
		Sabitler.blacklist(app);
	}

	private void replyTo(SMSGonder... entries)
	{
		lists(ds -> {
			for (SMSGonder entry : entries)
				ds.createSMSGonder(entry);
		});
		Sabitler.getSMSGonderActive(app);
	}

	/** Replaces the schedules with one that starts days from today, as the blocked-hours screens save and reload it. */
	private void schedule(String shield, int days, String from, String to, String body, int... weekdays)
	{
		// Eight slots, so DAY_OF_WEEK values 1 to 7 index directly and slot 0 is never read.
		// Passing 1 to 7 flags every day.
		String[] on = new String[8];
		Arrays.fill(on, "0");
		for (int day : weekdays)
			on[day] = "1";
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DATE, days);
		// A null body leaves the text empty with its flag "0", and any body sets the flag "1". The
		// start date is today plus days, formatted by Sabitler.getTarihNm.
		Schedule s = new Schedule("", "", "", on[Calendar.MONDAY], on[Calendar.TUESDAY], on[Calendar.WEDNESDAY], on[Calendar.THURSDAY],
				on[Calendar.FRIDAY], on[Calendar.SATURDAY], on[Calendar.SUNDAY], "1", body == null ? "" : body, body == null ? "0" : "1",
				shield, "", Sabitler.getTarihNm(app, date), "0", "0", "0", "0");
		s.set_time_bas(from);
		s.set_time_bit(to);
		lists(ds -> {
			// Every stored schedule is deleted first so that exactly one remains, which the size
			// check in the schedule test expects.
			for (Schedule old : ds.getSchedules())
				ds.deleteSchedule(old.getId());
			ds.createSchedule(s);
		});
		Sabitler.schedulelist(app);
	}

	private static int hhmm()
	{
		Calendar now = Calendar.getInstance();
		// 23:55 gives 2355 and midnight gives 0, the values the schedule test's wait compares.
		return now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE);
	}

	private static int weekday(int days)
	{
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DATE, days);
		return date.get(Calendar.DAY_OF_WEEK);
	}

	private void contact(int id, String name, String number)
	{
		insert(Data.CONTENT_URI, "contact_id", id, "display_name", name, "mimetype", Phone.CONTENT_ITEM_TYPE,
				"data1", number, "data2", Phone.TYPE_MOBILE);
	}

	private void callLog(String number, int type, long date)
	{
		insert(CallLog.Calls.CONTENT_URI, "number", number, "type", type, "date", date);
	}

	private void insert(android.net.Uri uri, Object... pairs)
	{
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2)
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		app.getContentResolver().insert(uri, values);
	}

	private List<String> callLogNumbers()
	{
		// Ordered by number so the assertion does not depend on insertion or date order.
		Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { "number" }, null, null, "number");
		List<String> numbers = new java.util.ArrayList<String>();
		while (c.moveToNext())
			numbers.add(c.getString(0));
		c.close();
		return numbers;
	}

	private void assertSms(String to, String text)
	{
		ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
		assertEquals(to, sent.getDestinationAddress());
		// The expected parts list has one element, so the reply must go out as a single part.
		assertEquals(Arrays.asList(text), sent.getParts());
	}

	private BlockedLog newestLog()
	{
		BlockedLogsDataSource logs = new BlockedLogsDataSource(app).open();
		// The first call row returned is taken as the newest.
		BlockedLog log = logs.getBlockedLog(Sabitler.LogType_Call).get(0);
		logs.close();
		return log;
	}

	private void assertLog(String number, String reply, String body)
	{
		BlockedLog log = newestLog();
		assertEquals(Arrays.asList(number, reply, body), Arrays.asList(log.get_blocked_no(), log.get_reply_sms(), log.get_body()));
	}
}
