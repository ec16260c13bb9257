/*
 * Lists contact groups from Sabitler.Groups. Tapping one shows a dialog of its members; confirming
 * saves the group as an active SMSGonder of type "2" with no number, returns RESULT_OK and
 * finishes the host activity. The tapped group is kept in a field because the save runs later,
 * from the dialog's button. Ads follow the same rule as the contacts tab, shown once per
 * getTarihNm value and sharing its preference file and key.
 */
package mc.blacklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

public class SMSGonderileceklerGroups extends SherlockListFragment {
	/**
	 * Set by onListItemClick and read by groupKaydet; it must hold the tapped group before the
	 * dialog's add button can save it.
	 */
	Group group;
	boolean _created = false;
	String _name = "SMSGonderileceklerTabLayout";

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public static SherlockListFragment newInstance() {
		SMSGonderileceklerGroups myFragment = new SMSGonderileceklerGroups();
		return myFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_groups, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs before _created is set, so the adapter is built only on the first onActivityCreated
		// of this instance.
		getGrupList();
		this._created = true;
    	SetAdmob();
	}
	private void SetAdmob() {
		// getPref is true when the stored value equals the current getTarihNm value, and then no
		// ad is requested.
		if (!getPref()) {
			AdView adview = (AdView) getActivity().findViewById(R.id.adViewg);
			AdRequest re = new AdRequest();
			adview.loadAd(re);
			adview.setAdListener(new AdListener() {
				@Override
				public void onReceiveAd(Ad ad) {
				}

				@Override
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
				}

				@Override
				public void onPresentScreen(Ad ad) {
					setPref();
				}

				@Override
				public void onDismissScreen(Ad ad) {
					AdView adview = (AdView) getActivity().findViewById(R.id.adViewg);
					adview.destroy();
				}

				@Override
				public void onLeaveApplication(Ad ad) {
				}
			});
		}
	}

	private boolean getPref() {
		SharedPreferences SharedPrefs1 = getActivity().getSharedPreferences(_name, getActivity().MODE_PRIVATE);
		String sonTarih = SharedPrefs1.getString(_name, "");
		return sonTarih.equals(Sabitler.getTarihNm(getActivity().getApplicationContext()));
	}

	private void setPref() {
		SharedPreferences mSharedPrefs2 = getActivity().getSharedPreferences(_name, getActivity().MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor2 = mSharedPrefs2.edit();
		mPrefsEditor2.putString(_name, Sabitler.getTarihNm(getActivity().getApplicationContext()));
		mPrefsEditor2.commit();
	}

	private void getGrupList() {
		if (!this._created)
        {
            try
            {
				// Errors while building the adapter are shown as a toast instead of stopping the
				// fragment.
				setListAdapter(new GroupListAdapter(getActivity(), Sabitler.Groups));
            }
            catch (Exception ex)
            {
				Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_LONG).show();
            }
        }
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		try
        {
			group = (Group) getListAdapter().getItem(position);
			ArrayList<String> groupMembers = Sabitler.getGroupMember(getActivity(), group.getId());
			// A null or empty member list still opens the dialog, with the groupdetaybos message
			// as its only item, so such a group can still be added.
			if (groupMembers != null && groupMembers.size() > 0) {
                String[] groupdetay = new String[groupMembers.size()];
				
				for (int i = 0; i < groupMembers.size(); i++)
                {
					groupdetay[i] = groupMembers.get(i).toString();
                }
				onCreateDialog(groupdetay, group.getName().toString());
            }
            else
            {
				String[] groupdetay = { getResources().getString(R.string.groupdetaybos) };
				onCreateDialog(groupdetay, group.getName().toString());
            }
        }
        catch (Exception ex)
        {
			Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_LONG).show();
        }
	}
	private void groupKaydet() {
		// Type "2" marks a group entry; the list adapter blanks the number for any type other than
		// "1", so the empty number is never shown.
		SMSGonder smsGonder=new SMSGonder("",group.getId(), group.getName(), "", "2",true );
		BlackListDataSource datasource = new BlackListDataSource(getActivity().getBaseContext());
		datasource.open();
		datasource.createSMSGonder(smsGonder);
		datasource.close();
		Intent returnIntent = new Intent();
		getActivity().setResult(Activity.RESULT_OK, returnIntent);
		getActivity().finish();
	}
	private void onCreateDialog(String[] groupdetay, String gName) {
		// The theme wrapper gives the dialog the Sherlock dialog style.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.Theme_Sherlock_Dialog));
		builder.setTitle(gName.toString() + "\n" + getResources().getString(R.string.groupdetay));
		// Member names are passed with a null listener, so only the buttons act.
		builder.setItems(groupdetay, null);

		builder.setPositiveButton(R.string.menuekle, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Saving happens only on this button; cancel, back or touching outside just closes
				// the dialog.
				groupKaydet();
			}
		}).setNegativeButton(R.string.btncancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.setCancelable(true);
		builder.show();

	}
}
