/*
 * Main screen of the antenna finder: it turns a compass over a map, shows the chosen satellite's
 * azimuth and tells the user which way to turn the antenna and by how much. A shared model
 * (_model, inherited from BaseActivity) receives sensor and location callbacks. This activity
 * registers as the model's listener in onResume and reacts in onModelChanged, which sends heading,
 * satellite, position and accuracy changes to their own handlers. Sensor and location updates
 * start in onResume and are removed in onPause. The last satellite is saved to preferences on
 * pause and destroy and is read back once the map is ready. A satellite is chosen in
 * SatSelectActivity, and its result is applied to the model in onActivityResult.
 */
package de.renbedex.satellietfinder;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import de.renbedex.satellietfinder.activities.BaseActivity;
import de.renbedex.satellietfinder.activities.CalibrateActivity;
import de.renbedex.satellietfinder.exeptions.NotInitializesException;
import de.renbedex.satellietfinder.exeptions.PositionRequestNotPossible;
import de.renbedex.satellietfinder.exeptions.UnInitializedProperty;
import de.renbedex.satellietfinder.globals.Settings;
import de.renbedex.satellietfinder.helpers.Helper;
import de.renbedex.satellietfinder.helpers.Satellite;
import de.renbedex.satellietfinder.helpers.SatellitePosition;
import de.renbedex.satellietfinder.models.FinderObject;
import de.renbedex.satellietfinder.models.IModelChangeListener;
import de.renbedex.satellietfinder.models.ModelChangeObservable;
import de.renbedex.satellietfinder.views.CompassView;
import de.renbedex.satellietfinder.views.FinderMapView;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Queue;

public class SatFinderMainActivity extends BaseActivity implements OnMapReadyCallback,IModelChangeListener {
    private com.google.android.gms.ads.AdView mAdView;

    /**
     * Request code for the satellite selection screen; onActivityResult only acts on results that
     * carry this code.
     */
    static final public int SELECT_SAT_DIALOG = 10001;

    CompassView _compass;
    TextView _txtGrad;
    TextView _txtSatPosition;
    TextView _txtDrehen;
    TextView _txtAnweisung;
    TextView _txtWohin;
    TextView _txtBreitengrad;
    TextView _txtLaengengrad;

    ImageView _imgHelpCalibrate;
    TextView _txtCalibrateText;

    Button _btnSatSelect;

    /**
     * Lets low sensor accuracy open the calibration screen automatically at most once per activity
     * instance.
     */
    Boolean _automaticCalibrationPassed = false;
    boolean _debugMode = false;
    /**
     * Raw heading from the previous magnetic update. It starts at 0, so the first step is measured
     * from 0.
     */
    Integer _lastHeading = 0;
    /**
     * Makes the phone vibrate only when the difference first enters the perfect range, not on
     * every update while it stays there.
     */
    boolean _lastHeadingWasPerfect = false;
    /**
     * Set at the end of onMapReady; automatic calibration waits for it.
     */
    Boolean _mapReady = false;
    Vibrator _vibrator = null;

    /**
     * Unwrapped, continuous compass angle built up from heading steps, so it can go below 0 or
     * above 360. Null means the next update starts again from the raw heading; onPause resets it.
     */
    Integer calculatedAngle = null;


    /**
     * Orders satellites by their display string for the deprecated selection dialog.
     */
    final Comparator<Satellite> comp = new Comparator<Satellite>() {
        public int compare(Satellite e1, Satellite e2) {

            return e1.toString().compareTo(e2.toString());
        }
    };


    /**
     * Sliding window of recent calculatedAngle values whose average drives the compass rotation.
     * The oldest entry is removed only when the size exceeds 5, before the next add, so the window
     * holds up to 6 values.
     */
    Queue<Integer> filterNach=new LinkedList<>();
    Queue<Integer> filterVon=new LinkedList<>();
    Integer startAngle=0;

    /**
     * Must run after setContentView, because every lookup here reads the inflated layout. Besides
     * finding the views, it styles the compass, hooks both calibration help widgets to the
     * calibration screen, and starts loading the ad.
     */
    private void initWidgets(){
        _compass = (CompassView) findViewById(R.id.comapssView);

        _compass.setShapeCircle(true);
        _compass.showBorder(true);
        _compass.setBorderWidth(2);

        _txtGrad = (TextView) findViewById(R.id.txtGrad);
        _txtSatPosition = (TextView) findViewById(R.id.txtSatPosition);
        _txtDrehen = (TextView) findViewById(R.id.txtdrehen);
        _txtAnweisung = (TextView) findViewById(R.id.txtAnweisung);
        _txtWohin = (TextView) findViewById(R.id.txtWohin);
        _txtLaengengrad = (TextView) findViewById(R.id.txtLaengengradVal);
        _txtBreitengrad = (TextView) findViewById(R.id.txtBreitengradVal);


        _imgHelpCalibrate = (ImageView) findViewById(R.id.imgHelpHyperlink);
        _txtCalibrateText = (TextView) findViewById(R.id.txtCalibrate);

        // The debug text view is hidden unless _debugMode is set; setDebugInfo writes to it only
        // in that mode.
        _debug = (TextView) findViewById(R.id.debug);

        if (!_debugMode)
            _debug.setVisibility(View.GONE);


        _btnSatSelect = (Button) findViewById(R.id.btnSatSelect);

        _imgHelpCalibrate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // One tap delivers several events; the screen opens once, when the finger lifts.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    startCalibrationAsync(true);

                return true;
            }
        });

        _txtCalibrateText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // One tap delivers several events; the screen opens once, when the finger lifts.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    startCalibrationAsync(true);

                return true;
            }
        });


        // Only views that implement IModelChangeListener are registered, so these panels update
        // straight from the model without going through onModelChanged.
        View elevationView = findViewById(R.id.elevationView);
        if (elevationView instanceof IModelChangeListener)
            _model.registerModelChangeListener((IModelChangeListener) elevationView);

        View azimutView = findViewById(R.id.azimuthView);
        if (azimutView instanceof IModelChangeListener)
            _model.registerModelChangeListener((IModelChangeListener) azimutView);


        mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sat_finder_main);


        // Widgets come first because the map setup and later callbacks expect _compass and the
        // text views to exist.
        initWidgets();


        // Hardware acceleration is turned on for the window only when Settings allows it.
        if (Settings.canEnableHardwareAcceleration())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);


        // Gets the MapView from the XML layout and creates it
        MapView mpView = (MapView) findViewById(R.id.satFinderMapView);

        if (mpView != null) {
            // MapView needs its lifecycle forwarded by hand: onCreate here, and onResume, onPause
            // and onDestroy in the matching methods below.
            mpView.onCreate(savedInstanceState);

            // Gets to GoogleMap from the MapView and does initialization stuff
            mpView.getMapAsync(this);
        }


        // May be null; vibrate checks for this before using it.
        _vibrator =(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Seeds the model with the last known fix, trying GPS first and then the network provider,
        // so the position and azimuth can show before the first live update. Without location
        // permission the SecurityException is ignored and the model gets no seed. If compass init
        // throws, _mapReady stays false, and the automatic calibration never runs.
        CompassView compassView = (CompassView) findViewById(R.id.comapssView);
        if (compassView != null) {

            try {
                compassView.init(googleMap, _model);

                Location loc=null;

                try {

                    loc = _locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    if (loc == null) {
                        loc = _locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }

                } catch (SecurityException e) {

                }

                if(loc!=null)
                    _model.onLocationChanged(loc);



                // The satellite is restored only after the compass has the map and model, so the
                // change notification can redraw them.
                loadStoredSatellite();

                _mapReady = true;

            } catch (NotInitializesException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the satellite name saved by storeLastSatellite. The default is an empty string when
     * nothing was saved, and that string is handed to Satellite.find. Any failure is only printed,
     * and the model keeps its current satellite.
     */
    private void loadStoredSatellite() {
        try {
                SharedPreferences settings = getPreferences(MODE_PRIVATE);
                _model.setSatellite(Satellite.find(settings.getString(getString(R.string.last_satellite), "")));
        }
        catch (Exception ex){
            ex.printStackTrace();
        }


    }

    /**
     * Saves the satellite's toString under the same preference key that loadStoredSatellite reads,
     * using commit so the write finishes before returning. Nothing is written when no satellite is
     * selected, and errors are ignored.
     */
    private void storeLastSatellite(){
        try{
            if (_model.getSatellite()!=null) {
                SharedPreferences settings = getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(getString(R.string.last_satellite), _model.getSatellite().toString());
                editor.commit();
            }
        }catch (Exception ex){

        }
    }

    /**
     * Opens a calibration help video in whatever app handles ACTION_VIEW for the link.
     */
    protected void onCalibrateHelpClick() {
        Intent goToWeb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/M0tK0zWXUXU"));
        startActivity(goToWeb);

    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static int PERMISSION_FINE_LOCATION=1966;

    /**
     * Set once location was asked for, so the resume after a refusal does not ask again.
     */
    private boolean _locationPermissionAsked = false;

    /**
     * When permission is granted, position updates start at once. A failure shows the no-position
     * error area.
     */
    private void startLocationChangeRequests()
    {
            Integer hasFineLocationPermission=ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

            // PERMISSION_DENIED is -1, so a negative result means not granted. It is asked for once
            // per screen, and updates then start from onRequestPermissionsResult.
            if(hasFineLocationPermission<0) {
                if (!_locationPermissionAsked)
                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},PERMISSION_FINE_LOCATION);
                _locationPermissionAsked = true;
            }
            else {


                try {
                    this._model.startPositionChangeRequests(_locationManager);
                } catch (PositionRequestNotPossible possible) {
                    showErrorMessage(R.string.error_msg_no_pos);
                }

        }
    }

    /**
     * Shows the error area, then sets the no-position text; it returns quietly if the layout has
     * no error text view.
     */
    private void showErrorMessage(Integer msg) {



        showErrorArea(true);

        TextView txtError=(TextView) findViewById(R.id.idErrorText);

        if (txtError==null)
            return;

        txtError.setText(R.string.error_msg_no_pos);

    }

    /**
     * Permissions and grantResults are parallel arrays, walked together with index x. Position
     * updates start only if the fine location permission is among those granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == PERMISSION_FINE_LOCATION)
        {
            int x=0;
            for(String perm : permissions)
            {
                if(grantResults[x] == PackageManager.PERMISSION_GRANTED && perm.compareToIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) == 0) {

                    try {
                        this._model.startPositionChangeRequests(_locationManager);
                    } catch (PositionRequestNotPossible possible) {
                        showErrorMessage(R.string.error_msg_no_pos);
                    }


                }
                x++;
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    /**
     * Stops sensor and location callbacks and the map while paused; onResume starts them again.
     */
    @Override
    protected void onPause() {
        if (mAdView!=null)
            mAdView.pause();

        // Unregistering the model here matches the two registerListener calls in onResume, so
        // sensors stop while the screen is not visible.
        _sMan.unregisterListener(_model);
        _locationManager.removeUpdates(_model);

        FinderMapView mpView = (FinderMapView) findViewById(R.id.satFinderMapView);
        if (mpView != null)
            mpView.onPause();


        // Saving on pause as well as on destroy keeps the selection even if the process is killed
        // while in the background.
        storeLastSatellite();



        // Forgetting the unwrapped angle and the window makes the compass restart from the live
        // heading after resume. Otherwise the heading change made while paused would be counted as
        // one large step.
        calculatedAngle=null;
        filterNach.clear();


        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mAdView!=null)
            mAdView.destroy();

        FinderMapView mpView = (FinderMapView) findViewById(R.id.satFinderMapView);
        if (mpView != null)
            mpView.onDestroy();

        storeLastSatellite();



        // Clears the automatic calibration guard when the activity is destroyed.
        _automaticCalibrationPassed = false;
        super.onDestroy();
    }

    /**
     * Only the error text's visibility changes. If any of the three views is missing from the
     * layout, nothing happens.
     */
    void showErrorArea(Boolean visible){

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.layoutPosition);
        TextView txtPos = (TextView) findViewById(R.id.txtYourPosition);
        TextView txtError = (TextView) findViewById(R.id.idErrorText);

        if (rl==null || txtPos ==null || txtError==null)
            return;

        if(visible) {
            txtError.setVisibility(View.VISIBLE);
        }
        else
        {
            txtError.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        // The error area is hidden again, then the model is re-attached to the magnetometer and
        // accelerometer at normal rate, location is started or permission asked for, and finally
        // this activity listens for model changes.
        super.onResume();

        if (mAdView!=null)
            mAdView.resume();

        FinderMapView mpView = (FinderMapView) findViewById(R.id.satFinderMapView);
        if (mpView != null) {
            mpView.onResume();
        }

        showErrorArea(false);
        _sMan.registerListener(_model, _magnetField, SensorManager.SENSOR_DELAY_NORMAL);
        _sMan.registerListener(_model, _accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        startLocationChangeRequests();

        _model.registerModelChangeListener(this);

        Log.d("Resume", "resume");
    }

    /**
     * Layout click handler; it opens the satellite selection only when the compass view is
     * present.
     */
    public void onClick(View v) {
        CompassView compassView = (CompassView) findViewById(R.id.comapssView);
        if (compassView != null)
            showDialog();
    }

    public void onManualCalibrate(View v){
        startActivity(new Intent(this, CalibrateActivity.class));
    }



    /**
     * Converts raw 0–360 headings into a continuous angle and turns the compass rose to the
     * smoothed value. Any step larger than 40 degrees is treated as passing through 0/360.
     * Example: last 355, now 5 gives von 355−360 = −5 and dif −10, so calculatedAngle rises by 10
     * instead of falling by 350. Last 5, now 355 gives nach −5 and dif 10, so the angle falls by
     * 10.
     */
    private void onMagneticPositionChanged() {

        try {
            Integer currentHeading = _model.getHeading();
            Integer von = _lastHeading;
            Integer nach = currentHeading;

            // a jump of more than 40 degrees means the heading passed through 0/360
            Boolean NullDurchgang = Helper.max(_lastHeading, nach) - Helper.min(_lastHeading, nach) > 40;

            if(NullDurchgang) {
                Log.d("Nulldurchgang", "wahr");
                if (Math.abs(von) < Math.abs(nach)) {
                    nach = Math.abs(nach) - 360;
                } else {
                    von = Math.abs(von) - 360;
                }
            }

            Integer dif = von - nach;


            Log.d("von:", von.toString());
            Log.d("nach:", nach.toString());
            Log.d("dif:", dif.toString());


            if(calculatedAngle==null) {
                startAngle=nach;
                calculatedAngle=nach;
            }
            else {
                startAngle=calculatedAngle;
                calculatedAngle=calculatedAngle-dif;
            }

            if(filterNach.size()>5)
                filterNach.remove();

            filterNach.add(calculatedAngle);

            // Integer average of the window. For example, values 358 and 362 give 360, so small
            // jitter does not make the rose twitch.
            int sum=0;
            for(Integer aw:filterNach)
                sum+=aw;

            if(filterVon.size()>5)
                filterVon.remove();

            nach=sum/filterNach.size();


            Log.d("calculatedAngle:", calculatedAngle.toString());


            // Start and end angles are the same, so the rose jumps to the averaged angle, and
            // fillAfter keeps it there. The angle is negated so the rose turns against the device
            // heading, around the view's centre.
            RotateAnimation rotate = new RotateAnimation(
                    nach * -1,
                    nach * -1,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,0.5f);

            rotate.setDuration(250);
            rotate.setFillAfter(true);
            rotate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    _compass.testInvalidate();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });


            _compass.startAnimation(rotate);

            // Stores the raw heading, not the unwrapped angle, so the next step compares two raw
            // 0–360 readings. The label shows the raw heading too.
            _lastHeading = currentHeading;
            _txtGrad.setText(currentHeading.toString() + "°");

            updateRotateText();

        } catch (UnInitializedProperty up) {
        } catch (ArithmeticException ae) {
        } catch(Exception ex){

        }
    }

    /**
     * An azimuth of 0 or less is taken as none yet, and the label is left unchanged.
     */
    private void onSatelliteChanged() {
        if (_model.getAzimut() > 0) {
            _txtSatPosition.setText(getString(R.string.azimuth) + " " + _model.getAzimut().toString() + "°");
            updateRotateText();
        }
    }

    /**
     * The sign of the difference angle picks the direction, and its size picks wording and colour.
     * Below −10 means right in red, −10 to −2 means slowly right in blue, above 10 means left in
     * red, 2 to 10 means slowly left in blue, and −1 to 1 means perfect. For example, −15 shows
     * "15°" to the right in red; 0 clears the number and vibrates once.
     */
    private void updateRotateText() {
        if (_model.getAzimut() > 0) {
            Integer dWinkel = _model.getDifferenzWinkel();

            Integer absDWinkel = Math.abs(dWinkel);
            _txtAnweisung.setText(R.string.Drehen_Sie_die_Antenne);
            _txtDrehen.setText(absDWinkel.toString() + "°");


            if (dWinkel < -10) {
                _lastHeadingWasPerfect = false;
                _txtWohin.setText(R.string.nach_rechts);
                _txtDrehen.setTextColor(Color.RED);
            } else if (dWinkel < -1) {
                _lastHeadingWasPerfect = false;
                _txtWohin.setText(R.string.lagnsam_nach_rechts);
                _txtDrehen.setTextColor(Color.BLUE);
            } else if (dWinkel > 10) {
                _lastHeadingWasPerfect = false;
                _txtWohin.setText(R.string.nach_links);
                _txtDrehen.setTextColor(Color.RED);
            } else if (dWinkel > 1) {
                _lastHeadingWasPerfect = false;
                _txtWohin.setText(R.string.langsam_nach_links);
                _txtDrehen.setTextColor(Color.BLUE);
            } else {

                if (!_lastHeadingWasPerfect)
                    vibrate();

                _lastHeadingWasPerfect = true;
                _txtWohin.setText(R.string.perfekt);
                _txtDrehen.setTextColor(Color.BLACK);


                _txtDrehen.setText("");
                _txtAnweisung.setText("");

            }
        }
    }


    /**
     * Shows coordinates with three decimals, for example 52.5200 as "52.520".
     */
    private void updatePositionText(){
        DecimalFormat df = new DecimalFormat("##0.000");
        _txtBreitengrad.setText(df.format(_model.getPosition().getLatitude()));
        _txtLaengengrad.setText(df.format(_model.getPosition().getLongitude()));
    }


    /**
     * Change kinds not listed here are ignored.
     */
    @Override
    public void onModelChanged(ModelChangeObservable model, ModelChangeObservable.WhatHasChanged what) {

        if (what == ModelChangeObservable.WhatHasChanged.MageticPosition)
            onMagneticPositionChanged();
        else if (what == ModelChangeObservable.WhatHasChanged.Satellite) {
            onSatelliteChanged();

            // The selection button shows the chosen satellite's name.
            if (_model != null && _model.getSatellite() != null)
                _btnSatSelect.setText(_model.getSatellite().toString());

        } else if (what == ModelChangeObservable.WhatHasChanged.Position) {
            updatePositionText();

        }
        else if (what == ModelChangeObservable.WhatHasChanged.Accuracy)
            onAccuracyChanged();
    }



    /**
     * Opens the calibration screen through a Handler posted on the calling thread's looper. Taps
     * pass true for no delay; the automatic path waits 1000 ms.
     */
    void startCalibrationAsync(boolean immediately) {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                startActivity(new Intent(SatFinderMainActivity.this, CalibrateActivity.class));
            }
        }, immediately ? 0 : 1000);

    }


    /**
     * The calibration hint area is hidden on every accuracy change. No contact, unreliable or low
     * accuracy opens calibration automatically, but only after the map is ready and only once per
     * instance. Any error while reading the accuracy is ignored.
     */
    protected void onAccuracyChanged() {

        TextView c = (TextView) findViewById(R.id.txtCalibrate);
        ViewGroup g2 = (ViewGroup) findViewById(R.id.calibrateView);
        ViewGroup g = (ViewGroup) findViewById(R.id.turnDisplay);

        g2.setVisibility(View.INVISIBLE);

        try {

            switch (_model.getCurrentAccuracy()) {
                case SensorManager.SENSOR_STATUS_NO_CONTACT:
                case SensorManager.SENSOR_STATUS_UNRELIABLE:
                case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                    if (_mapReady && !_automaticCalibrationPassed) {
                        _automaticCalibrationPassed = true;
                        startCalibrationAsync(false);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {

        }

    }


    /**
     * Older in-place picker. It lists only satellites above the horizon (elevation > 0) at the
     * model's position, sorted by name, and a tap sets that satellite on the model.
     */
    @Deprecated
    private void showSatSelectDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setIcon(R.drawable.antenna_256_256);
        builderSingle.setTitle(getString(R.string.choose));

        final ArrayAdapter<Satellite> arrayAdapter = new ArrayAdapter<Satellite>(this, android.R.layout.select_dialog_item);
        for (FinderObject s : Satellite.finderObjects) {

            SatellitePosition sp = new SatellitePosition((Satellite) s, _model.getPosition());

            if (sp.getElevation() > 0)
                arrayAdapter.add((Satellite) s);
        }

        arrayAdapter.sort(comp);

        builderSingle.setNegativeButton(getString(R.string.abbrechen), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                _model.setSatellite(arrayAdapter.getItem(which));

            }
        });
        builderSingle.show();

        builderSingle.show();

    }


    TextView _debug;
    /**
     * Appends a line to the debug view; it does nothing unless _debugMode is set.
     */
    void setDebugInfo(String txt) {

        if (_debugMode == false)
            return;

        _debug.setText(_debug.getText().toString() + "\r\n" + txt);
    }

    /**
     * The model changes only for this request code with RESULT_OK, a non-null intent and a
     * satellite in the extra. A cancel or an empty result leaves the current satellite as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == SELECT_SAT_DIALOG) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Satellite s = (Satellite) data.getSerializableExtra(MESSAGE_SELECTED_SATELLITE);

                    if (s != null) {
                        _model.setSatellite(s);
                    }
                } else
                    setDebugInfo("Do data returned");

            }
        }


    }

    /**
     * Passes the model's current latitude and longitude, which SatSelectActivity uses to build its
     * list. The result comes back through onActivityResult.
     */
    public void showSatSelectDialogAlternative() {
        Intent intent = new Intent(this, SatSelectActivity.class);
        intent.putExtra(MESSAGE_LATITUDE,_model.getPosition().getLatitude());
        intent.putExtra(MESSAGE_LONGITUDE,_model.getPosition().getLongitude());
        startActivityForResult(intent, SELECT_SAT_DIALOG);
    }

    public void showDialog(){
        showSatSelectDialogAlternative();
    }

    /**
     * A 100 ms pulse; it does nothing if the vibrator service was not available.
     */
    void vibrate(){
        if(_vibrator!=null)
            _vibrator.vibrate(100);
    }

}
