/*
 * Keeps one shared listener for car media playback and, when playback stops, runs a follow-up
 * chosen by the event type set earlier. For NAVI, it fetches a position for the current call
 * session, speaks it and opens the navigation screen. For types 5 and 6, it posts the device IMEI
 * to a settings URL and passes the result to the static DataListener. After each stop it notifies
 * DoneMsg listeners and clears the pending push message. setCallPhoneListen must run before any
 * playback callback arrives, and setEventTpye must run before the stop that should trigger a
 * follow-up.
 */
package com.synedex.listen;

import android.content.Intent;
import android.util.Log;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.activity.DownloadPositionActivity;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.tts.proxy.MachineTTS;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.assistantnew.utils.StringUtil;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.assistantnew.video.CallUtils;
import com.synedex.assistantnew.video.CarMediaImp;
import com.synedex.assistantnew.video.CarMediaPlayListener;
import com.synedex.assistantnew.video.bean.DownLoadPoi;
import com.synedex.assistantnew.video.bean.NavigationBean;
import com.synedex.cds.bean.socket.receive.RecMessage;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.HttpCallback;
import com.synedex.common.http.sign.AuthSigHelper;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.common.utils.JsonParsingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.security.SecureRandom;

import okhttp3.FormBody;

public class CallPhoneListen implements CarMediaPlayListener {
    String TAG = "CallPhoneListen";
    /**
     * Callback fired from doneMsg after each playback stop, once per registered listener.
     */
    public interface DoneMsg{
        void doneMsg();
    }
    /**
     * Read only in onPlayStop. NAVI (1), 5 and 6 start a request, and any other value, such as the
     * default 0, only notifies listeners. The value is never reset, so the same follow-up runs on
     * every later stop until setEventTpye changes it.
     */
    private int eventType;
    private static CallPhoneListen callPhoneListen ;

    /**
     * Pending push state, filled by setPushMsg and reset by doneMsg after listeners have been
     * notified.
     */
    private RecMessage message = null;
    private boolean hasMsg = false;
    private int type;
    /**
     * A synchronized list, so listeners can be added or removed from any thread. notifyDoneMsg
     * iterates over a copy of it.
     */
    public final List<DoneMsg> doneMsgListeners = Collections.synchronizedList(new ArrayList<DoneMsg>());

    /**回调接口**/
    public interface DataListener{
        public void onCallFail(Throwable t, int errCode, String msg);
        public void onCallSuccess(String result, int respCode, String msg);
    };
    /**
     * One listener for the whole process. setListener replaces the previous one, and while it is
     * null the results of getNaviHomeAndCom are only logged.
     */
    private static DataListener dataListener;

    /**
     * Creates the instance lazily under the class lock. Every caller gets the same object, so
     * eventType and the push state are shared.
     */
    public static CallPhoneListen getInstance(){
        synchronized (CallPhoneListen.class){
            if (callPhoneListen == null)
                synchronized (CallPhoneListen.class){
                    if (callPhoneListen == null)
                        callPhoneListen = new CallPhoneListen();
                }
            return callPhoneListen;
        }
    }

    /**
     * Registers this object with CarMediaImp so that the playback callbacks below are delivered to
     * it.
     */
    public void setCallPhoneListen() {
        CarMediaImp.addMediaPlayListener(this);
    }

    //播放成功
    public void onPlaySuccess(String result){
        Log.d(TAG,"onPlaySuccess");
    }
    //播放失败
    public void onPlayFailed(String result){
        Log.d(TAG,"onPlayFailed");
    }

    public void onUpdateStatus(int status, String direct){
        Log.d(TAG,"onUpdateStatus"+status+direct);
    }
    public void onUpdatePhoneCallStatus(int status){

    }
    /**
     * The follow-up requests are asynchronous, so doneMsg listeners are notified before any
     * response arrives.
     */
    public void onPlayStop(){
        if(NAVI == eventType){
            getPositionInfo();
        }else if(5 == eventType){
            getNaviHomeAndCom(5);
        }else if(6 == eventType){
            getNaviHomeAndCom(6);
        }
        Log.d(TAG,"*****onPlayStop****");
        doneMsg();
    }

    @Override
    public void onPlayTime(String time){

    }
    public void setEventTpye(int type){
        this.eventType  = type;
    }
    public static final int TTS = 0;
    public static final int NAVI = 1;
    public static final int H5 = 2;

    /**
     * Posts the current call session id. With no session nothing is sent and nothing happens.
     */
    private void getPositionInfo(){
        String callNo = CallUtils.getSessionID();
        if(callNo != null){
            FormBody body = new FormBody.Builder()
                    .add("callNo",callNo)
                    .build();
            HttpCall.getInstance().doAsynPost(HttpConfig.DOWANLOAD_POSITION, body, new HttpCallback<String>() {
                @Override
                public void onCallSuccess(String result, int respCode, String msg) {
                    SOSLogUtil.e(TAG, "---downPositionInfo()：result = " + result);
                    DownLoadPoi downLoadPoi = JsonParsingUtils.jsonToObjectForGson(result, DownLoadPoi.class);
                    NavigationBean navigationBean = null;
                    // If the response cannot be parsed or has no data, the method returns without
                    // speaking or opening a screen.
                    if (downLoadPoi != null){
                        navigationBean = downLoadPoi.getData();
                    }
                    if (navigationBean == null) {
                        return;
                    }
                    String lat = navigationBean.getLatitude();
                    String lng = navigationBean.getLongitude();
                    String poiName = navigationBean.getPoiName();
                    // The POI name is inserted into the locate_for_you string before it is spoken.
                    MachineTTS.getInstance().speak(StringUtil.getString(BaseApplication.getInstance(),R.string.locate_for_you,poiName));
                    Intent intent = new Intent(BaseApplication.getInstance(), DownloadPositionActivity.class);
                    // NEW_TASK is required because the activity is started from the application
                    // Context rather than from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("end_lat", lat);
                    intent.putExtra("end_lon", lng);
                    intent.putExtra("poiName",poiName);
                    BaseApplication.getInstance().startActivity(intent);
                }

                @Override
                public void onCallFail(Throwable t, int errCode, String msg) {
                    SOSLogUtil.i(TAG,"onCallFail:"+errCode+","+msg);
                }
            });
        }
    }

    /**
     * Builds a nonce, timestamp and appKey map and passes it to AuthSigHelper.getSig. The posted
     * form itself carries only the IMEI.
     */
    public void getNaviHomeAndCom(int type){
        HashMap<Object, Object> paramMap = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String appKey = EcarConf.getInstance().getAppKey();
        paramMap.put("nonce", getNonceStr());
        paramMap.put("timestamp", timestamp);
        paramMap.put("appKey", appKey);
        new AuthSigHelper().getSig(paramMap);
        String imei = SystemTools.getDeviceImeiNumber(BaseApplication.getInstance());
        FormBody form = new FormBody.Builder()
                .add("imei", JavaClassUtil.getNonNullString(imei))
                .build();
        HttpCall.getInstance().doAsynPost(HttpConfig.MINE_SETTING_URL, form, new HttpCallback<String>() {

            @Override
            public void onCallSuccess(String result, int respCode, String msg) {
                SOSLogUtil.i(TAG,"getNaviHomeAndCom:"+respCode+","+msg+","+result);
                // dataListener is read when the response arrives, so a listener set after the
                // request started still gets the result.
                if (dataListener != null)
                    dataListener.onCallSuccess(result, respCode, msg);
            }

            @Override
            public void onCallFail(Throwable t, int errCode, String msg) {
                SOSLogUtil.i(TAG,"getNaviHomeAndCom:"+errCode+","+msg);
                if (dataListener != null){
                    dataListener.onCallFail(t,errCode,msg);
                }
            }
        });
    }

    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * Returns a decimal string from 0 to 9999 with no padding, for example "7" or "9999".
     */
    private static String getNonceStr() {
        return String.valueOf(NONCE_RANDOM.nextInt(10000));
    }

    public static void setListener(DataListener listener){
        dataListener = listener;
    }

    /**
     * Listeners run before the state is cleared, so during their callbacks hasMsg and message
     * still hold the pushed values.
     */
    public void doneMsg(){
        notifyDoneMsg();
        hasMsg = false;
        message = null;
    }

    /**
     * Overwrites any message that is still pending.
     */
    public void setPushMsg(int type , RecMessage message){
        hasMsg = true;
        this.type = type;
        this.message =message;
    }

    public void registerDoneMsgListener(DoneMsg listener){
        doneMsgListeners.add(listener);
    }

    public void unregisterDoneMsgListener(DoneMsg listener){
        doneMsgListeners.remove(listener);
    }

    public void notifyDoneMsg(){
        for (DoneMsg doneMsg : new ArrayList<DoneMsg>(doneMsgListeners)){
            doneMsg.doneMsg();
        }
    }
}
