/*
 * Draws a compass rose in onDraw. The parts are a translucent white disc or square, an optional
 * black outline, the four direction letters at quarter turns with north in red, and a blue needle
 * once init has bound a model that has a chosen satellite. The setters change only the look and
 * request a redraw. init must succeed before the needle can appear, because the model stays null
 * otherwise.
 */
package de.renbedex.satellietfinder.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import de.renbedex.satellietfinder.exeptions.NotInitializesException;
import de.renbedex.satellietfinder.models.FinderModel;

/**
 * A compass face with the four directions and, once bound to the model, a needle towards the
 * chosen satellite's azimuth. It draws north up: the activity turns the whole view against the
 * heading.
 */
public class CompassView extends View {
	private static final String DIRECTIONS = "NESW";

	private boolean _shapeCircle = false;
	private boolean _showBorder = false;
	private int _borderWidth = 1;

	private FinderModel _model = null;

	private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CompassView(Context context) {
		super(context);
	}

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShapeCircle(boolean circle) {
		_shapeCircle = circle;
		invalidate();
	}

	public void showBorder(boolean show) {
		_showBorder = show;
		invalidate();
	}

	public void setBorderWidth(int width) {
		_borderWidth = width;
		invalidate();
	}

	public void init(GoogleMap map, FinderModel model) throws NotInitializesException {
		if (map == null || model == null)
			throw new NotInitializesException("CompassView needs a map and a model");
		_model = model;
		invalidate();
	}

	public void testInvalidate() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Example: a 200 × 300 view with a border width of 1 gives a centre at 100, 150 and r =
		// 99, so the shape fits the shorter side.
		float r = Math.min(cx, cy) - _borderWidth;

		_paint.setStyle(Paint.Style.FILL);
		_paint.setColor(0xCCFFFFFF);
		drawShape(canvas, cx, cy, r);

		if (_showBorder) {
			_paint.setStyle(Paint.Style.STROKE);
			_paint.setStrokeWidth(_borderWidth);
			_paint.setColor(Color.BLACK);
			drawShape(canvas, cx, cy, r);
		}

		_paint.setStyle(Paint.Style.FILL);
		_paint.setTextSize(r / 6);
		_paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < DIRECTIONS.length(); i++) {
			canvas.save();
			// Each letter is drawn at the top after the canvas is turned 0, 90, 180 or 270 degrees
			// clockwise, so E lands on the right and W on the left.
			canvas.rotate(i * 90, cx, cy);
			_paint.setColor(i == 0 ? Color.RED : Color.BLACK);
			canvas.drawText(DIRECTIONS.substring(i, i + 1), cx, cy - r * 0.75f, _paint);
			canvas.restore();
		}

		if (_model != null && _model.getSatellite() != null) {
			canvas.save();
			// A positive canvas rotation is clockwise, the same sense as azimuth, so the upward
			// line ends up pointing at the azimuth; 180, for example, points straight down.
			canvas.rotate(_model.getAzimut(), cx, cy);
			_paint.setStyle(Paint.Style.STROKE);
			_paint.setStrokeWidth(r / 20);
			_paint.setColor(Color.BLUE);
			canvas.drawLine(cx, cy, cx, cy - r * 0.9f, _paint);
			canvas.restore();
		}
	}

	private void drawShape(Canvas canvas, float cx, float cy, float r) {
		if (_shapeCircle)
			canvas.drawCircle(cx, cy, r, _paint);
		else
			canvas.drawRect(cx - r, cy - r, cx + r, cy + r, _paint);
	}
}
