/*
 * Checks a plain launcher start with DeviceProvider installed: the first shield state is shown,
 * the call listener service is asked for, and both app databases exist on disk.
 */
package mc.blacklist;

import android.widget.TextView;

import mc.blacklist.host.DeviceProvider;
import mc.blacklist.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class StartTest
{
	@Test
	public void launcherStartShowsShieldStateAndStartsTheService()
	{
		DeviceProvider.install();
		MainActivity main = BlackWhiteListTest.launch();

		assertEquals(main.getResources().getStringArray(R.array.blockstate)[0],
				((TextView) main.findViewById(R.id.txtShieldState)).getText().toString());
		assertEquals(MyPhoneStateListener.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		// The files exist right after the start, so the start itself creates them.
		assertTrue(main.getDatabasePath(Sabitler.DB_NAME).exists());
		assertTrue(main.getDatabasePath(Sabitler.DB_NAME_LOG).exists());
	}
}
