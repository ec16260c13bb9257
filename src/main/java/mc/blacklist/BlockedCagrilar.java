/*
 * Shows the blocked call log as a list and lets the user delete an entry or call its number from a
 * quick-action popup. onActivityCreated loads the calls from BlockedLogsDataSource into
 * BlockedCallListAdapter, wires up the popup, then requests a banner ad. A row tap stores the row
 * index in _position and shows the popup; the chosen action then reads that index from
 * BlockedLogs, and a delete reloads the whole list. The ad is requested only when the value saved
 * in preferences differs from Sabitler.getTarihNm, and that value is saved once the ad opens its
 * screen.
 */
package mc.blacklist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.List;

public class BlockedCagrilar extends SherlockListFragment {
	/**
	 * Holds the rows the adapter shows; the popup indexes it with _position, so it must be the
	 * same list the adapter was built from.
	 */
	List<BlockedLog> BlockedLogs = null;
	private static final int ID_delete	= 0;
	private static final int ID_call = 1;
	/**
	 * Row index of the last tapped item, set before the popup is shown and read by its action
	 * listener.
	 */
	int _position;
	/**
	 * Used both as the preferences file name and as the key of the saved getTarihNm value.
	 */
	String _name = "BlockedsTabLayout";	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(	R.layout.activity_cagrilar, container, false);
	}



	public static SherlockListFragment newInstance() {
		BlockedCagrilar myFragment = new BlockedCagrilar();
		return myFragment;
	}


    @Override
    public void onDestroy() {
        _name = null;
        BlockedLogs = null;
        super.onDestroy();
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so getListView and the ad view lookup through getActivity() are
		// available here.
		getBlockedCallLogs();
		actionQuick();
		SetAdmob();
	}

	
	
	
	
	
	private void SetAdmob(){
		// No ad is requested once getPref finds the saved value equal to the current
		// Sabitler.getTarihNm.
		if(!getPref()){
			AdView adview=  (AdView) getActivity().findViewById(R.id.adViewc);
			AdRequest re=new AdRequest();
			adview.loadAd(re);
			adview.setAdListener(new AdListener() {

				@Override
				public void onReceiveAd(Ad arg0) {

				}

				@Override
				public void onPresentScreen(Ad arg0) {
					// Saving the current getTarihNm value here suppresses the ad on later
					// creations until that value changes.
					setPref();
				}

				@Override
				public void onLeaveApplication(Ad arg0) {

				}

				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {

				}

				@Override
				public void onDismissScreen(Ad arg0) {
					AdView adview=  (AdView) getActivity().findViewById(R.id.adViewc);
					adview.destroy();
				}
			});
		


		}
	}
	private boolean getPref(){
		SharedPreferences SharedPrefs1 =getActivity().getSharedPreferences(_name, getActivity().MODE_PRIVATE);
		String sonTarih =  SharedPrefs1.getString(_name, "");

		return (sonTarih.equals(Sabitler.getTarihNm(getActivity().getApplicationContext())) ? true : false);
	}
	
	private void setPref(){
		SharedPreferences mSharedPrefs2 =getActivity().getSharedPreferences(_name, getActivity().MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor2 = mSharedPrefs2.edit();
		mPrefsEditor2.putString(_name,Sabitler.getTarihNm(getActivity().getApplicationContext()));
		mPrefsEditor2.commit();
	}











	/**
	 * Reads only entries of type InComingType_Call and replaces the adapter with a new one, where
	 * ptip 1 selects call rows. An exception is shown as a short toast instead of being thrown.
	 */
	private void getBlockedCallLogs() {
		try {
			BlockedLogsDataSource blockedLogsDataSource = new BlockedLogsDataSource(getActivity());
			blockedLogsDataSource.open();
			BlockedLogs = blockedLogsDataSource.getBlockedLog(Sabitler.InComingType_Call);
			blockedLogsDataSource.close();

			this.setListAdapter(new BlockedCallListAdapter(getActivity(), BlockedLogs, 1));
		} catch (Exception ex) {
			Toast.makeText(getActivity().getApplicationContext(),ex.toString(),Toast.LENGTH_SHORT).show();
		}
	}//end getBlockedCallLogs()

	//quickaction menüsü
	//herhangi bir engellenmiş çağrıyı listeden silmek veya aramak için
	private void actionQuick(){
		final ActionItem DeleteItem = new ActionItem(ID_delete,  getResources().getString(R.string.btndelete), getResources().getDrawable(R.drawable.delete));
		final ActionItem CallItem = new ActionItem(ID_call, getResources().getString(R.string.call), getResources().getDrawable(R.drawable.call));
		final QuickAction quickAction = new QuickAction(getActivity(), QuickAction.VERTICAL);

		quickAction.addActionItem(DeleteItem);
		quickAction.addActionItem(CallItem);
		//setup the action item click listener
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				if (actionId == ID_delete) {
					// The database id comes from the row at _position, so the popup must follow a
					// row tap, and getId must hold a number for Long.valueOf.
					Long _id = Long.valueOf(BlockedLogs.get(_position).getId());
					BlockedLogsDataSource blockedLogsDataSource = new BlockedLogsDataSource(getActivity());
					blockedLogsDataSource.open();
					blockedLogsDataSource.deleteBlockedLog(_id);
					blockedLogsDataSource.close();
					// Reloading rebuilds BlockedLogs so that _position indices match the shown
					// list again after the row is gone.
					getBlockedCallLogs();
				}
				else if (actionId == ID_call) {
					Intent intent = new Intent(android.content.Intent.ACTION_CALL);
					// ACTION_CALL places the call directly rather than opening the dialer.
					intent.setData(Uri.parse("tel:" + BlockedLogs.get(_position).get_blocked_no()));
					getActivity().startActivity(intent);
				}

			}
		});

		// listeye yeni bir tıklama dikleyici ekledik.
		// quickAction yeni açılan anonim menumuz
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				_position = position;
				/*yeni menünun açılacağı yeri belirliyoruz*/
				quickAction.show(view);



			}
		});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {		
			@Override
			public void onDismiss() 
			{

			}
		});

	}

}// end cagrilar
