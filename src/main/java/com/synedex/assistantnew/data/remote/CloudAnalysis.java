/*
 * Sends a collision event's prepared analysis request to a remote big-data service and sorts the
 * reply into collision, not collision or unknown. The HTTP call blocks, so run is meant to execute
 * off the main thread. Each outcome is handed through a Handler back to the thread that built the
 * object. There, the event's subtype decides whether the event is marked as needing wearing and
 * whether the listener is called. The chosen result code is then uploaded through
 * CollisionEventData with the event's call number and event ID.
 */
package com.synedex.assistantnew.data.remote;

import android.os.Handler;

import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.data.local.bean.analysis.AnalysisResponse;
import com.synedex.assistantnew.data.local.bean.trip.AbnormalEventBean;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.common.http.HttpCall;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.common.utils.JsonParsingUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 车辆碰撞云端分析
 */
public class CloudAnalysis implements Runnable {
    private static final String TAG = "CloudAnalysis";
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object.
     * Construction must therefore happen on a thread with a Looper, and every posted outcome runs
     * there rather than on the thread executing run.
     */
    private final Handler collisionHandler = new Handler();//消息处理Handler

    // 当前异常事件
    private final AbnormalEventBean abnormalEvent;
    // 请求大数据分析参数
    private final String body;
    // 当前异常事件-呼叫号码
    private final String callNo;
    // 当前异常事件 - 事件ID
    private final String eventId;

    /**
     * Optional: every call site checks it for null, so passing null only suppresses callbacks
     * while results are still uploaded.
     */
    private final AnalysisListener mAnalysisListener;
    /**
     * These three codes are the only values passed to uploadBigDataResult.
     */
    private static final int RESULT_IS_COLLISION = 1; // 是碰撞
    private static final int RESULT_IS_NOT_COLLISION = 0; // 不是碰撞
    private static final int RESULT_UNKNOWN = 2; // 未知



    /**
     * The event must be non-null, since its call number and event ID are read here once and kept
     * for the upload.
     */
    public CloudAnalysis(final AbnormalEventBean abnormalEvent, String body, AnalysisListener mAnalysisListener) {
        this.abnormalEvent = abnormalEvent;
        this.body = body;
        callNo = abnormalEvent.getCallNo();
        eventId = abnormalEvent.getEventId();
        this.mAnalysisListener=mAnalysisListener;
    }

    @Override
    public void run() {
        try {
            //请求大数据分析
            long beforeTimeStamp = System.currentTimeMillis();
            // Blocking POST of the prepared JSON body; the time around it is measured only for the
            // log line below.
            String result = HttpCall.getInstance().doPostJson(HttpConfig.BIG_DATA_ANALYSIS, body);
            long timeCost = System.currentTimeMillis() - beforeTimeStamp;
            SOSLogUtil.e("Collision", "---大数据返回的分析结果：result=" + result + "; 耗时：" + timeCost + "ms");

            // A parse that yields null goes to the response-null branch below, while a thrown
            // parse error goes to the catch block; both end as RESULT_UNKNOWN.
            AnalysisResponse response = JsonParsingUtils.jsonToObjectForGson(result, AnalysisResponse.class);
            if (response != null) {
                ArrayList<Integer> resultList = response.getResult();
                int method = response.getMethod();
                // A method value of -99 is treated as a service-side failure, whatever the result
                // list holds, and is reported as unknown.
                if (method == -99) {
                    // Subtype 1 only logs, subtype 2 flags the event as needing wearing and
                    // notifies the listener, and any other subtype only logs. Every failure branch
                    // below uses the same split.
                    collisionHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (abnormalEvent.getSubtype() == 1) {
                                SOSLogUtil.e("Collision", "---[大数据分析]：一级碰撞 -> 接口异常 method = -99");
                            } else if (abnormalEvent.getSubtype() == 2) {
                                abnormalEvent.setNeedWearing(true);
                                if(mAnalysisListener!=null){
                                    mAnalysisListener.callback(abnormalEvent);
                                }
                                SOSLogUtil.e("Collision", "---[大数据分析]：二级碰撞 -> 接口异常 method = -99 -> 救援预警 ");
                            } else {
                                SOSLogUtil.e("Collision", "---[大数据分析]：三级碰撞 -> 接口异常 method = -99 -> 仅上传基础数据+辅助数据");
                            }
                            uploadBigDataResult(RESULT_UNKNOWN, callNo, eventId);
                        }
                    });
                } else {
                    // A null or empty result list is handled the same way as method -99.
                    if (JavaClassUtil.isEmpty(resultList)) {
                        collisionHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (abnormalEvent.getSubtype() == 1) {
                                    SOSLogUtil.e("Collision", "---[大数据分析]：一级碰撞 -> 接口异常 resultList=null");
                                } else if (abnormalEvent.getSubtype() == 2) {
                                    abnormalEvent.setNeedWearing(true);
                                    if(mAnalysisListener!=null){
                                        mAnalysisListener.callback(abnormalEvent);
                                    }
                                    SOSLogUtil.e("Collision", "---[大数据分析]：二级碰撞 -> 接口异常 resultList=null -> 救援预警 ");
                                } else {
                                    SOSLogUtil.e("Collision", "---[大数据分析]：三级碰撞 ->  接口异常 resultList=null -> 仅上传基础数据+辅助数据");
                                }
                                uploadBigDataResult(RESULT_UNKNOWN, callNo, eventId);
                            }
                        });
                    } else {
                        //只看结果列表的第一个值：为1是碰撞，否则不是碰撞
                        Iterator<Integer> iterator = resultList.iterator();
                        // Only the first element decides: 1 means collision, and any other value
                        // means not a collision. A null first element throws on unboxing and lands
                        // in the catch block as unknown.
                        if (iterator.hasNext()) {
                            if (iterator.next().intValue() == 1) {
                                collisionHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On a confirmed collision the roles differ from the
                                        // failure branches: subtype 2 notifies the listener
                                        // without setting needWearing, and other subtypes such as
                                        // 3 set needWearing and notify. For example, a subtype 3
                                        // event with result [1, 0] reaches the listener with
                                        // needWearing true and uploads code 1.
                                        if (abnormalEvent.getSubtype() == 1) {
                                            SOSLogUtil.e(TAG, "---[大数据分析]：一级碰撞->是");
                                        } else if (abnormalEvent.getSubtype() == 2) {
                                            if(mAnalysisListener!=null){
                                                mAnalysisListener.callback(abnormalEvent);
                                            }
                                            SOSLogUtil.e(TAG, "---[大数据分析]：二级碰撞->是->开始救援 ");
                                        } else {
                                            abnormalEvent.setNeedWearing(true);
                                            if(mAnalysisListener!=null){
                                                mAnalysisListener.callback(abnormalEvent);
                                            }
                                            SOSLogUtil.e(TAG, "---[大数据分析]：三级碰撞->是->救援预警 ");
                                        }
                                        uploadBigDataResult(RESULT_IS_COLLISION, callNo, eventId);
                                    }
                                });
                            } else {
                                // When the first value is not 1, only subtype 2 sets needWearing
                                // and notifies. For example, a subtype 2 event with result [0] is
                                // notified and uploads code 0.
                                collisionHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (abnormalEvent.getSubtype() == 1) {
                                            SOSLogUtil.e(TAG, "---[大数据分析]：一级碰撞 -> 否");
                                        } else if (abnormalEvent.getSubtype() == 2) {
                                            abnormalEvent.setNeedWearing(true);
                                            if(mAnalysisListener!=null){
                                                mAnalysisListener.callback(abnormalEvent);
                                            }
                                            SOSLogUtil.e(TAG, "---[大数据分析]：二级碰撞 -> 否 -> 救援预警 ");
                                        } else {
                                            SOSLogUtil.e(TAG, "---[大数据分析]：三级碰撞 -> 否 -> 仅上传基础数据+辅助数据");
                                        }
                                        uploadBigDataResult(RESULT_IS_NOT_COLLISION, callNo, eventId);
                                    }
                                });
                            }
                        }
                    }
                }
            } else {
                // Reached when the JSON parser returns null for the reply.
                collisionHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (abnormalEvent.getSubtype() == 1) {
                            SOSLogUtil.e(TAG, "---[大数据分析]：一级碰撞 -> 接口异常 response =null");
                        } else if (abnormalEvent.getSubtype() == 2) {
                            abnormalEvent.setNeedWearing(true);
                            if(mAnalysisListener!=null){
                                mAnalysisListener.callback(abnormalEvent);
                            }
                            SOSLogUtil.e(TAG, "---[大数据分析]：二级碰撞 -> 接口异常 response =null  -> 救援预警 ");
                        } else {
                            SOSLogUtil.e(TAG, "---[大数据分析]：三级碰撞 -> 接口异常 response =null  -> 仅上传基础数据+辅助数据");
                        }
                        uploadBigDataResult(RESULT_UNKNOWN, callNo, eventId);
                    }
                });
            }
        } catch (final Exception e) {
            // Any exception from the request, parsing or result reading ends here and is reported
            // as unknown through the same subtype split.
            e.printStackTrace();
            collisionHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (abnormalEvent.getSubtype() == 1) {
                        SOSLogUtil.e(TAG, "---[大数据分析]：一级碰撞 -> 接口异常");
                    } else if (abnormalEvent.getSubtype() == 2) {
                        abnormalEvent.setNeedWearing(true);
                        if(mAnalysisListener!=null){
                            mAnalysisListener.callback(abnormalEvent);
                        }
                        SOSLogUtil.e(TAG, "---[大数据分析]：二级碰撞 -> 接口异常 -> 救援预警 ");
                    } else {
                        SOSLogUtil.e(TAG, "---[大数据分析]：三级碰撞 -> 接口异常 -> 仅上传基础数据+辅助数据");
                    }
                    uploadBigDataResult(RESULT_UNKNOWN, callNo, eventId);
                }
            });
        }
    }

    /**
     * @param result  分析结果
     * @param callNo  呼叫序列号
     * @param eventId 事件ID
     */
    private void uploadBigDataResult(int result, String callNo, String eventId) {
        // Forwards to the CollisionEventData singleton; it runs on the Handler's thread because
        // every caller is a posted task.
        CollisionEventData.getInstance().uploadBigDataResult(result, callNo, eventId);
    }


    /**
     * Callback for events the analysis decides need handling. It is invoked on the Handler's
     * thread, after needWearing has been set in the branches that set it.
     */
    public interface AnalysisListener{
        public void callback(AbnormalEventBean eventBean);
    }
}
