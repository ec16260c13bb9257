// Stand-in for the device's telephony service: endCall() hangs up the ringing call as a phone
// does, the line going idle afterwards (on the main looper), not inside endCall.
package mc.blacklist.host;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class DeviceTelephony implements ITelephony
{
	public int endedCalls;

	@Override
	public boolean endCall()
	{
		endedCalls++;
		final TelephonyManager telephonyManager = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Shadows.shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
			}
		});
		return true;
	}
}
