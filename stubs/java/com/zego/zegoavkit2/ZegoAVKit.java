package com.zego.zegoavkit2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zego.zegoavkit2.callback.ZegoAVEngineCallback;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.zego.zegoavkit2.entity.ZegoUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Zego call SDK and its cloud, which can't be had here. It takes the calls and
 * answers as the cloud does when all goes well, on the main thread: a login gives
 * onLoginChannel(room, 0), a publish onPublishSucc, a play onPlaySucc and, when a view shows the
 * stream, onVideoSizeChanged. No media travels; it logs a login and each switch of the mic and
 * the speaker. logoutChannel and unInit stop it all, pending answers included. With the camera on
 * and a capture factory set, a publish runs a capture device from the factory, whose frames go
 * nowhere.
 */
public class ZegoAVKit {
    private static final String TAG = "ZegoAVKit";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ZegoLiveCallback liveCallback;
    private ZegoAVEngineCallback engineCallback;
    private ZegoVideoCaptureFactory captureFactory;
    private ZegoVideoCaptureDevice captureDevice;
    private ZegoAvConfig config = new ZegoAvConfig(ZegoAvConfig.Level.Generic);
    private final Map<ZegoAVKitCommon.ZegoRemoteViewIndex, Object> remoteViews = new HashMap<>();
    private final Map<String, ZegoAVKitCommon.ZegoRemoteViewIndex> playing = new HashMap<>();
    private boolean inited;
    private String room;
    private boolean camera = true;

    public static void setAudioDeviceMode(int mode) {
    }

    public static void requireHardwareDecoder(boolean require) {
    }

    public static void requireHardwareEncoder(boolean require) {
    }

    public String version() {
        return "stand-in";
    }

    public void setTestEnv(boolean testEnv) {
    }

    public void setBusinessType(int type) {
    }

    public void setVideoCaptureFactory(ZegoVideoCaptureFactory factory) {
        captureFactory = factory;
    }

    /**
     * Takes any app id and sign key: there is no cloud here to check them.
     */
    public boolean init(long appId, byte[] signKey, Context context) {
        inited = true;
        return true;
    }

    public boolean unInit() {
        logoutChannel();
        inited = false;
        return true;
    }

    public boolean setAppOrientation(int orientation) {
        return true;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        this.config = config;
        return true;
    }

    public boolean setBuiltInSpeakerOn(boolean on) {
        return true;
    }

    public boolean enableRateControl(boolean enable) {
        return true;
    }

    public boolean enableNoiseSuppress(boolean enable) {
        return true;
    }

    public void setZegoLiveCallback(ZegoLiveCallback callback) {
        liveCallback = callback;
    }

    public void setZegoAVEngineCallback(ZegoAVEngineCallback callback) {
        engineCallback = callback;
    }

    public boolean loginChannel(ZegoUser user, final String roomId) {
        if (!inited) {
            return false;
        }
        Log.d(TAG, "login " + user.userID + " to " + roomId);
        room = roomId;
        handler.post(() -> {
            if (engineCallback != null) engineCallback.onAVEngineStart();
            if (liveCallback != null) liveCallback.onLoginChannel(roomId, 0);
        });
        return true;
    }

    public boolean logoutChannel() {
        handler.removeCallbacksAndMessages(null);
        stopPublish();
        playing.clear();
        if (room != null && engineCallback != null) {
            engineCallback.onAVEngineStop();
        }
        room = null;
        return true;
    }

    public boolean startPublish(final String title, final String streamId) {
        if (room == null) {
            return false;
        }
        if (camera && captureFactory != null && captureDevice == null) {
            captureDevice = captureFactory.create("0");
            captureDevice.setResolution(config.captureWidth, config.captureHeight);
            captureDevice.allocateAndStart(new ZegoVideoCaptureDevice.Client() {
                @Override
                public void destroy() {
                }

                @Override
                public void onByteBufferFrameCaptured(byte[] data, int size,
                        ZegoVideoCaptureDevice.VideoCaptureFormat format, long timestamp, int timeScale) {
                }
            });
            captureDevice.startCapture();
        }
        handler.post(() -> {
            if (liveCallback != null) liveCallback.onPublishSucc(streamId, title, new HashMap<String, Object>());
        });
        return true;
    }

    public boolean stopPublish() {
        if (captureDevice != null) {
            captureDevice.stopCapture();
            captureDevice.stopAndDeAllocate();
            captureFactory.destroy(captureDevice);
            captureDevice = null;
        }
        return true;
    }

    public boolean setRemoteViewMode(ZegoAVKitCommon.ZegoRemoteViewIndex index, ZegoAVKitCommon.ZegoVideoViewMode mode) {
        return true;
    }

    public boolean setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex index, Object view) {
        remoteViews.put(index, view);
        return true;
    }

    public boolean startPlayStream(final String streamId, ZegoAVKitCommon.ZegoRemoteViewIndex index) {
        if (room == null) {
            return false;
        }
        playing.put(streamId, index);
        final String title = room;
        final boolean shown = remoteViews.get(index) != null;
        final int width = config.encodeWidth;
        final int height = config.encodeHeight;
        handler.post(() -> {
            if (liveCallback == null) return;
            liveCallback.onPlaySucc(streamId, title);
            if (shown) liveCallback.onVideoSizeChanged(streamId, width, height);
        });
        return true;
    }

    public boolean stopPlayStream(String streamId) {
        return playing.remove(streamId) != null;
    }

    public boolean enableCamera(boolean enable) {
        camera = enable;
        return true;
    }

    public boolean enableMic(boolean enable) {
        Log.d(TAG, "mic " + (enable ? "on" : "off"));
        return true;
    }

    public boolean enableSpeaker(boolean enable) {
        Log.d(TAG, "speaker " + (enable ? "on" : "off"));
        return true;
    }

    public boolean setFrontCam(boolean front) {
        return captureDevice == null || captureDevice.setFrontCam(front ? 1 : 0) == 0;
    }

    public boolean enableTorch(boolean enable) {
        return captureDevice == null || captureDevice.enableTorch(enable) == 0;
    }

    public boolean setPlayVolume(int volume, ZegoAVKitCommon.ZegoRemoteViewIndex index) {
        return volume >= 0 && volume <= 100;
    }

    public void pauseModule(int moduleType) {
    }

    public void resumeModule(int moduleType) {
    }
}
