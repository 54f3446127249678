/*
 * Supplies the Zego engine with video frames read from a shared-memory file that another app's
 * camera service exposes over a binder. allocateAndStart starts and binds that service and starts
 * a "read_yuv" handler thread, whose single message handler asks for the preview size and the file
 * descriptor. It then loops: it reads a one-byte frame header, reads a YUV 4:2:0 frame after it,
 * passes each new frame to the client, and tells the service it may write again. The connection
 * callbacks only set or clear mBinder, and the reader retries every 100 ms until it is present.
 * stopAndDeAllocate stops the loop, releases the parcels and the stream on the reader thread, and
 * destroys the client under the lock the loop takes before each delivery.
 */
package com.calvovel.ecarmediakit.videocapture;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Video capture device that reads YUV frames from a shared-memory file
 * handed out by an external camera service over a binder.
 */
public class VideoCaptureFromCamera extends ZegoVideoCaptureDevice{

  private static final String TAG = "VideoCaptureFromCamera";

  int mFront = 0;
  /**
   * Width and height come from the service's preview size in handleMessage, not from
   * setResolution.
   */
  int mWidth = 0;
  int mHeight = 0;
  /**
   * Only setFrameRate updates this, and the read loop never reads it, so it does not pace
   * delivery.
   */
  int mFrameRate = 15;
  int mRotation = 0;
  Client mClient = null;
  private final TextureView mView = null;
  private final SurfaceTexture mTexture = null;
  private final Set<byte[]> queuedBuffers = new HashSet<>();
  private final HandlerThread mThread = null;
  private final Handler cameraThreadHandler = null;

  private final boolean pendingCameraRestart = false;
  private final Object pendingCameraRestartLock = new Object();

  private final AtomicBoolean isCameraRunning = new AtomicBoolean();

  private static final int NUMBER_OF_CAPTURE_BUFFERS = 3;
  /**
   * Byte count of a 1280x720 4:2:0 frame: 921600 luma bytes plus half that for chroma, giving
   * 1382400.
   */
  private static final int BUFFER_SIZE = 1280*720*3/2;
  /**
   * Same layout for 640x360: 230400 + 115200 = 345600 bytes.
   */
  private static final int CROP_BUFFER_SIZE = 640*360*3/2;



  public VideoCaptureFromCamera()
  {

  }

  /**
   * Only this constructor sets context, which startService and endService use to start, bind and
   * unbind the service.
   */
  public VideoCaptureFromCamera(Context context)
  {
    this.context = context;
  }

  @Override
  protected void allocateAndStart(Client client) {

    // The client is stored before startService so the reader thread started there has a target for
    // its frames.
    mClient = client;
    startService();
    Log.e(TAG,"allocateAndStart");

  }

  @Override
  protected int enableTorch(boolean enable) {
    return 0;
  }

  @Override
  protected int setPowerlineFreq(int freq)
  {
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
  protected int supportBufferType() {
    return 1;
  }

  @Override
  protected void stopAndDeAllocate()
  {

    // mClient is nulled below, so a second call does nothing.
    if (mClient != null)
    {

      // endService clears isRun before the client is destroyed; the reader checks mClient under
      // this same lock, so it either delivers before destroy or sees null and returns.
      endService();
      synchronized (this) {
        mClient.destroy();
        mClient = null;
      }
      Log.e(TAG,"stopAndDeAllocate");
    }
  }

  @Override
  protected int startCapture() {
    Log.e(TAG,"startCapture");

    return 0;
  }

  @Override
  protected int stopCapture() {
    Log.e(TAG,"stopCapture");

    return 0;
  }

  @Override
  protected int setFrameRate(int frameRate) {
    mFrameRate = frameRate;
    return 0;
  }

  @Override
  protected int setResolution(int width, int height) {

    // The resolution is only logged; frame size always comes from the service's reported preview
    // size.
    Log.e(TAG, "width= " + width + "height= "+height);
    return 0;
  }

  @Override
  protected int setFrontCam(int frontCam) {

    mFront = frontCam;
    return 0;
  }

  @Override
  protected int setCaptureRotation(int rotation) {
    mRotation = rotation;
    return 0;
  }

  @Override
  protected int takeSnapshot() {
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

  private Context context;
  /**
   * These callbacks run on the main looper and only publish or clear the binder the reader thread
   * polls.
   */
  private ServiceConnection mConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder mBinder) {
      VideoCaptureFromCamera.this.mBinder = mBinder;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      VideoCaptureFromCamera.this.mBinder = null;
      memFi = null;
      fileDescriptor = null;
    }
  };

  /**
   * Starting the service before binding keeps it running apart from the binding. The first message
   * is sent at once; if the binder is not yet connected, the handler reposts it every 100 ms.
   */
  private void startService() {

    Intent mIntent = new Intent();
    mIntent.setComponent(new ComponentName("com.zqc.camera", "com.zqc.camera.other.ShareService"));
    context.startService(mIntent);
    context.bindService(mIntent, mConnection , Context.BIND_AUTO_CREATE);

    ht = new HandlerThread("read_yuv");
    ht.start();
    mHandler = new MyHandler(ht.getLooper());
    mHandler.sendEmptyMessage(0);

  }

  private void endService()
  {
    context.unbindService(mConnection);
    mConnection = null;
    isRun = false;
    // The read loop may still be transacting with the parcels and reading the stream, so they are
    // released on its thread once it returns. quitSafely still runs this, and drops a pending retry.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        data.recycle();
        reply.recycle();

        try {
          memFi.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
    ht.quitSafely();

  }


  /**
   * Volatile so the false written by endService on the caller's thread is seen by the reader loop.
   */
  volatile  boolean isRun = true;
  /**
   * Last header byte processed; it starts at 0, which the loop never delivers, because only
   * positive headers count as frames.
   */
  int tempFrameHead = 0;
  /**
   * Transaction codes for the service; the loop uses GET_PREVIEW_SIZE, GET_FD and SET_CAN_WRITE.
   */
  public static final int BINDER_GET_FD = 0x1001;
  public static final int BINDER_SET_CAN_WRITE = 0x1002;
  public static final int BINDER_GET_FD1 = 0x1003;
  public static final int BINDER_SET_CAN_WRITE1 = 0x1004;
  public static final int BINDER_GET_PREVIEW_SIZE = 0x1005;
  public static final int BINDER_GET_PREVIEW_SIZE1=0x1006;
  private byte[] fakeFrame = null;
  /**
   * One message runs the whole read loop and holds the thread until isRun goes false or an
   * exception ends it; most failures repost the message after 100 ms.
   */
  class MyHandler extends Handler {
    public MyHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      Log.d(TAG, "handleMessage() !");
      if (mBinder != null) {

        String[] sizeParts;
        try {
          // The reply is a string such as "1280x720", which gives mWidth 1280 and mHeight 720. An
          // empty string keeps the previous size. A part count other than two, or a
          // RemoteException, returns without a retry.
          mBinder.transact(BINDER_GET_PREVIEW_SIZE, data, reply, 0);
          String mSize = reply.readString();
          if (!TextUtils.isEmpty(mSize))
          {
            sizeParts = mSize.split("x");
            Log.i(TAG, "onServiceConnected() size1.length =" + sizeParts.length);
            if (sizeParts.length != 2)
              return;
            mWidth = Integer.parseInt(sizeParts[0]);
            mHeight = Integer.parseInt(sizeParts[1]);
            Log.i(TAG, "onServiceConnected() mWidth =" + mWidth + ", mHeight=" + mHeight);
          }
        } catch (RemoteException e) {
          e.printStackTrace();
          Log.i(TAG, "mBinder BINDER_GET_PREVIEW_SIZE e=" + e.getMessage());
          return;
        }

        try {
          // The same two parcels serve every transaction, so each one is rewound before reuse.
          data.setDataPosition(0);
          mBinder.transact(BINDER_GET_FD, data, reply, 0);
        } catch (RemoteException e) {
          e.printStackTrace();
          Log.d(TAG, "ssvShareMemoryPutYUVFrame出错 mBinder transact faild !");
          sendEmptyMessageDelayed(0,100);
          return;
        }
        // A null descriptor means the service has no shared memory to offer yet, so the handler
        // retries.
        final ParcelFileDescriptor pfd = reply.readParcelable(getClass().getClassLoader());
        if (pfd == null) {
          Log.d(TAG, "ssvShareMemoryPutYUVFrame出错 pfd is null !");
          sendEmptyMessageDelayed(0,100);
          return;
        }
        fileDescriptor = pfd.getFileDescriptor();
        try {
          // Closing the stream also closes pfd.
          memFi = new ParcelFileDescriptor.AutoCloseInputStream(pfd);
          fcin = memFi.getChannel();

        } catch (Exception e) {
          e.printStackTrace();
          sendEmptyMessageDelayed(0,100);
          Log.d(TAG, "ssvShareMemoryPutYUVFrame出错 没找到文件");
          return;
        }

        try {
          data.setDataPosition(0);
          reply.setDataPosition(0);
          // The first permission to write is one-way and does not wait; the ones inside the loop
          // block until the service returns.
          mBinder.transact(BINDER_SET_CAN_WRITE, data, reply, IBinder.FLAG_ONEWAY);
          // With 1280x720 this is 1382400 bytes, which is also the length reported to the client.
          final int bufSize =  mWidth * mHeight * 3 / 2;
          ByteBuffer cropByteBuffer = ByteBuffer.allocateDirect(bufSize);
          while (isRun) {
            Log.e(TAG, "ssvShareMemoryPutYUVFrame2  start");
            // The header sits at offset 0. Reading it moves the channel to offset 1, so the frame
            // read below starts right after it.
            fcin.position(0); //移动当前数据指针的位置
            cropByteBuffer.clear();
            bcanRead.clear();
            fcin.read(bcanRead);
            Log.e(TAG, "ssvShareMemoryPutYUVFrame bcanRead = " + bcanRead.get(0));
            byte frameHead = bcanRead.get(0);
            Log.e(TAG, "ssvShareMemoryPutYUVFrame2   end");

            // An unchanged header means the service has not written a new frame. The loop
            // re-grants write permission and polls again without sleeping.
            if (tempFrameHead == frameHead) {
              mBinder.transact(BINDER_SET_CAN_WRITE, data, reply, 0);
              Log.e(TAG, "ssvShareMemoryPutYUVFrame2 重复帧跳过");

              continue;
            }


            // Because byte is signed, header values 128 to 255 read as negative. Those, and zero,
            // are neither delivered nor acknowledged; the loop just rereads.
            if (frameHead > 0) {
              tempFrameHead = frameHead;
              Log.e(TAG, "ssvShareMemoryPutYUVFrame2frameHead= " + frameHead + "tempFrameHead=" + tempFrameHead);
              // Reads up to bufSize bytes of frame data starting at offset 1.
              fcin.read(cropByteBuffer);
              Log.d(TAG, "ssvShareMemoryPutYUVFrame get yuv data");
              byte[] frameData = cropByteBuffer.array();
              // The luma stride and the interleaved chroma stride both equal the width.
              VideoCaptureFormat format = new VideoCaptureFormat();
              format.width = mWidth;
              format.height = mHeight;
              format.strides[0] = mWidth;
              format.strides[1] = mWidth;
              format.pixel_format = 3;
              long timeStamp = 0;
              // elapsedRealtimeNanos needs API 17; older devices convert the millisecond clock to
              // nanoseconds.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                timeStamp = android.os.SystemClock.elapsedRealtimeNanos();
              } else {
                timeStamp = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
              }
              // If the client was destroyed, the handler returns and ends the loop without
              // rescheduling.
              synchronized (VideoCaptureFromCamera.this) {
              if (mClient == null)
              {
                return;
              }
              mClient.onByteBufferFrameCaptured(frameData, bufSize, format, timeStamp, 1000000000);
              }

              tempFrameHead = frameHead;
              data.setDataPosition(0);
              reply.setDataPosition(0);
              // Acknowledges the delivered frame so the service can write the next one.
              mBinder.transact(BINDER_SET_CAN_WRITE, data, reply, 0);
              Log.e(TAG, "ssvShareMemoryPutYUVFrame write yuv data ");
              Arrays.fill(frameData, (byte) 0);
              Log.e(TAG, "ssvShareMemoryPutYUVFrame2frameHead= " + frameHead);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          // The retry opens a new stream on a new descriptor, so this one is closed first.
          try {
            memFi.close();
          } catch (Exception closeError) {
            closeError.printStackTrace();
          }
          // Any failure in the loop, such as a read after the stream was closed, schedules a fresh
          // attempt. After quitSafely, that delayed retry is dropped.
          sendEmptyMessageDelayed(0,100);
          Log.d(TAG, "ssvShareMemoryPutYUVFrame出错," + e.getMessage());
        }

      } else {
        Log.d(TAG, "ssvShareMemoryPutYUVFrame出错 mBinder is null !");
        sendEmptyMessageDelayed(0,100);
      }
    }

  }

  IBinder mBinder;
  HandlerThread ht;
  MyHandler mHandler;
  /**
   * Obtained once and reused for every transaction; endService's cleanup recycles them.
   */
  Parcel data = Parcel.obtain();
  Parcel reply = Parcel.obtain();
  private final byte lastframe = -1;
  private final byte[] canRead = new byte[1];
  /**
   * One-byte buffer that receives the frame header on each pass.
   */
  private final ByteBuffer bcanRead = ByteBuffer.allocate(1);
  FileInputStream memFi = null;
  FileChannel fcin = null;
  FileOutputStream fo = null;
  FileDescriptor fileDescriptor = null;
  /**
   * Copies the luma plane, then swaps each chroma byte pair. For 4x2, frameSize is 8 and i takes 0
   * and 2, so it swaps bytes 8-9 and 10-11, the whole 4-byte chroma plane.
   */
  private void NV21ToNV12(byte[] nv21,byte[] nv12,int width,int height){
    if(nv21 == null || nv12 == null)
      return;
    int frameSize = width*height;
    System.arraycopy(nv21, 0, nv12, 0, frameSize);
    for(int i = 0; i < frameSize/2; i += 2){
      nv12[frameSize+i] = nv21[frameSize+i+1];
      nv12[frameSize+i+1] = nv21[frameSize+i];
    }
    Log.e(TAG,"NV21T0NV12=");
  }
  /**
   * Writes one NV21 frame as a quality-100 JPEG to a fixed name under external storage, only when
   * that file does not yet exist.
   */
  private void yuvToJpeg(byte[] data,int width,int height) {
    File sdcard = Environment.getExternalStorageDirectory();
    File dirFile = new File(sdcard, "/jpegecar/");
    if (!dirFile.exists()) {
      dirFile.mkdirs();
    }

    File jpgFile = new File(sdcard, "/jpegecar/" + "IMG_130" + ".jpg");
    if (!jpgFile.exists()) {
      try {
        jpgFile.createNewFile();
        FileOutputStream outputStream = new FileOutputStream(jpgFile);
       YuvImage yuvImage = new YuvImage(data,
               ImageFormat.NV21, width, height,
               null);
        yuvImage.compressToJpeg(new Rect(0, 0,
                yuvImage.getWidth(), yuvImage.getHeight()), 100,
                outputStream);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Builds the frame only once. For 4x2, ySize is 8 and uvSize is 4: the first loop sets 10 bytes
   * and the second sets 2, filling all 12.
   */
  private void createYUV(int width, int height) {
    if (fakeFrame != null)
      return;
    int ySize = width * height;
    int uvSize = width * height / 2;
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(ySize + uvSize);
    int position = 0;
    // Y plane and first chroma quarter set to 128, the last quarter to 0
    for (int i = 0; i < ySize * 5 / 4; i++) {
      byteBuffer.put(position, (byte) 128);
      position++;
    }
    for (int i = 0; i < ySize / 4; i++) {
      byteBuffer.put(position, (byte) 0);
      position++;
    }
    fakeFrame = byteBuffer.array();
  }
}
