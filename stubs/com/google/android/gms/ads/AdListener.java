package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener: ads are a service that is not rebuilt here. The
 * stand-in never loads an ad, so none of these is ever called by it.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }
}
