/*
 * Sends a text through the default SmsManager, splitting long text into parts and attaching one
 * sent-status broadcast that carries name, message, recipient and a request id as extras.
 */
package mc.blacklist;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class SendSms {
	
	  private final Context mContext;

	  public SendSms(Context context){

	    this.mContext = context;
	  }

	  

	  /**
	   * this method sends the sms to phone runtime.
	   * @param sendTo the address to send message to.  
	   * @param myMessage body of the message
	   */
	  public void smsat(String sendTo, String myMessage, String name){
		 
		  
		  // If the message or the number is null or empty, the call does nothing and reports no
		  // error.
		  if (myMessage != null && !myMessage.isEmpty() && sendTo != null && !sendTo.isEmpty()){
			  SmsManager smsmng = SmsManager.getDefault();	
			  
					
					ArrayList<String> smsParts = smsmng.divideMessage(myMessage);
					ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
					Intent sentIntent = new Intent(Sabitler.SENT_SMS);
					// Masking with 0xfffffff keeps the low 28 bits of the current time, which is a
					// non-negative int. It serves as the PendingIntent request code, so separate
					// sends get separate PendingIntents with their own extras.
					int iUniqueId = (int) (System.currentTimeMillis() & 0xfffffff);
					
					sentIntent.removeExtra(name);
					sentIntent.putExtra("name", name);
					sentIntent.putExtra("mesaj", myMessage);
					sentIntent.putExtra("sendTo", sendTo);
					sentIntent.putExtra("UniqueId", iUniqueId);
					
					PendingIntent sentPI = PendingIntent.getBroadcast(mContext, iUniqueId, sentIntent, 0);
					// The same PendingIntent is added once per part, so a three-part message fires
					// the Sabitler.SENT_SMS broadcast three times with identical extras; no
					// delivery intents are requested.
					for (int i=0; i < smsParts.size(); i++) 
						sentIntents.add(sentPI);
					smsmng.sendMultipartTextMessage(sendTo, null, smsParts, sentIntents, null);
			  
			 
		  }
	  }
		
 }
