/*
 * Picks a navigation app by probing installed packages in a fixed order, then returns a strategy
 * that launches that app with the destination. getLocationConverter works by checking the
 * strategy's type: it converts coordinates only for the com.baidu.BaiduMap and
 * com.tencent.wecarnavi strategies. onReceiveBroadcast ignores every intent.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.synedex.assistantnew.utils.GaoDeMapUtils;
import com.synedex.common.machine.Manufactors;
import com.synedex.machine.navigation.NavigationStrategy;
import com.synedex.machine.navigation.NoneNavigation;
import com.synedex.machine.navigation.converter.LocationConvert;

/**
 * 比亚迪：
 *
 *     按已安装的地图选择导航，依次为高德、百度、腾讯
 */
public class BiYaDi extends SolutionPartner {

    BiYaDi(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public NavigationStrategy getNavigation() {
        // Installation is checked on every call and the first match wins, so if both
        // com.autonavi.minimap and com.baidu.BaiduMap are installed, the former is used. Each call
        // builds a new strategy object.
        if (SolutionPartnerFactory.isInstallByRead(context, "com.autonavi.minimap")) {
            return new BydMiniMapNavigationStrategy();
        } else if (SolutionPartnerFactory.isInstallByRead(context, "com.baidu.BaiduMap")) {
            return new BydBaiduMapNavigationStrategy();
        } else if (SolutionPartnerFactory.isInstallByRead(context, "com.tencent.wecarnavi")) {
            return new BydWecarNavigationStrategy();
        } else {
            // If none of the three packages is present, the user sees a short toast and still gets
            // a non-null NoneNavigation.
            Toast.makeText(context, "未安装地图", Toast.LENGTH_SHORT).show();
            return new NoneNavigation();
        }
    }

    @Override
    public LocationConvert getLocationConverter() {
        return new LocationConvert() {
            @Override
            public GaoDeMapUtils.GpsCoordinates convert(NavigationStrategy navApp, double stLat, double stLon) {
                //百度、腾讯导航传入的坐标需要进行转换
                if (navApp instanceof BydBaiduMapNavigationStrategy || navApp instanceof BydWecarNavigationStrategy) {
                    GaoDeMapUtils.GpsCoordinates coordinates = GaoDeMapUtils.convertGdForGpsCoordinates(stLat, stLon);
                    return coordinates;
                }
                // Any other strategy, and a null navApp because instanceof is false for null,
                // yields null instead of converted coordinates.
                return null;
            }
        };
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {

    }


    private static class BydWecarNavigationStrategy implements NavigationStrategy {
        @Override
        public void startNavigation(Context context, double endLatitude, double endLongitude, String endAddr) {
            Intent i = new Intent("com.tencent.wecar.navi.intentapi");
            // The location is sent as "lat,lon". The destination name goes into the name parameter
            // URI-encoded, with a missing name sent as empty.
            i.setData(Uri.parse("Tnavi://destNavi?loc=" + endLatitude + "," + endLongitude + "&name=" + Uri.encode(endAddr == null ? "" : endAddr) + "&showRouteDetail=true"));
            // Android refuses startActivity from a non-Activity context unless
            // FLAG_ACTIVITY_NEW_TASK is set, and the caller's context may be such a context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    private static class BydBaiduMapNavigationStrategy implements NavigationStrategy {
        @Override
        public void startNavigation(Context context, double endLatitude, double endLongitude, String endAddr) {
            // coord_type=wgs84 tells the receiving app how to read the pair, latitude first; for
            // 39.9, 116.4 the query ends in location=39.9,116.4.
            String uri = "baidumap://map/navi?coord_type=wgs84&src=com.synedex.assistantnew&location=" + endLatitude + "," + endLongitude;
            Intent intent = new Intent();
            intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
        }
    }

    private static class BydMiniMapNavigationStrategy implements NavigationStrategy {
        @Override
        public void startNavigation(Context context, double stLat, double stLon, String addrname) {
            String uri = "androidamap://navi?sourceApplication=com.autonavi.minimap&poiname=&lat=" + stLat + "&lon=" + stLon + "&dev=0&style=2";
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
            // setPackage pins the intent to com.autonavi.minimap, so only that app can resolve it.
            intent.setPackage("com.autonavi.minimap");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
