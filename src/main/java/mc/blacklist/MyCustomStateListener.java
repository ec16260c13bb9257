/*
 * Watches phone call states to silence and block incoming calls, then acts on them once the line
 * goes idle. When a call rings and the shield settings call for a check, the ring stream is muted
 * and BlockControl decides. A blocked call is either ended through ITelephony or left ringing in
 * silent mode, and the reply, log and block flags are saved to shared preferences. On the next
 * idle state those flags are read back and cleared, an SMS reply is sent, a log row is written
 * and, if enabled, a DelayClearCallLog thread removes the call's log entry; an off-hook state only
 * clears the flags.
 */
package mc.blacklist;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

public class MyCustomStateListener extends PhoneStateListener {
	Context context;
	TelephonyManager telephonyManager;
	/**
	 * Stays null if the reflective lookup in the constructor fails.
	 */
	ITelephony telephony;
	AudioManager audioManager;
	/**
	 * Static, so a newly built listener overwrites the ringer mode and volume saved by an earlier
	 * one.
	 */
	static int ringerMode,ringVolume;
	/**
	 * The first four are read back from preferences at idle; _silenced marks that this listener
	 * muted the ring stream during the last ringing call.
	 */
	boolean _smsgonder,_isLog,_isBlock,_silenced;
	int laststate,_say = 0;
	String _incomingnumber,_smsbody;
	/**
	 * Loads the shield settings into the Sabitler statics and records the current ringer mode and
	 * ring volume, so a restore before any call returns to these values.
	 */
	@SuppressWarnings("rawtypes")
	public MyCustomStateListener(Context context, TelephonyManager telephonyManager)  
	{		
		this.context = context;
		this.telephonyManager = telephonyManager;
		GetShieldState(context);
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE); 
	    ringerMode = audioManager.getRingerMode();
	    ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);

		
	    // Hidden ITelephony interface is obtained by reflection to be able to end calls
	    try {
			// getITelephony is a hidden method of the runtime TelephonyManager class;
			// getDeclaredMethod searches only that exact class, and setAccessible lets the method
			// be invoked.
			Class c = Class.forName(this.telephonyManager.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");						
			m.setAccessible(true);																		
			telephony = (ITelephony) m.invoke(telephonyManager);
		} catch (Exception e) {		
			e.printStackTrace();			
		}
	    			    	
	}
	
	/**
	 * Ringing and idle arrive as separate events, so the decision made while ringing is handed to
	 * the idle case through preferences.
	 */
	@Override
	
	public void onCallStateChanged(int state, String incomingNumber) 
	{		
	 	super.onCallStateChanged(state, incomingNumber);
	 	switch (state) 
	 	{
			case TelephonyManager.CALL_STATE_IDLE:				
				// The ringer is restored on the return to idle after a ringing call silenced it,
				// whether or not that call was blocked.
				if (_silenced)
					makenormal(context);
				// Reset on every idle so that a later call that was not muted does not trigger
				// another restore.
				_silenced = false;
				laststate = TelephonyManager.CALL_STATE_IDLE;
				// The saved flags are read and then cleared at once, so the actions below run at
				// most once for a saved call even if idle is reported again.
				GetSMSGonder(context);
				SetSMSGonder(context,"", false, "", false, false);
				try
				{	
					if(_smsgonder)
					{
						SendSms sendSms = new SendSms(context);
						sendSms.smsat(_incomingnumber,_smsbody,"");
					}
					if (_isLog)
					{
  						// The idle event carries no number: the name is that of the number saved
  						// while ringing, as is the log row's number.
  						String _name= Sabitler.getContactName(context, _incomingnumber);
  							
						BlockedLog blockedLog = new BlockedLog("", Sabitler.getTarih(context), _name, _incomingnumber, String.valueOf(Sabitler.InComingType_Call), _smsgonder ? "1" : "0", _smsbody);
						
						BlockedLogsDataSource blockedLogsDataSource = new BlockedLogsDataSource(context);
						blockedLogsDataSource.open();
						blockedLogsDataSource.createBlockedLog(blockedLog);
						blockedLogsDataSource.close();
					}
					
					// Only a blocked call has its log entry deleted, and only while DELETECALLLOG
					// is set, which defaults to true.
					if (_isBlock && Sabitler.DELETECALLLOG)
					{
						new DelayClearCallLog(context,_incomingnumber).start();
					}
				}
				catch (Exception e){}
				break;
			case TelephonyManager.CALL_STATE_RINGING: 
			{						
				laststate=TelephonyManager.CALL_STATE_RINGING;
				// No check at all when the shield is DonotBlock and no schedule is loaded; the
				// call rings normally.
				if (Sabitler.ShieldState != Sabitler.DonotBlock || Sabitler.schedules.size() != 0)
				{
					// Also skipped in black-list mode while both lists are empty: with ShieldState
					// BlockBlackList, schedules.size() 0 and blacks.size() 0, nothing could match,
					// so the ringer is never touched.
					if (Sabitler.ShieldState != Sabitler.BlockBlackList || Sabitler.schedules.size() != 0 || Sabitler.blacks.size() != 0)  
					{	
						// The ring stream is muted before the lookup so the phone stays quiet
						// while BlockControl decides; the finally block restores the volume if the
						// call is not blocked.
						makesilent(context);
						BlockControl BC = new BlockControl(context);
						BlockResult block = BC.BControl(incomingNumber, Sabitler.InComingType_Call);
					 	try
					 	{  
						 	if(block.isBlock)
				 			{				 			
					 			// CallBlockType_EndCall hangs up through ITelephony; any other
					 			// type leaves the call ringing with the ringer switched to silent
					 			// mode.
					 			if (Sabitler.CallBlockType == Sabitler.CallBlockType_EndCall)
					 			{
									if (laststate == TelephonyManager.CALL_STATE_RINGING)
									telephony.endCall();								
					 			}
					 			else
					 			{
								 	makesilent2(context);					 				
					 			}
					 			// A schedule block without SMS never replies. A schedule block
					 			// with SMS uses the schedule's body, and any other block uses the
					 			// global SMSBODY; in both of these cases the number must also
					 			// match an active entry in IsSmsGonder.
					 			String _sms_body = "";
					 			boolean _smsreply;
					 			if (laststate != TelephonyManager.CALL_STATE_RINGING)
					 			{
					 				_smsreply = false;
					 			}
					 			else if (block.isSchedule && !block.isSMS)
					 			{
					 				_smsreply = false;
					 			}
					 			else if (block.isSchedule && block.isSMS)
					 			{
					 				_smsreply = IsSmsGonder(incomingNumber);
					 				_sms_body = block.bodySMS; 
					 			}							 			
					 			else
					 			{
					 				_smsreply = IsSmsGonder(incomingNumber);
					 				_sms_body = Sabitler.SMSBODY;								 			
					 			}
					 			
					 			// A body that Sabitler.isNull flags cancels the reply.
					 			if (Sabitler.isNull(_sms_body))
					 				_smsreply = false;
					 			// Saved for the idle case; only blocked calls reach this line, so
					 			// isblock is always true here.
					 			SetSMSGonder(context,incomingNumber, _smsreply, _sms_body, block.isLog, block.isBlock);
				 			}														
						}
						catch (Exception e){}
					 	finally 
						{
							// Runs even when the block path throws, but restores the volume only
							// for a call that was not blocked; a blocked call stays muted until
							// idle.
							if (!block.isBlock)
								makenormal2(context);
						}
					}
						
				}				
			}
			break;
			case TelephonyManager.CALL_STATE_OFFHOOK: 
			{
				// An answered or outgoing call clears the saved flags, so nothing is sent or
				// logged at the following idle.
				laststate= TelephonyManager.CALL_STATE_OFFHOOK;
				SetSMSGonder(context,"", false, "", false, false);
				break;
			}
			
		}
	}	    
	
	/**
	 * True when the number matches an active reply entry. Entries of type "1" compare a single
	 * number with PhoneNumberUtils.compare; any other type holds colon-separated group ids, so
	 * "3:7" checks group "3" and then "7" with Sabitler.isSMSGroups. Any exception yields false.
	 */
	private boolean IsSmsGonder(String incomingNumber)
	{
		try
		{
			// The active list is loaded on first use and then kept in the static.
			if (Sabitler.SMSGonderActive == null)
				Sabitler.getSMSGonderActive(context);
			for (SMSGonder smsGonder : Sabitler.SMSGonderActive)
			{
				if (!smsGonder.gettype().equals("1"))
				{
					String[] Ids = smsGonder.getgroupid().split(":");
					for(int i = 0; i < Ids.length; i++) {
						if(Sabitler.isSMSGroups(context, incomingNumber, Ids[i].toString()))
							return true;
					}
				}					
				else if (PhoneNumberUtils.compare(smsGonder.gettelno(), incomingNumber))
					return true;
			}
		}
		catch (Exception e){}
		return false;
	}
	
	
	/**
	 * Writes the hand-off for the idle case in one synchronous commit; calling it with empty
	 * strings and false flags clears it.
	 */
	private void SetSMSGonder(Context context, String incomingNumber, boolean smsgonder, String sms_body, boolean islog, boolean isblock) {
    	SharedPreferences sharedPreferences = context.getSharedPreferences(Sabitler.PREFS_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putBoolean("smsgonder", smsgonder);
    	editor.putString("number", incomingNumber);
    	editor.putString("smsbody", sms_body);
    	editor.putBoolean("islog", islog);
    	editor.putBoolean("isBlock", isblock);
        editor.commit();
	}
	
	/**
	 * Missing keys read as no reply, no log and not blocked, with an empty number and body.
	 */
	private void GetSMSGonder(Context context){    			
		SharedPreferences sharedPreferences = context.getSharedPreferences(Sabitler.PREFS_NAME, Context.MODE_PRIVATE);
        _smsgonder = sharedPreferences.getBoolean("smsgonder", false);
		_incomingnumber = sharedPreferences.getString("number", "");
		_smsbody = sharedPreferences.getString("smsbody", "");
		_isLog = sharedPreferences.getBoolean("islog", false);
		_isBlock = sharedPreferences.getBoolean("isBlock", false);
	}
	
	
	/**
	 * Copies the settings into the Sabitler statics; when a key was never saved, the defaults are
	 * state 0, block type 1, and ISNOTISEEM and DELETECALLLOG true.
	 */
	private void GetShieldState(Context context){    			
    		SharedPreferences sharedPreferences = context.getSharedPreferences(Sabitler.PREFS_NAME, Context.MODE_PRIVATE);
    		Sabitler.ShieldState = sharedPreferences.getInt("SHIELDSTATE", 0);
    		Sabitler.SMSBODY = sharedPreferences.getString("SMSBODY", ""); 
    		Sabitler.CallBlockType = sharedPreferences.getInt("CALLBLOCKTYPE", 1);
    		Sabitler.ISNOTISEEM = sharedPreferences.getBoolean("ISNOTISEEM", true);
    		Sabitler.DELETECALLLOG = sharedPreferences.getBoolean("DELETECALLLOG", true);
	}
	
	    /**
	     * Saves the current ring volume and ringer mode before muting, overwriting the
	     * constructor's values, so makenormal returns to the state just before this call.
	     */
	    void makesilent(Context context)
	    {                 
               _silenced = true;
               ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);                 
               ringerMode = audioManager.getRingerMode();
               audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 10);                    
        }
              
        /**
         * Switches the whole ringer to silent mode; makenormal undoes this by restoring the saved
         * mode.
         */
        void makesilent2(Context context)
        {            
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
         /**
          * Full restore used at idle: unmute, then the saved ringer mode, then the saved ring
          * volume; failures are ignored.
          */
         void makenormal(Context context)
         {
        	 try
        	 {
    	 		 audioManager.setStreamMute(AudioManager.STREAM_RING, false);
                 audioManager.setRingerMode(ringerMode);    	 		               
        		 audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 10);
        	 }
        	 catch (Exception e)  {}
         }
         
         /**
          * Restores only the ring volume for a call that was not blocked, then waits 2.5 seconds
          * on the calling thread before returning.
          */
         void makenormal2(Context context)
         {
        	 try
        	 {
        			 audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 10);
        			 Thread.sleep(2500);        		               
        		 
        	 }
        	 catch (Exception e) {}
         }
         
         
 	// Waits until the call is written to the call log, then deletes the number's latest
 	// incoming/missed entry
 	public class DelayClearCallLog extends Thread {
 	
 		public Context context;
 		public String phoneNumber;
 		
 	    public DelayClearCallLog(Context ctx, String pNumber){
 	    	context = ctx;
 	    	phoneNumber = pNumber;
 	    }
 	    
 	    /**
 	     * Waits 2000 ms so the system has time to write the call's entry; an interrupt only cuts
 	     * the wait short.
 	     */
 	    public void run() {
 	    	try{ 
 	    		sleep(2000); 	
 	    	}catch(InterruptedException e){
 	    		e.printStackTrace();
 	    	}
 	    	clearCallLog(context, phoneNumber);
 	    }
 		
 	    public void clearCallLog( Context context, String phoneNumber ) {
 	    
 	    	// Deletes the newest incoming or missed entry of phoneNumber. If none is found, the id
 	    	// is 0.
 	    	String idCallLog	= String.valueOf(getLastCallLog());
 	    	String where 		= CallLog.Calls._ID + "=" + idCallLog;
 	    	
 	    	try
 	    	{
 		    	context.getContentResolver().delete( 
 				    CallLog.Calls.CONTENT_URI,
 				    where,
 				    null
 				);
 	    	}
 	    	catch (Exception e){}
 	    }
 
 		private Long getLastCallLog() {
 			Long id = 0L;
 			try
 			{	 				
 				String[] strFields 	= {BaseColumns._ID};
 				// The limit is appended to the sort string, so the query returns at most the
 				// newest row.
 				String strOrder 	= android.provider.CallLog.Calls.DATE+" DESC Limit 1";
 				// number=? is an exact match against the stored number, so a number in a different
 				// format finds no row.
 				String where		= "type in ("+android.provider.CallLog.Calls.INCOMING_TYPE+","+android.provider.CallLog.Calls.MISSED_TYPE+") AND number=?";
 			 		 				 				
 				ContentResolver cr = context.getContentResolver();
 				Cursor cur = cr.query(CallLog.Calls.CONTENT_URI, strFields, where, new String[] { phoneNumber }, strOrder); 				
 				// With no matching row the id stays 0, and a failed query also returns 0.
 				if (cur.moveToFirst()) {
 					id = cur.getLong(cur.getColumnIndex(BaseColumns._ID));	
 				}
 				cur.close();				
 			}catch (Exception e) {}
 			return id;
 		}	 
 	}
}
