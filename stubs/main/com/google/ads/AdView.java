// Stand-in for the old AdMob SDK (an ad service, not rebuilt here): a plain view that the layouts
// hold. It loads and shows no ad, so its listener is never called.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void loadAd(AdRequest request)
	{
	}

	public void setAdListener(AdListener listener)
	{
	}

	/**
	 * Does nothing here; the SDK's destroy releases the ad view's resources.
	 */
	public void destroy()
	{
	}
}
