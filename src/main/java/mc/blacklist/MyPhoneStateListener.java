/*
 * A sticky foreground service that reads the shield settings from shared preferences, reloads the
 * black, schedule and white lists through Sabitler, and registers one call-state listener with the
 * telephony manager. onCreate stores the service as context and runs setCallListener. Each
 * onStartCommand reloads the preferences and runs setCallListener again. Each setCallListener ends
 * by posting the ongoing notification that shows the current shield state. onDestroy unregisters
 * the listener.
 */
package mc.blacklist;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/***** Sadece arama bilgisini tutar ***/
public class MyPhoneStateListener extends Service
{
	/**
	 * Set to the service itself in onCreate; GetShieldState and setCallListener both dereference
	 * it, so onCreate must have run before either is called.
	 */
	Context	          context;
	TelephonyManager	telephonymanager;
	MyCustomStateListener	myCustomStateListener;
	IncomingSMSReceiver	_smsbroadcast;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		/*************Aktiflik bilgisini al ********/
		GetShieldState();

		setCallListener();
		
		_smsbroadcast = new IncomingSMSReceiver();	
		
		// START_STICKY asks the system to recreate the service if it is killed, so the call
		// listener comes back without the app being opened.
		return START_STICKY;
	}

	private void setCallListener()
	{
		// Any exception from loading the lists or registering is swallowed, so the notification
		// below is still posted even when the listener could not be set up.
		try
		{		
			Sabitler.blacklist(context);
			Sabitler.schedulelist(context);
			Sabitler.whitelist(context);
			
			// The null check means the listener is registered only once per service instance,
			// although setCallListener runs on every create and start.
			if (telephonymanager == null)
			{
				telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				myCustomStateListener = new MyCustomStateListener(context, telephonymanager);
				telephonymanager.listen(myCustomStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			}
			
			
		}
		catch (Exception ex)
		{}

		setNoti();
	}
	
	public void setNoti()
	{
		Notification notification;
		// When ISNOTISEEM is false the notification gets icon 0 and no ticker text.
		if(Sabitler.ISNOTISEEM) notification = new Notification(R.drawable.ic_launcher, getResources().getString(R.string.app_name),System.currentTimeMillis());
		else		    notification = new Notification(0,null,System.currentTimeMillis());
		
		Intent notificationIntent = new Intent(MyPhoneStateListener.this,MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// ShieldState indexes the blockstate string array, so it must lie within that array's
		// length; with the default 0 the first entry is shown.
		notification.setLatestEventInfo(getApplicationContext(), getResources().getString(R.string.app_name),
				getResources().getStringArray(R.array.blockstate)[Sabitler.ShieldState].toString(),intent);
		
		// FLAG_NO_CLEAR stops the user from dismissing it while the service runs.
		notification.flags |= Notification.FLAG_NO_CLEAR|Notification.FLAG_FOREGROUND_SERVICE;
		// The fixed id keeps every call updating the same ongoing notification.
		startForeground(Sabitler.notifyID,notification);
	}

	@Override
	public void onCreate()
	{
		// Must come before setCallListener, which reads context for the preference and service
		// lookups.
		context = this;
		setCallListener();
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		// LISTEN_NONE stops call-state callbacks to the listener; the check covers a service whose
		// registration never ran.
		if (telephonymanager != null)
			telephonymanager.listen(myCustomStateListener, PhoneStateListener.LISTEN_NONE);
	}

	

	@Override
	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}
	
	/**
	 * Missing preferences default to a visible notification (true) and shield state 0.
	 */
	private void GetShieldState()
	{
		SharedPreferences SharedPrefs = context.getSharedPreferences(Sabitler.PREFS_NAME, MODE_PRIVATE);
		Sabitler.ISNOTISEEM = SharedPrefs.getBoolean("ISNOTISEEM", true);
		Sabitler.ShieldState = SharedPrefs.getInt("SHIELDSTATE", 0);
	}
}
