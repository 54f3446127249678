package com.synedex.assistantnew.data.local.trip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.provider.trip.VehicleTripData;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.Register;
import com.synedex.assistantnew.service.CommService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The trip statistics: the first count of a new day begins a new trip, and the trips before it go to the platform
 * and are marked as sent.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticalTripDataTest extends AppStartTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newDaysTripSendsYesterdaysTrip() throws Exception {
        new Register(app, Register.SCENE_TYPE_ACTIVE).startQueryRegister(null);
        AppStart.await("the terminal id", () -> !CheckUtil.getInstance().getTerminalId().isEmpty());
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        ContentValues trip = new ContentValues();
        trip.put(VehicleTripData.KEY_TERMINALID, 10001);
        trip.put(VehicleTripData.KEY_MILEAGE, 12500);
        trip.put(VehicleTripData.KEY_START_TRIP_TIME, String.valueOf(yesterday));
        trip.put(VehicleTripData.KEY_LAST_UPDATE_TIME, String.valueOf(yesterday));
        final Uri row = app.getContentResolver().insert(VehicleTripData.CONTENT_URI, trip);

        // the minute's tick that CommService's receiver counts
        Robolectric.buildService(CommService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowMainLooper().idle();
        AppStart.await("the trip's upload", () -> !AppStart.platform.requests(HttpConfig.UPLOAD_TRIP_DATA).isEmpty());
        JSONObject sent = JSON.parseArray(AppStart.platform.requests(HttpConfig.UPLOAD_TRIP_DATA).get(0).form.get("infosJson")).getJSONObject(0);
        assertEquals(String.valueOf(yesterday), sent.getString("createTime"));
        // kilometres
        assertEquals(12.5, sent.getDoubleValue("mileAge"), 0);
        AppStart.await("the trip marked as sent", () -> {
            try (Cursor cursor = app.getContentResolver().query(row, null, null, null, null)) {
                return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(VehicleTripData.KEY_UPLOAD_SUCCESS)) == 1;
            }
        });
    }
}
