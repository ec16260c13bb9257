/*
 * Fragment that lists blocked-SMS log entries, offers one delete action per row and shows a banner
 * ad. Once the host activity is created, it loads the SMS rows into the list adapter and wires a
 * row tap to a quick-action popup. It then loads the ad unless the stored preference matches
 * Sabitler.getTarihNm. The tapped row index is kept in _position between the tap and the popup's
 * delete callback, and each delete reloads the whole list from the database.
 */
package mc.blacklist;

import android.content.Context;
import android.content.SharedPreferences;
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

public class BlockedSMS extends SherlockListFragment
{

	public BlockedSMS()
	{
	}

	final int							ID_delete	= 0;
	/**
	 * Index of the last tapped row. The list click listener writes it before the popup opens, and
	 * the delete action reads it.
	 */
	int									_position;
	/**
	 * Serves both as the SharedPreferences file name and as the key inside that file.
	 */
	String								_name		= "BlockedsTabLayout";
	private List<BlockedLog>			BlockedLogs	= null;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.activity_sms, container, false);
	}

	public static SherlockListFragment newInstance()
	{
		final BlockedSMS myFragment = new BlockedSMS();
		return myFragment;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getBlockedSMSLogs();
		actionQuick();
		SetAdmob();
	}

	private void SetAdmob()
	{
		// Ads are requested only while the saved value differs from Sabitler.getTarihNm. Once an
		// ad screen has been presented, setPref stores that value, and later calls skip the ad
		// while getTarihNm returns the same value.
		if (!getPref())
		{
			final AdView adview = (AdView) getActivity().findViewById(
					R.id.adViews);
			final AdRequest re = new AdRequest();
			adview.loadAd(re);
			adview.setAdListener(new AdListener()
			{
				@Override
				public void onReceiveAd(final Ad arg0)
				{
				}

				@Override
				public void onPresentScreen(final Ad ad)
				{
					setPref();
				}

				@Override
				public void onLeaveApplication(final Ad arg0)
				{
				}

				@Override
				public void onFailedToReceiveAd(final Ad arg0,
						final AdRequest.ErrorCode arg1)
				{
				}

				@Override
				public void onDismissScreen(final Ad arg0)
				{
					final AdView adview = (AdView) getActivity().findViewById(
							R.id.adViews);
					adview.destroy();
				}
			});
		}
	}

	private boolean getPref()
	{
		// Restore preferences
		final SharedPreferences SharedPrefs1 = getActivity()
				.getSharedPreferences(_name,
						Context.MODE_PRIVATE);
		final String sonTarih = SharedPrefs1.getString(_name, "");
		return sonTarih.equals(Sabitler.getTarihNm(getActivity()
				.getApplicationContext()));
	}

	private void setPref()
	{
		// Restore preferences
		final SharedPreferences mSharedPrefs2 = getActivity()
				.getSharedPreferences(_name,
						Context.MODE_PRIVATE);
		final SharedPreferences.Editor mPrefsEditor2 = mSharedPrefs2.edit();
		mPrefsEditor2.putString(_name,
				Sabitler.getTarihNm(getActivity().getApplicationContext()));
		// commit writes synchronously, so the next getPref call already sees the new value.
		mPrefsEditor2.commit();
	}

	private void getBlockedSMSLogs()
	{
		try
		{
			final BlockedLogsDataSource blockedLogsDataSource = new BlockedLogsDataSource(
					getActivity());
			// The data source is opened and closed around this single query; the list keeps the
			// mapped objects, not the cursor.
			blockedLogsDataSource.open();
			BlockedLogs = blockedLogsDataSource
					.getBlockedLog(Sabitler.InComingType_SMS);
			blockedLogsDataSource.close();
			setListAdapter(new BlockedCallListAdapter(
					getActivity(), BlockedLogs, 2));
		}
		catch (final Exception ex)
		{
			// Any failure, including a failed open, shows the exception text in a toast and leaves
			// the current adapter unchanged.
			Toast.makeText(getActivity().getApplicationContext(),
					ex.toString(), Toast.LENGTH_SHORT).show();
		}

	}

	private void actionQuick()
	{
		final ActionItem DeleteItem = new ActionItem(
				ID_delete,
				getResources().getString(R.string.btndelete),
				getResources().getDrawable(R.drawable.delete));
		final QuickAction quickAction = new QuickAction(getActivity(),
				QuickAction.VERTICAL);
		quickAction.addActionItem(DeleteItem);

		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
				{
					@Override
					public void onItemClick(final QuickAction source,
							final int pos, final int actionId)
					{
						if (actionId == ID_delete)
						{

							// _position indexes BlockedLogs, the same list handed to the current
							// adapter. The stored ID text is parsed back into a long for the
							// delete.
							final Long _id = Long.valueOf(BlockedLogs.get(_position).getId());
							final BlockedLogsDataSource blockedLogsDataSource = new BlockedLogsDataSource(
									getActivity());
							blockedLogsDataSource.open();
							blockedLogsDataSource.deleteBlockedLog(_id.longValue());
							blockedLogsDataSource.close();
							// Reloading builds a new adapter from the database, so the deleted row
							// disappears and the positions line up with BlockedLogs again.
							getBlockedSMSLogs();
						}
					}
				});
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id)
			{
				_position = position;
				quickAction.show(view);
			}
		});
		quickAction
				.setOnDismissListener(new QuickAction.OnDismissListener()
				{
					@Override
					public void onDismiss()
					{
					}
				});
	}

}
