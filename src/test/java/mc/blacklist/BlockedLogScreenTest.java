/*
 * Tests the blocked-log screen opened from the main screen, whose two pager tabs list call logs
 * (type "1") and SMS logs (type "2"). Logs are written and counted through BlockedLogsDataSource.
 * tab finds each tab's ListFragment by its FragmentPagerAdapter tag, pick taps a row and then an
 * item of the popup it opens, and clearTab runs the delete menu item and confirms. Tests check row
 * texts, what popup actions do to stored logs, and that clearing one tab keeps the other.
 */
package mc.blacklist;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import mc.blacklist.host.DeviceProvider;
import mc.blacklist.host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The blocked log screen (BlockedsTabLayout) with its calls and SMS tabs. */
@RunWith(HostRunner.class)
public class BlockedLogScreenTest
{
	private MainActivity main;

	@Before
	public void launch()
	{
		DeviceProvider.install();
		main = BlackWhiteListTest.launch();
	}

	private void log(String name, String number, String type, String reply, String body)
	{
		BlockedLogsDataSource logs = new BlockedLogsDataSource(main).open();
		// Every log gets the same date text; a reply flag of "1" marks that a reply carrying body
		// was sent.
		logs.createBlockedLog(new BlockedLog("", "1 Ocak 2024 10:00", name, number, type, reply, body));
		logs.close();
	}

	private int logged(int type)
	{
		BlockedLogsDataSource logs = new BlockedLogsDataSource(main).open();
		// Counts stored logs of one type, 1 for calls or 2 for SMS.
		int count = logs.getBlockedLog((short) type).size();
		logs.close();
		return count;
	}

	private BlockedsTabLayout open()
	{
		main.findViewById(R.id.btnengellenenlog).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		BlockedsTabLayout screen = Robolectric.buildActivity(BlockedsTabLayout.class, intent).setup().get();
		// Idles so the pager has created its tab fragments before tab looks them up.
		idle();
		return screen;
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView tab(BlockedsTabLayout screen, int tab)
	{
		idle();
		return ((ListFragment) screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.index_pager + ":" + tab)).getListView();
	}

	private static String text(ListView list, int pos, int id)
	{
		return ((TextView) list.getChildAt(pos).findViewById(id)).getText().toString();
	}

	/** Clicks a row, then the item at pos of the quick action popup that the row opens. */
	private static void pick(ListView list, int row, int pos)
	{
		// The item click lets the list's own listener open the popup; in these tests popup item 0
		// deletes the entry and item 1 calls the number back.
		list.performItemClick(list.getChildAt(row), row, row);
		ViewGroup scroller = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) scroller.getChildAt(0)).getChildAt(pos).performClick();
	}

	private static void clearTab(BlockedsTabLayout screen)
	{
		// Clears whichever tab is selected, once the confirm dialog's Yes is pressed.
		screen.onOptionsItemSelected(new ActionMenuItem(screen, 0, R.id.menu_delete, 0, 0, "clear"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void tabsListTheLogsAndAnEntryIsDeletedOrCalledBackAndATabCleared()
	{
		log("", "5550001", "1", "0", "");
		log("Ali", "5550002", "1", "1", "Toplantidayim");
		log("", "5550003", "2", "0", "Kampanya");
		BlockedsTabLayout screen = open();

		ListView calls = tab(screen, 0);
		assertEquals(2, calls.getCount());
		// The later call comes first; a named call shows its number with the date, and the sent
		// reply as smscevaplandi with the body.
		assertEquals("Ali", text(calls, 0, R.id.txtad));
		assertEquals("5550002 1 Ocak 2024 10:00", text(calls, 0, R.id.txtno));
		assertEquals(screen.getString(R.string.smscevaplandi) + " (Toplantidayim)", text(calls, 0, R.id.txtsmsbody));
		// A call with no name shows its number as the name and an empty body line.
		assertEquals("5550001", text(calls, 1, R.id.txtad));
		assertEquals("", text(calls, 1, R.id.txtsmsbody));
		ListView sms = tab(screen, 1);
		assertEquals(1, sms.getCount());
		assertEquals("5550003", text(sms, 0, R.id.txtad));
		assertEquals("Kampanya", text(sms, 0, R.id.txtsmsbody));

		// Item 0 on the second call row deletes it from the screen and the database.
		pick(calls, 1, 0);
		calls = tab(screen, 0);
		assertEquals(1, calls.getCount());
		assertEquals("Ali", text(calls, 0, R.id.txtad));
		assertEquals(1, logged(1));

		pick(calls, 0, 1);
		Intent call = shadowOf(screen).getNextStartedActivity();
		// Item 1 starts ACTION_CALL with a tel: URI of the row's number.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:5550002"), call.getData());

		screen.getSupportActionBar().selectTab(screen.getSupportActionBar().getTabAt(1));
		clearTab(screen);
		// Clearing the SMS tab shows temizlesms and leaves the call log in place.
		assertEquals(screen.getString(R.string.temizlesms), ShadowToast.getTextOfLatestToast());
		assertEquals(0, logged(2));
		assertEquals(1, logged(1));
	}

	@Test
	public void clearingTheCallsTabKeepsTheSmsWhichShowItsSendersName()
	{
		log("", "5550001", "1", "0", "");
		log("Veli", "5550003", "2", "0", "Merhaba");
		BlockedsTabLayout screen = open();
		ListView sms = tab(screen, 1);
		assertEquals("Veli", text(sms, 0, R.id.txtad));
		// An SMS row shows the sender's name, and its number line has three spaces before the date
		// where a call row has one.
		assertEquals("5550003   1 Ocak 2024 10:00", text(sms, 0, R.id.txtno));

		clearTab(screen);
		// Clearing the calls tab, selected by default, shows temizlecagri and keeps the SMS log.
		assertEquals(screen.getString(R.string.temizlecagri), ShadowToast.getTextOfLatestToast());
		assertEquals(0, logged(1));
		assertEquals(1, logged(2));
	}
}
