/*
 * Wraps one ZegoAVKit engine for an Android app. It configures the engine, joins and leaves a
 * room, publishes a local stream, plays remote streams into one of three view slots, toggles
 * devices, and relays engine events to a single MediaLiveCallback. The expected order is to
 * construct it, call initZegoSDK, which applies capture, encoder and audio settings and then
 * installs the relay listeners, and call releaseZegoSDK last. The relay listeners read the
 * callback field on every event, so setMediaLiveCallback may be called before or after init, and
 * events that arrive while it is null are dropped. Many methods return the engine's own boolean
 * result unchanged.
 */
package com.calvovel.ecarmediakit.zego;

import android.content.Context;
import android.graphics.Bitmap;

import com.calvovel.ecarmediakit.DboyLog;
import com.calvovel.ecarmediakit.videocapture.VideoCaptureFactoryDemo;
import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKit;
import com.zego.zegoavkit2.ZegoAVKitCommon;
import com.zego.zegoavkit2.ZegoAvConfig;
import com.zego.zegoavkit2.callback.ZegoAVEngineCallback;
import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.zego.zegoavkit2.entity.ZegoUser;

import java.util.HashMap;

public class ECarZegoMediaApi {
    /**
     * Set in the constructor and nulled by releaseZegoSDK. Every instance method other than
     * setMediaLiveCallback dereferences it, so the wrapper cannot be used again after release.
     */
    private ZegoAVKit mZegoAVKit;
    /**
     * Stores the application context rather than the one passed in, so the wrapper does not hold
     * on to an Activity.
     */
    private final Context context;

    /**
     * The static block fills this with one entry per ECarZegoCommon.Level constant, so adapter
     * falls back to Generic only when it is given null.
     */
    static HashMap<ECarZegoCommon.Level,ZegoAvConfig.Level>levelMap;
    static {
        levelMap = new HashMap<>();
        levelMap.put(ECarZegoCommon.Level.VeryLow,ZegoAvConfig.Level.VeryLow);
        levelMap.put(ECarZegoCommon.Level.Low,ZegoAvConfig.Level.Low);
        levelMap.put(ECarZegoCommon.Level.Generic,ZegoAvConfig.Level.Generic);
        levelMap.put(ECarZegoCommon.Level.High,ZegoAvConfig.Level.High);
        levelMap.put(ECarZegoCommon.Level.VeryHigh,ZegoAvConfig.Level.VeryHigh);
        levelMap.put(ECarZegoCommon.Level.Custom,ZegoAvConfig.Level.Custom);
    }

    private ECarZegoCommon.MediaLiveCallback mediaLiveCallback = null;


    public void setMediaLiveCallback(ECarZegoCommon.MediaLiveCallback mediaLiveCallback) {
        this.mediaLiveCallback = mediaLiveCallback;
    }

    public ECarZegoMediaApi(Context context) {
        this.context = context.getApplicationContext();
        // Only creates the engine object; no setting reaches it until initZegoSDK runs.
        mZegoAVKit = new ZegoAVKit();
    }

    //初始化SDK
    public void initZegoSDK(boolean useTestEnv,boolean useCapture) {
        // placeholder app id and sign key
        long appId = 0L;
        byte[] signKey = new byte[32];

        mZegoAVKit.setTestEnv(useTestEnv);
        mZegoAVKit.setBusinessType(2);
        setAudioDeviceMode(ECarZegoCommon.AudioDeviceMode.Communication2);

        // With useCapture, frames come from a VideoCaptureFactoryDemo bound to the application
        // context. Otherwise the factory is set to null, which replaces any factory set by an
        // earlier call.
        if(useCapture) {
            VideoCaptureFactoryDemo captureFactory = new VideoCaptureFactoryDemo(context);
            mZegoAVKit.setVideoCaptureFactory(captureFactory);
        }else{
            mZegoAVKit.setVideoCaptureFactory(null);
        }
        mZegoAVKit.init(appId, signKey, context);
        mZegoAVKit.setAppOrientation(2);

        // Starts from the Generic preset and overrides capture to 1280x720, encode to 640x360 and
        // the bitrate to 480000. Capture is therefore twice the encoded size in each direction,
        // and both sizes keep a 16:9 ratio.
        ZegoAvConfig mZegoAvConfig = new ZegoAvConfig(ZegoAvConfig.Level.Generic);
        mZegoAvConfig.setVideoCaptureResolution(1280, 720);
        mZegoAvConfig.setVideoEncodeResolution(640, 360);
        mZegoAvConfig.setVideoBitrate(480000);
        mZegoAVKit.setAVConfig(mZegoAvConfig);

        // The mic, the speaker and the built-in speaker are switched on at every init, so the
        // audio state afterwards does not depend on calls made earlier.
        enableMic(true);
        enableSpeaker(true);
        mZegoAVKit.setBuiltInSpeakerOn(true);

        ZegoAVKit.requireHardwareDecoder(true);
        ZegoAVKit.requireHardwareEncoder(true);

        mZegoAVKit.enableRateControl(true);

        mZegoAVKit.enableNoiseSuppress(true);

        DboyLog.d("Media/SDKVerson", "zego sdk verson = " + mZegoAVKit.version());
        
        // Relay listeners are installed last, after all configuration. initCallback is called from
        // nowhere else in this class, so nothing is forwarded before initZegoSDK has run.
        initCallback();
    }

    /**
     * Static and forwarded to a static engine method, so it needs no instance and still works
     * after releaseZegoSDK. The mode int is passed on unchecked.
     */
    public static void setAudioDeviceMode(int audioDeviceMode) {
        ZegoAVKit.setAudioDeviceMode(audioDeviceMode);
    }

    //设置分辨率
    public boolean setResolution(ECarZegoCommon.Level level) {
        ZegoAvConfig.Level innerLevel = adapter(level);
        // Replaces the whole AV config with a bare preset, so the capture size, encode size and
        // bitrate set in initZegoSDK no longer apply. For example, setResolution(High) leaves only
        // the library's High preset values.
        ZegoAvConfig config = new ZegoAvConfig(innerLevel);
        return mZegoAVKit.setAVConfig(config);
    }
    //比例到等级的适配
    static ZegoAvConfig.Level adapter(ECarZegoCommon.Level level) {
        ZegoAvConfig.Level zegoLevel = levelMap.get(level);
        // Every enum constant has an entry, so this branch is taken for a null level. Generic is
        // also the preset that initZegoSDK starts from.
        if (zegoLevel == null) {
            return ZegoAvConfig.Level.Generic;
        }
        return zegoLevel;
    }


    //登录直播间(房间号)
    public boolean loginLiveRoom(String roomId, String userName, String userId) {
        // ZegoUser takes the id first and the name second, the reverse of this method's parameter
        // order.
        ZegoUser zegoUser = new ZegoUser(userId, userName);
        return mZegoAVKit.loginChannel(zegoUser, roomId);
    }
    //登出直播间
    public boolean logoutLiveRoom(){
        return mZegoAVKit.logoutChannel();
    }

    //推流
    public boolean startPublish(String title, String streamId) {
        return mZegoAVKit.startPublish(title, streamId);
    }
    //取消推流
    public boolean stopPublish() {
        return mZegoAVKit.stopPublish();
    }

    //拉流
    public boolean startPlay(String streamId, Object surfaceView,int index) {
        // Maps 1, 2 and 3 to First, Second and Third. Any other value, such as 0 or 4, falls back
        // to First, so two such calls target and overwrite the same slot.
        ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex;
        switch (index) {
            case 1:
                viewIndex = ZegoAVKitCommon.ZegoRemoteViewIndex.First;
                break;
            case 2:
                viewIndex = ZegoAVKitCommon.ZegoRemoteViewIndex.Second;
                break;
            case 3:
                viewIndex = ZegoAVKitCommon.ZegoRemoteViewIndex.Third;
                break;
            default:
                viewIndex = ZegoAVKitCommon.ZegoRemoteViewIndex.First;
        }

        // The view mode and the target view are attached to the slot before the stream is started
        // on it, so the slot already has its surface when playback begins.
        mZegoAVKit.setRemoteViewMode(viewIndex, ZegoAVKitCommon.ZegoVideoViewMode.ScaleAspectFit);
        mZegoAVKit.setRemoteView(viewIndex, surfaceView);

        return mZegoAVKit.startPlayStream(streamId, viewIndex);
    }
    //停止拉流
    public void stopPlay(String streamId, int index) {
        // Stops the stream before detaching its view. An index outside 1 to 3 detaches First,
        // mirroring startPlay.
        mZegoAVKit.stopPlayStream(streamId);
        ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex;
        switch (index) {
            case 1:
                viewIndex = ZegoAVKitCommon.ZegoRemoteViewIndex.First;
                break;
            case 2:
                viewIndex = ZegoAVKitCommon.ZegoRemoteViewIndex.Second;
                break;
            case 3:
                viewIndex = ZegoAVKitCommon.ZegoRemoteViewIndex.Third;
                break;
            default:
                viewIndex = ZegoAVKitCommon.ZegoRemoteViewIndex.First;
        }
        // The view is cleared by index, not by streamId, so passing a different index than the one
        // given to startPlay detaches another stream's view.
        mZegoAVKit.setRemoteView(viewIndex, null);
    }


    public void releaseZegoSDK() {
        mZegoAVKit.unInit();
        // Clearing the callback means any later event reaching the relay listeners is dropped
        // instead of being delivered.
        mediaLiveCallback = null;
        mZegoAVKit = null;
    }



    //////////////////功能设置
    //开启视频
    public boolean enableCamera(boolean enable) {
        return mZegoAVKit.enableCamera(enable);
    }
    //开启音频
    public boolean enableMic(boolean enable) {
        return mZegoAVKit.enableMic(enable);
    }
    //设置前后置摄像头
    public boolean setFrontCam(boolean isFrontCam) {
        return mZegoAVKit.setFrontCam(isFrontCam);
    }
    //设置内置扬声器
    public boolean setBuiltInSpeakerOn(boolean builtInSpeakerOn) {
        return mZegoAVKit.setBuiltInSpeakerOn(builtInSpeakerOn);
    }
    //扬声器总开关
    public boolean enableSpeaker(boolean enable) {
        return mZegoAVKit.enableSpeaker(enable);
    }

    //设置播放音量
    public boolean setPlayVolume(int volume) {
        // Always targets slot First; no parameter selects the Second or Third slot.
        return mZegoAVKit.setPlayVolume(volume,ZegoAVKitCommon.ZegoRemoteViewIndex.First);
    }




    //////////////////功能设置
    //开启闪光灯
    public boolean enableTorch(boolean enable) {
        return mZegoAVKit.enableTorch(enable);
    }

    //停止模块
    public void pauseModule(int moduleMask) {
        // The mask is passed straight through; this class defines no mask values of its own.
        mZegoAVKit.pauseModule(moduleMask);
    }

    //恢复模块
    public void resumeModule(int moduleMask) {
        mZegoAVKit.resumeModule(moduleMask);
    }


    protected void initCallback() {
        mZegoAVKit.setZegoLiveCallback(new ZegoLiveCallback() {
            @Override
            public void onPublishSucc(String streamID, String channelID, HashMap<String ,Object>info) {
                if(mediaLiveCallback != null) {
                    mediaLiveCallback.onPublishSucc(streamID, channelID, info);
                }
            }

            @Override
            public void onPublishStop(int state, String streamID, String channelID) {
                if(mediaLiveCallback != null) {
                    mediaLiveCallback.onPublishStop(state, streamID, channelID);
                }
            }

            @Override
            public void onPlaySucc(String streamID, String channelID) {
                if(mediaLiveCallback != null) {
                    mediaLiveCallback.onPlaySucc(streamID, channelID);
                }
            }

            @Override
            public void onPlayStop(int state, String streamID, String channelID) {
                if(mediaLiveCallback != null) {
                    mediaLiveCallback.onPlayStop(state, streamID, channelID);
                }
            }

            @Override
            public void onCaptureVideoSize(int width, int height) {

            }

            @Override
            public void onCaptureVideoFirstFrame() {

            }

            @Override
            public void onRemoteCameraStatusUpdate(String streamID, int status, int reason) {

            }

            @Override
            public void onRecvRemoteVideoFirstFrame(String streamID) {

            }

            @Override
            public void onRenderRemoteVideoFirstFrame(String streamID) {

            }

            @Override
            public void onVideoSizeChanged(String streamID, int width,int height) {
                if(mediaLiveCallback != null) {
                    mediaLiveCallback.onVideoSizeChanged(streamID, width, height);
                }
            }

            @Override
            public void onRecvRemoteAudioFirstFrame(String streamID) {

            }

            @Override
            public void onPlayQualityUpdate(String streamID, ZegoAVKitCommon.PlayStreamQuality streamQuality) {

            }

            @Override
            public void onPublishQualityUpdate(String streamID, ZegoAVKitCommon.StreamQuality streamQuality) {
                // A null quality object is skipped. The remaining fields are unpacked in the order
                // the MediaLiveCallback signature expects, with videoFPS passed as fps.
                if(mediaLiveCallback != null && streamQuality != null) {
                    mediaLiveCallback.onPublishQualityUpdate(streamID,
                            streamQuality.videoBitrate,
                            streamQuality.audioBitrate,
                            streamQuality.videoFPS,
                            streamQuality.rtt,
                            streamQuality.pktLostRate,
                            streamQuality.quality,
                            streamQuality.delay);
                }
            }

            @Override
            public void onMixStreamConfigUpdate(int errorCode, String mixStreamID, HashMap<String, Object> hashMap) {

            }

            @Override
            public AuxData onAuxCallback(int dataLen) {
                return null;
            }

            @Override
            public void onTakeLocalViewSnapshot(Bitmap bitmap) {

            }

            @Override
            public void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex zegoRemoteViewIndex) {

            }

            @Override
            public void onLogWillOverwrite() {

            }

            @Override
            public void onRemoteMicStatusUpdate(String streamID, int status, int reason) {

            }

            @Override
            public void onLoginChannel(String channelID, int errorCode) {
                if (mediaLiveCallback != null) {
                    // The library's channelID is passed on as the roomId parameter of
                    // MediaLiveCallback.onLoginChannel.
                    mediaLiveCallback.onLoginChannel(channelID, errorCode);
                }
            }
        });

        mZegoAVKit.setZegoAVEngineCallback(new ZegoAVEngineCallback() {
            @Override
            public void onAVEngineStart() {

            }

            @Override
            public void onAVEngineStop() {

            }
        });
    }
}
