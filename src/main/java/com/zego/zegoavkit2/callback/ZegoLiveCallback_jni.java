package com.zego.zegoavkit2.callback;

import android.graphics.Bitmap;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKitCommon;
import com.zego.zegoavkit2.entity.ZegoAudioFrame;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Callbacks at the native boundary. Besides the events in ZegoLiveCallback, it also carries engine
 * start and stop, device errors, live events, media side info, audio preprocessing and publish
 * target state. Three methods form a buffer handshake and must be used in order.
 * dequeueInputBuffer returns an index for a given channel, stream and codec. getInputBuffer with
 * that index gives the ByteBuffer to fill. queueInputBuffer hands the same index back, with offset
 * and size marking the filled bytes, plus a timestamp and flags. Only an index obtained from
 * dequeueInputBuffer should be passed to the other two. Several methods return values rather than
 * only reporting events: the buffer index and buffer, the AuxData from onAuxCallback for the
 * requested length, and the ZegoAudioFrame from onAudioPrep2.
 */
public interface ZegoLiveCallback_jni {

    //--------------------------------------------------------------------
    // 发布的回调
    //--------------------------------------------------------------------
    /**
     * 回调当前推流状态
     *
     * @param streamId 流ID
     * @param title    直播标题
     * @param info     推流信息
     */
    void onPublishSucc(final String streamId, final String title, final HashMap<String, Object> info);

    /**
     * 推流过程中发生断流时，将会收到该回调。
     *
     * @param result 推流状态
     * @param stream 流ID
     * @param title  直播标题
     */
    void onPublishStop(final int result, String stream, String title);

    /**
     * 回调推流质量数据
     *
     * @param streamId 流ID
     * @param quality 质量信息
     *
     */
    void onPublishQulityUpdate(String streamId, ZegoAVKitCommon.StreamQuality quality);

    /**
     * 直播引擎开启成功
     */
    void onAVEngineStart();

    /**
     * 直播引擎停止直播
     */
    void onAVEngineStop();

    /**
     * 获取一个可用的inputBuffer的索引
     *
     * @param channelIndex  推流或拉流的channel
     * @param streamIndex   拉流的stream
     * @param codecId       音频编解码器
     *
     */
    int dequeueInputBuffer(int channelIndex, int streamIndex, int codecId);

    /**
     * 对应 {@link #dequeueInputBuffer(int, int, int)}，通过bufferIndex获取到inputBuffer
     */
    ByteBuffer getInputBuffer(int bufferIndex);

    /**
     * 返回一个处理好的inputBuffer
     *
     * @param bufferIndex 通过{@link #dequeueInputBuffer(int, int, int)}得到并处理好的bufferIndex
     * @param offset   偏移
     * @param size   数据大小
     * @param presentationTimeUs 时间戳
     * @param flags    标志位
     */
    void queueInputBuffer(int bufferIndex, int offset, int size, int presentationTimeUs, int flags);

    //--------------------------------------------------------------------
    // 播放的回调
    //--------------------------------------------------------------------

    /**
     * 拉流成功回调
     *
     * @param streamId 流ID
     * @param title    直播标题
     */
    void onPlaySucc(String streamId, String title);

    /**
     * 拉流状态改变回调
     *
     * @param reason 停止原因，错误码
     * @param stream 流ID串
     * @param title  直播标题
     */
    void onPlayStop(int reason, String stream, String title);


    /**
     * 远端发来的带有 Side Information 的媒体数据。
     *
     * @param buffer    带有 Side Information 的媒体数据。
     * @param type      数据类型
     */
    void onRecvMediaSideInfo(ByteBuffer buffer, int type);

    //--------------------------------------------------------------------
    // 视图相关的回调
    //--------------------------------------------------------------------

    /**
     * 远端摄像头设置状态回调
     *
     * @param stream 流ID串
     * @param status 摄像头状态
     * @param reason 推流端关闭摄像头的原因
     */
    void onRemoteCameraStatusUpdate(String stream, int status, int reason);

    /**
     * 远端麦克风状态回调
     *
     * @param stream 流ID串
     * @param status 麦克风状态
     * @param reason 推流端关闭麦克风的原因
     */
    void onRemoteMicStatusUpdate(String stream, int status, int reason);

    /**
     * 收到拉流端远端第一帧数据包之后，将会收到此回调，当此回调之后，拉流正常时，可以在UI界面隐藏拉流等待提示信息
     *
     * @param stream 流ID串
     */
    void onRecvRemoteVideoFirstFrame(String stream);

    /**
     * 拉流端第一次显示远端的视频画面回调
     *
     * @param stream 流ID
     */
    void onRenderRemoteVideoFirstFrame(String stream);

    /**
     * 获取到远端音频的第一帧通知。
     *
     * @param stream 流ID
     */
    void onRecvRemoteAudioFirstFrame(String stream);

    /**
     * 回调视频采集尺寸变化
     *
     * <p>可以用来调节预览View的比例</p>
     *
     * @param width  视频帧宽
     * @param height 视频帧高
     */
    void onCaptureVideoSize(int width, int height);

    /**
     * 视频大小改变回调
     *
     * @param stream 流ID
     * @param width 视频帧宽
     * @param height 视频帧高
     */
    void onVideoSizeChanged(String stream, int width, int height);

    /**
     * 采集到视频首帧回调。
     */
    void onCaptureVideoFirstFrame();

    /**
     * 本地视频和远端视频截图回调
     *
     * @param bitmap 视图截图
     */
    void onTakeLocalViewSnapshot(Bitmap bitmap);
    /**
     * viewIndex tells which remote view the bitmap came from. The local snapshot callback above
     * carries no such index.
     */
    void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex viewIndex);


    //--------------------------------------------------------------------
    // 频道相关的回调
    //--------------------------------------------------------------------

    /**
     * 登录房间回调
     *
     * @param roomID  字符串类型，房间 ID 。
     * @param errorCode 整型，错误码。
     */
    void onLoginChannel(String roomID, final int errorCode);

    //--------------------------------------------------------------------
    // 增值相关回调
    //--------------------------------------------------------------------


    /**
     * 混流回调
     *
     * @param exceptionCode 错误码
     * @param streamId 流ID
     * @param streamEnc 最终混流的流参数
     */
    void onMixStreamConfigUpdate(final int exceptionCode, String streamId, final HashMap<String, Object> streamEnc);

    //--------------------------------------------------------------------
    // 其他相关回调
    //--------------------------------------------------------------------

    /**
     * 设备事件回调
     *
     * @param deviceName 设备名称
     * @param errorCode 错误码
     *
     */
    void onDeviceError(String deviceName, int errorCode);

    /**
     * 返回其他相关事件
     *
     * @param event 事件类型
     * @param info 详细信息附带的Key-Value
     *
     */
    void onLiveEvent(int event, HashMap<String, String> info);

    /**
     * log即将覆盖回调
     */
    void onLogWillOverwrite();

    /**
     * 插帧获取辅助数据
     *
     * @param length 辅助数据长度
     */
    AuxData onAuxCallback(int length);

    //--------------------------------------------------------------------
    // 音频前处理回调
    //--------------------------------------------------------------------
    /**
     * 音频前处理回调
     *
     * @param buffer    输入数据
     * @param dataLen   数据长度
     * @param sampleRate 采样率
     * @param channels  通道数
     * @param bitDepth  位深
     */
    void onAudioRecordCallback(byte[] buffer, int dataLen, int sampleRate, int channels, int bitDepth);

    /**
     * 音频前处理回调
     *
     * @param frame   音频帧信息
     */
    ZegoAudioFrame onAudioPrep2(ZegoAudioFrame frame);

    /*
     * 更新推流状态
     * @param state 推流状态
     * @param streamId 流ID串
     * @param error 错误码
     */
    void onUpdatePublishTargetState(int state, String streamId, int error);

}
