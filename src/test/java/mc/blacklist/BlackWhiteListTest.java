/*
 * Exercises the black and white list screens and holds helpers that other tests share. launch
 * starts MainActivity as the launcher would, next builds the activity a screen just started, back
 * returns a finished activity's result, and rows and texts read the visible rows. Entries are
 * seeded through BlackListDataSource.createBlackWhite, then the service MainActivity started is
 * created and sent one start command before the screens open. Edits go through PopupBlackWhite and
 * come back through back, after which both the rows and the static Sabitler lists are checked.
 */
package mc.blacklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import mc.blacklist.host.DeviceProvider;
import mc.blacklist.host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The black and white list screens, opened from the main screen. */
@RunWith(HostRunner.class)
public class BlackWhiteListTest
{
	static MainActivity launch()
	{
		// An ACTION_MAIN intent with CATEGORY_LAUNCHER naming MainActivity in package
		// mc.blacklist.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("mc.blacklist", MainActivity.class.getName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	/** Builds the activity that from started last, with the intent it was started with. */
	static <T extends Activity> T next(Activity from, Class<T> type)
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails when the last started activity is not of type; idling after setup lets rows and
		// posted work appear.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Hands a finished activity's result back to the one that started it for a result. */
	static void back(Activity to, Activity from)
	{
		assertTrue(from.isFinishing());
		// from.getIntent() is the intent used to match the startActivityForResult request that to
		// made.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows the list shows, each as its name line / number line. */
	static List<String> rows(ListView list)
	{
		return texts(list, R.id.txtad, R.id.txtno);
	}

	/** The rows the list shows, each as the texts of the given views joined by " / ". */
	static List<String> texts(ListView list, int... ids)
	{
		// Idles, then reads only visible children; texts are joined with " / " and no separator
		// before the first, e.g. txtad and txtno give "0532 [Starts with] / (Block SMS)".
		shadowOf(Looper.getMainLooper()).idle();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
		{
			String row = "";
			for (int id : ids)
				row += (row.isEmpty() ? "" : " / ") + text(list.getChildAt(i), id);
			rows.add(row);
		}
		return rows;
	}

	/** Picks an item of a spinner, as a tap in its drop-down does. */
	static void choose(Activity activity, int spinner, int position)
	{
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		// Idles so any work the selection sets off has run before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private MainActivity main;

	@Before
	public void launchTheApp()
	{
		DeviceProvider.install();
		main = launch();
	}

	private void add(String number, String name, short listType, String contactType, short blockType, short logType, short matchType,
			String contactId)
	{
		BlackListDataSource data = new BlackListDataSource(main).open();
		// contactType is parsed with Short.valueOf; the (short) 1 argument is the same for every
		// seeded entry.
		data.createBlackWhite(number, name, listType, Short.valueOf(contactType), (short) 1, blockType, logType, matchType, contactId);
		data.close();
	}

	/** A loaded list's entries as "contact type:number". */
	static List<String> entries(List<BlackWhite> list)
	{
		List<String> entries = new ArrayList<String>();
		for (BlackWhite bw : list)
			entries.add(bw.get_contact_type() + ":" + bw.get_contact_no());
		return entries;
	}

	@Test
	public void blackListShowsSwitchesChangesAndDeletesItsRows()
	{
		// A custom number matched by prefix (match type 1) blocking SMS, and a contact blocking
		// calls with a stored contact id.
		add("0532", "", Sabitler.listTip_black, Sabitler.ConType_Custom, Sabitler.BlockType_SMS, Sabitler.LogType_Call, (short) 1, "");
		add("+905321112233", "Ali", Sabitler.listTip_black, Sabitler.ConType_Contacts, Sabitler.BlockType_Call, (short) 0, (short) 0, "40000");
		Robolectric.buildService(MyPhoneStateListener.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);

		main.findViewById(R.id.btnblacklist).performClick();
		BlackList blackList = next(main, BlackList.class);
		ListView list = blackList.getListView();
		// Two fixed rows come first, so the stored entries sit at positions 2 and 3.
		assertEquals(List.of("Numbers not in my contacts / (Block calls and SMS)", "Hidden numbers / (Block calls and SMS)",
				"0532 [Starts with] / (Block SMS)", "Ali / +905321112233 (Block calls)"), rows(list));
		assertEquals("40000", ((BlackWhite) list.getItemAtPosition(3)).get_rf_contact_id());

		list.getChildAt(3).findViewById(R.id.cbxactivewhite).performClick();
		// With the contact switched off, Sabitler.blacks is empty while 0532 blocks SMS only; it
		// holds 0532 once that entry blocks calls and SMS.
		assertEquals(List.of(), entries(Sabitler.blacks));

		list.getChildAt(2).performClick();
		PopupBlackWhite popup = next(blackList, PopupBlackWhite.class);
		// A row tap opens PopupBlackWhite titled with the entry's number.
		assertEquals("0532", ((TextView) popup.findViewById(R.id.txttitlead)).getText().toString());
		choose(popup, R.id.spnblocktype, Sabitler.BlockType_CallSMS);
		popup.findViewById(R.id.btnsavepopup).performClick();
		back(blackList, popup);
		assertEquals("0532 [Starts with] / (Block calls and SMS)", rows(list).get(2));
		// The log type set at seeding ("1") survives the save.
		assertEquals("1", ((BlackWhite) list.getItemAtPosition(2)).get_log_type());
		assertEquals(List.of("2:0532"), entries(Sabitler.blacks));

		list.getChildAt(3).performClick();
		popup = next(blackList, PopupBlackWhite.class);
		// Delete in the popup removes the contact row, leaving the fixed rows and 0532.
		popup.findViewById(R.id.btndelete).performClick();
		back(blackList, popup);
		List<String> left = rows(list);
		assertEquals(List.of("0532 [Starts with] / (Block calls and SMS)"), left.subList(2, left.size()));
	}

	@Test
	public void whiteListShowsItsRowsAndItsSwitchAndChangeReloadTheWhiteLists()
	{
		add("+905321112233", "Ali", Sabitler.listTip_white, Sabitler.ConType_Contacts, Sabitler.BlockType_CallSMS, (short) 0, (short) 0, "");
		Robolectric.buildService(MyPhoneStateListener.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);

		main.findViewById(R.id.btnbeyazliste).performClick();
		WhiteList whiteList = next(main, WhiteList.class);
		ListView list = whiteList.getListView();
		// The white list starts with a fixed "My contacts" row before the stored entry.
		assertEquals(List.of("My contacts / (Calls and SMS)", "Ali / +905321112233 (Calls and SMS)"), rows(list));

		list.getChildAt(0).findViewById(R.id.cbxactivewhite).performClick();
		// After the fixed row's box is clicked, Sabitler.whites holds the contact and a type-1
		// entry with no number.
		assertEquals(List.of("4:+905321112233", "1:"), entries(Sabitler.whites));

		list.getChildAt(1).performClick();
		PopupBlackWhite popup = next(whiteList, PopupBlackWhite.class);
		assertEquals(main.getString(R.string.btnbeyazliste), popup.getTitle().toString());
		choose(popup, R.id.spnblocktype, Sabitler.BlockType_SMS);
		popup.findViewById(R.id.btnsavepopup).performClick();
		back(whiteList, popup);
		assertEquals("Ali / +905321112233 (SMS)", rows(list).get(1));
		// Setting the contact to SMS only takes it out of Sabitler.whites, while
		// Sabitler.whitesSMS keeps it.
		assertEquals(List.of("1:"), entries(Sabitler.whites));
		assertEquals(List.of("4:+905321112233", "1:"), entries(Sabitler.whitesSMS));
	}
}
