/*
 * Zego external video source that takes 1280x720 frames from a separate camera service through a
 * shared MemoryFile. allocateAndStart creates the memory file, registers a toggle broadcast
 * receiver, starts a "read_yuv" handler thread and binds the service. On connection, the handler
 * hands the file's descriptor to the service. After 2 s it starts polling about every 33 ms. A
 * frame is copied to the Zego client whenever the shared flag byte reads 1, and the flag is then
 * written back as 0. stopAndDeAllocate undoes these steps. Lens switches and camera state are also
 * posted over HTTP to URLs from ExternalHelperProxy.
 */
package com.calvovel.ecarmediakit.videocapture;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.calvovel.ecarmediakit.DboyLog;
import com.calvovel.ecarmediakit.helper.ExternalHelperProxy;
import com.discovery.cameracore.ICameraCoreService;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.ResultCallback;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;

public class BXVideoCaptureFromCamera extends ZegoVideoCaptureDevice {
    /**
     * Every frame is this size. BUFFER_SIZE is 1280*720*3/2 = 1,382,400 bytes: 921,600 luma bytes
     * plus two quarter-size chroma planes of 230,400 bytes each.
     */
    public static final int PREVIEWWIDTH = 1280;
    public static final int PREVIEWHEIGHT = 720;
    // 分辨率
    private final static int BUFFER_SIZE = PREVIEWWIDTH * PREVIEWHEIGHT * 3 / 2;
    private final static int MEMORY_SIZE = 3133440;
    private final Context context;
    private CMDReceiver cmdReceiver;
    private static final String TAG = "BXVideoCapture";
    private static final String TOGGLE_CAMERA = "toggle_camera_live";
    /**
     * Alternates between 0 and 1 in toggleCameraLive. It is also the id sent with the exported
     * memory file.
     */
    private int CAMERAID = 0;
    int mFront = 0;
    int mFrameRate = 15;
    int mRotation = 0;
    /**
     * Read and cleared under synchronized(this), so a frame delivery and stopAndDeAllocate never
     * both use it at once.
     */
    ZegoVideoCaptureDevice.Client mClient = null;
    private final VideoCaptureFormat format;
    /**
     * Set once the memory file is exported and cleared in stopAndDeAllocate. While it is false,
     * readShareBufferMsg schedules no next poll.
     */
    private boolean isLooper = false;
    private HandlerThread mHandlerThread;
    /**
     * Holds both the frame copy and the one-byte ready flag read from the shared memory.
     */
    private final BufferBean mBufferBean = new BufferBean(BUFFER_SIZE);
    byte[] output = new byte[BUFFER_SIZE];


    /**
     * bufferSize must be positive. Otherwise mBuffer stays null and the Arrays.fill call throws.
     */
    public static class BufferBean{
        public byte[] mBuffer;
        public byte[] isCanRead;
        public BufferBean(int bufferSize) {
            Log.d("BufferBean ","bufferSize:"+bufferSize);
            isCanRead = new byte[1];
            if(bufferSize>0)
                this.mBuffer = new byte[bufferSize];
            Arrays.fill(this.mBuffer, (byte) 0);
        }
    }

    private static final int MSG_ADD_EXPORT_MEMORY_FILE = 1;
    private static final int MEG_READ_BUF = 2;

    private MemoryFile mMemoryFile;

    private ICameraCoreService mCameraService = null;
    /**
     * On connect, a back-camera answer of 1 reports front=1 and back=1 to the platform. The export
     * message is queued whatever the answer. This relies on mHandler, which allocateAndStart
     * creates before binding.
     */
    private final ServiceConnection mCameraServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d(TAG, "-------------------- onServiceConnected------------------");
            mCameraService = ICameraCoreService.Stub.asInterface(binder);
            if (mCameraService != null) {
                try {
                    if (mCameraService.hasBackCamera() == 1){// 通知平台两个摄像头都正常了
                        updateCameraStatus(1,1);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mHandler.sendEmptyMessage(MSG_ADD_EXPORT_MEMORY_FILE);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "-------------------- onServiceDisconnected------------------");
            // Once cleared, addMemoryFile does nothing until the service connects again.
            mCameraService = null;
        }
    };

    /**
     * Creates a memory file at once, but allocateAndStart closes it and creates a new one. The
     * format fixes the size at 1280x720, with both stride entries equal to the width.
     */
    public BXVideoCaptureFromCamera(Context context) {
        this.context = context;
        initMemoryFile();
        format = new ZegoVideoCaptureDevice.VideoCaptureFormat();
        format.width = PREVIEWWIDTH;
        format.height = PREVIEWHEIGHT;
        format.strides[0] = PREVIEWWIDTH;
        format.strides[1] = PREVIEWWIDTH;
        format.pixel_format = 2;
    }

    /**
     * Flips the id even when no service is connected, for example 0 to 1. If connected, it then
     * calls changeLens(1) and reports cameraStatus=1. A RemoteException from changeLens skips the
     * report.
     */
    public void toggleCameraLive() {
        if (CAMERAID != 0)
            CAMERAID = 0;
        else
            CAMERAID = 1;

        if (mCameraService != null) {
            try {
                mCameraService.changeLens(CAMERAID);
                updateSwitchCameraStatus(CAMERAID);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new receiver is created on every allocateAndStart call, and stopAndDeAllocate unregisters
     * it.
     */
    private void registReceiver() {
        cmdReceiver = new CMDReceiver();
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction(TOGGLE_CAMERA);
        context.registerReceiver(cmdReceiver, commandFilter);
    }

    private class CMDReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(TOGGLE_CAMERA, intent.getAction())) {
                Log.e(TAG, "CMDReceiver toggle_camera_live");
                toggleCameraLive();
            }
        }
    }

    /**
     * Writes the zeroed buffer at offset 0, so the flag byte starts at 0 and no frame is read
     * until it becomes 1. IOExceptions are only logged.
     */
    public void initMemoryFile() {
        try {
            mMemoryFile = new MemoryFile(TAG, MEMORY_SIZE);
            mMemoryFile.writeBytes(mBufferBean.mBuffer,0, 0, mBufferBean.mBuffer.length);
        } catch (IOException e) {
            Log.d(TAG,"MemoryFile err:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Closes the file but keeps the reference, so the field must be re-created by initMemoryFile
     * before the next read.
     */
    public void releaseMemoryFile(){
        if(mMemoryFile !=null){
            mMemoryFile.close();
        }
    }

    /**
     * Runs on the "read_yuv" thread, so all shared-memory reads happen off the main thread.
     */
    class TransHandler extends Handler{
        public TransHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch ((msg.what)) {
                case MSG_ADD_EXPORT_MEMORY_FILE:
                    Log.d(TAG, "handleMessage ------------------ MSG_ADD_EXPORT_MEMORY_FILE");
                    addMemoryFile();
                    isLooper = true;
                    // Removing pending reads first keeps a repeated export (for example after a
                    // reconnect) from starting a second polling chain.
                    mHandler.removeMessages(MEG_READ_BUF);
                    mHandler.sendEmptyMessageDelayed(MEG_READ_BUF, 2*1000);
                    break;
                case MEG_READ_BUF:
                    readShareBufferMsg();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One poll. It reads the flag at offset 0. If the flag is 1, it copies the whole buffer from
     * the same offset, timestamps it and passes it to the client. It then writes 0 back and
     * schedules the next poll 33 ms later, giving at most about 30 polls per second.
     */
    private void readShareBufferMsg(){
        try {
            if(mMemoryFile!=null) {
                mMemoryFile.readBytes(mBufferBean.isCanRead, 0, 0, 1);
                Log.d(TAG,"readShareBufferMsg isCanRead:"+mBufferBean.isCanRead[0]);
                if(mBufferBean.isCanRead[0] == 1) {
                    mMemoryFile.readBytes(mBufferBean.mBuffer, 0, 0, mBufferBean.mBuffer.length);
                    // Uses nanosecond elapsed time on API 17 and above. Older devices get
                    // milliseconds converted to nanoseconds.
                    final long timestampNs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                            SystemClock.elapsedRealtimeNanos() :
                            TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
                    synchronized (this) {
                        // Returning here leaves the flag at 1 and schedules no further poll, so
                        // reading stops until the export message runs again.
                        if (mClient == null) {
                            return;
                        }
                        mClient.onByteBufferFrameCaptured(mBufferBean.mBuffer, BUFFER_SIZE, this.format, timestampNs, 1000000000);
                    }
                    // Writing 0 back makes later polls skip until the flag in shared memory is set
                    // to 1 again.
                    mBufferBean.isCanRead[0] = 0;
                    mMemoryFile.writeBytes(mBufferBean.isCanRead,0,0,1);
                }
                if (isLooper) {
                    mHandler.removeMessages(MEG_READ_BUF);
                    mHandler.sendEmptyMessageDelayed(MEG_READ_BUF, 33);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Needs both the memory file and a connected service, and otherwise does nothing. MemoryFile's
     * getFileDescriptor is not public API, so it is reached through reflection; any failure leaves
     * the descriptor null. The duplicate is sent with CAMERAID and closed in finally once the call
     * returns, while the memory file keeps its own descriptor.
     */
    private void addMemoryFile() {

        if (mMemoryFile != null && mCameraService != null) {
            FileDescriptor fileDescriptor = null;
            try {
                Class<?> cls = mMemoryFile.getClass();
                Method method = cls.getDeclaredMethod("getFileDescriptor");
                fileDescriptor = (FileDescriptor) method.invoke(mMemoryFile);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (fileDescriptor != null) {
                try {
                    ParcelFileDescriptor descriptor = ParcelFileDescriptor.dup(fileDescriptor);
                    if (descriptor != null) {
                        try {
                            // 通信接口
                            mCameraService.addExportMemoryFileWidthID(descriptor,CAMERAID);
                        } finally {
                            descriptor.close();
                        }
                    }
                } catch (IOException e) {
                    Log.d(TAG, "handleMessage ------------------ " +
                            "MSG_ADD_EXPORT_MEMORY_FILE - IOException : " + e.getMessage());
                } catch (RemoteException e) {
                    Log.d(TAG, "handleMessage ------------------ " +
                            "MSG_ADD_EXPORT_MEMORY_FILE - RemoteException : " + e.getMessage());
                }
            }
        }
    }

    /**
     * The order matters: the handler must exist before binding, because onServiceConnected posts
     * to it. The memory file is recreated before export so the service gets a live descriptor.
     */
    @Override
    protected void allocateAndStart(Client client) {
        DboyLog.e(TAG, "allocateAndStart");
        this.mClient = client;
        releaseMemoryFile();
        initMemoryFile();
        registReceiver();
        mHandlerThread = new HandlerThread("read_yuv");
        mHandlerThread.start();
        mHandler = new TransHandler(mHandlerThread.getLooper());
        startAndBindCameraService();
    }

    /**
     * Stops polling first, so the read thread no longer touches the file, then closes it. Next it
     * unregisters the receiver and notifies the service. Finally it takes the client under the
     * lock, destroys it and unbinds. unbindService runs only when a client was still set.
     */
    @Override
    protected void stopAndDeAllocate() {
        DboyLog.e(TAG, "stopAndDeAllocate");

        if (mHandler !=null){
            isLooper = false;
            mHandler.removeCallbacksAndMessages(null);
            mHandlerThread.quit();
        }

        releaseMemoryFile();

        if (cmdReceiver != null) {
            context.unregisterReceiver(cmdReceiver);
            cmdReceiver = null;
        }

        if (this.mCameraService != null) {
            try {
                this.mCameraService.unbinderService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        Client client;
        synchronized (this) {
            client = this.mClient;
            this.mClient = null;
        }
        if (client != null) {
            client.destroy();
            unbinderService();
        }

    }

    /**
     * Does nothing. Frames flow as soon as the service is connected, whatever start/stop calls are
     * made; startPreview and stopPreview forward here.
     */
    @Override
    protected int startCapture() {
        DboyLog.e(TAG, "startCapture");
        return 0;
    }

    @Override
    protected int stopCapture() {
        Log.e(TAG, "stopCapture");
        return 0;
    }

    @Override
    protected int setFrameRate(int frameRate) {
        mFrameRate = frameRate;
        return 0;
    }

    /**
     * Only logs the request. Frames keep the fixed 1280x720 format.
     */
    @Override
    protected int setResolution(int width, int height) {
        Log.e(TAG, "width= " + width + "height= " + height);
        return 0;
    }

    @Override
    protected int setFrontCam(int front) {
        mFront = front;
        return 0;
    }

    @Override
    protected int setCaptureRotation(int rotation) {
        mRotation = rotation;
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
    protected int setPowerlineFreq(int freq) {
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
    protected int takeSnapshot() {
        return 0;
    }

    private TransHandler mHandler;

    /**
     * Binds a fixed component of another app with BIND_AUTO_CREATE. Exceptions, for example a
     * missing app or a denied permission, are only logged.
     */
    public void startAndBindCameraService() {
        Log.d(TAG, "-------------------- startAndBindCameraService------------------");
        Intent serviceIntent = new Intent();
        // 包名 + 类名
        serviceIntent.setComponent(new ComponentName("com.bx.carDVR", "com.bx.carDVR.ECarService"));
        try {
            context.bindService(serviceIntent, mCameraServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            DboyLog.e(TAG, "startAndBindCameraService() exception : " + e.getMessage());
        }
    }

    public void unbinderService() {
        Log.d(TAG, "-------------------- unbinderService------------------");
        if (mCameraServiceConnection != null) {
            context.unbindService(mCameraServiceConnection);
        }
    }

    /**
     * Converts YV12 (Y, then V, then U planes) to NV21 (Y, then interleaved V/U). For width 4 and
     * height 2: Y takes 8 bytes, V sits at 8..9 and U at 10..11, and the output bytes 8..11 become
     * V0, U0, V1, U1.
     */
    private static void YV12toNV21(byte [] yv12bytes, byte[] nv21bytes, int width, int height) {
        int nLenY = width * height;
        int nLenU = nLenY / 4;
        int nLenV = nLenU;
        int offsetY = 0;
        int offsetU = nLenY + nLenV;
        int offsetV = nLenY ;
        System.arraycopy(yv12bytes, offsetY, nv21bytes, offsetY, nLenY);

        for(int i = 0; i < nLenU; i++){
            nv21bytes[nLenY + 2*i] = yv12bytes[offsetV + i];           // Cr (V)
            nv21bytes[nLenY + 2*i + 1] = yv12bytes[offsetU + i];     // Cb (U)
        }
    }


    /**
     * Posts terminalId, frontCamera and backCamera as a form to the state URL from the proxy. The
     * call is asynchronous and its outcome is only logged, with no retry.
     */
    public void updateCameraStatus(int frontFlag,int backFlag){
        String terminalId = ExternalHelperProxy.getInstance().getPlatformTerminalId();

        FormBody body = new FormBody.Builder()
                .add("terminalId", terminalId)
                .add("frontCamera", String.valueOf(frontFlag))
                .add("backCamera", String.valueOf(backFlag))
                .build();

        HttpCall.getInstance().doAsynPost(ExternalHelperProxy.getInstance().updateCameraStateUrl(), body, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                DboyLog.d(TAG,"updateCameraStatus 上传结果成功 : "+result);
            }
            @Override
            public void onFail(Throwable throwable, int statusCode, String errorMsg) {
                DboyLog.d(TAG,"updateCameraStatus 上传结果失败 : " + statusCode + " : " + errorMsg);
            }
        });
    }

    /**
     * One counter shared by all switch reports. It counts retries of the current failure run.
     */
    int report_toggle_count = 0;

    /**
     * On failure it retries after 500 ms while the counter is below 3, so one report makes at most
     * 4 posts. The counter runs 0→1→2→3, and the fourth failure resets it to 0 and stops. Any
     * success also resets the counter.
     */
    public void updateSwitchCameraStatus(int cameraStatus){
        String terminalId = ExternalHelperProxy.getInstance().getPlatformTerminalId();

        FormBody body = new FormBody.Builder()
                .add("terminalId", terminalId)
                .add("cameraStatus", String.valueOf(cameraStatus))
                .build();

        HttpCall.getInstance().doAsynPost(ExternalHelperProxy.getInstance().switchCameraStatusUrl(), body, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                report_toggle_count = 0;
                DboyLog.d(TAG,"updateSwitchCameraStatus("+ cameraStatus+")上传结果成功 : "+result);
            }
            @Override
            public void onFail(Throwable throwable, int statusCode, String errorMsg) {
                if(report_toggle_count<3){
                    report_toggle_count++;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateSwitchCameraStatus(cameraStatus);
                        }
                    },500);
                } else {
                    report_toggle_count = 0;
                }
                DboyLog.d(TAG,"updateSwitchCameraStatus report_toggle_count("+ report_toggle_count+")上传结果失败 : " + statusCode + " : " + errorMsg);
            }
        });
    }
}
