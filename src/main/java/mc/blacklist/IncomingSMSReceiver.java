/*
 * Receives incoming SMS broadcasts, joins the bodies of all message parts, and decides whether to
 * suppress the message. A match from the word filters in Sabitler.SozcukFiltres decides first;
 * otherwise BlockControl judges the sender number. A blocked message aborts the ordered broadcast
 * so later receivers don't get it. When logging is requested, a BlockedLog entry is also stored.
 */
package mc.blacklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class IncomingSMSReceiver extends BroadcastReceiver {
	
	
	private static final String queryString = "@echo";
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		String msgbody="";
		if (intent.getAction().equals(Sabitler.SMS_RECEIVED)) {
			final Bundle bundle = intent.getExtras();

			String to="";
			
			SmsMessage[] msgs = null;
			
			if (bundle != null) {
				final Object[] pdus = (Object[]) bundle.get("pdus");
				// Every pdu is decoded first; the loop below then appends each part's body in
				// order to build the full text.
				msgs = new SmsMessage[pdus.length];
				for (int i = 0; i < msgs.length; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

				}
				for (final SmsMessage msg : msgs) {
					final String msg1=msg.getMessageBody();
				
					// Reassigned for each part, so it ends up holding the last part's sender,
					// upper-cased.
					to= msg.getOriginatingAddress().toUpperCase();
					if (msg1.toLowerCase().startsWith(queryString)) {
					msgbody+=msg1.substring(queryString.length());
					}else{
					msgbody+=msg1;
					}
					
				}
			}

	// Also runs when the intent had no extras, with an empty body and an empty sender.
	BlockResult blockfilter=SMSFilter(msgbody, context);
	boolean _isBlock=false;
	boolean _isLog=false;
	if (blockfilter.isBlock){
		_isBlock=blockfilter.isBlock;
		_isLog=blockfilter.isLog;
	}else{
		final BlockResult block =new BlockControl(context).BControl(to, Sabitler.InComingType_SMS);
		_isBlock=block.isBlock;
		_isLog=block.isLog;
	}
				
			if (_isBlock) {
			abortBroadcast();
			
			if (_isLog){
				String _name="";
				// The log stores the sender's contact name, the time from getTarih, the SMS type
				// and at most the first 166 characters of the joined body.
				_name=Sabitler.getContactName(context, to);
				// save log//
				
				final BlockedLog blockedLog = new BlockedLog(
						"", Sabitler.getTarih(context),
						_name,to, String.valueOf(Sabitler.InComingType_SMS), "0",msgbody.length() > 166 ? msgbody.substring(0,166):msgbody);
							BlockedLogsDataSource blockedLogsDataSource = new BlockedLogsDataSource(
									context);

							blockedLogsDataSource.open();
							blockedLogsDataSource.createBlockedLog(blockedLog);
							blockedLogsDataSource.close();
				
				}
			
												}else{
													// Clears any abort flag so the broadcast keeps going
													// to other receivers.
													clearAbortBroadcast();
												}

			
			
		
		}
		
	}
	
	/**
	 * Filters are loaded on first use and then kept in Sabitler. The lower-cased body is searched
	 * for each word as stored, and the first hit blocks, logging only when that filter's fl_log is
	 * "1".
	 */
	protected  BlockResult SMSFilter(String msgbody, Context context){
		if (Sabitler.SozcukFiltres==null){
			Sabitler.getSMSFilter(context);
		}
			
		if (Sabitler.SozcukFiltres!=null){
			for (SozcukFiltre sozcukFiltre:Sabitler.SozcukFiltres){
				if (msgbody.toLowerCase().contains(sozcukFiltre.get_word())){
					return new BlockResult(true, sozcukFiltre.get_fl_log().equals("1"),false,false,"");
				}
		
			}
		}
		
		return new BlockResult(false, false,false,false,"");
		
		
	}
	



	

}
