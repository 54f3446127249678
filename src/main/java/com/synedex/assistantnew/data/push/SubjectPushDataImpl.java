/*
 * Forwards each pushed object to every attached listener in attach order. When none is attached,
 * the object is cached instead, except RecMessage items with either of two titles.
 * checkCachePushMsg later hands the cache to whoever is attached then.
 */
package com.synedex.assistantnew.data.push;

import com.synedex.assistantnew.data.local.bean.trip.AbnormalEventBean;
import com.synedex.cds.bean.socket.receive.RecMessage;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 主题推送数据实现
 */
public class SubjectPushDataImpl implements SubjectPushDataInter {

    ArrayList<Object> cachePushMsg = new ArrayList<>();

    private Vector<NotityPushManager> notifyPushManagers=new Vector<>();

    @Override
    public void attachNotifyPushManager(NotityPushManager notifyPushManager) {

        notifyPushManagers.addElement(notifyPushManager);
    }

    @Override
    public void detachNotifyPushManager(NotityPushManager notifyPushManager) {
        notifyPushManagers.removeElement(notifyPushManager);
    }

    @Override
    public void notifyPushData(Object data) {

        for (NotityPushManager notifyPushManager:notifyPushManagers) {
            notifyPushManager.notifyPushData(data);
        }
        if (notifyPushManagers.size()==0){
            try {
                // Data that is not a RecMessage, or whose data field is null, throws here; the
                // catch logs it and the object is still cached.
                String title=((RecMessage)data).data.title;
                if ("SKXB_VoIP_callback".equals(title)){
                    return;
                }
                if ("skxb_FatigueChat_warn".equals(title)){
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            cachePushMsg.add(data);
        }
    }

    @Override
    public void onRelease() {
        if (notifyPushManagers != null) {
            notifyPushManagers.clear();
            // After this the instance cannot take listeners or notify again, since the list itself
            // is gone.
            notifyPushManagers = null;
        }
    }

    @Override
    public void checkCachePushMsg() {
        // Replays to the listeners attached now and skips AbnormalEventBean entries. The clear
        // then drops every entry, skipped or not, and with no listener attached nothing is
        // delivered.
        for (Object msg : cachePushMsg) {
            if (msg instanceof AbnormalEventBean){
                continue;
            }
            for (NotityPushManager notifyPushManager:notifyPushManagers) {
                notifyPushManager.notifyPushData(msg);
            }
        }
        cachePushMsg.clear();
    }

}
