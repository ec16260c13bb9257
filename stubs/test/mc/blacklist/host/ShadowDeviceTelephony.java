// Stand-in for the device's call ending, part 2: TelephonyManager's hidden getITelephony() hands in
// a DeviceTelephony, as the phone's telephony service would.
package mc.blacklist.host;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

@Implements(TelephonyManager.class)
public class ShadowDeviceTelephony extends ShadowTelephonyManager
{
	public static final DeviceTelephony device = new DeviceTelephony();

	@Implementation
	protected static ITelephony getITelephony()
	{
		return device;
	}
}
