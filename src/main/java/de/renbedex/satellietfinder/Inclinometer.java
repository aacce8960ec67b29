/*
 * Draws a square inclinometer gauge: an outer ring of roll ticks and a middle scale of pitch
 * ticks, with a fixed indicator and two numeric readouts, all turned by the current roll.
 * initDrawingTools sizes every path, paint and text slot to the view's width, and
 * RegenerateBackground then bakes the static parts into a bitmap: roll ticks, edge arcs, and in
 * INCL mode the pitch ring and ball. onDraw copies that bitmap and draws the moving parts over it.
 * SetSensorValues turns raw angles into targets by subtracting the calibrated zero, and
 * MovePitchAndRoll eases the shown values toward them, invalidating each frame until both are
 * within 0.1 degree. A SensorMon, when set, is attached and detached with the window and polled
 * once per frame.
 */
package de.renbedex.satellietfinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Inclinometer extends SurfaceView{

	private static final String TAG="Inclinometer";
	private Context myContext=null;
	/**
	 * Loaded once from the app assets in initDrawingTools and kept across resizes, since only the
	 * paints are rebuilt.
	 */
	private Typeface MyTypeFace=null;
	/**
	 * Attached to its sensor in onAttachedToWindow, detached in onDetachedFromWindow and polled
	 * once per frame in onDraw.
	 */
	private SensorMon SensorMonitor=null;
	
	/**
	 * Display modes for SetDisplayMode; only INCL is tested here, and it adds the pitch ring and
	 * filled ball to the background, while any other value leaves them out.
	 */
	public static final int INCL=0, CAM=1, BUB=2;
	//Values of this instance
	private static final int NORMAL=0, WARN=1, ALARM=2;
	/**
	 * Alarm state of each readout, recomputed in MovePitchAndRoll from the shown angle and read in
	 * DrawRollPitchIndicator to choose the title box fill.
	 */
	private int RollValueType=NORMAL, PitchValueType=NORMAL;
	
	//Sensor Values
	private float [] SensorValues=new float [3];
	/**
	 * Angles currently drawn, in degrees relative to the calibrated zero; they trail the targets
	 * below and are clamped to plus or minus MaxRoll and MaxPitch.
	 */
	private float CurPitch=0f, CurRoll=0f;
	/**
	 * Targets the display eases toward: the raw sensor angle minus the zero offset, recomputed
	 * only in SetSensorValues.
	 */
	private float CorFilPitch=0f, CorFilRoll=0f;
	/**
	 * Calibration offsets; the roll offset also turns the baked roll scale, so changing it needs a
	 * new background.
	 */
	private float ZeroPitch=0f, ZeroRoll=0f;
	
	
	//Display Settings
	private int DisplayMode=0;
	/**
	 * True from onSizeChanged until detaching; the setters regenerate the background only while it
	 * is set, so they never draw into a view without a size.
	 */
	private boolean SizeSet=false;
	/**
	 * Side length used for an UNSPECIFIED measure spec, and as MagFactor before layout while
	 * getWidth is still 0.
	 */
	private int DefaultSize=1080;
	
	//Boundaries
	private float RollScaleBGWidth=0.07f, RollPitchScaleGap=0.05f;
	/**
	 * Side length in pixels; every coordinate, stroke width and text size is a fraction of it, so
	 * the gauge scales with the view. Example: at 1080 the roll value's right edge is
	 * (0.07+0.05+0.18)*1080 = 324.
	 */
	private float MagFactor;

	//Bitmap Backgound
	private Bitmap background=null;
	
	//Roll and Pitch Descriptions
	private float IndRollTextPos [] =new float[6];
	/**
	 * These arrays and IndRollTextPos hold x,y pairs, one per character slot, for drawPosText:
	 * three slots for whole numbers, four for decimals including the point, four for ROLL and five
	 * for PITCH.
	 */
	private float IndPitchTextPos [] =new float[6];
	private float IndDecRollTextPos [] =new float[8];
	private float IndDecPitchTextPos [] =new float[8];
	private float TitleRollTextPos [] =new float[8];
	private float TitlePitchTextPos [] =new float [10];
	
	//Paints
	private Paint backgroundPaint;
	/**
	 * Paints are created on the first initDrawingTools call and only reset and reconfigured on
	 * later resizes.
	 */
	private Paint IndValuePaint;
	private Paint TitlePaint;
	private Paint TitleBoxPaint;
	private Paint TitleBoxBorderPaint;
	private Paint RollScalePaint;
	private Paint RollScaleEdgePaint;
	private Paint PitchScalePaint;
	private Paint PitchScaleBGPaint;
	private Paint PitchScaleShadowPaint;
	private Paint PitchIndicatorPaint;
	
	//Colours
	private int RollScaleEdgeColour=0xff4060ff;//Highlights
	/**
	 * ARGB colours; SetThemeColour overwrites most of them, and initDrawingTools reapplies them to
	 * the paints on every resize.
	 */
	private int PitchScaleBGColour=0xff4060ff;//Highlights
	private int PitchScaleColour=0xfff0f0f0; //Normal
	private int RollScaleColour=0xfff0f0f0;//Normal
	private int PitchIndicatorColour=0xfff0f0f0;//Normal
	private int TextColour=0xfff0f0f0;//Normal
	private int TitleBoxColour=0x1ff0f0f0; //Normal
	/**
	 * SetThemeColour never changes this, so the title box outline keeps it under every theme.
	 */
	private int TitleBoxBorderColour=0xffff0000;//Alarm
	private int TitleBoxWarnColour=0xbdbe7f00;//Warning
	private int TitleBoxAlarmColour=0xbdff0000;//Alarm
	private int RollWarningColour=0xffbe7f00;
	private int RollAlarmColour=0xffff0000;
	private int PitchWarningColour=0xffbe7f00;
	private int PitchAlarmColour=0xffff0000;
	
	//Shapes
	private RectF RollScaleEdgeRect;
	/**
	 * Geometry built in initDrawingTools as insets of the square, e.g. PitchBallRect is inset by
	 * 0.01+0.07+0.05+0.12 = 0.25 of the side, leaving a ball half the view wide.
	 */
	private RectF RollScaleBGRect;
	private Path RollScaleLeftBGPath;
	private Path RollScaleRightBGPath;
	private RectF PitchScaleRect;
	private RectF PitchBallRect;
	private RectF PitchScaleShadowRect;
	private Path TitleRollBoxPath, TitlePitchBoxPath;
	private Path PitchIndicatorPath;
	
	//Accuracy
	private float MaxRoll=90f, MaxPitch=90f;
	/**
	 * Limits in degrees. Shown values are clamped to the Max pair; a magnitude at or above the
	 * Warning level gives warning colours to the readout and its scale ticks, and at or above the
	 * Alarm level gives alarm colours.
	 */
	private float WarningPitch=20f, WarningRoll=20f;
	private float AlarmPitch=35f, AlarmRoll=30f;
	
	/**
	 * All three constructors run the same init, so the view works whether inflated from layout XML
	 * or built in code.
	 */
	public Inclinometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
	
	 public Inclinometer(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        init(context, attrs);
	    }
	 
	 public Inclinometer(Context context){
		super(context);
		init(context, null);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast expects the Bundle made by onSaveInstanceState; only the superclass state comes
		// back, so calibration and sensor values start fresh after recreation.
		super.onRestoreInstanceState(((Bundle) state).getParcelable("superState"));
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		// Only the superclass state is wrapped, under the key superState; no field of this view is
		// saved.
		Parcelable superState = super.onSaveInstanceState();
		
		Bundle state=new Bundle();
		state.putParcelable("superState", superState);
		return state;
	}

	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		// Sensor updates run only while the view is in a window; with no monitor set yet, nothing
		// is attached.
		if(SensorMonitor!=null){
			SensorMonitor.attachToSensor();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if(SensorMonitor!=null){
			SensorMonitor.detachFromSensor();
		}
		super.onDetachedFromWindow();
		// Cleared so the theme and level setters skip regenerating the background until the next
		// onSizeChanged.
		SizeSet=false;
	}
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int WidthMode=MeasureSpec.getMode(widthMeasureSpec);
		int WidthSize=MeasureSpec.getSize(widthMeasureSpec);
		int HeightMode=MeasureSpec.getMode(heightMeasureSpec);
		int HeightSize=MeasureSpec.getSize(heightMeasureSpec);
		
		int ChosenWidth=chooseDimension(WidthMode, WidthSize);
		int ChosenHeight=chooseDimension(HeightMode,HeightSize);
		
		// The gauge is square, so the smaller side wins: EXACTLY 1080 wide and AT_MOST 1600 high
		// gives 1080x1080, and an UNSPECIFIED side counts as 1080.
		int ChosenDimension=Math.min(ChosenWidth, ChosenHeight);
		setMeasuredDimension(ChosenDimension, ChosenDimension);
	}
	
	private int chooseDimension(int mode, int size){
		// AT_MOST and EXACTLY both take the offered size, so the view fills its bound; only
		// UNSPECIFIED falls back to DefaultSize.
		if(mode==MeasureSpec.AT_MOST||mode==MeasureSpec.EXACTLY){
			return size;
		}
		else{
			return DefaultSize;
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.d(TAG, "Size changed to "+w+"x"+h);
		// Paths, paints and text slots are rebuilt first because RegenerateBackground draws with
		// them at the new scale.
		initDrawingTools();
		RegenerateBackground();
		
		SizeSet=true;
	}

	private void RegenerateBackground(){
		// The old bitmap is recycled before one of the current size is allocated, freeing its
		// pixel memory; it must not be drawn afterwards.
		if(background!=null)background.recycle();
		background=Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas backgroundCanvas=new Canvas(background);
		MagFactor=getWidth();
		DrawRollScales(backgroundCanvas);
		
		// The pitch ring and ball are baked in only in INCL mode.
		if(DisplayMode==INCL)DrawPitchScaleBackground(backgroundCanvas);
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		DrawBackground(canvas);
		
		// Everything up to restore is turned about the centre by the shown roll plus the zero
		// offset, while the baked roll scale is turned by ZeroRoll alone. When CurRoll is 0, both
		// agree and the indicator lines up with the scale's centre ticks.
		canvas.save(Canvas.MATRIX_SAVE_FLAG );
		canvas.rotate(CurRoll+ZeroRoll, MagFactor*0.50f,MagFactor*0.50f);
		DrawPitchScale(canvas);
		DrawRollPitchIndicator(canvas);
		canvas.restore();
		
		// Polling comes after drawing, and the easing step then decides whether to ask for another
		// frame, so onDraw keeps re-invalidating until both values are within 0.1 degree of their
		// targets.
		if(SensorMonitor!=null){
			SensorMonitor.GetSensorValues(SensorValues);
		}
		if(PitchIncorrect()||RollIncorrect())MovePitchAndRoll();
		
	}

	/*************************Initialisation Functions************************/
	private void init(Context context, AttributeSet attr){
		// Kept only to load the typeface asset in initDrawingTools.
		if(context!=null)myContext=context;
		
		//Switch to a software layer through reflection, where setLayerType exists
		try {
			// setLayerType is looked up by reflection so the code also runs where the method
			// doesn't exist; that NoSuchMethodException is ignored. The software layer is what the
			// shadow layers on shape paints need under hardware acceleration.
			Method setLayerType = getClass().getMethod("setLayerType", Integer.TYPE, Paint.class);
			setLayerType.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
		}
		catch (NoSuchMethodException e){} 
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) {
			e.printStackTrace();
		} 
		catch (InvocationTargetException e) {
			e.printStackTrace();
		}  
		// SurfaceView doesn't call onDraw by default; clearing willNotDraw makes the gauge draw
		// like an ordinary view.
		setWillNotDraw(false);
		// This runs before the view has a width, so everything is first built at DefaultSize and
		// rebuilt in onSizeChanged.
		initDrawingTools();
	}
	
	private void initDrawingTools(){
		// Before layout getWidth is 0, so DefaultSize keeps the geometry and text sizes nonzero.
		MagFactor=getWidth();
		if(MagFactor==0)MagFactor=DefaultSize;
		
		
		// Shapes and paints are reused when they exist; reset clears state changed during drawing,
		// such as per-tick colours on RollScalePaint or the FILL style left on PitchScaleBGPaint.
		if(RollScaleEdgeRect!=null)RollScaleEdgeRect.set(0.03f*MagFactor,0.03f*MagFactor,0.97f*MagFactor,0.97f*MagFactor);
		else RollScaleEdgeRect=new RectF(0.03f*MagFactor,0.03f*MagFactor,0.97f*MagFactor,0.97f*MagFactor);
		if(RollScaleEdgePaint==null)RollScaleEdgePaint=new Paint();
		else RollScaleEdgePaint.reset();
		RollScaleEdgePaint.setAntiAlias(true);
		RollScaleEdgePaint.setColor(RollScaleEdgeColour);
		RollScaleEdgePaint.setStrokeWidth(0.01f*MagFactor);
		RollScaleEdgePaint.setStyle(Paint.Style.STROKE);
		
		// The rect runs along the middle of a band RollScaleBGWidth wide that starts 0.01 in from
		// the edge: at 1080 px it spans 48.6 to 1031.4, and the roll ticks start at its left edge.
		if(RollScaleBGRect!=null)RollScaleBGRect.set((0.01f+(RollScaleBGWidth/2))*MagFactor,(0.01f+(RollScaleBGWidth/2))*MagFactor,(0.99f-(RollScaleBGWidth/2))*MagFactor,(0.99f-(RollScaleBGWidth/2))*MagFactor);
		else RollScaleBGRect=new RectF((0.01f+(RollScaleBGWidth/2))*MagFactor,(0.01f+(RollScaleBGWidth/2))*MagFactor,(0.99f-(RollScaleBGWidth/2))*MagFactor,(0.99f-(RollScaleBGWidth/2))*MagFactor);
		if(RollScaleLeftBGPath!=null)RollScaleLeftBGPath.reset();
		else RollScaleLeftBGPath=new Path();
		RollScaleLeftBGPath.addArc(RollScaleBGRect, 131.25f, 97.50f);
		if(RollScaleRightBGPath!=null)RollScaleRightBGPath.reset();
		else RollScaleRightBGPath=new Path();
		RollScaleRightBGPath.addArc(RollScaleBGRect, -48.75f, 97.50f);
		
		// PitchScaleRect is inset by the margin, roll band, gap and 0.01, that is 0.14 of the
		// side; the ball is inset 0.25 and the shadow 0.24, so the shadow reaches 0.01 past the
		// ball's rim.
		if(PitchScaleRect!=null)PitchScaleRect.set((0.01f+RollScaleBGWidth+RollPitchScaleGap+0.01f)*MagFactor,(0.01f+RollScaleBGWidth+RollPitchScaleGap+0.01f)*MagFactor,(0.99f-RollScaleBGWidth-RollPitchScaleGap-0.01f)*MagFactor,(0.99f-RollScaleBGWidth-RollPitchScaleGap-0.01f)*MagFactor);
		else PitchScaleRect=new RectF((0.01f+RollScaleBGWidth+RollPitchScaleGap+0.01f)*MagFactor,(0.01f+RollScaleBGWidth+RollPitchScaleGap+0.01f)*MagFactor,(0.99f-RollScaleBGWidth-RollPitchScaleGap-0.01f)*MagFactor,(0.99f-RollScaleBGWidth-RollPitchScaleGap-0.01f)*MagFactor);
		if(PitchBallRect!=null)PitchBallRect.set((0.01f+RollScaleBGWidth+RollPitchScaleGap+0.12f)*MagFactor,(0.01f+RollScaleBGWidth+RollPitchScaleGap+0.12f)*MagFactor,(0.99f-RollScaleBGWidth-RollPitchScaleGap-0.12f)*MagFactor,(0.99f-RollScaleBGWidth-RollPitchScaleGap-0.12f)*MagFactor);
		else PitchBallRect=new RectF((0.01f+RollScaleBGWidth+RollPitchScaleGap+0.12f)*MagFactor,(0.01f+RollScaleBGWidth+RollPitchScaleGap+0.12f)*MagFactor,(0.99f-RollScaleBGWidth-RollPitchScaleGap-0.12f)*MagFactor,(0.99f-RollScaleBGWidth-RollPitchScaleGap-0.12f)*MagFactor);
		if(PitchScaleShadowRect!=null)PitchScaleShadowRect.set((0.01f+RollScaleBGWidth+RollPitchScaleGap+0.11f)*MagFactor,(0.01f+RollScaleBGWidth+RollPitchScaleGap+0.11f)*MagFactor,(0.99f-RollScaleBGWidth-RollPitchScaleGap-0.11f)*MagFactor,(0.99f-RollScaleBGWidth-RollPitchScaleGap-0.11f)*MagFactor);
		else PitchScaleShadowRect=new RectF((0.01f+RollScaleBGWidth+RollPitchScaleGap+0.11f)*MagFactor,(0.01f+RollScaleBGWidth+RollPitchScaleGap+0.11f)*MagFactor,(0.99f-RollScaleBGWidth-RollPitchScaleGap-0.11f)*MagFactor,(0.99f-RollScaleBGWidth-RollPitchScaleGap-0.11f)*MagFactor);
		if(PitchScaleBGPaint==null)PitchScaleBGPaint=new Paint();
		else PitchScaleBGPaint.reset();
		PitchScaleBGPaint.setAntiAlias(true);
		PitchScaleBGPaint.setColor(PitchScaleBGColour);
		PitchScaleBGPaint.setStyle(Paint.Style.STROKE);
		PitchScaleBGPaint.setStrokeWidth(0.01f*MagFactor);
		
		if(backgroundPaint==null)backgroundPaint=new Paint();
		else backgroundPaint.reset();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(0xff000000);
		backgroundPaint.setStyle(Paint.Style.FILL);
		
		if(PitchIndicatorPaint==null)PitchIndicatorPaint=new Paint();
		else PitchIndicatorPaint.reset();
		PitchIndicatorPaint.setAntiAlias(true);
		PitchIndicatorPaint.setColor(PitchIndicatorColour);
		PitchIndicatorPaint.setShadowLayer(0.015f*MagFactor, 0.005f*MagFactor, 0.008f*MagFactor, 0x7f000000);
		PitchIndicatorPaint.setStrokeWidth(0.01f*MagFactor);
		PitchIndicatorPaint.setStyle(Paint.Style.STROKE);
		
		if(PitchIndicatorPath!=null)PitchIndicatorPath.reset();
		else PitchIndicatorPath=new Path();
		// The outline is a left pointer with its tip at x 0.065 and its base from y 0.445 to
		// 0.555, a top rail across to a mirrored right pointer, and back. At 1080 px the tips are
		// at 70.2 and 1009.8 and the bases at 136.6 and 943.4.
		PitchIndicatorPath.moveTo((0.02f+RollScaleBGWidth+RollPitchScaleGap-0.01f-0.0035f)*MagFactor,(0.445f)*MagFactor);
		PitchIndicatorPath.lineTo((0.02f+RollScaleBGWidth+RollPitchScaleGap-0.01f-0.0035f)*MagFactor,(0.555f)*MagFactor);
		PitchIndicatorPath.lineTo((0.02f+RollScaleBGWidth/2+0.01f)*MagFactor,(0.50f)*MagFactor);
		PitchIndicatorPath.lineTo((0.02f+RollScaleBGWidth+RollPitchScaleGap-0.01f-0.0035f)*MagFactor,(0.445f)*MagFactor);
		PitchIndicatorPath.lineTo((0.98f-RollScaleBGWidth-RollPitchScaleGap+0.01f+0.0035f)*MagFactor,(0.445f)*MagFactor);
		PitchIndicatorPath.lineTo((0.98f-RollScaleBGWidth/2-0.01f)*MagFactor,(0.50f)*MagFactor);
		PitchIndicatorPath.lineTo((0.98f-RollScaleBGWidth-RollPitchScaleGap+0.01f+0.0035f)*MagFactor,(0.555f)*MagFactor);
		PitchIndicatorPath.lineTo((0.98f-RollScaleBGWidth-RollPitchScaleGap+0.01f+0.0035f)*MagFactor,(0.445f)*MagFactor);
		
		// A second subpath draws the lower rail at y 0.5587, just below the pointer bases, leaving
		// the band between the rails open for the pitch ticks.
		PitchIndicatorPath.moveTo((0.98f-RollScaleBGWidth-RollPitchScaleGap+0.01f+0.0035f)*MagFactor,(0.5587f)*MagFactor);
		PitchIndicatorPath.lineTo((0.02f+RollScaleBGWidth+RollPitchScaleGap-0.01f-0.0035f)*MagFactor,(0.5587f)*MagFactor);
		
		if(TitleBoxPaint==null)TitleBoxPaint=new Paint();
		else TitleBoxPaint.reset();
		TitleBoxPaint.setAntiAlias(true);
		TitleBoxPaint.setColor(TitleBoxColour);
		TitleBoxPaint.setStrokeWidth(0.005f*MagFactor);
		TitleBoxPaint.setStyle(Paint.Style.FILL);
		TitleBoxPaint.setShadowLayer(0.015f*MagFactor, 0.005f*MagFactor, 0.008f*MagFactor, 0x7f000000);
		
		if(TitleBoxBorderPaint==null)TitleBoxBorderPaint=new Paint();
		else TitleBoxBorderPaint.reset();
		TitleBoxBorderPaint.setAntiAlias(true);
		TitleBoxBorderPaint.setColor(TitleBoxBorderColour);
		TitleBoxBorderPaint.setStrokeWidth(0.005f*MagFactor);
		TitleBoxBorderPaint.setStyle(Paint.Style.STROKE);
		TitleBoxBorderPaint.setShadowLayer(0.015f*MagFactor, 0.005f*MagFactor, 0.008f*MagFactor, 0x7f000000);
		
		if(TitleRollBoxPath!=null)TitleRollBoxPath.reset();
		else TitleRollBoxPath=new Path();
		// Each title box starts at the pointer tip on the centre line, runs right into a 0.18 wide
		// box from y 0.452 to 0.525, traces it and returns, giving a leader line; the roll box
		// spans x 0.14 to 0.32 of the side.
		TitleRollBoxPath.moveTo((0.02f+RollScaleBGWidth/2+0.01f)*MagFactor,(0.50f)*MagFactor);
		TitleRollBoxPath.lineTo((0.02f+RollScaleBGWidth+RollPitchScaleGap)*MagFactor,(0.50f)*MagFactor);
		TitleRollBoxPath.lineTo((0.02f+RollScaleBGWidth+RollPitchScaleGap)*MagFactor,(0.452f)*MagFactor);
		TitleRollBoxPath.lineTo((0.02f+RollScaleBGWidth+RollPitchScaleGap+0.18f)*MagFactor,(0.452f)*MagFactor);
		TitleRollBoxPath.lineTo((0.02f+RollScaleBGWidth+RollPitchScaleGap+0.18f)*MagFactor,(0.525f)*MagFactor);
		TitleRollBoxPath.lineTo((0.02f+RollScaleBGWidth+RollPitchScaleGap)*MagFactor,(0.525f)*MagFactor);
		TitleRollBoxPath.lineTo((0.02f+RollScaleBGWidth+RollPitchScaleGap)*MagFactor,(0.50f)*MagFactor);
		
		if(TitlePitchBoxPath!=null)TitlePitchBoxPath.reset();
		else TitlePitchBoxPath=new Path();
		// The pitch box has the same shape starting from the view's centre: its leader runs from x
		// 0.50 to 0.5635, and the box spans 0.5635 to 0.7435.
		TitlePitchBoxPath.moveTo((0.50f)*MagFactor,(0.50f)*MagFactor);
		TitlePitchBoxPath.lineTo((0.5635f)*MagFactor,(0.50f)*MagFactor);
		TitlePitchBoxPath.lineTo((0.5635f)*MagFactor,(0.452f)*MagFactor);
		TitlePitchBoxPath.lineTo((0.7435f)*MagFactor,(0.452f)*MagFactor);
		TitlePitchBoxPath.lineTo((0.7435f)*MagFactor,(0.525f)*MagFactor);
		TitlePitchBoxPath.lineTo((0.5635f)*MagFactor,(0.525f)*MagFactor);
		TitlePitchBoxPath.lineTo((0.5635f)*MagFactor,(0.50f)*MagFactor);
		
		
		if(PitchScalePaint==null)PitchScalePaint=new Paint();
		else PitchScalePaint.reset();
		PitchScalePaint.setAntiAlias(true);
		PitchScalePaint.setColor(PitchScaleColour);
		PitchScalePaint.setStrokeWidth(0.005f*MagFactor);
		PitchScalePaint.setStyle(Paint.Style.STROKE);
		
		if(RollScalePaint==null)RollScalePaint=new Paint();
		else RollScalePaint.reset();
		RollScalePaint.setAntiAlias(true);
		RollScalePaint.setColor(RollScaleColour);
		RollScalePaint.setStrokeWidth(0.005f*MagFactor);
		RollScalePaint.setStyle(Paint.Style.STROKE);
		
		// The typeface is created only on the first call; later resizes reuse it.
		if(MyTypeFace==null)MyTypeFace=Typeface.createFromAsset(myContext.getAssets(), "fonts/hemihead.ttf");
		
		if(IndValuePaint==null)IndValuePaint=new Paint();
		else IndValuePaint.reset();
		IndValuePaint.setAntiAlias(true);
		IndValuePaint.setColor(TextColour);
		IndValuePaint.setStrokeWidth(0.005f*MagFactor);
		IndValuePaint.setStyle(Paint.Style.FILL);
		IndValuePaint.setTextSize(0.08f*MagFactor);
		IndValuePaint.setTypeface(MyTypeFace);
		IndValuePaint.setTextAlign(Paint.Align.RIGHT);
		// Linear text and the per-character slots are used only above JELLY_BEAN; on older
		// releases DrawRollPitchIndicator uses drawText and these slots stay unfilled.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) IndValuePaint.setLinearText(true);
		IndValuePaint.setTextScaleX(1.2f);
		IndValuePaint.setShadowLayer(0.015f*MagFactor, 0.005f*MagFactor, 0.008f*MagFactor, 0x7f000000);
		IndValuePaint.setSubpixelText(true);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
			// The magnitude of ascent plus descent, times 1.7, is the width of one character slot,
			// and the decimal point is offset by a fifth of it. Slots step left from an edge 0.02
			// inside the box, e.g. (0.07+0.05+0.18) = 0.30 of the side for roll.
			float IndValueTextHeight=Math.abs(IndValuePaint.ascent()+IndValuePaint.descent())*1.7f;
			float DecHeight=IndValueTextHeight/5f;
			IndRollTextPos[0]=(RollScaleBGWidth+RollPitchScaleGap+0.18f)*MagFactor-2*IndValueTextHeight;
			IndRollTextPos[1]=(0.515f)*MagFactor;
			IndRollTextPos[2]=(RollScaleBGWidth+RollPitchScaleGap+0.18f)*MagFactor-1*IndValueTextHeight;
			IndRollTextPos[3]=(0.515f)*MagFactor;
			IndRollTextPos[4]=(RollScaleBGWidth+RollPitchScaleGap+0.18f)*MagFactor;
			IndRollTextPos[5]=(0.515f)*MagFactor;
			// For decimals the first two slots move a further fifth-slot left and the point sits
			// 0.005 of the side right of the second whole slot. With slot width s at 1080 px, x is
			// 324-2s-s/5, 324-s-s/5, 329.4-s, 324.
			IndDecRollTextPos[0]=(RollScaleBGWidth+RollPitchScaleGap+0.18f)*MagFactor-2*IndValueTextHeight-DecHeight;
			IndDecRollTextPos[1]=(0.515f)*MagFactor;
			IndDecRollTextPos[2]=(RollScaleBGWidth+RollPitchScaleGap+0.18f)*MagFactor-1*IndValueTextHeight-DecHeight;
			IndDecRollTextPos[3]=(0.515f)*MagFactor;
			IndDecRollTextPos[4]=(RollScaleBGWidth+RollPitchScaleGap+0.185f)*MagFactor-1*IndValueTextHeight;
			IndDecRollTextPos[5]=(0.515f)*MagFactor;
			IndDecRollTextPos[6]=(RollScaleBGWidth+RollPitchScaleGap+0.18f)*MagFactor;
			IndDecRollTextPos[7]=(0.515f)*MagFactor;
		
			// Pitch slots use the same spacing with the right edge at 0.7235 of the side, 0.02
			// inside the pitch box's right edge at 0.7435.
			IndPitchTextPos[0]=0.7235f*MagFactor-2*IndValueTextHeight;
			IndPitchTextPos[1]=(0.515f)*MagFactor;
			IndPitchTextPos[2]=0.7235f*MagFactor-1*IndValueTextHeight;
			IndPitchTextPos[3]=(0.515f)*MagFactor;
			IndPitchTextPos[4]=0.7235f*MagFactor;
			IndPitchTextPos[5]=(0.515f)*MagFactor;
			IndDecPitchTextPos[0]=0.7235f*MagFactor-2*IndValueTextHeight-DecHeight;
			IndDecPitchTextPos[1]=(0.515f)*MagFactor;
			IndDecPitchTextPos[2]=0.7235f*MagFactor-1*IndValueTextHeight-DecHeight;
			IndDecPitchTextPos[3]=(0.515f)*MagFactor;
			IndDecPitchTextPos[4]=0.7285f*MagFactor-1*IndValueTextHeight;
			IndDecPitchTextPos[5]=(0.515f)*MagFactor;
			IndDecPitchTextPos[6]=0.7235f*MagFactor;
			IndDecPitchTextPos[7]=(0.515f)*MagFactor;
			
		}
		
		
		if(TitlePaint==null)TitlePaint=new Paint();
		else TitlePaint.reset();
		TitlePaint.setAntiAlias(true);
		TitlePaint.setColor(TextColour);
		TitlePaint.setStrokeWidth(0.0005f*MagFactor);
		TitlePaint.setStyle(Paint.Style.FILL);
		TitlePaint.setTextSize(0.025f*MagFactor);
		TitlePaint.setTypeface(MyTypeFace);
		TitlePaint.setTextAlign(Paint.Align.CENTER);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)TitlePaint.setLinearText(true);
		TitlePaint.setTextScaleX(1.2f);
		TitlePaint.setShadowLayer(0.015f*MagFactor, 0.005f*MagFactor, 0.008f*MagFactor, 0x7f000000);
		TitlePaint.setSubpixelText(true);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
			float TitleTextHeight=Math.abs(TitlePaint.ascent()+TitlePaint.descent())*1.7f;
			// Title letters are centred one slot apart: ROLL's four at ±0.5 and ±1.5 slots around
			// 0.23 of the side, and PITCH's five at 0, ±1 and ±2 slots around 0.6535, the midpoint
			// of 0.5635 and 0.7435.
			TitleRollTextPos[0]=(0.02f+RollScaleBGWidth+RollPitchScaleGap+0.09f)*MagFactor-1.5f*TitleTextHeight;
			TitleRollTextPos[1]=(0.550f)*MagFactor;
			TitleRollTextPos[2]=(0.02f+RollScaleBGWidth+RollPitchScaleGap+0.09f)*MagFactor-0.5f*TitleTextHeight;
			TitleRollTextPos[3]=(0.550f)*MagFactor;
			TitleRollTextPos[4]=(0.02f+RollScaleBGWidth+RollPitchScaleGap+0.09f)*MagFactor+0.5f*TitleTextHeight;
			TitleRollTextPos[5]=(0.550f)*MagFactor;
			TitleRollTextPos[6]=(0.02f+RollScaleBGWidth+RollPitchScaleGap+0.09f)*MagFactor+1.5f*TitleTextHeight;
			TitleRollTextPos[7]=(0.550f)*MagFactor;
			TitlePitchTextPos[0]=0.65349996f*MagFactor-2*TitleTextHeight;
			TitlePitchTextPos[1]=(0.550f)*MagFactor;
			TitlePitchTextPos[2]=0.65349996f*MagFactor-1*TitleTextHeight;
			TitlePitchTextPos[3]=(0.550f)*MagFactor;
			TitlePitchTextPos[4]=0.65349996f*MagFactor;
			TitlePitchTextPos[5]=(0.550f)*MagFactor;
			TitlePitchTextPos[6]=0.65349996f*MagFactor+1*TitleTextHeight;
			TitlePitchTextPos[7]=(0.550f)*MagFactor;
			TitlePitchTextPos[8]=0.65349996f*MagFactor+2*TitleTextHeight;
			TitlePitchTextPos[9]=(0.550f)*MagFactor;
		}

		PitchScaleShadowPaint=new Paint();
		PitchScaleShadowPaint.setAntiAlias(true);
		
		// The gradient is clear at the centre and darkens only in its outer two percent, turning
		// opaque at 99% of the shadow radius (0.26 of the side), so the oval drawn over the pitch
		// ticks fades them at the rim. Its centre and radius are in pixels, so it follows
		// MagFactor.
		PitchScaleShadowPaint.setShader(new RadialGradient(0.50f*MagFactor,0.50f*MagFactor, PitchScaleShadowRect.width()/2,new int []{0x00000000, 0xcf000000, 0xff000000, 0xff000000},new float []{0.00f,0.98f, 0.99f,1.00f},Shader.TileMode.CLAMP));
		PitchScaleShadowPaint.setStyle(Paint.Style.FILL);
		
		
	}

	/*************************Drawing Functions************************/
	
	private void MovePitchAndRoll(){
		// Each call moves each shown angle one step toward its target: a fixed 0.1 degree when
		// within 0.5, otherwise a fifth of the gap. Example: roll 0 toward a target of 10 goes 2,
		// 3.6, 4.88 and so on; a gap under 0.1 is left alone.
		boolean ToRedraw=false;
		float diff=CurRoll-CorFilRoll;
		float absdiff=Math.abs(diff); 
		if(absdiff>=0.1f){
			if(absdiff<0.5f){
				// diff/absdiff is the sign of the gap, so this step is 0.1 toward the target.
				CurRoll-=diff/absdiff/10f;
				ToRedraw=true;
			}
			else{
				CurRoll-=diff/5f;
				ToRedraw=true;
			}
		}
		diff=CurPitch-CorFilPitch;
		absdiff=Math.abs(diff); 
		if(absdiff>=0.1f){
			if(absdiff<0.5f){
				CurPitch-=diff/absdiff/10f;
				ToRedraw=true;
				
			}
			else{
				CurPitch-=diff/5f;
				ToRedraw=true;
			}
		}
		
		// Limits are applied after the step, so the readouts stay within ±90 even when a target
		// lies beyond.
		if(CurRoll>MaxRoll)CurRoll=MaxRoll;
		else if (CurRoll<-MaxRoll)CurRoll=-MaxRoll;
		
		if(CurPitch>MaxPitch)CurPitch=MaxPitch;
		else if (CurPitch<-MaxPitch)CurPitch=-MaxPitch;
		
		// Levels are checked on the clamped value, and a tie goes to the higher state: at the
		// default levels a roll of exactly 30 is ALARM and 20 is WARN.
		if(Math.abs(CurRoll)>=AlarmRoll)RollValueType=ALARM;
		else if(Math.abs(CurRoll)>=WarningRoll)RollValueType=WARN;
		else RollValueType=NORMAL;
		
		if(Math.abs(CurPitch)>=AlarmPitch)PitchValueType=ALARM;
		else if(Math.abs(CurPitch)>=WarningPitch)PitchValueType=WARN;
		else PitchValueType=NORMAL;
				
		// Only a frame in which something moved asks for another, which ends the redraw loop
		// driven from onDraw.
		if(ToRedraw)invalidate();
	}
	
	public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
	
	private void DrawBackground(Canvas canvas){
		// A missing background is built here but not drawn, so this frame shows only the moving
		// parts.
		if(background==null){
			Log.w(TAG, "Background not created");
			RegenerateBackground();
		}
		else{
			canvas.drawBitmap(background, 0f, 0f, backgroundPaint);
		}
		
	}
	
	
	private void DrawRollScales(Canvas canvas){
		// Each edge arc spans 90 degrees, 135 to 225 on the left and 315 to 45 on the right in
		// Canvas angles (clockwise from three o'clock), shifted by the roll zero.
		canvas.drawArc(RollScaleEdgeRect, ZeroRoll+135, 90, false, RollScaleEdgePaint);
		canvas.drawArc(RollScaleEdgeRect, ZeroRoll+315, 90,false, RollScaleEdgePaint);

		canvas.save(Canvas.MATRIX_SAVE_FLAG );
		// The tick is always drawn flat at nine o'clock and the canvas turns instead. Starting at
		// -225 puts it at 315; 31 ticks 3 degrees apart pass three o'clock at i = 0 and end at 45.
		// That totals 93 degrees, and the further 87 brings the start to 135 for the left side,
		// ending at 225.
		canvas.rotate(-225+ZeroRoll, MagFactor*0.50f,MagFactor*0.50f);
		float RollSW=RollScalePaint.getStrokeWidth();
		for(int i=-15;i<=15;i++){
			// The centre tick of each side is drawn 2.2 times thicker, based on the stroke width
			// read before the loop.
			if(i==0)RollScalePaint.setStrokeWidth(RollSW*2.20f);
			else RollScalePaint.setStrokeWidth(RollSW);
			 
			// Tick i marks i*3 degrees, so at the default levels ticks from 21 degrees get the
			// warning colour and from 30 the alarm colour.
			if(Math.abs(i*3)>=AlarmRoll)RollScalePaint.setColor(RollAlarmColour);
			else if(Math.abs(i*3)>=WarningRoll)RollScalePaint.setColor(RollWarningColour);
			else RollScalePaint.setColor(RollScaleColour);
		
			canvas.drawLine(RollScaleBGRect.left, MagFactor*0.50f, RollScaleBGRect.left+MagFactor*0.05f, MagFactor*0.50f, RollScalePaint);
			canvas.rotate(3f, MagFactor*0.50f,MagFactor*0.50f);
		}
		canvas.rotate(87f, MagFactor*0.50f,MagFactor*0.50f);
		for(int i=-15;i<=15;i++){
			if(i==0)RollScalePaint.setStrokeWidth(RollSW*2.20f);
			else RollScalePaint.setStrokeWidth(RollSW);
			
			if(Math.abs(i*3)>=AlarmRoll)RollScalePaint.setColor(RollAlarmColour);
			else if(Math.abs(i*3)>=WarningRoll)RollScalePaint.setColor(RollWarningColour);
			else RollScalePaint.setColor(RollScaleColour);
			canvas.drawLine(RollScaleBGRect.left, MagFactor*0.50f, RollScaleBGRect.left+MagFactor*0.05f, MagFactor*0.50f, RollScalePaint);
			canvas.rotate(3f, MagFactor*0.50f,MagFactor*0.50f);

		}
		canvas.restore();
	}
	
	private void DrawPitchScaleBackground(Canvas canvas){
		// Style and width are set each time because the fill below leaves this shared paint in
		// FILL style.
		PitchScaleBGPaint.setStyle(Paint.Style.STROKE);
		PitchScaleBGPaint.setStrokeWidth(0.01f*MagFactor);
		canvas.drawOval(PitchScaleRect, PitchScaleBGPaint);
		PitchScaleBGPaint.setStyle(Paint.Style.FILL);
		canvas.drawOval(PitchBallRect, PitchScaleBGPaint);

	}
	
	private void DrawPitchScale(Canvas canvas){
		float PitchSW=PitchScalePaint.getStrokeWidth();
		// Ticks every 5 degrees from -70 to 70 are considered, each placed at its angle plus the
		// shown pitch; the default levels colour them from ±20 as warning and from ±35 as alarm.
		for(int i=-14;i<=14;i++){
			if(i==0)PitchScalePaint.setStrokeWidth(PitchSW*2.2f);
			else PitchScalePaint.setStrokeWidth(PitchSW);
			
			if(Math.abs(i*5)>=AlarmPitch)PitchScalePaint.setColor(PitchAlarmColour);
			else if(Math.abs(i*5)>=WarningPitch)PitchScalePaint.setColor(PitchWarningColour);
			else PitchScalePaint.setColor(PitchScaleColour);
			
			//Only draw the scales if we have the Scale Visible (But redundant check)
			float PitchQuery=(float)((i*5)+CurPitch);
			if(PitchQuery<45&&PitchQuery>-45){
				
				// Example at 1080 px with CurPitch 10: the 10 degree tick (i = 2) sits at 20, and
				// sin(40°) ≈ 0.643 gives y ≈ 540 + 270*0.643 ≈ 714, below the centre.
				float ScaleY=PitchDegToY((float)((i*5)+CurPitch));
				if(ScaleY>(PitchScaleRect.top+MagFactor*0.01f)&&ScaleY<(PitchScaleRect.bottom-MagFactor*0.01f))canvas.drawLine(0.45f*MagFactor, ScaleY, 0.55f*MagFactor, ScaleY, PitchScalePaint);
			}
		}
		// The shadow goes over the ticks but under the indicator and readouts, which are drawn
		// after this.
		canvas.drawOval(PitchScaleShadowRect, PitchScaleShadowPaint);
	}
	
	private void DrawRollPitchIndicator(Canvas canvas){
		canvas.drawPath(PitchIndicatorPath, PitchIndicatorPaint);
		
		boolean RollHasDecimal=false, PitchHasDecimal=false;
		String valueString;
		// The shown number is the negated roll. Magnitudes under 10 get one decimal, but a
		// positive value from 9.95 on, which would read "-10.0" and fit no slot, counts as larger.
		// Larger ones are rounded half away from zero: 12.6 becomes "-13", and -12.6 becomes "13".
		if(CurRoll>0){
			if(CurRoll<9.95f){
				valueString = String.format("%.1f", -CurRoll);
				RollHasDecimal=true;
			}
			else valueString = String.valueOf(-(int)(CurRoll+0.50f));
		}
		else{
			if(CurRoll>-10){
				valueString = String.format("%.1f", -CurRoll);
				RollHasDecimal=true;
			}
			else valueString = String.valueOf(-(int)(CurRoll-0.50f));
		}
		// The box fill follows the roll alarm state; the shared TitleBoxPaint is set again before
		// the pitch box.
		switch(RollValueType){
			case NORMAL:
				TitleBoxPaint.setColor(TitleBoxColour);
				break;
			case ALARM:
				TitleBoxPaint.setColor(TitleBoxAlarmColour);
				break;
			case WARN:
				TitleBoxPaint.setColor(TitleBoxWarnColour);
				break;
		}
		canvas.drawPath(TitleRollBoxPath, TitleBoxPaint);
		canvas.drawPath(TitleRollBoxPath, TitleBoxBorderPaint);
		// Older releases have no character slots, so the value is drawn right-aligned at the slot
		// edge and the title centred.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
			canvas.drawText(valueString, (RollScaleBGWidth+RollPitchScaleGap+0.18f)*MagFactor, 0.515f*MagFactor, IndValuePaint);
			canvas.drawText("ROLL", (0.02f+RollScaleBGWidth+RollPitchScaleGap+0.09f)*MagFactor, 0.550f*MagFactor, TitlePaint);
		}
		else{
			// Whole-number strings have two or three characters: "13" uses the last two slots and
			// "-13" all three, so digits stay right-aligned.
			if(!RollHasDecimal){
				switch(valueString.length()){
					case 3:
						canvas.drawPosText(valueString, new float[]{IndRollTextPos[0],IndRollTextPos[1],IndRollTextPos[2],IndRollTextPos[3],IndRollTextPos[4], IndRollTextPos[5]}, IndValuePaint);
						break;
					case 2:
						canvas.drawPosText(valueString, new float[]{IndRollTextPos[2],IndRollTextPos[3],IndRollTextPos[4],IndRollTextPos[5]}, IndValuePaint);
						break;
					case 1:
						canvas.drawPosText(valueString, new float[]{IndRollTextPos[4],IndRollTextPos[5]}, IndValuePaint);
						break;
				}
			}
			else{
				// A decimal string like "5.3" has three characters and uses the last three slots;
				// "-5.3" or "10.0" has four and uses all of them.
				switch(valueString.length()){
					case 3:
						canvas.drawPosText(valueString, new float[]{IndDecRollTextPos[2],IndDecRollTextPos[3],IndDecRollTextPos[4],IndDecRollTextPos[5],IndDecRollTextPos[6],IndDecRollTextPos[7]}, IndValuePaint);
						break;
					case 4:
						canvas.drawPosText(valueString, new float[]{IndDecRollTextPos[0],IndDecRollTextPos[1],IndDecRollTextPos[2],IndDecRollTextPos[3],IndDecRollTextPos[4],IndDecRollTextPos[5],IndDecRollTextPos[6],IndDecRollTextPos[7]}, IndValuePaint);
						break;
				}
			}
			// ROLL is drawn one letter per slot from TitleRollTextPos.
			canvas.drawPosText("ROLL", TitleRollTextPos, TitlePaint);
		}
		// Pitch is shown negated with the same rules as roll: CurPitch 3.24 gives "-3.2", and
		// CurPitch -27.5 gives "28".
		if(CurPitch>0){
			if(CurPitch<9.95f){
				valueString = String.format("%.1f", -CurPitch);
				PitchHasDecimal=true;
			}
			else valueString = String.valueOf(-(int)(CurPitch+0.50f));
		}
		else{
			if(CurPitch>-10){
				valueString = String.format("%.1f", -CurPitch);
				PitchHasDecimal=true;
			}
			else valueString = String.valueOf(-(int)(CurPitch-0.50f));
		}
		switch(PitchValueType){
			case NORMAL:
				TitleBoxPaint.setColor(TitleBoxColour);
				break;
			case ALARM:
				TitleBoxPaint.setColor(TitleBoxAlarmColour);
				break;
			case WARN:
				TitleBoxPaint.setColor(TitleBoxWarnColour);
				break;
		}
		canvas.drawPath(TitlePitchBoxPath, TitleBoxPaint);
		canvas.drawPath(TitlePitchBoxPath, TitleBoxBorderPaint);
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
			canvas.drawText(valueString, (0.7235f)*MagFactor, (0.515f)*MagFactor, IndValuePaint);
			canvas.drawText("PITCH", 0.65349996f*MagFactor, 0.550f*MagFactor, TitlePaint);
		}
		else{
			if(!PitchHasDecimal){
				switch(valueString.length()){
					case 3:
						canvas.drawPosText(valueString, new float[]{IndPitchTextPos[0],IndPitchTextPos[1],IndPitchTextPos[2],IndPitchTextPos[3],IndPitchTextPos[4], IndPitchTextPos[5]}, IndValuePaint);
						break;
					case 2:
						canvas.drawPosText(valueString, new float[]{IndPitchTextPos[2],IndPitchTextPos[3],IndPitchTextPos[4],IndPitchTextPos[5]}, IndValuePaint);
						break;
					case 1:
						canvas.drawPosText(valueString, new float[]{IndPitchTextPos[4],IndPitchTextPos[5]}, IndValuePaint);
						break;
				}
			}
			else{
				switch(valueString.length()){
					case 3:
						canvas.drawPosText(valueString, new float[]{IndDecPitchTextPos[2],IndDecPitchTextPos[3],IndDecPitchTextPos[4],IndDecPitchTextPos[5],IndDecPitchTextPos[6],IndDecPitchTextPos[7]}, IndValuePaint);
						break;
					case 4:
						canvas.drawPosText(valueString, new float[]{IndDecPitchTextPos[0],IndDecPitchTextPos[1],IndDecPitchTextPos[2],IndDecPitchTextPos[3],IndDecPitchTextPos[4],IndDecPitchTextPos[5],IndDecPitchTextPos[6],IndDecPitchTextPos[7]}, IndValuePaint);
						break;
				}
			}
			canvas.drawPosText("PITCH", TitlePitchTextPos, TitlePaint);
		}
	}

	/*******************Helper Functions*************************/
	private float PitchDegToY(float PitchDeg){
		// Maps an angle to y as the ball's centre plus its radius times sin(2θ), so 0 is the
		// centre, ±45 degrees reach the rim, spacing tightens toward it, and positive angles move
		// down the screen.
		return PitchBallRect.top+PitchBallRect.height()/2+(PitchBallRect.height()/2)*(float)Math.sin(2*Math.toRadians(PitchDeg));
	}
	
	public void SetCurRollPitchAsZero(){
		// The zero comes from SensorValues, the latest raw readings; the eased targets change only
		// at the next SetSensorValues call, and the background is rebuilt because the roll scale
		// is drawn turned by ZeroRoll.
		ZeroRoll=SensorValues[0];
		ZeroPitch=SensorValues[1];
		Log.d(TAG, "Calibrated: ZeroRoll:"+ZeroRoll+" ZeroPitch:"+ZeroPitch);
		RegenerateBackground();
		invalidate();
	}
	
	public void ResetZero(){
		// Clearing the offsets also needs a new background, since the roll ticks were baked at the
		// old ZeroRoll.
		ZeroPitch=0;
		ZeroRoll=0;
		Log.d(TAG, "Calibration Reset");
		RegenerateBackground();
		invalidate();
	}
	
	/*******************Public Interface********************************/
	/**
	 * Meant to set how smooth the motion of the indicator is.
	 * @param aErrDivisor currently ignored
	 */
	public void SetMotionSmoothness(float aErrDivisor){
		//unimplemented.
	}
	/**
	 * Sets Themes colours 
	 * @param aBGColour - <b>Background colour</b> of the roll scale edges and pitch border
	 * @param aFGColour - <b>Foreground colour</b> of the scales
	 * @param aIndColour - <b>Indicator colour</b> of the pitch indicator
	 * @param aTxtColour - <b>Text colour</b> of the numbers and titles
	 * @param aWrnBGColour - <b>Warning Background colour</b> of the title boxes
	 * @param aAlmBGColour - <b>Alarm Background colour</b> of the title boxes
	 * @param aWrnFGColour - <b>Warning Foreground colour</b> of the scales
	 * @param aAlmFGColour - <b>Alarm Foreground colour</b> of the scales
	 */
	
	public void SetThemeColour(int aBGColour, int aFGColour, int aIndColour, int aTxtColour, int aWrnBGColour, int aAlmBGColour, int aWrnFGColour, int aAlmFGColour){
		// The fields keep the theme across resizes, because initDrawingTools rebuilds the paints
		// from them; the paints are also updated here so the next frame uses the new colours at
		// once.
		RollScaleEdgeColour=aBGColour;
		PitchScaleBGColour=aBGColour;
		PitchScaleColour=aFGColour;
		RollScaleColour=aFGColour;
		PitchIndicatorColour=aIndColour;
		TextColour=aTxtColour;
		TitleBoxWarnColour=aWrnBGColour;
		TitleBoxAlarmColour=aAlmBGColour;
		RollWarningColour=aWrnFGColour;
		RollAlarmColour=aAlmFGColour;
		PitchWarningColour=aWrnFGColour;
		PitchAlarmColour=aAlmFGColour;
		
		RollScaleEdgePaint.setColor(RollScaleEdgeColour);
		PitchScaleBGPaint.setColor(PitchScaleBGColour);
		PitchScalePaint.setColor(PitchScaleColour);
		RollScalePaint.setColor(RollScaleColour);
		PitchIndicatorPaint.setColor(PitchIndicatorColour);
		IndValuePaint.setColor(TextColour);
		TitlePaint.setColor(TextColour);
		PitchScaleShadowPaint.setShader(new RadialGradient(0.50f*MagFactor,0.50f*MagFactor, PitchScaleShadowRect.width()/2,new int []{0x00000000, 0xcf000000, 0xff000000, 0xff000000},new float []{0.00f,0.98f, 0.99f,1.00f},Shader.TileMode.CLAMP));
		// Edge arcs, ring, ball and roll ticks live in the background bitmap and must be
		// regenerated; MovePitchAndRoll refreshes the alarm states and moves the display one step.
		if(SizeSet){
			RegenerateBackground();
			invalidate();
			MovePitchAndRoll();
		}
	}
	
	/**
	 * Sets the values for the warning and alarms for Pitch and roll
	 * @param aRollWarningLevel in Degrees
	 * @param aPitchWarningLevel in Degrees
	 * @param aRollAlarmLevel in Degrees
	 * @param aPitchAlarmLevel in Degrees
	 */
	public void SetWarningAlarmLevels(int aRollWarningLevel, int aPitchWarningLevel, int aRollAlarmLevel, int aPitchAlarmLevel){
		// Whole degrees are stored as floats; the pitch levels colour the pitch ticks every frame,
		// and all four set the readout states at the next easing step.
		WarningRoll=aRollWarningLevel;
		WarningPitch=aPitchWarningLevel;
		AlarmRoll=aRollAlarmLevel;
		AlarmPitch=aPitchAlarmLevel;
		// The roll ticks in the background are coloured by these levels.
		if(SizeSet){
			RegenerateBackground();
			invalidate();
		}
	}
	/**
	 * Sets the Sensor Values for Pitch Roll and Azimuth. This keeps all of the motion calculations contained to the Inclinometer.
	 * @param aRoll 
	 * @param aPitch
	 * @param aAzimuth
	 */
	public void SetSensorValues(float aRoll, float aPitch, float aAzimuth){
		// Raw angles are kept for calibration, and each target is raw minus its zero: raw roll 12
		// with ZeroRoll 2 gives a target of 10.
		SensorValues[0]=aRoll;
		SensorValues[1]=aPitch;
		SensorValues[2]=aAzimuth;
		CorFilRoll=SensorValues[0]-ZeroRoll;
		CorFilPitch=SensorValues[1]-ZeroPitch;
		// A redraw is asked for only when a shown value is more than 0.1 degree off, so a still
		// device causes no frames.
		if(RollIncorrect()||PitchIncorrect())invalidate();
		
	}
	private boolean RollIncorrect(){
		// Used by onDraw and SetSensorValues to decide whether another frame is needed.
		return (Math.abs(CurRoll-CorFilRoll)>0.1f);
	}
	private boolean PitchIncorrect(){
		return (Math.abs(CurPitch-CorFilPitch)>0.1f);
	}
	
	public void SetDisplayMode(int aMode){
		// Read only when the background is regenerated, so a new mode shows after the next resize,
		// calibration or setter that regenerates it.
		DisplayMode=aMode;
	}
	
	public void SetSensorMonitor(SensorMon aSensorMon){
		// Attaching happens only in onAttachedToWindow, so a monitor set while the view is already
		// in a window is polled in onDraw but not attached to its sensor here.
		SensorMonitor=aSensorMon;
	}
}
