/*
 * Stand-in for the StartApp ad SDK's StartAppAd, an ad service that is not rebuilt here.
 * It keeps only the members that the app calls and shows no ads.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void showAd() {
	}

	/**
	 * Loads nothing, unlike the SDK, whose loadAd fetches an ad.
	 */
	public void loadAd() {
	}

	public void onBackPressed() {
	}
}
