package com.calvovel.ecarmediakit.videocapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

/**
 * Video capture device for head units without a camera service: it sends one still image, the
 * app's icon centred on black at the requested resolution, to the client at the frame rate.
 */
public class VideoCaptureFromImage extends ZegoVideoCaptureDevice {

    private static final String TAG = "VideoCaptureFromImage";

    private final Context context;
    private Client mClient = null;
    private int mWidth = 640;
    private int mHeight = 360;
    private int mFrameRate = 15;
    private byte[] mFrame = null;
    private HandlerThread mThread = null;
    private Handler mHandler = null;
    private volatile boolean isCapturing = false;

    public VideoCaptureFromImage(Context context) {
        this.context = context;
    }

    private final Runnable sendFrame = new Runnable() {
        @Override
        public void run() {
            Client client = mClient;
            if (!isCapturing || client == null) {
                return;
            }
            int width;
            int height;
            byte[] frame;
            synchronized (VideoCaptureFromImage.this) {
                if (mFrame == null) {
                    mFrame = createFrame(mWidth, mHeight);
                }
                width = mWidth;
                height = mHeight;
                frame = mFrame;
            }
            VideoCaptureFormat format = new VideoCaptureFormat();
            format.width = width;
            format.height = height;
            format.strides[0] = width;
            format.strides[1] = width;
            format.pixel_format = 3;
            client.onByteBufferFrameCaptured(frame, frame.length, format, SystemClock.elapsedRealtimeNanos(), 1000000000);
            mHandler.postDelayed(this, 1000 / Math.max(1, mFrameRate));
        }
    };

    /**
     * The icon drawn on black, as an NV21 frame: the Y plane, then interleaved V and U for each
     * 2x2 block.
     */
    private byte[] createFrame(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        int side = Math.min(width, height) / 2;
        icon.setBounds((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
        icon.draw(canvas);
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        bitmap.recycle();

        byte[] nv21 = new byte[width * height * 3 / 2];
        int uvIndex = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
                nv21[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    nv21[uvIndex++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uvIndex++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }

    @Override
    protected void allocateAndStart(Client client) {
        Log.e(TAG, "allocateAndStart");
        mClient = client;
        mThread = new HandlerThread("image_capture");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    @Override
    protected void stopAndDeAllocate() {
        Log.e(TAG, "stopAndDeAllocate");
        stopCapture();
        if (mThread != null) {
            mThread.quit();
            mThread = null;
        }
        if (mClient != null) {
            mClient.destroy();
            mClient = null;
        }
    }

    @Override
    protected int startCapture() {
        if (mHandler == null) {
            return -1;
        }
        isCapturing = true;
        mHandler.removeCallbacks(sendFrame);
        mHandler.post(sendFrame);
        return 0;
    }

    @Override
    protected int stopCapture() {
        isCapturing = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(sendFrame);
        }
        return 0;
    }

    @Override
    protected int setFrameRate(int frameRate) {
        mFrameRate = frameRate;
        return 0;
    }

    @Override
    protected synchronized int setResolution(int width, int height) {
        mWidth = width;
        mHeight = height;
        mFrame = null;
        return 0;
    }

    @Override
    protected int setFrontCam(int frontCam) {
        return 0;
    }

    @Override
    protected int setView(View view) {
        return 0;
    }

    @Override
    protected int setViewMode(int mode) {
        return 0;
    }

    @Override
    protected int setViewRotation(int rotation) {
        return 0;
    }

    @Override
    protected int setCaptureRotation(int rotation) {
        return 0;
    }

    @Override
    protected int startPreview() {
        return startCapture();
    }

    @Override
    protected int stopPreview() {
        return stopCapture();
    }

    @Override
    protected int enableTorch(boolean enable) {
        return 0;
    }

    @Override
    protected int takeSnapshot() {
        return 0;
    }

    @Override
    protected int setPowerlineFreq(int freq) {
        return 0;
    }

    @Override
    protected int supportBufferType() {
        return 1;
    }
}
