// Stand-in for the device's SMS service: on SDK 35 SmsManager.divideMessage asks the phone's ISms
// service for the subscription and throws "Sms is not supported" on the host. Here the message is
// split as a phone splits 7-bit text (one part up to 160 characters, else parts of 153); sending
// stays Robolectric's, which records the last message sent.
package mc.blacklist.host;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

@Implements(SmsManager.class)
public class ShadowDeviceSms extends ShadowSmsManager
{
	@Implementation
	protected ArrayList<String> divideMessage(String text)
	{
		ArrayList<String> parts = new ArrayList<String>();
		// All text counts as 7-bit; a phone splits UCS-2 text at 70 or 67.
		int size = text.length() <= 160 ? 160 : 153;
		for (int i = 0; i < text.length(); i += size)
			parts.add(text.substring(i, Math.min(text.length(), i + size)));
		return parts;
	}
}
