package de.renbedex.satellietfinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Tracks the Roll, Pitch and Azimuth of the device and
 * can play 'warn' and 'alarm' sounds when the angles exceed the configured levels.
 **/
public final class CamClinometer extends SurfaceView {
    private static final String TAG = "Inclinometer";
    /**
     * Levels are ordered NORMAL < WARN < ALARM. The warn tone is chosen by comparing them with <,
     * so keep this order.
     */
    private static final int NORMAL = 0;
    private static final int WARN = 1;
    private static final int ALARM = 2;

    private Context myContext = null;
    private Typeface MyTypeFace = null;

    private MediaPlayer WarnPlayer = null;
    private MediaPlayer AlarmPlayer = null;

    // Sound play status, needed to detect changes between levels
    private int RollValueType = NORMAL;
    private int PitchValueType = NORMAL;
    /**
     * Hold each axis level from the previous MovePitchRollAzimuth call, so a change of level can
     * be detected on the next call.
     */
    private int PrevRollValueType = NORMAL;
    private int PrevPitchValueType = NORMAL;

    // Current Pitch corrected by ZeroPitch
    private float CurPitch = 0;
    // Current Roll corrected by ZeroRoll
    private float CurRoll = 0;
    /**
     * Current Azimuth corrected by ZeroAzimuth
     **/
    private float CurAzimuth = 0;

    // Corrected Filtered Pitch and Roll updated by SetSensorValues
    private float CorFilPitch = 0;
    private float CorFilRoll = 0;
    /**
     * Corrected Filtered Azimuth updated by SetSensorValues
     **/
    private float CorFilAzimuth = 0;

    // Pitch and Roll set by Calibration Zeros
    private float ZeroPitch = 0;
    private float ZeroRoll = 0;
    /**
     * Azimuth set by Calibration Zeros
     **/
    private float ZeroAzimuth = 0;

    // True after onSizeChanged, reset on onDetachedFromWindow
    private boolean SizeSet = false;
    // In case device cannot report dimensions, this is the default size.
    private int DefaultSize = 300;

    // Scale Background Width in terms of Inclinometer Size
    private float RollScaleBGWidth = (float) 0.07;
    private float RollPitchScaleGap = (float) 0.05;

    /**
     * After each step the displayed roll is clamped to ±MaxRoll and pitch to ±MaxPitch.
     */
    private float MaxRoll = (float) 90.0;   // in degrees
    private float MaxPitch = (float) 90.0;

    // Warning and Alarm settings

    /**
     * In Degrees, converted to float in Set function
     **/

    private float WarningPitch = (float) 20.0;
    /**
     * In Degrees, converted to float in Set function
     **/

    private float WarningRoll = (float) 20.0;
    /**
     * In Degrees, converted to float in Set function
     **/

    private float AlarmPitch = (float) 35.0;
    /**
     * In Degrees, converted to float in Set function
     **/

    private float AlarmRoll = (float) 30.0;
    /**
     * Alarm sound enabled
     **/
    private boolean EnableAlarmSound = true;
    /**
     * Warning sound enabled
     **/
    private boolean EnableWarnSound = true;

    /**
     * onAttachedToWindow only builds a player for a non-null Uri. SetWarningTone and SetAlarmTone
     * replace these defaults.
     */
    private Uri WarnUri = Settings.System.DEFAULT_NOTIFICATION_URI;
    private Uri AlarmUri = Settings.System.DEFAULT_ALARM_ALERT_URI;

    // The Sensor Monitor object
    private SensorMon SensorMonitor = null;

    // Drawing tools, sized in parts of the view's width: onDraw scales the canvas to it
    private Paint ScalePaint;
    private Paint RollMarkPaint;
    private Paint ValuePaint;
    // Roll scale, drawn over the camera picture
    private Bitmap background = null;

    private int NormalColour = 0xfff0f0f0;
    private int WarningColour = 0xffbe7f00;
    private int AlarmColour = 0xffff0000;

    public CamClinometer(Context context) {
        super(context);
        init(context, null);
    }

    public CamClinometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CamClinometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Players are built here and released in onDetachedFromWindow, so each attach starts with
     * fresh players. If a tone fails to load, its player is released and left null. Every use
     * checks for null, so that sound is then silent.
     */
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        if (WarnUri != null) {
            if (WarnPlayer == null) {
                WarnPlayer = new MediaPlayer();
                WarnPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                try {
                    WarnPlayer.setDataSource(myContext, WarnUri);
                    WarnPlayer.prepare();
                    WarnPlayer.setLooping(false);
                } catch (Exception e) {
                    WarnPlayer.release();
                    WarnPlayer = null;
                    Log.e(TAG, "Error playing Warning audio resource");
                }
            }
        }

        if (AlarmUri != null) {
            if (AlarmPlayer == null) {
                AlarmPlayer = new MediaPlayer();
                // The alarm also uses the notification stream, so notification volume controls
                // both tones.
                AlarmPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                try {
                    AlarmPlayer.setDataSource(myContext, AlarmUri);
                    AlarmPlayer.prepare();
                    AlarmPlayer.setLooping(true);
                } catch (Exception e) {
                    AlarmPlayer.release();
                    AlarmPlayer = null;
                    Log.e(TAG, "Error playing Alarm audio resource");
                }
            }
        }

        // environment ready for the sensor monitor
        if (SensorMonitor != null) {
            SensorMonitor.attachToSensor();
        }
    }

    /**
     * The sensor is detached before the players are released. SizeSet is cleared, so a size change
     * must come before it is set again.
     */
    protected void onDetachedFromWindow() {

        if (SensorMonitor != null) {
            SensorMonitor.detachFromSensor();
        }

        if (WarnPlayer != null) {
            WarnPlayer.release();
            WarnPlayer = null;
        }

        if (AlarmPlayer != null) {
            AlarmPlayer.release();
            AlarmPlayer = null;
        }

        super.onDetachedFromWindow();

        SizeSet = false;
    }

    /**
     * Expects the Bundle from onSaveInstanceState, with the parent state under "superState".
     */
    protected void onRestoreInstanceState(Parcelable parcel) {
        Bundle BundleParcel = (Bundle) parcel;
        super.onRestoreInstanceState(BundleParcel.getParcelable("superState"));
    }

    /**
     * Only the parent state is saved. Angles and calibration zeros are not kept.
     */
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        state.putParcelable("superState", superState);
        return state;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int WidthDimension = chooseDimension(MeasureSpec.getMode(widthMeasureSpec),
                MeasureSpec.getSize(widthMeasureSpec));

        int HeightDimension = chooseDimension(MeasureSpec.getMode(heightMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        // The view is square: smallest dimension wins
        int ChosenDimension = Math.min(WidthDimension, HeightDimension);
        setMeasuredDimension(ChosenDimension, ChosenDimension);
    }

    /**
     * AT_MOST and EXACTLY take the offered size. UNSPECIFIED falls back to DefaultSize. Example:
     * width EXACTLY 480 and height AT_MOST 800 give a 480x480 view.
     */
    private int chooseDimension(int mode, int size) {
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            return size;
        } else { // (mode == MeasureSpec.UNSPECIFIED)
            return DefaultSize;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d(TAG, "Size changed to " + w + "x" + h);
        RegenerateBackground();
        SizeSet = true;
    }

    /**
     * Draws the roll scale, turned by ZeroRoll: a tick every 10 degrees on either side, coloured by
     * the warning and alarm levels. Bitmap.createBitmap rejects a zero size, so this waits for
     * layout.
     */
    private void RegenerateBackground() {
        if (getWidth() == 0)
            return;
        if (background != null)
            background.recycle();
        background = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas backgroundCanvas = new Canvas(background);
        backgroundCanvas.scale(getWidth(), getWidth());
        backgroundCanvas.rotate(ZeroRoll, 0.5f, 0.5f);
        for (int i = -9; i <= 9; i++) {
            ScalePaint.setColor(LevelColour(Math.abs(i * 10) >= AlarmRoll ? ALARM
                    : Math.abs(i * 10) >= WarningRoll ? WARN : NORMAL));
            backgroundCanvas.save();
            backgroundCanvas.rotate(i * 10, 0.5f, 0.5f);
            backgroundCanvas.drawLine(0.02f, 0.5f, 0.08f, 0.5f, ScalePaint);
            backgroundCanvas.drawLine(0.92f, 0.5f, 0.98f, 0.5f, ScalePaint);
            backgroundCanvas.restore();
        }
    }

    private int LevelColour(int ValueType) {
        if (ValueType == ALARM)
            return AlarmColour;
        if (ValueType == WARN)
            return WarningColour;
        return NormalColour;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        DrawBackground(canvas);

        // The view is measured square, so one scale by the width serves both axes.
        float FinalSize = getWidth();
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(FinalSize, FinalSize);

        // Roll mark: a line through the centre, turned by the roll
        canvas.save();
        canvas.rotate(CurRoll, 0.5f, 0.5f);
        RollMarkPaint.setColor(LevelColour(RollValueType));
        canvas.drawLine(0.1f, 0.5f, 0.9f, 0.5f, RollMarkPaint);
        canvas.restore();

        // Values, as on the inclinometer: negated, with one decimal
        ValuePaint.setColor(LevelColour(RollValueType));
        canvas.drawText(String.format("ROLL %.1f°", -CurRoll), 0.5f, 0.4f, ValuePaint);
        ValuePaint.setColor(LevelColour(PitchValueType));
        canvas.drawText(String.format("PITCH %.1f°", -CurPitch), 0.5f, 0.66f, ValuePaint);
        canvas.restore();

        // Hands SensorValues to the monitor before the angles are stepped.
        if (this.SensorMonitor != null)
            this.SensorMonitor.GetSensorValues(this.SensorValues);

        // One step per frame. MovePitchRollAzimuth invalidates again while an angle still moves,
        // so frames continue until every angle is within 0.1 degree.
        if ((PitchIncorrect()) || (RollIncorrect()) || (AzimuthIncorrect()))
            MovePitchRollAzimuth();
    }

    private void init(Context context, AttributeSet attrs) {
        if (context != null) {
            myContext = context;
        }
        // setLayerType exists only from API 11, so it is looked up by reflection
        try {
            Method setLayerTypeMethod = getClass().getMethod("setLayerType",
                    Integer.TYPE, Paint.class);

            setLayerTypeMethod.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
        } catch (NoSuchMethodException nsme) {
            // Failed to find setLayerType(int, Paint) method (normal if android < 3.0)
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // make sure onDraw gets called
        setWillNotDraw(false);

        initDrawingTools();
    }

    private void initDrawingTools() {
        ScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ScalePaint.setStyle(Paint.Style.STROKE);
        ScalePaint.setStrokeWidth(0.006f);

        RollMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RollMarkPaint.setStyle(Paint.Style.STROKE);
        RollMarkPaint.setStrokeWidth(0.01f);
        RollMarkPaint.setShadowLayer(0.015f, 0.005f, 0.008f, 0x7f000000);

        ValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ValuePaint.setStyle(Paint.Style.FILL);
        ValuePaint.setTextSize(0.07f);
        ValuePaint.setTextAlign(Paint.Align.CENTER);
        ValuePaint.setLinearText(true);
        ValuePaint.setShadowLayer(0.015f, 0.005f, 0.008f, 0x7f000000);
    }

    /**
     * A difference of 0.5 degree or more shrinks by one fifth per call. From 0.1 up to 0.5, the
     * angle moves a fixed 0.1 degree, because AngDiff / Sensitivity is ±1. Below 0.1 it is left
     * alone. Example: roll 10 toward 0 gives 8, then 6.4, then 5.12, and so on.
     */
    private void MovePitchRollAzimuth() {
        // Moves the current angles step by step towards the corrected sensor values
        float AngDiff;
        boolean ToRedraw = false;

        AngDiff = CurRoll - CorFilRoll;
        float Sensitivity = Math.abs(AngDiff);
        // adjust if this is significant (0.1 degree)
        if (Sensitivity >= (float) 0.1) {
            // smaller steps near the target
            if (Sensitivity < (float) 0.5)
                CurRoll -= (AngDiff / Sensitivity) / (float) 10.0;
            else
                CurRoll -= (AngDiff) / (float) 5.0;
            ToRedraw = true;
        }


        AngDiff = CurPitch - CorFilPitch;
        Sensitivity = Math.abs(AngDiff);
        // adjust if this is significant (0.1 degree)
        if (Sensitivity >= (float) 0.1) {
            if (Sensitivity < (float) 0.5)
                CurPitch -= (AngDiff / Sensitivity) / (float) 10.0;
            else
                CurPitch -= (AngDiff) / (float) 5.0;
            ToRedraw = true;
        }


        // Azimuth uses the signed shortest difference. Example: current 350 and target 10 give
        // -20, so the step is +4 to 354 rather than -68.
        AngDiff = AngleDifferenceDeg(CurAzimuth, CorFilAzimuth);
        Sensitivity = Math.abs(AngDiff);
        // adjust if this is significant (0.1 degree)
        if (Sensitivity >= (float) 0.1) {
            if (Sensitivity < (float) 0.5)
                CurAzimuth -= (AngDiff / Sensitivity) / (float) 10.0;
            else
                CurAzimuth -= (AngDiff) / (float) 5.0;
            ToRedraw = true;
        }

        // Wraps back into [0, 360) after a step across north. Example: 358 + 4 = 362 becomes 2.
        if (CurAzimuth < (float) 0.0) {
            CurAzimuth += (float) 360.0;
        } else if (CurAzimuth >= (float) 360.0) {
            CurAzimuth -= (float) 360.0;
        }

        // Test saturation
        if (CurRoll > MaxRoll)
            CurRoll = MaxRoll;
        else if (CurRoll < -MaxRoll)
            CurRoll = -MaxRoll;


        if (CurPitch > MaxPitch)
            CurPitch = MaxPitch;
        else if (CurPitch < -MaxPitch)
            CurPitch = -MaxPitch;

        // Testing the Pitch and Roll for Warn and Alarm

        // ROLL
        if (Math.abs(CurRoll) >= AlarmRoll) {
            RollValueType = ALARM;  // Alarm Value
            if (AlarmPlayer != null)
                if (!AlarmPlayer.isPlaying()) {
                    if (EnableAlarmSound)
                        AlarmPlayer.start(); // Play Sound
                }
        } else if (Math.abs(CurRoll) >= WarningRoll) {
            RollValueType = WARN;
            // Warn only when entering the warning level
            if (PrevRollValueType < RollValueType)
                if (WarnPlayer != null) {
                    if (EnableWarnSound)
                        WarnPlayer.start();
                }   // Play Sound
            // keep the alarm going while Pitch is in Alarm mode
            if (AlarmPlayer != null)
                if (AlarmPlayer.isPlaying()) // check is playing
                {
                    // Pitch is not yet evaluated in this call, so the roll block reads the pitch
                    // level from the previous call.
                    if (PrevPitchValueType != ALARM)
                        AlarmPlayer.pause();
                }
        } else {
            RollValueType = NORMAL;
            if (AlarmPlayer != null)
                if (AlarmPlayer.isPlaying()) // check is playing
                {
                    if (PrevPitchValueType != ALARM)
                        AlarmPlayer.pause();
                }
        }
        // Stored after the sound decision, so the next call can detect a rise into WARN.
        PrevRollValueType = RollValueType;

        // PITCH
        if (Math.abs(CurPitch) >= AlarmPitch) {
            PitchValueType = ALARM;  // Alarm Value
            if (AlarmPlayer != null)
                if (!AlarmPlayer.isPlaying()) {
                    if (EnableAlarmSound)
                        AlarmPlayer.start(); // Play Sound
                }
        } else if (Math.abs(CurPitch) >= WarningPitch) {
            PitchValueType = WARN;
            // Warn only when entering the warning level
            if (PrevPitchValueType < PitchValueType)
                if (WarnPlayer != null) {
                    if (EnableWarnSound)
                        WarnPlayer.start();
                }   // Play Sound
            // keep the alarm going while Roll is in Alarm mode
            if (AlarmPlayer != null)
                if (AlarmPlayer.isPlaying()) // check is playing
                {
                    // Roll is already evaluated in this call, so the pitch block reads the current
                    // roll level.
                    if (RollValueType != ALARM)
                        AlarmPlayer.pause();
                }
        } else {
            PitchValueType = NORMAL;
            if (AlarmPlayer != null)
                if (AlarmPlayer.isPlaying()) // check is playing
                {
                    if (RollValueType != ALARM)
                        AlarmPlayer.pause();
                }
        }
        PrevPitchValueType = PitchValueType;

        if (ToRedraw)
            invalidate();

    }

    /**
     * Returns start minus end, folded by one turn when beyond ±180. Example: 350 and 10 give -20;
     * 10 and 350 give 20.
     */
    private float AngleDifferenceDeg(float startangle, float endangle) {
        // Azimuth headings are absolute, they can turn clockwise or anticlockwise
        float delta;
        delta = startangle - endangle;
        if (delta > (float) 180.0)
            delta -= (float) 360.0;
        else if (delta < (float) -180.0)
            delta += (float) 360.0;
        return delta;
    }

    private void DrawBackground(Canvas canvas) {
        if (background == null)
            RegenerateBackground();
        if (background != null)
            canvas.drawBitmap(background, 0f, 0f, null);
    }

    /**
     * Reads the raw values last stored. The new zeros only reach CorFil* on the next
     * SetSensorValues. The azimuth zero is left unchanged.
     */
    public void SetCurRollPitchAsZero() {
        // index 0 is Roll, index 1 is Pitch
        ZeroRoll = this.SensorValues[0];
        ZeroPitch = this.SensorValues[1];

        Log.d(TAG, "Calibrated: ZeroRoll:" + ZeroRoll + " ZeroPitch:" + ZeroPitch);
        RegenerateBackground();
        invalidate();
    }

    /**
     * The azimuth zero is untouched. Like calibration, this takes effect on the next
     * SetSensorValues.
     */
    public void ResetZero() {
        ZeroPitch = (float) 0.0;
        ZeroRoll = (float) 0.0;
        Log.d(TAG, "Calibration Reset");
        RegenerateBackground();
        invalidate();
    }

    // =============================  Sounds Interface Stuff
    /**
     * Replaces the warning tone player with one for the given tone
     **/
    public void SetWarningTone(String WarningString) {
        WarnUri = Uri.parse(WarningString);

        // Destroy the prev Warning Play Resource
        if (WarnPlayer != null) {
            if (WarnPlayer.isPlaying())
                WarnPlayer.pause();
            WarnPlayer.stop();
            // Release the prev MediaPlayer
            WarnPlayer.release();
            WarnPlayer = null;
        }
        WarnPlayer = new MediaPlayer();
        WarnPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
        try {
            WarnPlayer.setDataSource(myContext, WarnUri);
            WarnPlayer.prepare();
            WarnPlayer.setLooping(false);
        } catch (Exception e) {
            WarnPlayer.release();
            WarnPlayer = null;
            Log.e(TAG, "Error playing Warning audio resource");
        }
    }

    /**
     * Replaces the alarm player with one for the given tone. If loading fails, the alarm stays
     * silent until the next call or attach.
     */
    public void SetAlarmTone(String AlarmingString) {
        AlarmUri = Uri.parse(AlarmingString);
        // Destroy the prev Alarm Play Resource
        if (AlarmPlayer != null) {
            if (AlarmPlayer.isPlaying())
                AlarmPlayer.pause();
            AlarmPlayer.stop();
            // Release the prev MediaPlayer
            AlarmPlayer.release();
            AlarmPlayer = null;
        }
        AlarmPlayer = new MediaPlayer();
        AlarmPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
        try {
            AlarmPlayer.setDataSource(myContext, AlarmUri);
            AlarmPlayer.prepare();
            // Loop as long as it goes
            AlarmPlayer.setLooping(true);
        } catch (Exception e) {
            AlarmPlayer.release();
            AlarmPlayer = null;
            Log.e(TAG, "Error playing Alarm audio resource");
        }
    }

    public void SetEnableSounds(boolean aEnableWarningSound, boolean aEnableAlarmSound) {
        EnableWarnSound = aEnableWarningSound;
        EnableAlarmSound = aEnableAlarmSound;
    }

    /**
     * Each level is compared with the absolute angle, so 20 covers both +20 and -20. If a warning
     * level is at or above its alarm level, that axis never reaches WARN, because ALARM is tested
     * first.
     */
    public void SetWarningAlarmLevels(int aRollWarningLevel, int aPitchWarningLevel,
                                      int aRollAlarmLevel, int aPitchAlarmLevel) {
        WarningRoll = aRollWarningLevel;
        WarningPitch = aPitchWarningLevel;
        AlarmRoll = aRollAlarmLevel;
        AlarmPitch = aPitchAlarmLevel;
        // The roll ticks in the background are coloured by these levels.
        RegenerateBackground();
        invalidate();
    }

    // Roll, Pitch and Azimuth as last reported
    private float SensorValues[] = new float[3];

    /**
     * Stores the new sensor values and redraws if the view is off by more than 0.1 degree
     **/
    public void SetSensorValues(float aRoll, float aPitch, float aAzimuth) {
        SensorValues[0] = aRoll;
        SensorValues[1] = aPitch;
        SensorValues[2] = aAzimuth;

        // Example: raw roll 12.5 with ZeroRoll 2.5 gives a target of 10. This method only
        // invalidates; the displayed angles move in onDraw.
        CorFilRoll = SensorValues[0] - ZeroRoll;
        CorFilPitch = SensorValues[1] - ZeroPitch;
        CorFilAzimuth = SensorValues[2] - ZeroAzimuth;

        if (RollIncorrect() || PitchIncorrect() || AzimuthIncorrect()) {
            invalidate();
        }
    }

    private boolean RollIncorrect() {
        return Math.abs(CurRoll - CorFilRoll) > (float) 0.1;
    }

    private boolean PitchIncorrect() {
        return Math.abs(CurPitch - CorFilPitch) > (float) 0.1;
    }

    private boolean AzimuthIncorrect() {
        return Math.abs(CurAzimuth - CorFilAzimuth) > (float) 0.1;
    }

    public void SetSensorMonitor(SensorMon aSensorMon) {
        this.SensorMonitor = aSensorMon;
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {

    }

    public void onProviderDisabled(String provider) {

    }

}
