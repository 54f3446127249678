package com.synedex.assistantnew.video;

import android.content.Context;

import com.calvovel.ecarmediakit.videocapture.ECarLiveVideo;
import com.calvovel.ecarmediakit.videocapture.ECarLiveVideoImp;
import com.calvovel.ecarmediakit.videocapture.ECarLiveVideoListener;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.video.httputils.CarHttpConfig;

/**
 * 远程直播（微信/TSP 指令 101 开始, 102 结束），同一时间只有一路直播
 */
public class CarLiveVideoManager {
    private static final String TAG = "CarLiveVideoManager";
    private static final CarLiveVideoManager instance = new CarLiveVideoManager();

    private ECarLiveVideo liveVideo;

    public static CarLiveVideoManager getInstance() {
        return instance;
    }

    public synchronized void startLiveVideo(Context context, final String cmdId, String imei) {
        stopLiveVideo();
        SOSLogUtil.i(TAG, "开始直播 cmdId = " + cmdId + ", imei = " + imei);
        ECarLiveVideoImp liveVideoImp = new ECarLiveVideoImp(context.getApplicationContext(), CarHttpConfig.USE_TEST_ENV);
        liveVideoImp.setLiveVideoListener(new ECarLiveVideoListener() {
            @Override
            public void onSuccess(String streamId, String roomId) {
                SOSLogUtil.i(TAG, "直播推流成功 cmdId = " + cmdId + ", streamId = " + streamId + ", roomId = " + roomId);
            }

            @Override
            public void onFailed(String errorMsg) {
                SOSLogUtil.e(TAG, "直播失败 cmdId = " + cmdId + " : " + errorMsg);
            }

            @Override
            public void onStop() {
                SOSLogUtil.i(TAG, "直播结束 cmdId = " + cmdId);
            }
        });
        liveVideo = liveVideoImp;
        liveVideo.startLiveVideo();
    }

    public synchronized void stopLiveVideo() {
        if (liveVideo != null) {
            liveVideo.stopLiveVideo();
            liveVideo = null;
        }
    }
}
