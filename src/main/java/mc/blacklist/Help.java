/*
 * Shows a help page by loading one of several bundled HTML assets into a WebView. The asset is
 * chosen by the int extra helptip and by whether the default locale's language code is "tr". The
 * action bar's home button closes the activity.
 */
package mc.blacklist;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.Locale;

public class Help extends SherlockActivity {
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it is in place when the window and content
		// view are built.
		this.setTheme(R.style.Theme_Sherlock);
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_help);
	
		 
		 
		 WebView webView = (WebView) findViewById(R.id.wVhelp);      
		 String langu = Locale.getDefault().getLanguage().toString();
		 Bundle extras = getIntent().getExtras();
		 // Without extras nothing is loaded and the WebView stays blank. A missing helptip key
		 // reads as 0 and falls to the general help branch.
		 if (extras!=null){
			 int helptip=extras.getInt("helptip");
			 // 1 and any value outside 2 to 4 load the general help. 2, 3 and 4 load the
			 // black-list, white-list and schedule pages, each in a "tr" or an English variant.
			 if (helptip==1){
				 if (langu.equals("tr")) {
			 webView.loadUrl("file:///android_asset/html/help.html");
				 }else{
					 webView.loadUrl("file:///android_asset/html/helpEn.html");
				 }
			 }else if (helptip==2){
				 if (langu.equals("tr")) {
					 webView.loadUrl("file:///android_asset/html/blacklisthelp.html");
					 }else{
						 webView.loadUrl("file:///android_asset/html/blacklisthelpEn.html");
					 }
			 }else if (helptip==3){
				 if (langu.equals("tr")) {
					 webView.loadUrl("file:///android_asset/html/whitelisthelp.html");
					 }else{
						 webView.loadUrl("file:///android_asset/html/whitelisthelpEn.html");
					 }
			 }else if (helptip==4){
				 if (langu.equals("tr")) {
					 webView.loadUrl("file:///android_asset/html/schedulehelp.html");
					 }else{
						 webView.loadUrl("file:///android_asset/html/schedulehelpEn.html");
					 }
			 }else{
				 if (langu.equals("tr")) {
				 webView.loadUrl("file:///android_asset/html/help.html");
				 }else{
					 webView.loadUrl("file:///android_asset/html/helpEn.html");
				 }
			 }
		 }
		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // The home-as-up button is enabled here; returning true keeps the menu shown even though
	    // no items are added.
	    getSupportActionBar().setHomeButtonEnabled(true);
	    getSupportActionBar().setDisplayShowHomeEnabled(true);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	               
	            finish();
	            return true;    
	    }
	    // Items other than home are also reported as handled.
	    return true;
	}

}
