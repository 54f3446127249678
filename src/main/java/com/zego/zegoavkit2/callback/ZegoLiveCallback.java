package com.zego.zegoavkit2.callback;

import android.graphics.Bitmap;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKitCommon;

import java.util.HashMap;

/**
 * Callbacks for publish, play, view and room events. All methods are abstract, so an
 * implementation must provide every one, including the deprecated onAuxCallback. That method is
 * the only one here that returns a value: an AuxData for the requested dataLen.
 */
public interface ZegoLiveCallback {


    /**
     * 回调当前推流状态
     *
     * @param streamID    推流ID
     * @param streamTitle 直播标题
     * @param info        推流信息
     */
    void onPublishSucc(final String streamID, final String streamTitle, final HashMap<String, Object> info);

    /**
     * 推流过程中发生断流时，将会收到该回调。
     *
     * @param state     推流状态
     * @param streamID  流ID串
     * @param title     直播标题
     */
    void onPublishStop(int state, String streamID, String title);

    /**
     * 拉流成功，推流流数据正常后，将会收到此通知。
     *
     * @param streamID  流ID串
     * @param streamTitle 直播标题
     */
    void onPlaySucc(String streamID, String streamTitle);

    /**
     * 拉流状态改变回调
     *
     * @param errCode  错误码
     * @param streamID 流ID
     * @param state    推流状态
     */
    void onPlayStop(int errCode, String streamID, String state);

    /**
     * status and reason arrive as plain ints, in the same order as onRemoteCameraStatusUpdate in
     * ZegoLiveCallback_jni, where reason is why the publisher closed the camera.
     */
    void onRemoteCameraStatusUpdate(String streamID, int status, int reason);

    void onRemoteMicStatusUpdate(String streamID, int status, int reason);

    /**
     * 收到拉流端远端第一帧数据包之后，将会收到此回调，当此回调之后，拉流正常时，可以在UI界面隐藏拉流等待提示信息
     */
    void onRecvRemoteVideoFirstFrame(String streamID);

    /**
     * 拉流端第一次显示远端的视频画面回调
     */
    void onRenderRemoteVideoFirstFrame(String streamID);

    /**
     * Audio counterpart of onRecvRemoteVideoFirstFrame, reported per stream ID.
     */
    void onRecvRemoteAudioFirstFrame(String streamID);

    /**
     * 回调视频采集尺寸变化
     *
     * @param width  视频帧宽
     * @param height 视频帧高
     */
    void onCaptureVideoSize(int width, int height);

    /**
     * 视频大小改变回调
     */
    void onVideoSizeChanged(String streamID, int width, int height);

    /**
     * log即将覆盖回调
     */
    void onLogWillOverwrite();

    /**
     * 本地视频及远端视频截图回调
     */
    void onTakeLocalViewSnapshot(Bitmap bitmap);

    /**
     * index tells which remote view the bitmap was taken from, so one handler can serve several
     * views.
     */
    void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex index);

    /**
     * 采集到第一帧视频画面回调
     */
    void onCaptureVideoFirstFrame();

    /**
     * 回调拉流质量数据
     *
     * @param streamID 流ID
     * @param quality  拉流质量
     */
    void onPlayQualityUpdate(final String streamID, final ZegoAVKitCommon.PlayStreamQuality quality);

    /**
     * Publish quality comes as StreamQuality, while onPlayQualityUpdate uses PlayStreamQuality.
     */
    void onPublishQualityUpdate(final String streamID, final ZegoAVKitCommon.StreamQuality quality);

    /**
     * 登录房间回调
     *
     * @param channel 房间ID
     * @param errCode 错误码
     */
    void onLoginChannel(String channel, final int errCode);

    /**
     * 混流回调
     *
     * @param errCode   错误码
     * @param streamID  推流id
     * @param streamEnc 最终混流的流参数
     */
    void onMixStreamConfigUpdate(final int errCode, String streamID, final HashMap<String, Object> streamEnc);

    /**
     * 插帧获取辅助数据
     */
    @Deprecated
    AuxData onAuxCallback(int dataLen);

}
