package mc.blacklist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * The add screen of the auto-reply list, the twin of ContactsTabLayout with two swipeable tabs:
 * contacts and groups. SMSGonderileceklerList opens it for a result; a tab that adds an entry sets
 * RESULT_OK and finishes this screen itself.
 */
public class SMSGonderileceklerTabLayout extends SherlockFragmentActivity implements  ActionBar.TabListener
{
	  private static final int tabcontact = 0;
	  private static final int tabgroup = 1;
	  
	  /**
	   * Parallel arrays. Each tab's tag is its pager index, so the order must match
	   * PagerAdapter.getItem.
	   */
	  private int[] mTabs = {R.string.tabcontact, R.string.tabgroup };
	  private int[] mTabTags = {tabcontact, tabgroup };
	  
	  private ViewPager mPager = null;
	  private PagerAdapter mPagerAdapter = null;
	  
	  @Override
	  public void onBackPressed() {
	  // Finishing without setResult leaves the caller with RESULT_CANCELED.
	  finish(); 
	  }
	  
	  public void onDestroy() {
			
			mPager=null;
			mPagerAdapter=null;
		
			super.onDestroy();
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// The Sherlock theme must be set before super.onCreate and setContentView, or the tab
		// action bar is unavailable.
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		setTitle(R.string.titlesmsgonderekle);	
		// The groups tab lists Sabitler.Groups, so it is filled before the tabs are built.
		Sabitler.getGroups(this);
		setContentView(R.layout.blockeds_tab_layout);
		setRequestedOrientation(  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );	    	 
		settabs();
		// Restores the last tab. onPageSelected only ever stores 0 or 1.
		SharedPreferences SharedPrefs1 = getSharedPreferences("SonTabSMSGonder",Context.MODE_PRIVATE);
		int sonTab = SharedPrefs1.getInt("SonTabSMSGonder", 0);
		mPager.setCurrentItem(sonTab);
	}
	
	private void settabs(){
		
		ActionBar actionbar = getSupportActionBar();
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
	    mPager = (ViewPager) findViewById(R.id.index_pager);
	    // With only two pages, a limit of 2 keeps both fragments alive, so loaded lists survive
	    // swiping.
	    mPager.setOffscreenPageLimit(2);
	    mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
	    mPager.setAdapter(mPagerAdapter);
	    mPager.setOnPageChangeListener(mOnPageChangeListener);
	    
	    
		for (int i = 0; i < mTabs.length; i++) {
		    ActionBar.Tab tab = actionbar.newTab();
		    tab.setText(mTabs[i]);
		    tab.setTag(mTabTags[i]);
		    tab.setTabListener(this);
		    actionbar.addTab(tab);
		}
			
	}
	
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
	    public void onPageScrollStateChanged(int state) {
	    }

	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	    }

	    // Keeps the action-bar tab in step with swipes. onTabSelected then sets the pager to the
	    // page it already shows, so nothing loops.
	    public void onPageSelected(int position) {
	        ActionBar actionbar = getSherlock().getActionBar();
	        ActionBar.Tab tab = actionbar.getTabAt(position);
	        actionbar.selectTab(tab);
	        SharedPreferences mSharedPrefs2;
			SharedPreferences.Editor mPrefsEditor2;
			mSharedPrefs2 = getSharedPreferences("SonTabSMSGonder",Context.MODE_PRIVATE);
		    mPrefsEditor2 = mSharedPrefs2.edit();
		    mPrefsEditor2.putInt("SonTabSMSGonder", position);
		    mPrefsEditor2.commit();
	    }
	  };

	  
	  /**
	   * Two fixed pages. Positions beyond 1 fall back to the contacts page.
	   */
	  public static class PagerAdapter extends FragmentPagerAdapter {
		  public PagerAdapter(FragmentManager fm) {
		      super(fm);
		    }

		  @Override
		  public int getCount() {
		      return 2;
		    }

		  @Override
	      public Fragment getItem(int position) {
		      Fragment fragment;
		      switch (position) {
		      case tabcontact:
			      fragment = SMSGonderileceklerContacts.newInstance();
			      break;
			  case tabgroup:
			      fragment = SMSGonderileceklerGroups.newInstance();
			      break;
			  default:   
			      fragment = SMSGonderileceklerContacts.newInstance();
			      break;
		      }
		      return fragment;
		      }
	 }
	  
	  @Override
	  public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
    	// The tag is the pager index assigned in settabs.
    	Integer tag = (Integer) tab.getTag();
	    mPager.setCurrentItem(tag);
	 }

	 @Override
	 public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	
     }

	 @Override
	 public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	    
	 }
	
	@Override  
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu items are added. This only turns on the home/up button.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    return true;  
	}
	
	public boolean onOptionsItemSelected(MenuItem item){
	     
	    switch(item.getItemId()){  
	 
	        case android.R.id.home:  
	        	Intent returnIntent = new Intent();
	    	    // Leaving through home always reports RESULT_CANCELED.
	    	    setResult(RESULT_CANCELED, returnIntent);        
	    	    finish();
	        	return true;
	        
	    default:  
	        return super.onOptionsItemSelected(item);  
	 
	    }  
	     
	}
}
