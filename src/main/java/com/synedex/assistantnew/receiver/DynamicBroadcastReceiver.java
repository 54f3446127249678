/*
 * Dispatches dynamically registered broadcasts. A rec message is rebuilt from its parcelable
 * header and body and handed to TcpPushHelper. The minute tick refreshes the floating tail view
 * when float views may show and ACC is on. A set of test actions injects a fixed list of ad
 * entries, triggers photo or video capture, reruns the boot flow through BootService, or relays a
 * float-view request in-process. Branches are independent, and an unmatched action does nothing.
 */
package com.synedex.assistantnew.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synedex.assistantnew.data.local.bean.advertisement.AdList;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.service.BootService;
import com.synedex.assistantnew.widget.floatview.FloatTailHelper;
import com.synedex.assistantnew.widget.floatview.FloatType;
import com.synedex.cds.bean.socket.receive.RecMessage;
import com.synedex.cds.bean.socket.receive.RecMessageData;
import com.synedex.cds.bean.socket.receive.RecMessageHeader;
import com.synedex.helper.take.TakeManager;
import com.synedex.machine.acc.AccStateContext;
import com.synedex.push.AdvertisementPushMsg;
import com.synedex.push.TcpPushHelper;

import java.util.ArrayList;
import java.util.List;

public class DynamicBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "DynamicBroadcastReceiver";

    /**
     * These public action strings are matched by exact value, so senders must use these constants
     * to reach the test and float branches.
     */
    public static final String ACTION_PUSH_SUSPENSION_1 = "action_push_suspension_1"; //推送悬浮框1
    public static final String ACTION_PUSH_SUSPENSION_2 = "action_push_suspension_2"; //推送悬浮框2
    public static final String ACTION_TEST_ADVERTISE = "action_test_advertise"; //测试广告的action
    public static final String ACTION_TEST_TAKE_PHOTO = "action_test_take_photo";  //测试广播拍照
    public static final String ACTION_TEST_TAKE_VIDEO = "action_test_take_video";  //测试广播视频
    public static final String ACTION_TEST_BOOT_CHECK = "action_test_boot_check";  //测试开机自检 广播

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.android.ecar.rec".equals(action)) {
            // Either extra may be null if absent. The RecMessage is still built and dispatched,
            // and any exception from REC_CDS_PUSH_CMD is caught and logged so it does not escape
            // onReceive.
            RecMessageHeader head = intent.getParcelableExtra("messageHead");
            RecMessageData data = intent.getParcelableExtra("messageBody");

            //分发cds指令至分发器
            RecMessage recMessage = new RecMessage();
            recMessage.head = head;
            recMessage.data = data;
            try {
                TcpPushHelper.REC_CDS_PUSH_CMD(recMessage);
            } catch (Exception e) {
                e.printStackTrace();
                SOSLogUtil.e(TAG, "REC_CDS_PUSH_CMD exception : " + e.getMessage());
            }

        } else if (TextUtils.equals(action, Intent.ACTION_TIME_TICK)) {
            // ACTION_TIME_TICK is delivered once per minute. The refresh is skipped unless
            // CheckUtil allows float views and the ACC state reports on.
            if (!CheckUtil.getInstance().canShowFloatView()) {
                return;
            }
            if (AccStateContext.getInstance().isAccOn()) {
                //监听时钟变化
                FloatTailHelper.INSTANCE.refresh();
            }
        } else if (TextUtils.equals(action, ACTION_TEST_ADVERTISE)) {
            // Builds three entries sorted 1 to 3. The first is a popup video staying 60 000 ms (1
            // * 60 * 1000). The other two are non-popup images staying 3 000 ms each. parseAD
            // takes the whole list and execute then runs it.
            List<AdList.ListBean> listBeans = new ArrayList<>();
            AdList.ListBean listBean1 = new AdList.ListBean();
            listBean1.setLink("");
            listBean1.setPopup(true);
            listBean1.setSort(1);
            listBean1.setStayTime(1 * 60 * 1000);
            listBean1.setType("video");
            listBean1.setUrl("http://bd-file.example/bd/adfile/37aeb9e8b26a45d39103a98298aee99e.mp4");
            listBeans.add(listBean1);

            AdList.ListBean listBean2 = new AdList.ListBean();
            listBean2.setLink("https://mmbiz.qpic.cn/mmbiz_gif/axpX1bKQ8oicwE8HYbZF2E2Bk2nQUW9HfS2KXAtOibncFOrtTwic2uCbhFk2ESZyAhc5pABP88s43MAKmb8l63AKA/640?");
            listBean2.setPopup(false);
            listBean2.setSort(2);
            listBean2.setStayTime(3 * 1000);
            listBean2.setType("image");
            listBean2.setUrl("http://bd-file.example/bd/adfile/29b03f6e583442ad9b6c14d2061a8e02.jpg");
            listBeans.add(listBean2);


            AdList.ListBean listBean3 = new AdList.ListBean();
            listBean3.setLink("http://mp.weixin.qq.com/s?__biz=MzIzNDEwOTM5Nw==&mid=504058059&idx=1&sn=14951a472a233889da4f6929b4480360&chksm=7304907144731967a382014af0a10ab455457da7fa067b12be029a0e396b18564d3231b247c8#rd");
            listBean3.setPopup(false);
            listBean3.setSort(3);
            listBean3.setStayTime(3 * 1000);
            listBean3.setType("image");
            listBean3.setUrl("http://bd-file.example/bd/adfile/394f1657628c48ff994d7114e2b17bac.jpg");
            listBeans.add(listBean3);

            // AdvertisementPushMsg gets the application context rather than the receiver's
            // context, which stays valid after onReceive returns.
            Context applicationContext = context.getApplicationContext();
            AdvertisementPushMsg advertisementPushMsg = new AdvertisementPushMsg(applicationContext);
            advertisementPushMsg.parseAD(listBeans);
            advertisementPushMsg.execute();
        } else if (TextUtils.equals(ACTION_TEST_TAKE_PHOTO, action)) {
            SOSLogUtil.d("Take", "抓拍图片测试");
            // The current time in milliseconds, as a string, is the value passed to TakeManager
            // for each test capture.
            TakeManager.getInstance().receiveVoiceTakePhoto(String.valueOf(System.currentTimeMillis()));
        } else if (TextUtils.equals(ACTION_TEST_TAKE_VIDEO, action)) {
            SOSLogUtil.d("Take", "抓拍视频测试");
            TakeManager.getInstance().receiveVoiceTakeVideo(String.valueOf(System.currentTimeMillis()));
        } else if (TextUtils.equals(ACTION_TEST_BOOT_CHECK, action)) {
            SOSLogUtil.d(TAG, "测试开机自检");
            Intent bootService = new Intent(context, BootService.class);
            // Only the bootReceiver flag is set here. BootReceiver also sets KEY_FROM and
            // FLAG_ACTIVITY_NEW_TASK, and it records boot time and ACC state, which this path does
            // not touch.
            bootService.putExtra("bootReceiver", true);
            context.startService(bootService);
        } else if (TextUtils.equals(ACTION_PUSH_SUSPENSION_1, action)) {
            // Both push-float actions send an in-process broadcast whose action differs by type,
            // with the id extra set to FloatType.PUSH in each. Only receivers registered with
            // LocalBroadcastManager see it.
            Intent floatDaoHangIntent = new Intent("test.floatView.type1");
            floatDaoHangIntent.putExtra("id", FloatType.PUSH);
            LocalBroadcastManager.getInstance(context).sendBroadcast(floatDaoHangIntent);
        } else if (TextUtils.equals(ACTION_PUSH_SUSPENSION_2, action)) {
            Intent floatDaoHangIntent = new Intent("test.floatView.type2");
            floatDaoHangIntent.putExtra("id", FloatType.PUSH);
            LocalBroadcastManager.getInstance(context).sendBroadcast(floatDaoHangIntent);
        }
    }
}
