/*
 * Runs the settings path end to end with DeviceProvider's call log and the call listener service
 * running: settings are opened from MainActivity's menu, changed by clicks, checked in the
 * BLACKLIST preferences and on a rebuilt screen, then applied to a ringing call. The service is
 * handed its start intents by hand, first the one MainActivity queued and then the one the
 * settings screen sent. ShadowDeviceTelephony.device is shared by all tests, so ended calls are
 * compared as a difference.
 */
package mc.blacklist;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.CompoundButton;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import mc.blacklist.host.DeviceProvider;
import mc.blacklist.host.HostRunner;
import mc.blacklist.host.ShadowDeviceTelephony;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen (Ayarlar) saves its three settings, and the running call listener acts on them. */
@RunWith(HostRunner.class)
public class SettingsTest
{
	private static boolean checked(Ayarlar ayarlar, int id)
	{
		return ((CompoundButton) ayarlar.findViewById(id)).isChecked();
	}

	@Test
	public void settingsAreSavedShownAgainAndUsedByTheRunningCallListener() throws Exception
	{
		DeviceProvider.install();
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("BLACKLIST", Context.MODE_PRIVATE);
		// With the shield on BlockAll the caller counts as blocked without any list entry.
		prefs.edit().putInt("SHIELDSTATE", Sabitler.BlockAll).commit();
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, "5550001");
		call.put(CallLog.Calls.DATE, 1000L);
		call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		// One incoming call; it must survive to the end because call log deletion is turned off
		// below.
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);

		MainActivity main = BlackWhiteListTest.launch();
		ServiceController<MyPhoneStateListener> service = Robolectric
				.buildService(MyPhoneStateListener.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
		assertEquals(R.drawable.ic_launcher, shadowOf(service.get()).getLastForegroundNotification().icon);

		main.onOptionsItemSelected(new ActionMenuItem(main, 0, R.id.menu_settings, 0, 0, "settings"));
		Intent settings = shadowOf(main).getNextStartedActivity();
		Ayarlar ayarlar = Robolectric.buildActivity(Ayarlar.class, settings).setup().get();
		// A fresh install shows call ending, the notification icon and call log deletion all
		// turned on.
		assertTrue(checked(ayarlar, R.id.rbendcall));
		assertTrue(checked(ayarlar, R.id.cbxnotiicon));
		assertTrue(checked(ayarlar, R.id.cbxdeletecalllog));
		ayarlar.findViewById(R.id.rbsilence).performClick();
		ayarlar.findViewById(R.id.cbxnotiicon).performClick();
		ayarlar.findViewById(R.id.cbxdeletecalllog).performClick();
		assertEquals(Sabitler.CallBlockType_TurnOffRing, prefs.getInt("CALLBLOCKTYPE", 0));
		assertFalse(prefs.getBoolean("ISNOTISEEM", true));
		assertFalse(prefs.getBoolean("DELETECALLLOG", true));

		// the notification loses its icon once the service takes the start command the screen sent
		service.withIntent(shadowOf(ayarlar).getNextStartedService()).startCommand(0, 2);
		assertEquals(0, shadowOf(service.get()).getLastForegroundNotification().icon);

		ayarlar.finish();
		// Rebuilt from the same intent, the screen must read the saved values back rather than
		// show defaults.
		ayarlar = Robolectric.buildActivity(Ayarlar.class, settings).setup().get();
		assertTrue(checked(ayarlar, R.id.rbsilence));
		assertFalse(checked(ayarlar, R.id.cbxnotiicon));
		assertFalse(checked(ayarlar, R.id.cbxdeletecalllog));

		// a blocked call rings: it is silenced, not ended, and stays in the call log
		int ended = ShadowDeviceTelephony.device.endedCalls;
		TelephonyManager telephony = (TelephonyManager) service.get().getSystemService(Context.TELEPHONY_SERVICE);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550001");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		// endedCalls must not move: with the silence setting the ringer is turned off instead of
		// endCall being called.
		assertEquals(ended, ShadowDeviceTelephony.device.endedCalls);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "5550001");
		shadowOf(Looper.getMainLooper()).idle();
		// Call log deletion runs on DelayClearCallLog threads; joining them means the count is
		// read only after any deletion has finished.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof MyCustomStateListener.DelayClearCallLog)
				thread.join();
		assertEquals(1, app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null).getCount());
	}
}
