// Stand-in for the device's hidden telephony interface: SDK 35's own ITelephony has no endCall(),
// which the call blocker needs to compile. The device (or a test's host shadow) hands in the object.
package com.android.internal.telephony;

public interface ITelephony
{
	boolean endCall();
}
