/*
 * Shows the splash layout for three seconds. During that time it asks for fine and coarse location
 * permission if they are not yet granted and starts loading an interstitial ad. It then opens
 * Home_Activity, shows the ad if it has finished loading, and closes itself.
 */
package de.renbedex.satellietfinder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Splash_Activity extends Activity {

	Animation animation, clockwise, anticlockwise;
	ImageView one;
	// Display duration in milliseconds
	private final int SPLASH_DISPLAY_LENGTH = 3000;
	//Request Permission
	int PERMISSION_ALL = 1;

	/**
	 * Returns true when no check is made, which happens below Android M or with a null context or
	 * permission array; otherwise it returns false as soon as one permission is not granted.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}



	@Override
	/** Called when the activity is first created. */
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.splash_screen);
		// Loading starts before the delay, so the ad has the full three seconds to become ready.
		InterstitialAdmob();




		//Request Permission Code
		String[] PERMISSIONS = {
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION
		};
		if(!hasPermissions(this, PERMISSIONS)){
			ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
		}

		//Handler and Runnable is use to decide the time duration of splash screen
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// When time ends it goes to next screen

				Intent intent = new Intent(Splash_Activity.this,
						Home_Activity.class);
				// If the ad is not loaded by now it is skipped for this launch; finish() then
				// removes the splash from the back stack.
				startActivity(intent);
				//show InterstitialAdmob
				if(mInterstitialAd.isLoaded()) {

					mInterstitialAd.show();

				}
				//Finish Splash Activity
				finish();
			}
		}, SPLASH_DISPLAY_LENGTH);
	}


	private InterstitialAd mInterstitialAd;

	public void InterstitialAdmob() {

		mInterstitialAd = new InterstitialAd(this);

		mInterstitialAd.setAdUnitId(Utils.Inter_Add);

		// After each close a fresh ad is requested on the same InterstitialAd object.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		requestNewInterstitial();
	}

	protected void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();


		mInterstitialAd.loadAd(adRequest);
	}
}
