/*
 * Finds and clicks a popup item by its visible title, waiting on the main looper before and after
 * the click. item looks through every window the WindowManager holds, newest first, but only
 * application panels, the window type a PopupWindow uses by default. find walks the view tree
 * depth-first and returns the clickable parent of the matching TextView, because the click handler
 * sits on the row, not on its text.
 */
package mc.blacklist;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Drives a QuickAction popup as a person would: the anchor is clicked, then the item with the given title. */
final class PopupPick
{
	static void pick(View anchor, String title)
	{
		anchor.performClick();
		choose(title);
	}

	/** Clicks the item with the given title in the popup that is showing. */
	static void choose(String title)
	{
		shadowOf(Looper.getMainLooper()).idle();
		View item = item(title);
		if (item == null)
			throw new AssertionError("no popup item " + title);
		item.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The clickable item holding the title in a popup window that is showing, or null. */
	static View item(String title)
	{
		List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = roots.size() - 1; i >= 0; i--)
		{
			if (((WindowManager.LayoutParams) roots.get(i).getLayoutParams()).type != WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
				continue;
			View found = find(roots.get(i), title);
			if (found != null)
				return found;
		}
		return null;
	}

	private static View find(View view, String title)
	{
		if (view instanceof TextView && title.equals(((TextView) view).getText().toString())
				&& ((View) view.getParent()).isClickable())
			return (View) view.getParent();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View found = find(((ViewGroup) view).getChildAt(i), title);
				if (found != null)
					return found;
			}
		return null;
	}
}
