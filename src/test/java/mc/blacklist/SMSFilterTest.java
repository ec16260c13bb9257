/*
 * Reaches the word filter screen as a user would, from the main screen's button, and works it
 * through its form, its list and the row popup. Rows are read from the laid-out ListView as
 * "word:explanation;" strings, so one string compares the whole visible list. Saved words are also
 * checked in the static Sabitler.SozcukFiltres list, where they are kept lowercase and once each.
 */
package mc.blacklist;

import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import mc.blacklist.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The word filter screen. */
@RunWith(HostRunner.class)
public class SMSFilterTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	/** The app's start, then the word filter button. */
	private static ActivityController<SMSFilter> open()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnsmsfilter).performClick();
		// Building from the queued intent gives the screen exactly the extras the real button
		// sends.
		return Robolectric.buildActivity(SMSFilter.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	private static void save(SMSFilter screen, String word)
	{
		((EditText) screen.findViewById(R.id.etsmsfiltre)).setText(word);
		screen.findViewById(R.id.btnsmsfiltre).performClick();
	}

	private static String rows(SMSFilter screen)
	{
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = screen.getListView();
		// A ListView makes no child views until measured and laid out; 480 by 800 is room enough
		// for the few rows these tests add.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		String rows = "";
		for (int i = 0; i < list.getChildCount(); i++)
			rows += ((TextView) list.getChildAt(i).findViewById(R.id.txtword)).getText() + ":"
					+ ((TextView) list.getChildAt(i).findViewById(R.id.txtexplain)).getText() + ";";
		return rows;
	}

	/** Taps the row, then the popup's action (0 delete, 1 change). */
	private void action(SMSFilter screen, int row, int action)
	{
		// Called only to lay the list out, so getChildAt(row) has a view to click.
		rows(screen);
		ListView list = screen.getListView();
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		// The item is matched by the title at that index, so the array's order decides which
		// action runs.
		PopupPick.choose(app.getResources().getStringArray(R.array.templateSMSFilter)[action]);
	}

	@Test
	public void wordIsAddedChangedThroughThePopupAndDeleted()
	{
		ActivityController<SMSFilter> controller = open();
		SMSFilter screen = controller.get();
		CheckBox log = (CheckBox) screen.findViewById(R.id.cbxsmsfiltre);
		log.setChecked(false);
		save(screen, "Kampanya");
		assertEquals("kampanya:" + app.getString(R.string.smsfilterlognot) + ";", rows(screen));
		assertEquals("kampanya", Sabitler.SozcukFiltres.get(0).get_word());
		// Saving resets the box to checked, so the change step below can only see it unchecked if
		// the row's own value is loaded.
		assertTrue("the form is ready for the next word", log.isChecked());

		action(screen, 0, 1);
		EditText word = (EditText) screen.findViewById(R.id.etsmsfiltre);
		assertEquals("kampanya", word.getText().toString());
		assertFalse(log.isChecked());
		log.setChecked(true);
		// Saving a different word while changing replaces the entry at index 0 instead of adding a
		// second row.
		save(screen, "firsat");
		assertEquals("firsat:" + app.getString(R.string.smsfilterlog) + ";", rows(screen));
		assertEquals("firsat", Sabitler.SozcukFiltres.get(0).get_word());

		action(screen, 0, 0);
		assertEquals("", rows(screen));
		controller.pause().stop();
		assertEquals(0, Sabitler.SozcukFiltres.size());
	}

	@Test
	public void emptyWordIsRefusedAndAWordIsKeptOnce()
	{
		SMSFilter screen = open().get();
		save(screen, "  ");
		assertEquals(app.getString(R.string.sozcukkontrol), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("", rows(screen));

		// Both spellings become "kampanya", so the second save is a duplicate and one row stays;
		// the box was never unchecked, so the row shows the logged text.
		save(screen, "KAMPANYA");
		save(screen, "kampanya");
		assertEquals("kampanya:" + app.getString(R.string.smsfilterlog) + ";", rows(screen));
	}
}
