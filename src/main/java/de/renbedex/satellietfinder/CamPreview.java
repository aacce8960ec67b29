package de.renbedex.satellietfinder;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/** A basic Camera preview class */
public class CamPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "Inclinometer";

    private SurfaceHolder mHolder;
    private Camera mCamera = null;

    private Context myContext = null;

    public CamPreview(Context context) {
        super(context);
        Load(context);
    }

    public CamPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        Load(context);
    }

    public CamPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Load(context);
    }

    /**
     * Opens the camera when the view is built. If the camera is busy or absent, mCamera stays null
     * and surfaceCreated and surfaceDestroyed return early.
     */
    public void Load(Context context) {
        if (context != null) {
            myContext = context;
        }
        if (mCamera == null)
            mCamera = getCameraInstance();

        if (mCamera == null) {
            Log.e(TAG, "Could not attach to camera");
        }

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Camera preview needs push buffers on older Android versions; newer ones ignore this
        // setting.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the preview.
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            setCameraDisplaySizeOrientation(getWidth(), getHeight());
            mCamera.startPreview();
        } catch (IOException e) {
            Log.d("CameraView", "Error setting camera preview: " + e.getMessage());
        }
    }

    /**
     * The camera is released with the surface and not reopened here, so a later surface finds
     * mCamera null unless Load runs again.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }
        // stop preview before making changes
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }
        // set preview size and make any resize, rotate or reformatting changes here
        try {
            // Parameters are set before the display and preview start, so the preview starts with
            // the new size and rotation.
            setCameraDisplaySizeOrientation(w, h);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.d("CameraView", "Error starting camera preview: " + e.getMessage());
        }
    }

    public void onPause() {
        releaseCameraAndPreview();
    }

    private void releaseCameraAndPreview() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                // ignore: tried to stop a non-existent preview
            }
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Camera.open() opens the first back-facing camera. Any failure returns null.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            e.printStackTrace();
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Matches the camera preview size and orientation to the screen rotation
     **/
    private void setCameraDisplaySizeOrientation(int width, int height) {
        if (myContext != null) {
            WindowManager wm = (WindowManager) myContext.getSystemService(Context.WINDOW_SERVICE);
            int ScreenRot = wm.getDefaultDisplay().getRotation();

            if (mCamera != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                int CameraRot = 0;
                switch (ScreenRot) {
                    case Surface.ROTATION_0:
                        CameraRot = 90;
                        parameters.set("orientation", "portrait");
                        // reverse width and height
                        parameters.setPreviewSize(height, width);
                        break;
                    case Surface.ROTATION_90:
                        CameraRot = 0;
                        parameters.set("orientation", "landscape");
                        parameters.setPreviewSize(width, height);
                        break;
                    case Surface.ROTATION_180:
                        CameraRot = 270;
                        parameters.set("orientation", "portrait");
                        // reverse width and height
                        parameters.setPreviewSize(height, width);
                        break;
                    case Surface.ROTATION_270:
                        CameraRot = 180;
                        parameters.set("orientation", "landscape");
                        parameters.setPreviewSize(width, height);
                        break;
                    default:
                        break;
                }
                // The camera takes only a size from its own list: the one nearest to the view's.
                Camera.Size wanted = parameters.getPreviewSize();
                Camera.Size nearest = null;
                for (Camera.Size size : parameters.getSupportedPreviewSizes())
                    if (nearest == null || Math.abs(size.width - wanted.width) + Math.abs(size.height - wanted.height)
                            < Math.abs(nearest.width - wanted.width) + Math.abs(nearest.height - wanted.height))
                        nearest = size;
                if (nearest != null)
                    parameters.setPreviewSize(nearest.width, nearest.height);
                parameters.set("rotation", CameraRot);
                mCamera.setParameters(parameters);
                mCamera.setDisplayOrientation(CameraRot);
            }
        }
    }
}
