/*
 * Activity that hosts two swipeable pages of blocked logs, calls first and SMS second, under
 * action-bar tabs kept in step with a ViewPager. Selecting a tab moves the pager to that tab's
 * tag. A page change selects the matching tab and saves its index under "SonTabBlockeds", which
 * onCreate reads to reopen the last page. The clear menu item asks for confirmation, deletes every
 * log of the type on the current page, then restarts the activity so both fragments reload.
 */
package mc.blacklist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class BlockedsTabLayout extends SherlockFragmentActivity implements
		ActionBar.TabListener
{
	/**
	 * Tab titles and tags are read with the same index, so both arrays need the same length. Each
	 * tag is the pager position its tab selects.
	 */
	private int[]					mTabs		=
												{ R.string.tab_engel_cagri,
			R.string.tab_engel_sms															};
	private int[]					mTabTags	=
												{ 0,
			1																				};
	/**
	 * These constants are also the pager positions used in getItem and the tag values above.
	 */
	private final static int		tab_engel_cagri	= 0;
	private final static int		tab_engel_sms	= 1;
	private ViewPager				mPager		= null;
	private PagerAdapter			mPagerAdapter	= null;

	@Override
	public void onBackPressed()
	{
		finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blockeds_tab_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		settabs();
		final SharedPreferences SharedPrefs1 = getSharedPreferences(
				"SonTabBlockeds", MODE_PRIVATE);
		// settabs must run first because it assigns mPager. When nothing is saved, the value falls
		// back to page 0, the calls tab.
		final int sonTab = SharedPrefs1.getInt("SonTabBlockeds", 0);
		mPager.setCurrentItem(sonTab);
	}

	private void settabs()
	{
		final ActionBar actionbar = getSupportActionBar();
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Set up the ViewPager, attaching the adapter and setting up a listener
		// for when the
		// user swipes between pages.
		mPager = (ViewPager) findViewById(R.id.index_pager);
		// The limit of 3 is above the page count of two, so both fragments stay alive while
		// swiping.
		mPager.setOffscreenPageLimit(3);
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(mOnPageChangeListener);
		for (int i = 0; i < mTabs.length; i++)
		{
			final
					ActionBar.Tab tab = actionbar
							.newTab();
			tab.setText(mTabs[i]);
			tab.setTag(mTabTags[i]);
			tab.setTabListener(this);
			actionbar.addTab(tab);
		}

	}

	@Override
	public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction ft)
	{
		// The tag holds the page index boxed as an Integer; the SMS tab's tag 1 moves the pager to
		// page 1.
		final int position = (Integer) tab.getTag();
		mPager.setCurrentItem(position);
	}

	ViewPager.OnPageChangeListener	mOnPageChangeListener	= new ViewPager.OnPageChangeListener()
													{
														@Override
														public void onPageScrollStateChanged(
																final int arg0)
														{
														}

														@Override
														public void onPageScrolled(
																final int arg0,
																final float arg1,
																final int arg2)
														{
														}

														@Override
														public void onPageSelected(
																final int arg0)
														{
															final
																	ActionBar actionbar = getSherlock()
																			.getActionBar();
															// Keeps the tab strip in step when the page changes
															// by swiping, and the index saved next is what
															// onCreate restores.
															final ActionBar.Tab tab = actionbar
																	.getTabAt(arg0);
															actionbar.selectTab(tab);
															final SharedPreferences mSharedPrefs2 = getSharedPreferences(
																	"SonTabBlockeds",
																	MODE_PRIVATE);
															final SharedPreferences.Editor mPrefsEditor2 = mSharedPrefs2
																	.edit();
															mPrefsEditor2
																	.putInt(
																			"SonTabBlockeds",
																			arg0);
															mPrefsEditor2
																	.commit();
														}
													};

	@Override
	public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction ft)
	{
	}

	@Override
	public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction ft)
	{
	}

	public void onTagAdded(final String tagText)
	{
	}

	public void onTagUpdated(final long tagId, final String tag)
	{
	}

	public static class PagerAdapter extends FragmentPagerAdapter
	{

		public PagerAdapter(final FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			// Fixed at two pages, matching the two tabs added in settabs.
			return 2;
		}

		@Override
		public Fragment getItem(final int position)
		{
			SherlockListFragment newFragment = null;
			switch (position)
			{
				case tab_engel_cagri:
					newFragment = BlockedCagrilar.newInstance();
					break;
				case tab_engel_sms:
					newFragment = BlockedSMS.newInstance();
					break;
				// Any other position falls back to the calls list.
				default:
					newFragment = BlockedCagrilar.newInstance();
			}
			return newFragment;
		}

		public static String getFragmentTag(final int viewId, final int index)
		{
			// Builds the tag format FragmentPagerAdapter gives the fragments it adds, so a page's
			// fragment can be found with findFragmentByTag. View ID 7 and index 1 give
			// "android:switcher:7:1".
			return "android:switcher:" + viewId + ":" + index;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The two show-as-action flags are separate bits, so adding them equals combining them
		// with a bitwise or.
		menu.add(
				0,
				R.id.menu_delete,
				0,
				getResources().getString(R.string.menutemizle)).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM + MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
			// The home button enabled in onCreateOptionsMenu simply finishes the activity.
			case android.R.id.home:
			{
				finish();
				break;
			}
			case R.id.menu_delete:
			{
				onCreateDeleteDialog();
				break;
			}
			default:
			{
				result = super.onOptionsItemSelected(item);
				break;
			}
		}
		return result;
	}

	private void onCreateDeleteDialog()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.Theme_Sherlock_Dialog));
		builder.setTitle(R.string.menutemizle);
		builder.setMessage(R.string.menutemizlesoru);
		builder.setPositiveButton(R.string.btnyes,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog,
							final int id)
					{
						deleteLogs();
					}
				});
		builder.setNegativeButton(R.string.btnno,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog,
							final int id)
					{
						dialog.cancel();
					}
				});
		builder.show();
	}

	private void deleteLogs()
	{
		try
		{
			int xType = Sabitler.InComingType_Call;
			// Any page other than the calls page counts as SMS, so the type follows whichever page
			// is visible when the user confirms.
			if (mPager.getCurrentItem() != tab_engel_cagri)
				xType = Sabitler.InComingType_SMS;
			else
				xType = Sabitler.InComingType_Call;
			final BlockedLogsDataSource blockedLogsDataSource = new BlockedLogsDataSource(
					this);
			blockedLogsDataSource.open();
			// This overload deletes every row of the given type and then runs VACUUM.
			blockedLogsDataSource.deleteBlockedLog((short) xType);
			blockedLogsDataSource.close();
			if (xType == Sabitler.InComingType_SMS)
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.temizlesms),
						Toast.LENGTH_LONG).show();
			else
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.temizlecagri),
						Toast.LENGTH_LONG).show();
			// Restarting rebuilds the fragments so the cleared list shows empty. recreate exists
			// from Honeycomb on; older versions start a fresh copy of this activity and finish the
			// current one.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				recreate();
			else
			{
				final Intent restartintent = new Intent(
						getApplicationContext(), BlockedsTabLayout.class);
				startActivity(restartintent);
				finish();
			}
		}
		catch (final Exception ex)
		{
			// A failure at any step, such as opening the database, shows the exception text and
			// skips the restart.
			Toast.makeText(getApplicationContext(), ex.toString(),
					Toast.LENGTH_SHORT).show();
		}
	}
}
