package com.synedex.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.synedex.assistantnew.utils.GaoDeMapUtils;
import com.synedex.assistantnew.utils.TestConf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/**
 * A navigation request (the head unit's test_start_map broadcast, as the seat's destination) goes to the map app
 * of the maker that ecar.conf names: the default maker's Amap Auto broadcast, or a maker's own strategy with its
 * coordinate conversion.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static final double LAT = 22.543471;
    private static final double LNG = 113.941133;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestConf.reset(app);
    }

    @Test
    public void defaultMakerSendsTheDestinationToAmapAuto() {
        app.sendBroadcast(new Intent("test_start_map"));
        ShadowLooper.idleMainLooper();

        Intent navi = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("AUTONAVI_STANDARD_BROADCAST_RECV".equals(intent.getAction())) {
                navi = intent;
            }
        }
        assertNotNull(navi);
        assertEquals(10038, navi.getIntExtra("KEY_TYPE", 0));
        assertEquals(LAT, navi.getDoubleExtra("LAT", 0), 0);
        assertEquals(LNG, navi.getDoubleExtra("LON", 0), 0);
        assertEquals("国人大厦", navi.getStringExtra("POINAME"));
    }

    @Test
    public void makerWithBaiduMapGetsConvertedCoordinates() throws Exception {
        // FangYiTong, whose head unit names Baidu Map as its navigation app
        TestConf.set(app, "spCode=47\n");
        Settings.System.putString(app.getContentResolver(), "CURNAVIAPP", "com.baidu.BaiduMap");

        app.sendBroadcast(new Intent("test_start_map"));
        ShadowLooper.idleMainLooper();

        Intent map = shadowOf(app).getNextStartedActivity();
        GaoDeMapUtils.GpsCoordinates bd = GaoDeMapUtils.convertGpsCoordinateFromGD2BD(LAT, LNG);
        assertEquals("baidumap://map/navi?location=" + bd.getLat() + "," + bd.getLng(), map.getDataString());
    }
}
