/*
 * Picks and caches the partner that matches the configured solution-partner code, and offers
 * static helpers for partners and callers. getSolutionPartner maps the code to a Manufactors
 * value, looks up the class in SP_MAP and builds it by reflection, falling back to Common. The
 * result stays in static fields until the code changes. startNavigation runs the current partner's
 * converter and strategy, and the package-private checks let partners probe a system setting and
 * the installed packages.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.assistantnew.utils.GaoDeMapUtils;
import com.synedex.common.machine.Manufactors;
import com.synedex.machine.navigation.NavigationStrategy;
import com.synedex.machine.navigation.converter.LocationConvert;
import com.synedex.machine.solution.pulian.PuLian;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SolutionPartnerFactory {
    /**
     * The code the cached partner was built for. It starts empty while the partner is null, so the
     * first call always builds a partner.
     */
    private static String solutionPartnerCode = "";
    private static SolutionPartner solutionPartner;
    /**
     * Several codes may share one class, as QI_CHENG and QI_HANG_SHI_XUN do. A code with no entry
     * here gets Common.
     */
    private static final Map<Manufactors, Class<? extends SolutionPartner>> SP_MAP =
            new HashMap<>();

    static {
        SP_MAP.put(Manufactors.RUI_LIAN, RuiLian.class);
        SP_MAP.put(Manufactors.AI_MI, Imi.class);
        SP_MAP.put(Manufactors.PULIAN, PuLian.class);
        SP_MAP.put(Manufactors.DPJ_NUO_WEI_DA, NuoWeiDa.class);
        SP_MAP.put(Manufactors.DPJ_GESHI_FYTONG, FangYiTong.class);
        SP_MAP.put(Manufactors.DPJ_ZHANG_XUN, ZhangXun.class);
        SP_MAP.put(Manufactors.RUI_JIE_CHE_LIAN, RuiJie.class);
        SP_MAP.put(Manufactors.YING_MO_TE, YingMoTe.class);
        SP_MAP.put(Manufactors.DING_WEI, DingWei.class);
        SP_MAP.put(Manufactors.DPJ_WEI_YI_DE, WeiYiDe.class);
        SP_MAP.put(Manufactors.XUN_CHI, XunChi.class);
        SP_MAP.put(Manufactors.HE_BU, HeBu.class);
        SP_MAP.put(Manufactors.Tencent_LianTong, TencentUnicom.class);
        SP_MAP.put(Manufactors.BYD, BiYaDi.class);
        SP_MAP.put(Manufactors.ZHANG_RUI, ZhangRui.class);
        SP_MAP.put(Manufactors.YI_LIAN_HUI_TONG, YiLianHuiTong.class);
        SP_MAP.put(Manufactors.XIN_LIAN, XinLian.class);
        SP_MAP.put(Manufactors.KE_SAI_WEI, KeSaiWei.class);
        SP_MAP.put(Manufactors.JING_AN_CHI, JingAnChi.class);
        SP_MAP.put(Manufactors.QI_CHENG, QiCheng.class);
        SP_MAP.put(Manufactors.QI_HANG_SHI_XUN, QiCheng.class);//和启程的逻辑一样
        SP_MAP.put(Manufactors.ZHI_XING_ZHI_MEI, MeiXing.class);
        SP_MAP.put(Manufactors.MEI_XING, MeiXing.class);
        SP_MAP.put(Manufactors.LING_DU_FA_JUE, FaJue.class);
        SP_MAP.put(Manufactors.WANG_YONG, WangYong.class);
    }


    public static SolutionPartner getSolutionPartner(Context context) {
        String curSolutionPartnerCode = EcarConf.getInstance().getSpCode();
        boolean initByReflect = true;
        // TextUtils.equals treats two nulls as equal, so a null code with a built partner still
        // hits the cache. Any change of code discards the old instance and builds a new one.
        if (TextUtils.equals(curSolutionPartnerCode, solutionPartnerCode) &&
                solutionPartner != null) {
            SOSLogUtil.d("SolutionPartner", "cache : " + solutionPartner);
            return solutionPartner;
        }
        // The code is recorded before construction. Even when reflection fails and Common is
        // built, later calls with the same code return that Common from the cache.
        solutionPartnerCode = curSolutionPartnerCode;
        Manufactors manufactors = Manufactors.codeOf(solutionPartnerCode);

        Class<? extends SolutionPartner> solutionPartnerClazz = SP_MAP.get(manufactors);
        if (solutionPartnerClazz == null) {
            solutionPartnerClazz = Common.class;
        }

        try {
            // Each mapped class needs a constructor taking (Context, Manufactors). A missing one,
            // or any exception thrown while building, falls back to a directly created Common.
            Constructor<? extends SolutionPartner> constructor = solutionPartnerClazz
                    .getDeclaredConstructor(Context.class, Manufactors.class);
            solutionPartner = constructor.newInstance(context, manufactors);
        } catch (Exception e) {
            e.printStackTrace();
            solutionPartner = new Common(context, manufactors);
            initByReflect = false;
        }
        SOSLogUtil.d("SolutionPartner", "init solutionPartner = " +
                solutionPartner + " by " + (initByReflect ? "反射创建" : "异常默认"));
        return solutionPartner;
    }

    /**
     * Goes through getSolutionPartner, so it also rebuilds the cached partner if the code has
     * changed.
     */
    public static Manufactors getManufactor(Context context) {
        return getSolutionPartner(context).getManufactor();
    }

    public static boolean actionCanBeHandled(String action) {
        // Checks the static action sets of the listed partners, whichever partner is active. An
        // action known only to a partner that is absent from this chain returns false.
        return RuiJie.actionCanBeHandled(action) ||
                QiCheng.actionCanBeHandled(action) ||
                ZhangXun.actionCanBeHandled(action) ||
                FangYiTong.actionCanBeHandled(action) ||
                DingWei.actionCanBeHandled(action) ||
                WeiYiDe.actionCanBeHandled(action) ||
                JingAnChi.actionCanBeHandled(action) ||
                PuLian.actionCanBeHandled(action) ||
                Imi.actionCanBeHandled(action) ||
                FaJue.actionCanBeHandled(action);
    }

    /**
     * 开始导航
     *
     * @param context Context
     * @param lat     目的地纬度
     * @param lng     目的地经度
     */
    public static void startNavigation(Context context, double lat, double lng, String address) {
        SolutionPartner sp = SolutionPartnerFactory.getSolutionPartner(context);
        if (sp == null)
            return;
        NavigationStrategy navigation = sp.getNavigation();
        // The converter receives the chosen strategy, so it can shape coordinates for that
        // strategy. A null converter or a null result leaves lat and lng as given. For example, a
        // partner with the default converter navigates to the raw coordinates.
        LocationConvert locationConvert = sp.getLocationConverter();
        GaoDeMapUtils.GpsCoordinates convertLatLng = null;
        if (locationConvert != null) {
            convertLatLng = locationConvert.convert(navigation, lat, lng);
        }
        lat = convertLatLng != null ? convertLatLng.getLat() : lat;
        lng = convertLatLng != null ? convertLatLng.getLng() : lng;
        // Failures from the strategy are logged, not thrown, so callers get no signal that
        // navigation did not start.
        try {
            navigation.startNavigation(context, lat, lng, address);
        } catch (Exception e) {
            e.printStackTrace();
            SOSLogUtil.e("Navi", "导航异常 : " + e.getMessage());
        }
    }

    /**
     * 检查默认导航app是否是高德地图
     */
    static boolean checkDefaultNavApp(Context context) {
        // Returns true when the CURNAVIAPP setting is absent, equals "navinull", or contains the
        // matched package fragment. Any other value gives false, which XunChi and YingMoTe turn
        // into NoneNavigation.
        String result = Settings.System.getString(context.getContentResolver(), "CURNAVIAPP");
        if (result == null || TextUtils.equals(result, "navinull") || result.contains("autonavi"))
            return true;
        return false;
    }


    static boolean isInstallByRead(Context context, String packageName) {
        boolean installed = false;
        PackageInfo packageInfo = null;
        try {
            // A package that is not installed makes getPackageInfo throw. The exception is
            // dropped, packageInfo stays null and the result is false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        if (packageInfo != null)
            installed = true;
        else
            installed = false;
        return installed;
    }

    static boolean isAvailable(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Answers the same question as isInstallByRead by scanning the whole installed-package
        // list, so its cost grows with the number of installed apps.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        for (int i = 0; i < pinfo.size(); i++) {
            String pn = pinfo.get(i).packageName;
            pName.add(pn);
        }
        return pName.contains(packageName);
    }
}
