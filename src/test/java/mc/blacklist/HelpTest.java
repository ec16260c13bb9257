/*
 * Builds Help with a chosen intent and reads the URL its WebView last loaded, then opens that
 * asset so a page that isn't packaged fails the test. restoreLocale puts the default locale back
 * after each test, since the test sets its own.
 */
package mc.blacklist;

import android.content.Intent;
import android.webkit.WebView;

import mc.blacklist.host.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Help shows the page of the screen that opens it (extra "helptip"), Turkish or English by locale. */
@RunWith(HostRunner.class)
public class HelpTest
{
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale()
	{
		Locale.setDefault(locale);
	}

	private static String page(Intent intent) throws Exception
	{
		Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
		String url = shadowOf((WebView) help.findViewById(R.id.wVhelp)).getLastLoadedUrl();
		// A null URL skips the asset check. Otherwise open throws when the page named after the
		// asset prefix is not packaged.
		if (url != null)
			help.getAssets().open(url.substring("file:///android_asset/".length())).close();
		return url;
	}

	@Test
	public void eachHelptipLoadsItsPageInTurkishAndInAnotherLocale() throws Exception
	{
		// helptip 1 main screen, 2 black list, 3 white list, 4 blocked hours, others the general page
		String[] pages = { "help", "help", "blacklisthelp", "whitelisthelp", "schedulehelp", "help" };
		// de stands for any non-Turkish locale, whose pages all carry the En suffix.
		for (String language : new String[] { "tr", "de" })
		{
			Locale.setDefault(new Locale(language));
			for (int helptip = 0; helptip < pages.length; helptip++)
				assertEquals(language + " " + helptip,
						"file:///android_asset/html/" + pages[helptip] + (language.equals("tr") ? "" : "En") + ".html",
						page(new Intent().putExtra("helptip", helptip)));
			// Without the extra, no page is loaded.
			assertNull(page(new Intent()));
		}
	}
}
