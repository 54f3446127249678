/*
 * Simulates vehicle and trip events for testing by turning custom broadcast actions into
 * app-internal signals. A cancel-check action is re-sent as a local broadcast, a 3U action passes
 * an event type to the trip statistics, a drive-mile action fills a list of five fixed GPS points
 * and starts a main-thread loop that feeds one point per second into the trip statistics, and a
 * navigation action opens the position activity with a fixed destination. Any other action becomes
 * a simulated collision or rollover broadcast carrying a warning flag. The handler, point list and
 * index are static, so every receiver instance shares them and the replay outlives any single
 * onReceive call.
 */
package com.synedex.assistantnew.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.activity.DownloadPositionActivity;
import com.synedex.assistantnew.data.local.trip.StatisticalTripData;
import com.synedex.common.bean.GpsBean;
import com.synedex.test.service.Test_ACRA_Util;

import java.util.ArrayList;

public class ImitateReceiver extends BroadcastReceiver {
    private static final String ACTION_ROLLOVER_EVENT = "imitate_rollover_event";
    private static final String ACTION_MILD_COLLISION_EVENT = "imitate_mild_collision_event";
    private static final String ACTION_MEDIUM_COLLISION_EVENT = "imitate_medium_collision_event";
    private static final String ACTION_SERIOUS_COLLISION_EVENT = "imitate_serious_collision_event";
    private static final String ACTION_MILD_RESCUE_WARNING = "imitate_mild_collision_event_warning";
    private static final String ACTION_MEDIUM_RESCUE_WARNING = "imitate_medium_collision_event_warning";
    private static final String ACTION_3U_EVENT = "imitate_action_3u_event";
    private static final String ACTION_DRIVE_MILE="imitate_action_drive_mile";
    private static final String TAG = "ImitateReceiver";
    private static final String ACTION_NAVIGATION = "imitate_action_navigation";
    private static final String ACTION_CANCEL_CHECK = "imitate_action_ws_cancel_check";

    /**
     * Main-looper handler that drives the GPS replay; it reschedules MSG_WHAT_TRIP on every tick,
     * so once started the loop keeps running and is only interrupted by removeMessages in the
     * drive-mile branch.
     */
    @SuppressLint("HandlerLeak")
    static final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if(msg.what == MSG_WHAT_TRIP){
               // When the index reaches the list size, that tick resets it to 0 without sending a
               // point, so with five points ticks 1 to 5 send points 0 to 4, tick 6 only resets,
               // and tick 7 sends point 0 again; with an empty list every tick just resets.
               if(gpsIndex<gpsList.size()){
                   GpsBean gpsBean = gpsList.get(gpsIndex);
                   StatisticalTripData.getInstance().setOnLocationChanged(gpsBean);
                   gpsIndex++;
               }else{
                   gpsIndex = 0;
               }
                // The next tick is queued whichever branch ran, keeping a steady cycle of
                // UPDATE_TRIP_CYCLE milliseconds.
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_TRIP,UPDATE_TRIP_CYCLE);
            }
            return false;
        }
    });

    public static final int UPDATE_TRIP_CYCLE = 1000;
    public static final int MSG_WHAT_TRIP = 1;
    /**
     * Shared replay state read by the handler; gpsIndex is the next point to send and is not reset
     * when the list is rebuilt, so a new replay continues from the current position.
     */
    private static final ArrayList<GpsBean> gpsList = new ArrayList<>();
    private static int gpsIndex;


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(ACTION_CANCEL_CHECK.equals(action)){
            Intent cancelCheck = new Intent();
            cancelCheck.setAction("action_ws_cancel_check");
            cancelCheck.putExtra("operation","CancelEvent");
            LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(cancelCheck);
            return;
        }

        if(ACTION_3U_EVENT.equals(action)){
            // A missing eventType extra falls back to 1.
            int eventType = intent.getIntExtra("eventType",1);
           StatisticalTripData.getInstance().notifyTripEvent(eventType);
            return;
        }

        if(ACTION_DRIVE_MILE.equals(action)){
         // createGpsList only appends, so clearing first keeps the list at five points; otherwise
         // each drive-mile broadcast would add five more.
         gpsList.clear();
         createGpsList();
         // Dropping any queued tick before posting a new one keeps a single loop running when
         // drive-mile is sent repeatedly.
         mHandler.removeMessages(MSG_WHAT_TRIP);
         mHandler.sendEmptyMessageDelayed(MSG_WHAT_TRIP,UPDATE_TRIP_CYCLE);
            return;
        }

        if(ACTION_NAVIGATION.equals(action)){
            Intent startMap = new Intent(context,DownloadPositionActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity;
            // the destination coordinates and name are fixed strings.
            startMap.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startMap.putExtra("end_lat","22.534607");
            startMap.putExtra("end_lon","113.972976");
            startMap.putExtra("poiName","世界之窗");
            context.startActivity(startMap);
            return;
        }

        // Reached by every action not handled above, including unknown ones, which fall through to
        // type 1.
        Intent imitate = new Intent("action_imitate_event");
        // Test_ACRA_Util types: 1, 2, 3 = collision levels (serious, medium, mild), 4 = rollover
        int type = ACTION_ROLLOVER_EVENT.equals(action) ? 4 : action.startsWith(ACTION_MILD_COLLISION_EVENT) ? 3
                : action.startsWith(ACTION_MEDIUM_COLLISION_EVENT) ? 2 : 1;
        // The cast selects the Parcelable overload of putExtra. With the prefix checks,
        // "imitate_mild_collision_event_warning" gives type 3 and
        // "imitate_medium_collision_event_warning" gives type 2.
        imitate.putExtra("collision", (Parcelable) Test_ACRA_Util.createCollisonEvent(type));
        // The flag is true only for the two warning actions; the plain collision and rollover
        // actions send false.
        imitate.putExtra("warning", ACTION_MILD_RESCUE_WARNING.equals(action) || ACTION_MEDIUM_RESCUE_WARNING.equals(action));
        LocalBroadcastManager.getInstance(context).sendBroadcast(imitate);
    }

    /**
     * Appends five hard-coded latitude and longitude points in replay order; callers must clear
     * gpsList first to avoid duplicates.
     */
    public void createGpsList(){

        GpsBean gpsBean1 = new GpsBean();
        gpsBean1.setLatitude(44.658375F);
        gpsBean1.setLongitude(126.71324F);
        gpsList.add(gpsBean1);

        GpsBean gpsBean2 = new GpsBean();
        gpsBean2.setLatitude(44.658436F);
        gpsBean2.setLongitude(126.71322F);
        gpsList.add(gpsBean2);

        GpsBean gpsBean3 = new GpsBean();
        gpsBean3.setLatitude(44.658485F);
        gpsBean3.setLongitude(126.71321f);
        gpsList.add(gpsBean3);

        GpsBean gpsBean4 = new GpsBean();
        gpsBean4.setLatitude(44.658535F);
        gpsBean4.setLongitude(126.7132f);
        gpsList.add(gpsBean4);

        GpsBean gpsBean5 = new GpsBean();
        gpsBean5.setLatitude(44.658585F);
        gpsBean5.setLongitude(126.71319f);
        gpsList.add(gpsBean5);
    }
}
