/*
 * Opens the add screen the way a user would: MainActivity, then the black or white list through
 * its button, then the add menu item, then a chosen tab. It uses BlackWhiteListTest's next, back,
 * choose and row readers. Tests seed the call log, SMS inbox or contacts through the content
 * resolver before opening the screen. They then pick or type an entry, return to the list screen
 * and read its rows. add sets the list field that later back and rows calls need, so it must come
 * first.
 */
package mc.blacklist;

import android.app.ListActivity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;

import mc.blacklist.host.DeviceProvider;
import mc.blacklist.host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static mc.blacklist.BlackWhiteListTest.back;
import static mc.blacklist.BlackWhiteListTest.choose;
import static mc.blacklist.BlackWhiteListTest.entries;
import static mc.blacklist.BlackWhiteListTest.next;
import static mc.blacklist.BlackWhiteListTest.rows;
import static mc.blacklist.BlackWhiteListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** ContactsTabLayout, opened by a list's add item, adds from the call log, the SMS inbox, the contacts or a typed entry. */
@RunWith(HostRunner.class)
public class ContactsTabLayoutTest
{
	private MainActivity main;
	/** The list screen whose add item opened ContactsTabLayout. */
	private ListActivity list;

	@Before
	public void launch()
	{
		DeviceProvider.install();
		main = BlackWhiteListTest.launch();
	}

	private void put(Uri uri, Object... columnsAndValues)
	{
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2)
			values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
		main.getContentResolver().insert(uri, values);
	}

	private void contact(int id, String name, String number)
	{
		put(ContactsContract.Data.CONTENT_URI, "contact_id", id, "display_name", name, "mimetype",
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "data1", number, "data2", 2);
	}

	/** Opens the black (btnblacklist) or white list (btnbeyazliste) and its add screen on the given tab. */
	private ContactsTabLayout add(int listButton, int tab)
	{
		main.findViewById(listButton).performClick();
		// Any button other than btnblacklist opens the white list.
		Class<? extends ListActivity> screen = listButton == R.id.btnblacklist ? BlackList.class : WhiteList.class;
		list = next(main, screen);
		shadowOf(list).clickMenuItem(R.id.menu_ekle);
		ContactsTabLayout tabs = next(list, ContactsTabLayout.class);
		ActionBar bar = tabs.getSupportActionBar();
		// Selecting the tab and idling the main looper lets its fragment attach before tabList
		// looks it up by the pager's tag.
		bar.selectTab(bar.getTabAt(tab));
		shadowOf(Looper.getMainLooper()).idle();
		return tabs;
	}

	private static ListView tabList(ContactsTabLayout tabs, int tab)
	{
		return ((SherlockListFragment) tabs.getSupportFragmentManager()
				.findFragmentByTag(ContactsTabLayout.PagerAdapter.getFragmentTag(R.id.index_pager, tab))).getListView();
	}

	private static void pick(ListView list, int position)
	{
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void callLogRowAddedToTheBlackListThroughPopup()
	{
		put(CallLog.Calls.CONTENT_URI, "number", "+905321112233", "name", "Ali", "numbertype", 2, "date", 2000, "type", CallLog.Calls.INCOMING_TYPE);
		put(CallLog.Calls.CONTENT_URI, "number", "+905334445566", "name", "Veli", "numbertype", 2, "date", 3000, "type", CallLog.Calls.OUTGOING_TYPE);
		put(CallLog.Calls.CONTENT_URI, "number", "+905337778899", "numbertype", 1, "date", 1000, "type", CallLog.Calls.MISSED_TYPE);

		ContactsTabLayout tabs = add(R.id.btnblacklist, 0);
		ListView calls = tabList(tabs, 0);
		// Only incoming and missed rows are listed, newest first: Ali at 2000 before the unnamed
		// row at 1000, which shows its number and type label. The outgoing row is left out.
		assertEquals(List.of("Ali", "+905337778899 [Home]"), texts(calls, R.id.txtad));

		// Picking a call row opens PopupBlackWhite, where the block type is chosen before saving.
		pick(calls, 1);
		PopupBlackWhite popup = next(tabs, PopupBlackWhite.class);
		choose(popup, R.id.spnblocktype, Sabitler.BlockType_Call);
		popup.findViewById(R.id.btnsavepopup).performClick();
		back(tabs, popup);
		back(list, tabs);

		// The new entry is the list's third row, shown as number then block type.
		assertEquals("+905337778899 / (Block calls)", rows(list.getListView()).get(2));
	}

	@Test
	public void smsRowAddedToTheWhiteListAtOnce()
	{
		put(Uri.parse("content://sms/inbox"), "address", "+905321112233", "body", "Hi", "date", 1000, "status", 0);
		put(Uri.parse("content://sms/inbox"), "address", "BANKA", "body", "Your code", "date", 2000, "status", 0);

		ContactsTabLayout tabs = add(R.id.btnbeyazliste, 1);
		ListView sms = tabList(tabs, 1);
		// Inbox rows are listed newest first as sender / body, including the alphanumeric sender.
		assertEquals(List.of("BANKA / Your code", "+905321112233 / Hi"), texts(sms, R.id.txtad, R.id.txtsmsbody));

		// An SMS row is added at once, with no popup.
		pick(sms, 0);
		back(list, tabs);

		assertEquals(List.of("My contacts / (Calls and SMS)", "BANKA / (Calls and SMS)"), rows(list.getListView()));
		// The entry also reaches Sabitler.whitesSMS, in the form entries() gives it.
		assertEquals(List.of("5:BANKA"), entries(Sabitler.whitesSMS));
	}

	@Test
	public void contactsSearchedByPrefixAndFromTwoLettersInsideAndPickedOneAddedToTheWhiteList()
	{
		contact(1, "Salih", "+905321112233");
		contact(2, "Veli", "+905334445566");
		contact(3, "Ali", "+905337778899");

		ContactsTabLayout tabs = add(R.id.btnbeyazliste, 2);
		ListView people = tabList(tabs, 2);
		assertEquals(List.of("Ali", "Salih", "Veli"), texts(people, R.id.txtad));
		EditText search = (EditText) tabs.findViewById(R.id.inputSearch);
		// One letter matches names only by their start, so "a" finds Ali. From two letters on, a
		// match inside also counts, so "al" adds Salih.
		search.setText("a");
		assertEquals(List.of("Ali"), texts(people, R.id.txtad));
		search.setText("al");
		assertEquals(List.of("Ali", "Salih"), texts(people, R.id.txtad));

		// Position 1 of the filtered list is Salih.
		pick(people, 1);
		back(list, tabs);

		assertEquals("Salih / +905321112233 (Calls and SMS)", rows(list.getListView()).get(1));
	}

	@Test
	public void customTabRefusesAnEmptyEntryAndSavesATypedPatternWithItsMatchAndBlockType()
	{
		ContactsTabLayout tabs = add(R.id.btnblacklist, 3);
		tabs.findViewById(R.id.btnsave).performClick();
		// An empty entry shows the customcontrol alert and keeps the screen open.
		assertEquals(tabs.getString(R.string.customcontrol), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(tabs.isFinishing());

		((EditText) tabs.findViewById(R.id.etcustom)).setText("0532 11");
		choose(tabs, R.id.spnmatchmetod, Integer.valueOf(Sabitler.MatchType_StartWith));
		choose(tabs, R.id.spnblocktype, Sabitler.BlockType_SMS);
		tabs.findViewById(R.id.btnsave).performClick();
		back(list, tabs);

		// The space in 0532 11 is dropped, and the row shows the match type and the block type.
		assertEquals("053211 [Starts with] / (Block SMS)", rows(list.getListView()).get(2));
	}
}
