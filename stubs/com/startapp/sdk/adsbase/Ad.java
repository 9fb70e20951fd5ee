// Stand-in for com.startapp.sdk.adsbase.Ad (StartApp SDK, not served): the ad handed to AdDisplayListener.
package com.startapp.sdk.adsbase;

public class Ad {
}
