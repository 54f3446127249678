/*
 * Feeds camera frames from a separate camera service into the Zego capture pipeline through
 * Android shared memory. When the SDK calls allocateAndStart, the class creates a MemoryFile,
 * starts a "read_yuv" handler thread and binds the service. Once connected, the handler gives the
 * service a duplicate of the shared-memory descriptor and then starts polling. Each poll checks a
 * one-byte ready flag at offset 0, copies a 1280x720 planar frame, converts it to a semi-planar
 * layout, passes it to the Client and clears the flag. mClient is shared between the poll thread
 * and stopAndDeAllocate under the instance lock, and stopAndDeAllocate unwinds the whole setup.
 */
package com.calvovel.ecarmediakit.videocapture;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.MemoryFile;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.calvovel.ecarmediakit.DboyLog;
import com.discovery.cameracore.ICameraCoreService;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class VideoCaptureFromCamera3 extends ZegoVideoCaptureDevice {
    int mFront = 0;
    int mFrameRate = 15;
    int mRotation = 0;
    Client mClient = null;

    private static final String TAG = "VideoCaptureFromCamera3";
    public static final int PREVIEWWIDTH = 1280;
    public static final int PREVIEWHEIGHT = 720;

    /**
     * Needed by startAndBindCameraService and unbinderService; the no-argument constructor leaves
     * it null.
     */
    private Context context;
    private ZegoVideoCaptureDevice.VideoCaptureFormat format;

    private MemoryFile mMemoryFile;
    private static final int MSG_ADD_EXPORT_MEMORY_FILE = 0x01;
    private static final int MEG_READ_BUF = 2;
    private HandlerThread mHandlerThread;
    private TransHandler mHandler;
    private boolean isLooper = false;

    public VideoCaptureFromCamera3() {

    }

    /**
     * Field initializers such as mBufferBean run before this body, so initMemoryFile can already
     * write the zeroed frame buffer.
     */
    public VideoCaptureFromCamera3(Context context) {
        this.context = context;
        initMemoryFile();

        this.format = new ZegoVideoCaptureDevice.VideoCaptureFormat();
        this.format.width = PREVIEWWIDTH;
        this.format.height = PREVIEWHEIGHT;
        // The luma rows and the interleaved chroma rows produced by YV12toNV21 are both 1280 bytes
        // wide, so both strides equal the width.
        this.format.strides[0] = PREVIEWWIDTH;
        this.format.strides[1] = PREVIEWWIDTH;
        this.format.pixel_format = 3;
    }

    /**
     * One frame is 1280*720 = 921600 luma bytes plus two chroma planes of 230400 bytes each.
     */
    private final int BUFFER_SIZE = 1382400;/*1280 * 720 * 3 / 2*/
    private final int MEMORY_SIZE = 3133440;
    /**
     * Passed to the service as the id of the exported memory file.
     */
    private final int CAMERAID = 1;

    /**
     * Pairs the frame buffer with a one-byte array used to read and write the ready flag at offset
     * 0 of the shared memory.
     */
    public static class BufferBean {
        public byte[] mBuffer;
        public byte[] isCanRead;

        public BufferBean(int mBufferSize) {
            Log.d("BufferBean ", "bufferSize:" + mBufferSize);
            isCanRead = new byte[1];
            if (mBufferSize > 0) {
                mBuffer = new byte[mBufferSize];
            }
            Arrays.fill(mBuffer, (byte) 0);
        }
    }

    private final BufferBean mBufferBean = new BufferBean(BUFFER_SIZE);

    /**
     * 初始化共享内存
     */
    public void initMemoryFile() {
        try {

            mMemoryFile = new MemoryFile(TAG, MEMORY_SIZE);
            // Zeroes the first BUFFER_SIZE bytes, so the ready flag starts at 0 and no frame is
            // read until it is set to 1.
            mMemoryFile.writeBytes(mBufferBean.mBuffer, 0, 0, mBufferBean.mBuffer.length);//写入初始化内容;

        } catch (IOException e) {
            Log.d(TAG, "MemoryFile err:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 释放共享内存
     */
    public void releaseMemoryFile() {

        // Called both before the file is recreated in allocateAndStart and at teardown; the field
        // keeps the closed instance.
        if (mMemoryFile != null) {
            mMemoryFile.close();
        }

    }

    /**
     * Runs on the read_yuv looper, so registration and every poll happen in order, off the
     * caller's thread.
     */
    class TransHandler extends Handler {

        public TransHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD_EXPORT_MEMORY_FILE:
                    Log.d(TAG, "handleMessage ------------------ MSG_ADD_EXPORT_MEMORY_FILE");
                    addMemoryFile();
                    isLooper = true;
                    // Removing pending reads first keeps a single poll chain if this message
                    // arrives again after a reconnect; the first read waits 2000 ms.
                    mHandler.removeMessages(MEG_READ_BUF);
                    mHandler.sendEmptyMessageDelayed(MEG_READ_BUF, 2000);
                    break;
                case MEG_READ_BUF://读取共享内存数据
                    readShareBufferMsg();
                    break;
            }
        }
    }

    byte[] output = new byte[BUFFER_SIZE];

    /**
     * 读取共享内存的数据,目前只有只有添加到一个mCameraService.addExportMemoryFileWidthID
     */
    private void readShareBufferMsg() {

        try {
            if (mMemoryFile != null) {
                // Reads only the flag byte; a frame is copied only when it equals 1.
                mMemoryFile.readBytes(mBufferBean.isCanRead, 0, 0, 1);
                Log.d(TAG, "readShareBufferMsg isCanRead:" + mBufferBean.isCanRead[0] + ";length:" + mBufferBean.mBuffer.length);
                if (mBufferBean.isCanRead[0] == 1) {
                    // Copies BUFFER_SIZE bytes starting at offset 0, the same offset that holds
                    // the flag byte.
                    mMemoryFile.readBytes(mBufferBean.mBuffer, 0, 0, mBufferBean.mBuffer.length);
                    long timeStamp;
                    // elapsedRealtimeNanos needs API 17; older devices convert the millisecond
                    // clock, so 1500 ms becomes 1500000000 ns.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        timeStamp = SystemClock.elapsedRealtimeNanos();
                    else
                        timeStamp = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
                    // Uses the same monitor as stopAndDeAllocate, so the client cannot be
                    // destroyed between the null check and the delivery. Returning here skips
                    // clearing the flag and rescheduling, which ends the poll chain.
                    synchronized (this) {
                    if (mClient == null) //客户端已释放时不再投递帧
                        return;
                    YV12toNV21(mBufferBean.mBuffer, output, PREVIEWWIDTH, PREVIEWHEIGHT);
                    mClient.onByteBufferFrameCaptured(output, BUFFER_SIZE, format, timeStamp, 1000000000);
                    }
                    // Resets the flag, so later polls skip copying until it is set to 1 again.
                    mBufferBean.isCanRead[0] = 0;
                    mMemoryFile.writeBytes(mBufferBean.isCanRead, 0, 0, 1);
                }
                // isLooper becomes true only after the registration message and false in
                // stopAndDeAllocate; the 33 ms delay gives about 30 polls per second whether or
                // not a frame was ready.
                if (isLooper) {
                    mHandler.removeMessages(MEG_READ_BUF);
                    mHandler.sendEmptyMessageDelayed(MEG_READ_BUF, 33);//循环读取
                }
            }
        } catch (IOException e) {

            e.printStackTrace();

        }

    }

    /**
     * 将共享内存添加到cameraServcie
     */
    private void addMemoryFile() {
        // If the service is not connected, registration is skipped, but the caller still sets
        // isLooper and starts polling.
        if (mMemoryFile != null && mCameraService != null) {

            FileDescriptor descriptor = null;
            try {
                // The descriptor is obtained by reflection; any failure leaves descriptor null and
                // skips registration.
                Method method_getFileDescriptor = mMemoryFile.getClass().getDeclaredMethod("getFileDescriptor");
                descriptor = (FileDescriptor) method_getFileDescriptor.invoke(mMemoryFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (descriptor != null) {
                final ParcelFileDescriptor dupDescriptor;
                try {
                    // The duplicate is what goes to the remote call; finally closes it whether or
                    // not the call throws, leaving the MemoryFile's own descriptor open.
                    dupDescriptor = ParcelFileDescriptor.dup(descriptor);
                    if (dupDescriptor != null) {
                        try {
                            mCameraService.addExportMemoryFileWidthID(dupDescriptor, CAMERAID);
                        } finally {
                            dupDescriptor.close();
                        }
                    }
                } catch (IOException e) {
                    Log.d(TAG, "handleMessage ------------------ MSG_ADD_EXPORT_MEMORY_FILE" +
                            " - IOException : " + e.getMessage());
                } catch (RemoteException e) {
                    Log.d(TAG, "handleMessage ------------------ MSG_ADD_EXPORT_MEMORY_FILE" +
                            " - RemoteException : " + e.getMessage());
                }
            }
        }
    }

    @Override
    protected void allocateAndStart(Client mClient) {
        DboyLog.e(TAG, "allocateAndStart");
        this.mClient = mClient;
        releaseMemoryFile();
        initMemoryFile();

        mHandlerThread = new HandlerThread("read_yuv");
        mHandlerThread.start();
        mHandler = new TransHandler(mHandlerThread.getLooper());

        startAndBindCameraService();
    }

    @Override
    protected void stopAndDeAllocate() {
        DboyLog.e(TAG, "stopAndDeAllocate");
        // Clearing isLooper first stops a running poll from scheduling another read; pending
        // messages are then dropped and the looper quits.
        isLooper = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        Client client;
        // The client is swapped out under the lock, and destroy is then called outside it.
        synchronized (this) {
            client = mClient;
            mClient = null;
        }
        if (client != null) {
            client.destroy();
        }
        unbinderService();
        releaseMemoryFile();
    }

    @Override
    protected int startCapture() {
        DboyLog.e(TAG, "startCapture");
        return 0;
    }

    @Override
    protected int stopCapture() {
        DboyLog.e(TAG, "stopCapture");
        return 0;
    }


    @Override
    protected int enableTorch(boolean enable) {
        return 0;
    }

    @Override
    protected int setView(View view) {
        return 0;
    }

    @Override
    protected int setViewRotation(int rotation) {
        return 0;
    }

    @Override
    protected int setViewMode(int mode) {
        return 0;
    }

    @Override
    protected int setFrameRate(int rate) {
        this.mFrameRate = rate;
        return 0;
    }

    @Override
    protected int setFrontCam(int front) {
        this.mFront = front;
        return 0;
    }

    @Override
    protected int setCaptureRotation(int rotation) {
        this.mRotation = rotation;
        return 0;
    }



    @Override
    protected int setResolution(int width, int height) {
        // Only logs; format keeps the 1280x720 size set in the constructor.
        Log.e(TAG, "width= " + width + "height= " + height);
        return 0;
    }

    @Override
    protected int setPowerlineFreq(int powerlineFreq) {
        return 0;
    }

    @Override
    protected int takeSnapshot() {
        return 0;
    }

    @Override
    protected int supportBufferType() {
        return 1;
    }

    @Override
    protected int startPreview() {
        return startCapture();
    }

    @Override
    protected int stopPreview() {
        return stopCapture();
    }

    private ICameraCoreService mCameraService = null;
    private final ServiceConnection mCameraServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            DboyLog.d(TAG, "-------------------- onServiceConnected------------------");
            // Registration reads mCameraService on the read_yuv thread, so it is posted there
            // rather than done in this callback.
            mCameraService = ICameraCoreService.Stub.asInterface(binder);
            mHandler.sendEmptyMessage(MSG_ADD_EXPORT_MEMORY_FILE);
        }

        public void onServiceDisconnected(ComponentName className) {
            DboyLog.d(TAG, "-------------------- onServiceDisconnected------------------");
            // Later registrations are skipped, but a poll loop that is already running keeps
            // reading the shared memory.
            mCameraService = null;
        }
    };

    public void startAndBindCameraService() {
        DboyLog.d(TAG, "-------------------- startAndBindCameraService------------------");
        Intent intent = new Intent();
        // The intent names an explicit package and class; BIND_AUTO_CREATE creates the service if
        // it is not running.
        ComponentName cn = new ComponentName("com.discovery.cameracore", "com.discovery.cameracore.CameraCoreService");
        intent.setComponent(cn);
        try {
            context.bindService(intent, mCameraServiceConnection, Context.BIND_AUTO_CREATE);

        } catch (Exception e) {
            DboyLog.e(TAG, "startAndBindCameraService() exception : " + e.getMessage());
        }
    }

    public void unbinderService() {
        DboyLog.d(TAG, "-------------------- unbinderService------------------");
        if (mCameraServiceConnection != null) {
            context.unbindService(mCameraServiceConnection);
        }
    }

    /**
     * YV12、I420格式数据转换成YUV420SP格式.NV21 or NV12.
     * byte[] i420 = new byte[width * height * 3 / 2]; 存放yuv的数组.
     * byte[] nv21 = new byte[width * height * 3 / 2]; 存放转换后的yuv数组.
     * V、U分量.半压缩存储.生产YUV420P.平面分离.4:1:1
     * U、V分量.1:1存储.生产YUV420SP.平面交织.
     *
     * @param src    原始的yv12/iyuv字节数组
     * @param dst    转换后的yuv420sp字节数组
     * @param width  图像宽度
     * @param height 图像高度
     */
    private static void YV12toNV21(final byte[] src,
                                   final byte[] dst,
                                   final int width,
                                   final int height) {
        // Both arrays must hold at least width * height * 3 / 2 bytes.
        int framesize = width * height;
        int i = 0, j = 0;
        //Y值可以直接使用，不需要转换
        System.arraycopy(src, i, dst, i, framesize);

        // After the Y copy, each loop step writes one byte from the plane at framesize and then
        // one from the plane at framesize*5/4. For 1280x720, framesize is 921600, the second plane
        // starts at 1152000, and 230400 pairs fill dst from 921600 to 1382399.
        int uOffset = framesize;
        int vOffset = width * height * 5 / 4;
        int maxIndex = width * height / 4;
        int startIndexOfDst;

        for (j = 0; j < maxIndex; j++) {
            startIndexOfDst = framesize + j * 2;
            dst[startIndexOfDst] = src[uOffset + j];
            dst[startIndexOfDst + 1] = src[vOffset + j];
        }
    }

}
