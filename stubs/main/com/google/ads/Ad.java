// Stand-in for the old AdMob SDK (an ad service, not rebuilt here): the ad that a listener is told about.
package com.google.ads;

public interface Ad
{
}
