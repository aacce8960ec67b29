/*
 * Stand-in for the GIF view library (not served by any registry here). It keeps only the members
 * this app calls. It splits the GIF into its frames, has the platform's decoder decode each one,
 * and shows them in turn with their own delays.
 */
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class GifImageView extends ImageView {
	private static final int DEFAULT_DELAY_MS = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Bitmap> frames = new ArrayList<>();
	private final List<Integer> delays = new ArrayList<>();
	private int frameIndex;

	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			setImageBitmap(frames.get(frameIndex));
			handler.postDelayed(this, delays.get(frameIndex));
			frameIndex = (frameIndex + 1) % frames.size();
		}
	};

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each frame goes to the decoder as a GIF of its own: the header and global colour table, the
	 * frame's control extension and image, and the trailer. Each decoded frame is drawn over the
	 * one before it, as frames may cover only part of the picture.
	 */
	public void setBytes(byte[] bytes) {
		frames.clear();
		delays.clear();
		frameIndex = 0;

		int headerLength = 13 + colourTableLength(bytes[10]);
		int pos = headerLength;
		int frameStart = -1;
		int delay = DEFAULT_DELAY_MS;
		Bitmap previous = null;
		// Frames are all decoded here before playback, where the library decodes each frame while
		// it plays, on a thread of its own.
		while (pos < bytes.length && bytes[pos] != 0x3b) {
			int blockStart = pos;
			if (bytes[pos] == 0x21) {
				if ((bytes[pos + 1] & 0xff) == 0xf9) {
					frameStart = blockStart;
					int hundredths = (bytes[pos + 4] & 0xff) | (bytes[pos + 5] & 0xff) << 8;
					delay = hundredths > 0 ? hundredths * 10 : DEFAULT_DELAY_MS;
				}
				pos = skipSubBlocks(bytes, pos + 2);
			} else if (bytes[pos] == 0x2c) {
				pos += 10 + colourTableLength(bytes[pos + 9]);
				pos = skipSubBlocks(bytes, pos + 1);
				if (frameStart < 0)
					frameStart = blockStart;

				ByteArrayOutputStream single = new ByteArrayOutputStream();
				single.write(bytes, 0, headerLength);
				single.write(bytes, frameStart, pos - frameStart);
				single.write(0x3b);
				byte[] gif = single.toByteArray();
				Bitmap decoded = BitmapFactory.decodeByteArray(gif, 0, gif.length);
				if (decoded != null) {
					Bitmap frame = Bitmap.createBitmap(decoded.getWidth(), decoded.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(frame);
					// Each frame is stacked on the last whatever its disposal method says, where
					// the library's decoder clears or restores areas as that method asks.
					if (previous != null)
						canvas.drawBitmap(previous, 0, 0, null);
					canvas.drawBitmap(decoded, 0, 0, null);
					frames.add(frame);
					delays.add(delay);
					previous = frame;
				}
				frameStart = -1;
				delay = DEFAULT_DELAY_MS;
			} else {
				break;
			}
		}
	}

	public void startAnimation() {
		handler.removeCallbacks(nextFrame);
		if (!frames.isEmpty())
			handler.post(nextFrame);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(nextFrame);
		super.onDetachedFromWindow();
	}

	private static int colourTableLength(byte flags) {
		return (flags & 0x80) != 0 ? 3 << ((flags & 7) + 1) : 0;
	}

	private static int skipSubBlocks(byte[] bytes, int pos) {
		while (pos < bytes.length && bytes[pos] != 0)
			pos += (bytes[pos] & 0xff) + 1;
		return pos + 1;
	}
}
