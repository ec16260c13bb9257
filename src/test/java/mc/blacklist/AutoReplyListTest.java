/*
 * Drives the auto-reply list screen and its add screen through Robolectric, starting every test
 * from a freshly launched MainActivity. openList opens the list from the main screen's button, and
 * openAddTab opens the add screen from the list's menu. returnResult hands the add screen's result
 * back by hand, because nothing else delivers it here. Tests seed the reply table through
 * BlackListDataSource and the contacts provider through insert. After clicks the main looper has
 * to be idled so posted work, dialogs and list layout have run before rows are read. They then
 * check the rows, the saved preferences and the static Sabitler values the screens fill.
 */
package mc.blacklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The auto-reply list (SMSGonderileceklerList) and its add screen (SMSGonderileceklerTabLayout). */
@RunWith(HostRunner.class)
public class AutoReplyListTest
{
	/**
	 * The main screen launched before each test; openList clicks its button and builds the
	 * activity from the intent that click started.
	 */
	private MainActivity main;

	/**
	 * DeviceProvider.install runs before MainActivity is built, so the launch and every later
	 * query already see it.
	 */
	@Before
	public void launch()
	{
		DeviceProvider.install();
		main = BlackWhiteListTest.launch();
	}

	/**
	 * Returns the controller rather than the activity so a test can drive the list through pause,
	 * stop and destroy and check what it stores on the way out; the assert fails if the button
	 * starts any other class.
	 */
	private ActivityController<SMSGonderileceklerList> openList()
	{
		main.findViewById(R.id.btncevap).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SMSGonderileceklerList.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SMSGonderileceklerList.class, intent).setup();
	}

	/**
	 * Runs what is queued on the main looper; rows, dialogs and popups appear only after this.
	 */
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the item at pos of the quick action popup that is showing. */
	private static void clickPopupItem(int pos)
	{
		// The popup's content view is a scroller whose first child holds the items in order, so
		// pos indexes that inner group; pos 3 clicks the fourth item.
		ViewGroup scroller = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) scroller.getChildAt(0)).getChildAt(pos).performClick();
	}

	private static View row(Activity activity, int pos)
	{
		// Idles first so the ListView has created its children; getChildAt counts visible rows,
		// which match data positions only while the list is unscrolled.
		idle();
		return ((ListView) activity.findViewById(android.R.id.list)).getChildAt(pos);
	}

	private static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void insert(String uri, Object... pairs)
	{
		ContentValues values = new ContentValues();
		// pairs alternates column name and value and must have an even length; each value is
		// stored as String.valueOf, so ints such as ids go in as text.
		for (int i = 0; i < pairs.length; i += 2)
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(uri), values);
	}

	private static void contact(int id, String name, String mimetype, String data1)
	{
		// data2 is Phone.TYPE_MOBILE on every row, group-membership rows included, where data1
		// carries the group id as text.
		insert("content://com.android.contacts/data", "contact_id", id, "display_name", name, "mimetype", mimetype,
				"data1", data1, "data2", Phone.TYPE_MOBILE);
	}

	/** Opens the add screen from the list's menu, shows the tab at tab and returns its list fragment. */
	private ListFragment openAddTab(SMSGonderileceklerList list, int tab)
	{
		// Calls the menu handler directly with an item whose id is R.id.menu_ekle, then builds the
		// add screen from the intent that was started for a result.
		list.onOptionsItemSelected(new ActionMenuItem(list, 0, R.id.menu_ekle, 0, 0, "add"));
		ShadowActivity.IntentForResult forResult = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(SMSGonderileceklerTabLayout.class.getName(), forResult.intent.getComponent().getClassName());
		SMSGonderileceklerTabLayout add = Robolectric.buildActivity(SMSGonderileceklerTabLayout.class, forResult.intent)
				.setup().get();
		// The tab is chosen through the support action bar; the pager fragment is then found by
		// the tag FragmentPagerAdapter gives it, "android:switcher:" plus pager id plus position.
		add.getSupportActionBar().selectTab(add.getSupportActionBar().getTabAt(tab));
		idle();
		return (ListFragment) add.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.index_pager + ":" + tab);
	}

	/** Hands the add screen's result back to the list, as the system does when it finishes. */
	private static void returnResult(SMSGonderileceklerList list, ListFragment tab)
	{
		ShadowActivity add = shadowOf(tab.getActivity());
		// The add screen must already be finishing, meaning the tap made it set a result and
		// close; its code and intent are then passed to the list's onActivityResult.
		assertTrue(tab.getActivity().isFinishing());
		shadowOf(list).receiveResult(new Intent(list, SMSGonderileceklerTabLayout.class), add.getResultCode(), add.getResultIntent());
	}

	private static void clickRow(ListFragment tab, int pos)
	{
		idle();
		ListView listView = tab.getListView();
		// pos is passed as both position and id, so the fragment's item click handler sees the
		// same index twice.
		listView.performItemClick(listView.getChildAt(pos), pos, pos);
	}

	@Test
	public void replyTextPickedFromTemplatesIsSavedAndComesBack()
	{
		ActivityController<SMSGonderileceklerList> controller = openList();
		SMSGonderileceklerList list = controller.get();
		// btnsmscevap opens the template popup; item 3 must put the fourth entry of
		// templateSMSBody into the reply field.
		list.findViewById(R.id.btnsmscevap).performClick();
		clickPopupItem(3);
		String template = list.getResources().getStringArray(R.array.templateSMSBody)[3];
		assertEquals(template, ((EditText) list.findViewById(R.id.etsmscevap)).getText().toString());

		list.onBackPressed();
		// After back and full teardown the text must be in the BLACKLIST preferences under SMSBODY
		// and in the static Sabitler.SMSBODY.
		controller.pause().stop().destroy();
		assertEquals(template, main.getSharedPreferences("BLACKLIST", Context.MODE_PRIVATE).getString("SMSBODY", null));
		assertEquals(template, Sabitler.SMSBODY);

		// A new list instance must read the saved text back into its field.
		SMSGonderileceklerList again = openList().get();
		assertEquals(template, ((EditText) again.findViewById(R.id.etsmscevap)).getText().toString());
	}

	@Test
	public void emptyReplyTextWithAnActiveEntryKeepsTheScreenOpen()
	{
		BlackListDataSource datasource = new BlackListDataSource(main).open();
		// One active group entry (type "2") with an empty reply text, so leaving the screen is
		// refused.
		datasource.createSMSGonder(new SMSGonder("", "3", "Aile", "", "2", true));
		datasource.close();
		SMSGonderileceklerList list = openList().get();

		list.onBackPressed();
		// Back shows the SmsBodyControl alert, and Up (android.R.id.home) is refused as well, so
		// the activity is not finishing.
		assertEquals(list.getString(R.string.SmsBodyControl), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		list.onOptionsItemSelected(new ActionMenuItem(list, 0, android.R.id.home, 0, 0, "up"));
		assertFalse(list.isFinishing());

		((EditText) list.findViewById(R.id.etsmscevap)).setText("Busy");
		list.onBackPressed();
		assertTrue(list.isFinishing());
	}

	@Test
	public void contactAndGroupAreAddedThroughTheAddScreen()
	{
		// Contact 7 has a phone number and belongs to group 3; contact 8 only belongs to group 3,
		// so the group's dialog lists both as members.
		contact(7, "Ayse", Phone.CONTENT_ITEM_TYPE, "5551112233");
		insert("content://com.android.contacts/groups", "_id", 3, "title", "Aile");
		contact(7, "Ayse", GroupMembership.CONTENT_ITEM_TYPE, "3");
		contact(8, "Mehmet", GroupMembership.CONTENT_ITEM_TYPE, "3");
		SMSGonderileceklerList list = openList().get();

		ListFragment contacts = openAddTab(list, 0);
		// Tapping the first contact closes the add screen with that contact, which then shows with
		// name and number.
		clickRow(contacts, 0);
		returnResult(list, contacts);
		assertEquals("Ayse", text(row(list, 0), R.id.txtad));
		assertEquals("5551112233", text(row(list, 0), R.id.txtno));

		ListFragment groups = openAddTab(list, 1);
		clickRow(groups, 0);
		// A group tap first asks in a dialog whose title starts with the group title and whose
		// items are the member names.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getTitle().toString().startsWith("Aile"));
		assertArrayEquals(new CharSequence[] { "Ayse", "Mehmet" }, shadowOf(dialog).getItems());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		returnResult(list, groups);
		assertEquals("Aile", text(row(list, 1), R.id.txtad));
		// A group row shows its title and an empty number line.
		assertEquals("", text(row(list, 1), R.id.txtno));
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// Exactly two rows, the contact and the group.
		assertEquals(2, rows.getCount());
		// the group bound into a row that last showed the contact, as a scrolling list recycles it
		assertEquals("", text(rows.getAdapter().getView(1, row(list, 0), rows), R.id.txtno));
	}

	@Test
	public void switchedOffEntryLeavesTheRepliesAndComesBackWhenAddedAgain()
	{
		BlackListDataSource datasource = new BlackListDataSource(main).open();
		// One active contact entry (type "1") and one active group entry.
		datasource.createSMSGonder(new SMSGonder("", "7", "Ayse", "5551112233", "1", true));
		datasource.createSMSGonder(new SMSGonder("", "3", "Aile", "", "2", true));
		datasource.close();
		contact(7, "Ayse", Phone.CONTENT_ITEM_TYPE, "5551112233");

		SMSGonderileceklerList list = openList().get();
		// Unticking the first row and going back leaves only the group in
		// Sabitler.SMSGonderActive.
		row(list, 0).findViewById(R.id.cbxactive).performClick();
		list.onBackPressed();
		assertEquals(1, Sabitler.SMSGonderActive.size());
		assertEquals("Aile", Sabitler.SMSGonderActive.get(0).getName());

		list = openList().get();
		// On reopening, the switched-off contact keeps its unticked box.
		assertFalse(((CheckBox) row(list, 0).findViewById(R.id.cbxactive)).isChecked());
		row(list, 1).findViewById(R.id.imgcontact).performClick();
		// Popup item 0 on the group row's image drops the group; re-adding the same contact then
		// ticks its existing row instead of adding a second, so one ticked row remains.
		clickPopupItem(0);
		ListFragment contacts = openAddTab(list, 0);
		clickRow(contacts, 0);
		returnResult(list, contacts);
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		assertEquals(1, rows.getCount());
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cbxactive)).isChecked());
		list.onBackPressed();
		// After back, the contact is again the only active entry.
		assertEquals("Ayse", Sabitler.SMSGonderActive.get(0).getName());
		assertEquals(1, Sabitler.SMSGonderActive.size());
	}

	@Test
	public void groupTabMergesOneTitleHidesSystemGroupsAndShowsAnEmptyGroup()
	{
		// Six groups end up as two rows: the first lists the members of both ids 3 and 4, the
		// second is "Is", which has no members.
		insert("content://com.android.contacts/groups", "_id", 1, "title", "Kurum");
		insert("content://com.android.contacts/groups", "_id", 2, "title", "My Contacts");
		insert("content://com.android.contacts/groups", "_id", 3, "title", "Aile");
		insert("content://com.android.contacts/groups", "_id", 4, "title", "Group: Aile");
		insert("content://com.android.contacts/groups", "_id", 5, "title", "Starred in Android");
		insert("content://com.android.contacts/groups", "_id", 6, "title", "Is");
		contact(7, "Ayse", GroupMembership.CONTENT_ITEM_TYPE, "3");
		contact(8, "Mehmet", GroupMembership.CONTENT_ITEM_TYPE, "4");
		SMSGonderileceklerList list = openList().get();

		ListFragment groups = openAddTab(list, 1);
		assertEquals(2, groups.getListAdapter().getCount());
		clickRow(groups, 0);
		assertArrayEquals(new CharSequence[] { "Ayse", "Mehmet" }, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		// Cancel closes only the dialog and leaves the add screen open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(groups.getActivity().isFinishing());

		clickRow(groups, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An empty group's dialog shows the groupdetaybos text as its one item, yet confirming
		// still adds the group to the list.
		assertArrayEquals(new CharSequence[] { list.getString(R.string.groupdetaybos) }, shadowOf(dialog).getItems());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		returnResult(list, groups);
		assertEquals("Is", text(row(list, 0), R.id.txtad));
	}
}
