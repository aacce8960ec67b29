/*
 * Home screen that requests location permissions, shows a banner ad, and routes taps on its tiles
 * to other screens or promo dialogs. Each of the four navigation tiles starts its activity, shows
 * the interstitial on top if it has finished loading, and then calls InterstitialAdmob to start a
 * new load. The two promo tiles open a dialog that can send the user to a store listing. Pressing
 * back opens an exit dialog with its own medium-rectangle ad and buttons to stay, rate the app or
 * finish the activity. The layout fields are reassigned each time a dialog is built.
 */
package de.renbedex.satellietfinder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import de.renbedex.satellietfinder.levelmeter.Level;

public class Home_Activity extends AppCompatActivity implements View.OnClickListener {
	ImageView levelmeterTile, areaTile, inclinometerTile, satelliteTile, ad1Tile, ad2Tile;
	RelativeLayout promoNo, promoYes;
	LinearLayout layout_no, layout_yes, layoutrateus, adlayout, adlayout1;
	PublisherInterstitialAd interstitialAd;
	double d1, d2;
	int PERMISSION_ALL = 1;

	/**
	 * Returns true below API 23 (M), because runtime checks are skipped there, and also when
	 * context or permissions is null. Otherwise it returns false at the first permission that is
	 * not granted. For example, if fine location is granted and coarse is denied, the second loop
	 * pass returns false. An empty array returns true.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both location permissions are requested together under request code PERMISSION_ALL. The
		// request is asynchronous, so the layout and ads below are set up whatever the user
		// answers.
		String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
		if(!hasPermissions(this, PERMISSIONS)){
			ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
		}
		setContentView(R.layout.home_activity);
		// finds menu buttons
		levelmeterTile = (ImageView) findViewById(R.id.levelmeter);
		areaTile = (ImageView) findViewById(R.id.area);
		inclinometerTile = (ImageView) findViewById(R.id.inclinometer);
		ad1Tile = (ImageView)findViewById(R.id.ad1);
		ad2Tile = (ImageView)findViewById(R.id.ad2);
		satelliteTile = (ImageView) findViewById(R.id.sattelite);
		// The banner declared in the layout under R.id.admear1 starts loading as soon as the view
		// is found.
		AdView mAdView = (AdView) findViewById(R.id.admear1);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// This must run before any click or back press, since onClick and onBackPressed read
		// interstitialAd without a null check.
		InterstitialAdmob();
		// set onclicklistener for menu
		levelmeterTile.setOnClickListener(this);
		areaTile.setOnClickListener(this);
		satelliteTile.setOnClickListener(this);
		inclinometerTile.setOnClickListener(this);
		ad1Tile.setOnClickListener(this);
		ad2Tile.setOnClickListener(this);

	}
	/**
	 * Replaces interstitialAd with a new instance and starts loading it from the ad unit in
	 * Utils.Inter_Add, dropping the previous instance whether or not it had loaded or been shown.
	 */
	public void InterstitialAdmob(){
		interstitialAd = new PublisherInterstitialAd(this);
		interstitialAd.setAdUnitId(Utils.Inter_Add);
		interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
	}

		@Override
		public void onClick(View view) {
			// In the navigation cases the target activity starts first, and the ad is shown only
			// if it has already finished loading; a pending ad is skipped rather than waited for.
			switch (view.getId()) {
			case R.id.levelmeter:
				startActivity(new Intent(Home_Activity.this, Level.class));
				if(interstitialAd.isLoaded()){
					interstitialAd.show();
				}
				InterstitialAdmob();
				break;
			case R.id.area:
				startActivity(new Intent(Home_Activity.this, Map.class));
				if(interstitialAd.isLoaded()){
					interstitialAd.show();
				}
				InterstitialAdmob();
				break;
			case R.id.sattelite:
				startActivity(new Intent(Home_Activity.this, SatFinderMainActivity.class));
				if(interstitialAd.isLoaded()){
					interstitialAd.show();
				}
				InterstitialAdmob();
				break;
				
			case R.id.inclinometer:
				startActivity(new Intent(Home_Activity.this, InclinometerActivity.class));
				if(interstitialAd.isLoaded()){
					interstitialAd.show();
				}
				InterstitialAdmob();
				break;
			// Promo tiles open their dialog without showing or reloading the interstitial.
			case R.id.ad1:
				showPromoAd1();
				break;
				
			case R.id.ad2:
				showPromoAd2();
				break;
			}
		}

		/**
		 * The No area only dismisses the dialog, while the Yes area tries the store listing and
		 * then dismisses.
		 */
		public void showPromoAd2() {
			// ---alert dialog box
			View view1 = LayoutInflater.from(this).inflate(R.layout.exit_dilogead, null);
			AlertDialog.Builder gotoBuilder1 = new AlertDialog.Builder(this);
			gotoBuilder1.setView(view1);
			// gotoDialog1 is final so the anonymous click listeners can capture it and dismiss it.
			final AlertDialog gotoDialog1 = gotoBuilder1.create();

			promoNo = (RelativeLayout) view1.findViewById(R.id.layoutNo);
			promoYes = (RelativeLayout) view1.findViewById(R.id.layoutYes);
			promoNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoDialog1.dismiss();
				}
			});
			promoYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// A market: URI throws when no app can handle it, and the web address is
						// tried next. If both attempts throw, a toast is shown, and the dialog is
						// dismissed in every case.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.satellitepro.satfinder.dish.pointerastra"));
						startActivity(intent);
					} catch (Exception e) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=com.satellitepro.satfinder.dish.pointerastra"));
							startActivity(intent);
						} catch (Exception e1) {
							Toast.makeText(getApplicationContext(), "No Application Found to open link", Toast.LENGTH_SHORT).show();
						}
					}
					gotoDialog1.dismiss();
				}
			});
			// Sizing is applied to the created dialog's window: the width fills the parent and the
			// height wraps the content.
			gotoDialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			gotoDialog1.show();
		}

		/**
		 * Same dialog as showPromoAd2() with a different store listing. promoNo and promoYes always
		 * hold the views of whichever dialog was built last.
		 */
		public void showPromoAd1() {
			// ---alert dialog box
			View view1 = LayoutInflater.from(this).inflate(R.layout.exit_dilogead, null);
			AlertDialog.Builder gotoBuilder1 = new AlertDialog.Builder(this);
			gotoBuilder1.setView(view1);

			final AlertDialog gotoDialog1 = gotoBuilder1.create();

			promoNo = (RelativeLayout) view1.findViewById(R.id.layoutNo);
			promoYes = (RelativeLayout) view1.findViewById(R.id.layoutYes);
			promoNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoDialog1.dismiss();
				}
			});
			promoYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.supervpnfree.vpnpirate"));
						startActivity(intent);
					} catch (Exception e) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=com.supervpnfree.vpnpirate"));
							startActivity(intent);

						} catch (Exception e1) {
							Toast.makeText(getApplicationContext(), "No Application Found to open link", Toast.LENGTH_SHORT).show();
						}
					}
					gotoDialog1.dismiss();
				}
			});

			gotoDialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			gotoDialog1.show();
		}
		// ---back button click
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the screen directly; only the
        // exit dialog's Yes area finishes the activity. The interstitial, if loaded, is shown on
        // top of the dialog that was just opened.
        onexit();
		if(interstitialAd.isLoaded()){
			interstitialAd.show();
		}
    }

	// ---exit dilog box
	public void onexit() {
		// ---alert dialog box
		View view1 = LayoutInflater.from(this).inflate(R.layout.exit_diloge,
				null);
		AlertDialog.Builder gotoBuilder1 = new AlertDialog.Builder(this);
		gotoBuilder1.setView(view1);

		final AlertDialog gotoDialog1 = gotoBuilder1.create();
		// Each call adds a newly built AdView to the dialog's adexit container. Its unit id comes
		// from the banner_home_footer string resource, and it starts loading before the dialog is
		// shown.
		adlayout1 = (LinearLayout) view1.findViewById(R.id.adexit);

		AdView adView11 = new AdView(this);
		adView11.setAdSize(AdSize.MEDIUM_RECTANGLE);
		adView11.setAdUnitId(getResources().getString(R.string.banner_home_footer));
		adlayout1.addView(adView11);
		AdRequest adRequest11 = new AdRequest.Builder().build();
		adView11.loadAd(adRequest11);

		// These fields are overwritten on every call, so they always refer to the views of the
		// most recent exit dialog.
		layout_no = (LinearLayout) view1.findViewById(R.id.layout_no);
		layoutrateus = (LinearLayout) view1.findViewById(R.id.layoutrateus);
		layout_yes = (LinearLayout) view1.findViewById(R.id.layout_yes);
		layout_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoDialog1.dismiss();
			}
		});
		// The rate option builds a market: URI from this app's own package name and falls back to
		// the web listing when that throws. If both throw, it shows a toast, and the dialog is
		// dismissed in every case.
		layoutrateus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					Intent mintent = new Intent(Intent.ACTION_VIEW);
					mintent.setData(Uri.parse("market://details?id=" + getPackageName()));
					startActivity(mintent);
				} catch (Exception e) {
					try {
						Uri uriUrl = Uri.parse("https://market.android.com/details?id=" + getPackageName());
						Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
						startActivity(launchBrowser);
					} catch (Exception e1) {
						Toast.makeText(getApplicationContext(), "No Application Found to open link", Toast.LENGTH_SHORT).show();
					}
				}
				gotoDialog1.dismiss();
			}
		});
		// The dialog is dismissed before finish() so it is not left attached to a finishing
		// activity.
		layout_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoDialog1.dismiss();

				Home_Activity.this.finish();
			}
		});

		// Unlike the promo dialogs, both dimensions wrap the content here.
		gotoDialog1.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		gotoDialog1.show();
	}
	
	
	

}
