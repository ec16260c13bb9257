/*
 * Hosts four pages (incoming calls, incoming SMS, contacts, custom) in a ViewPager kept in step
 * with action-bar tabs. Sabitler.listTip chooses the title and which preference file remembers the
 * last page. Tab taps move the pager, and pager swipes select the tab and save the page index, so
 * the next launch reopens on that page. When an activity started from here returns RESULT_OK, this
 * activity passes RESULT_OK to its caller and closes; the home button returns RESULT_CANCELED
 * instead.
 */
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

public class ContactsTabLayout extends SherlockFragmentActivity implements  ActionBar.TabListener
{
	  /**
	   * These constants serve both as tab tags and as pager positions, so getItem's switch depends
	   * on them matching the order of mTabs.
	   */
	  private static final int tabgelencagri = 0;
	  private static final int tabgelensms = 1;
	  private static final int tabcontact = 2;
	  private static final int tabcustom = 3;
	  
	  /**
	   * Parallel arrays: index i gives tab i its text and its tag.
	   */
	  private int[] mTabs = {R.string.tabgelencagri, R.string.tabgelensms, R.string.tabcontact,R.string.tabcustom };
	  private int[] mTabTags = {tabgelencagri, tabgelensms, tabcontact,tabcustom };
	  
	  private ViewPager mPager = null;
	  private PagerAdapter mPagerAdapter = null;
	  
	  @Override
	  public void onBackPressed() {
	  // Finishes without setting a result, so the caller receives the default RESULT_CANCELED.
	  finish(); 
	  }
	  
	  public void onDestroy() {
			
			mPager=null;
			mPagerAdapter=null;
		
			super.onDestroy();
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// The theme is applied before super.onCreate so the window and action bar are built with
		// it.
		setTheme(R.style.Theme_Sherlock);
		super.onCreate(savedInstanceState);
		if (Sabitler.listTip==Sabitler.listTip_white)
			setTitle(R.string.btnbeyazliste);	
		else 
			setTitle(R.string.btnblacklist);	
		setContentView(R.layout.blockeds_tab_layout);
		setRequestedOrientation(  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );	    	 
		settabs();
		// The saved page is restored only after settabs, because mPager is created there; position
		// 0, the calls page, is the default when nothing is saved.
		if (Sabitler.listTip==Sabitler.listTip_white)
		{
			SharedPreferences SharedPrefs1 = getSharedPreferences("SonTabWhite",Context.MODE_PRIVATE);
			int sonTab = SharedPrefs1.getInt("SonTabWhite", 0);
			mPager.setCurrentItem(sonTab);
		}    
		else
		{	
			SharedPreferences SharedPrefs1 = getSharedPreferences("SonTabBlack",Context.MODE_PRIVATE);
			int sonTab = SharedPrefs1.getInt("SonTabBlack", 0);
			mPager.setCurrentItem(sonTab);	
		}				
	}
	
	private void settabs(){
		
		ActionBar actionbar = getSupportActionBar();
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
	    mPager = (ViewPager) findViewById(R.id.index_pager);
	    // A limit of 4 keeps every other page of the four alive while swiping, so fragments such
	    // as Cagrilar keep their loaded lists.
	    mPager.setOffscreenPageLimit(4);
	    mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
	    mPager.setAdapter(mPagerAdapter);
	    mPager.setOnPageChangeListener(mOnPageChangeListener);
	    
	    
		// Tabs are added after the pager is set up because onTabSelected reads mPager.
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

	    // Keeps the action bar in step with a swipe, then saves the position under the
	    // list-specific file and key so onCreate can restore it.
	    public void onPageSelected(int position) {
	        ActionBar actionbar = getSherlock().getActionBar();
	        ActionBar.Tab tab = actionbar.getTabAt(position);
	        actionbar.selectTab(tab);
	       	if (Sabitler.listTip==Sabitler.listTip_white)
			{
		        SharedPreferences mSharedPrefs2;
				SharedPreferences.Editor mPrefsEditor2;
				mSharedPrefs2 = getSharedPreferences("SonTabWhite",Context.MODE_PRIVATE);
			    mPrefsEditor2 = mSharedPrefs2.edit();
			    mPrefsEditor2.putInt("SonTabWhite", position);
			    mPrefsEditor2.commit();
			}    
			else
			{	
				 SharedPreferences mSharedPrefs2;
	 			 SharedPreferences.Editor mPrefsEditor2;
	 			 mSharedPrefs2 =getSharedPreferences("SonTabBlack",Context.MODE_PRIVATE);
	 			 mPrefsEditor2 = mSharedPrefs2.edit();
	 			 mPrefsEditor2.putInt("SonTabBlack", position);
	 			 mPrefsEditor2.commit();
			}		        
	    }
	  };

	  
	  public static class PagerAdapter extends FragmentPagerAdapter {
		  public PagerAdapter(FragmentManager fm) {
		      super(fm);
		    }

		  @Override
		  public int getCount() {
		      // Must equal the number of entries in mTabs.
		      return 4;
		    }

		  @Override
	      public Fragment getItem(int position) {
		      Fragment fragment;
		      switch (position) {
		      case tabgelencagri:
			      fragment = Cagrilar.newInstance();
			      break;
			  case tabgelensms:
			      fragment = SMS.newInstance();
			      break;
			  case tabcontact:
				   fragment = Kisiler.newInstance();
				   break;
			  case tabcustom:
				   fragment = Custom.newInstance();
				   break;
			  // With a count of 4 no other position is requested; the default returns the calls
			  // page.
			  default:   
			      fragment = Cagrilar.newInstance();
			      break;
		      }
		      return fragment;
		      }
		  
		  /**
		   * Builds the tag FragmentPagerAdapter gives its pages, e.g. viewId with index 2 gives
		   * "android:switcher:<viewId>:2", which lets an existing page fragment be found by tag.
		   */
		  public static String getFragmentTag(int viewId, int index) {
		      return "android:switcher:" + viewId + ":" + index;
		  }
	 }
	  
	
	  
	  
	  @Override
	  public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
    	// The tag set in settabs is the page index, so the tab maps directly to a pager position.
    	Integer tag = (Integer) tab.getTag();
	    mPager.setCurrentItem(tag);
	 }

	 @Override
	 public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	
     }

	 @Override
	 public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	    
	 }

    public void onTagAdded(String s_tag) {
     
    }

  
    public void onTagUpdated(long id, String s_tag) {
    
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		// super runs first so the result still reaches the fragment that started the activity;
		// then any RESULT_OK, such as from Cagrilar's popup, is passed on as RESULT_OK and this
		// screen closes.
		if (resultCode == RESULT_OK) {
			Intent returnIntent = new Intent();
			setResult(RESULT_OK,returnIntent);    
		    finish();   
		}	
	}	
	
	@Override  
	public boolean onCreateOptionsMenu(Menu menu) {
		// Turns the app icon into an up button, handled in onOptionsItemSelected.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    return true;  
	}
	
	public boolean onOptionsItemSelected(MenuItem item){
	     
	    switch(item.getItemId()){  
	 
	        // Up returns RESULT_CANCELED to the caller and closes this screen.
	        case android.R.id.home:  
	        	Intent returnIntent = new Intent();
	    	    setResult(RESULT_CANCELED, returnIntent);        
	    	    finish();
	        	return true;
	        
	    default:  
	        return super.onOptionsItemSelected(item);  
	 
	    }  
	     
	}
}
