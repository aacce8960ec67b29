/*
 * Stand-in for the GIF view library (not served by any registry here). It keeps only the members
 * this app calls: the platform decodes the GIF, and the view shows its frames in turn.
 */
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
	private static final int FRAME_STEP_MS = 50;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Movie movie;
	private int time;

	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			showFrame();
			int duration = movie.duration();
			time = duration > 0 ? (time + FRAME_STEP_MS) % duration : 0;
			handler.postDelayed(this, FRAME_STEP_MS);
		}
	};

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBytes(byte[] bytes) {
		movie = Movie.decodeByteArray(bytes, 0, bytes.length);
		time = 0;
	}

	public void startAnimation() {
		handler.removeCallbacks(nextFrame);
		if (movie != null)
			handler.post(nextFrame);
	}

	private void showFrame() {
		Bitmap frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
		movie.setTime(time);
		movie.draw(new Canvas(frame), 0, 0);
		setImageBitmap(frame);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(nextFrame);
		super.onDetachedFromWindow();
	}
}
