/*
 * Starts the MyPhoneStateListener service whenever a broadcast it receives arrives, and shows any
 * exception from starting it as a long toast.
 */
package mc.blacklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class MyBroadcastreceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {			
		try{				 
			Intent startServiceIntent = new Intent(context, MyPhoneStateListener.class);
	        context.startService(startServiceIntent);
		}
		catch (Exception ex){
			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		}				
	}

}
