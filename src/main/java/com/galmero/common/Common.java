/*
 * Collects the shared keys and codes used across the program as static nested classes: string keys
 * for gears, vehicle models, platforms, hardware modules, capabilities, play states and service
 * names; intent action strings and one component name; and int or byte codes for message types,
 * key codes, command sources, video sources and ACC states. Three classes do more than hold
 * constants. Models maps model keys to string resource ids and resolves them through a Context.
 * Broadcast and KeyCodes read their own int fields by reflection in static initializers to build
 * reverse lookups. All of that state is static and is built once, when each nested class is first
 * initialized.
 */
package com.galmero.common;

import android.content.ComponentName;
import android.content.Context;
import android.util.ArrayMap;
import android.util.SparseArray;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Each nested class is initialized on its own the first time one of its non-constant members is
 * used. Reading a compile-time constant such as Common.Gear.gear_P does not start the reflection
 * loops in Broadcast or KeyCodes, and it does not fill the title map in Models.
 */
public final class Common {

    /**
     * gear define
     */
    public static class Gear
    {
        /**
         * Gear positions are carried as these lowercase strings rather than as ints. All five
         * values are distinct, so a string equals check picks out exactly one gear.
         */
        public static final String gear_P = "gear_p";
        public static final String gear_N = "gear_n";
        public static final String gear_R = "gear_r";
        public static final String gear_D = "gear_d";
        public static final String gear_S = "gear_s";
    }

    /**
     * models
     */
    public static class Models
    {
        /**
         * This key is registered in titlePairs, so getModelTitle returns a localized title for it
         * like it does for the brand keys.
         */
        public static final String NoProtocol = "no_protocol";

        /**
         * Model keys are lowercase strings. Only the keys registered in titlePairs below get a
         * localized title. The rest come back from getModelTitle unchanged, for example CITROEN,
         * CELYSEE, XTRAIL, BOYUE, U6, MQB, PQ34, PQ40 and Citroen_Series.
         */
        public static final String NOCAN = "nocan";
        public static final String DIHAO = "dihao";
        public static final String CITROEN = "citroen";
        public static final String X80 = "x80";
        public static final String CRIDER = "crider";
        public static final String BUICK = "buick";
        public static final String LUXGEN = "luxgen";
        public static final String CX_5 = "cx_5";
        public static final String X25 = "x25";

        public static final String SKODA = "skoda";
        public static final String OCTAVIA = "octavia";
        public static final String YETI = "yeti";
        public static final String SUPERB = "superb";
        public static final String FABIA = "fabia";
        public static final String RAPID = "rapid";

        public static final String CHEVROLET = "chevrolet";
        public static final String SANTANA = "santana";
        public static final String CELYSEE = "c_elysee";
        public static final String CRUZE = "cruze";

        public static final String HONDA = "honda";
        public static final String ACCORD = "accord";
        public static final String FIT = "fit";
        public static final String CIVIC = "civic";
        public static final String CRV = "crv";
        public static final String XRV = "xrv";
        public static final String CITY = "city";
        public static final String ODYSSEY = "odyssey";
        public static final String VEZEL = "vezel";
        public static final String JADE = "jade";

        public static final String NISSAN = "nissan";
        public static final String XTRAIL = "xtrail";

        public static final String TOYOTA = "toyota";
        /**
         * The stored string is "vios", and lookups match that string, not the field name. Code
         * should refer to the constant rather than retyping the key by hand.
         */
        public static final String VOIS = "vios";
        public static final String COROLLA = "corolla";
        public static final String RAV4 = "rav4";
        public static final String CAMRY = "camry";
        public static final String YARIS = "yaris";
        public static final String LEVIN = "levin";
        public static final String REIZ = "reiz";
        public static final String HIGHLANDER = "highlander";

        public static final String FORD = "ford";
        public static final String MONDEO = "mondeo";
        public static final String FIESTA = "fiesta";
        public static final String FOCUS = "focus";
        public static final String EDGE = "edge";
        public static final String KUGA = "kuga";
        public static final String MUSTANG = "mustang";
        public static final String ECOSPORT = "ecosport";
        public static final String EXPLORER = "explorer";
        public static final String ESCORT = "escort";

        public static final String TIGUAN = "tiguan";
        public static final String MAGOTAN = "magotan";
        public static final String LAMANDO = "lamando";
        public static final String MAGOTAN07 = "magotan07";
        public static final String GOLF7 = "golf7";
        public static final String POLO = "polo";
        public static final String BORA = "bora";
        public static final String SAGITAR = "sagitar";
        /**
         * The stored key is "magotan12". titlePairs matches on this string, so it stays distinct
         * from MAGOTAN ("magotan") and MAGOTAN07 ("magotan07").
         */
        public static final String SAGITAR_12 = "magotan12";
        public static final String LAVIDA = "lavida";
        public static final String LAVIDA_PQ34 = "lavida_pq34";
        public static final String PASSAT = "passat";

        /**
         * The platform keys MQB, PQ34 and PQ40 have no title entry of their own, while their
         * _Series counterparts further down do.
         */
        public static final String VOLKSWAGEN = "volkswagen";
        public static final String MQB = "mqb";
        public static final String PQ34 = "pq34";
        public static final String PQ40 = "pq40";
        public static final String SPECIAL = "special";

        public static final String BMW = "bmw";

        public static final String Besturn_Series = "besturn_series";
        public static final String BESTURN = "besturn";
        public static final String BEIJING = "beijing";
        public static final String BOYUE = "boyue";
        public static final String GEELY = "geely";
        public static final String MAZDA = "mazda";
        public static final String U6 = "u6";

        /**
         * Every series key except Citroen_Series is registered in titlePairs.
         * getModelTitle(context, "citroen_series") therefore returns "citroen_series" as it is.
         */
        public static final String Toyota_Series = "toyota_series";
        public static final String Chevrolet_Series = "chevrolet_series";
        public static final String MQB_Series = "mqb_series";
        public static final String PQ40_Series = "pq40_series";
        public static final String PQ34_Series = "pq34_series";
        public static final String Honda_Series = "honda_series";
        public static final String Skoda_Series = "skoda_series";
        public static final String Luxgen_Series = "luxgen_series";
        public static final String Citroen_Series = "citroen_series";

        /**
         * HEADUNIT is registered in titlePairs, so its title comes from R.string.head_unit.
         */
        public static final String HEADUNIT = "headunit";
        /**
         * Filled by the static block below when Models is first initialized, and read only by
         * getModelTitle in the code shown. The values are string resource ids, and being private
         * the map is reachable only through that method.
         */
        private static final HashMap<String, Integer> titlePairs = new HashMap<>();

        static {
            // Each put registers one key. HashMap keeps one value per key, so repeating a key
            // would silently replace the earlier id. Every key in this block is put exactly once.
            // Keys are written both bare and as Models.X, but inside Models these name the same
            // constants.
            titlePairs.put(FORD, R.string.ford);
            titlePairs.put(VOLKSWAGEN, R.string.vw);
            titlePairs.put(TOYOTA, R.string.toyota);
            titlePairs.put(HONDA, R.string.honda);
            titlePairs.put(BMW, R.string.bmw);
            titlePairs.put(CHEVROLET,  R.string.chevrolet);
            titlePairs.put(NISSAN,  R.string.nissan);
            titlePairs.put(BUICK,  R.string.buick);
            titlePairs.put(SKODA,  R.string.skoda);
            titlePairs.put(BESTURN,  R.string.besturn);
            titlePairs.put(BEIJING,  R.string.beijing);
            titlePairs.put(GEELY,  R.string.geely);
            titlePairs.put(MAZDA,  R.string.mazda);
            titlePairs.put(Models.NOCAN, R.string.no_can);
            titlePairs.put(Models.MAGOTAN, R.string.magotan);
            titlePairs.put(Models.LAMANDO, R.string.lamando);
            titlePairs.put(Models.MAGOTAN07, R.string.magotan07);
            titlePairs.put(Models.GOLF7, R.string.golf7);
            titlePairs.put(Models.POLO, R.string.polo);
            titlePairs.put(Models.SAGITAR, R.string.sagitar);
            titlePairs.put(Models.SAGITAR_12, R.string.sagitar_12);
            titlePairs.put(Models.SANTANA, R.string.santana);
            titlePairs.put(Models.LAVIDA, R.string.lavida);
            titlePairs.put(Models.LAVIDA_PQ34, R.string.lavida_pq34);
            titlePairs.put(Models.BORA, R.string.bora);
            titlePairs.put(Models.TIGUAN, R.string.tiguan);
            titlePairs.put(Models.PASSAT, R.string.passat);

            // Series keys get their own titles here, separate from the titles of the individual
            // models registered around them.
            titlePairs.put(Models.MQB_Series, R.string.mqb_series);
            titlePairs.put(Models.PQ40_Series, R.string.pq40_series);
            titlePairs.put(Models.PQ34_Series, R.string.pq34_series);
            titlePairs.put(Models.SPECIAL, R.string.special_model);

            titlePairs.put(Models.MONDEO, R.string.mondeo);
            titlePairs.put(Models.FOCUS, R.string.focus);
            titlePairs.put(Models.FIESTA, R.string.fiesta);
            titlePairs.put(Models.EDGE, R.string.edge);
            titlePairs.put(Models.KUGA, R.string.kuga);
            titlePairs.put(Models.MUSTANG, R.string.mustang);
            titlePairs.put(Models.ECOSPORT, R.string.ecosport);
            titlePairs.put(Models.ESCORT, R.string.escort);
            titlePairs.put(Models.EXPLORER, R.string.explorer);

            titlePairs.put(Models.Toyota_Series, R.string.toyota_series);
            titlePairs.put(Models.CAMRY, R.string.camry);
            titlePairs.put(Models.RAV4, R.string.rav4);
            titlePairs.put(Models.COROLLA, R.string.corolla);
            titlePairs.put(Models.LEVIN, R.string.levin);
            titlePairs.put(Models.YARIS, R.string.yaris);
            titlePairs.put(Models.VOIS, R.string.vois);
            titlePairs.put(Models.REIZ, R.string.reiz);
            titlePairs.put(Models.HIGHLANDER, R.string.highlander);

            titlePairs.put(Models.Honda_Series, R.string.honda_series);
            titlePairs.put(Models.ACCORD, R.string.accord);
            titlePairs.put(Models.FIT, R.string.fit);
            titlePairs.put(Models.CIVIC, R.string.civic);
            titlePairs.put(Models.CRV, R.string.crv);
            titlePairs.put(Models.CRIDER, R.string.crider);
            titlePairs.put(Models.CITY, R.string.city);
            titlePairs.put(Models.XRV, R.string.xrv);
            titlePairs.put(Models.ODYSSEY, R.string.odyssey);
            titlePairs.put(Models.VEZEL, R.string.vezel);
            titlePairs.put(Models.JADE, R.string.jade);

            titlePairs.put(Models.Skoda_Series, R.string.skoda_series);
            titlePairs.put(Models.OCTAVIA, R.string.octavia);
            titlePairs.put(Models.YETI, R.string.yeti);
            titlePairs.put(Models.SUPERB, R.string.superb);
            titlePairs.put(Models.FABIA, R.string.fabia);
            titlePairs.put(Models.RAPID, R.string.rapid);

            // The head unit key sits among the model keys, so the same title lookup serves it.
            titlePairs.put(Models.HEADUNIT, R.string.head_unit);

            titlePairs.put(Models.Besturn_Series, R.string.besturn_series);
            titlePairs.put(Models.X80, R.string.x80);

            titlePairs.put(Models.Chevrolet_Series, R.string.chevrolet_series);
            titlePairs.put(Models.CRUZE, R.string.cruze);

            titlePairs.put(Models.X25, R.string.x25);

            titlePairs.put(Models.LUXGEN, R.string.luxgen);
            titlePairs.put(Models.Luxgen_Series, R.string.luxgen_series);
            titlePairs.put(Models.DIHAO, R.string.dihao);
            titlePairs.put(Models.CX_5, R.string.cx_5);

            // The last registration. Any key added to the constants above needs a matching put
            // here, or getModelTitle shows the raw key instead of a title.
            titlePairs.put(Models.NoProtocol, R.string.no_protocol);
        }

        /**
         * Two cases decide the result. A registered key returns context.getString for its resource
         * id, in the current locale of that Context. Any other key is returned unchanged, so the
         * caller still gets a string it can show. For example, "toyota" yields the text of
         * R.string.toyota and "citroen" yields "citroen". A null key is not in the map, so it
         * comes back as null. The context is used only when the key matches.
         */
        public static String getModelTitle(Context context, String key)
        {
            if (titlePairs.containsKey(key)) {
                Integer intID = titlePairs.get(key);
                // containsKey and get are two separate lookups. The null check stops a key mapped
                // to null from reaching getString(int), where unboxing null would throw
                // NullPointerException. None of the puts above store null.
                if (intID != null) {
                    return context.getString(intID);
                }
            }
            return key;
        }
    }

    /* 硬件平台 */
    public static class Platforms
    {
        /**
         * SOFIA holds the same string "sofia" as HWModules.Bt_SOFIA, so an equals check on the
         * value alone cannot tell which of the two constants was meant.
         */
        public static final String SOFIA = "sofia";
        public static final String RK3188 = "rk3188";
        public static final String MTK6735 = "mtk6735";
    }

    public static class HWModules
    {
        /**
         * Audio and video modules are named by part-number strings. These are compared with
         * equals, and the match is case-sensitive, so "bd37033" would not match Audio_BD37033.
         */
        public static final String Audio_BD37033 = "BD37033";
        public static final String Audio_TDA7719 = "TDA7719";

        public static final String Video_TW8836 = "TW8836";
        public static final String Video_TP2825 = "TP2825";
        public static final String Video_T123BT = "T123BT";
        public static final String Video_T132BT = "T132BT";

        /**
         * Unlike the other module constants, the radio modules are ints, so they are compared with
         * == and cannot be mixed with the string keys.
         */
        public static final int Radio_4754 = 4754;
        public static final int Radio_7786 = 7786;
        public static final int Radio_4755 = 4755;

        /**
         * The Bluetooth module keys are lowercase strings. Bt_SOFIA shares its value with
         * Platforms.SOFIA.
         */
        public static final String Bt_SOFIA = "sofia";
        public static final String Bt_RMBP = "rmbp";
        public static final String Bt_TLBC5 = "tlbc5";
        public static final String Bt_GOCSDK = "gocsdk";
        public static final String Bt_MT6735_CQ = "mt6735_cq";
    }

    /* 实现action */
    public static class Action
    {
        /**
         * These two values do not carry the com.galmero.action prefix that the action strings
         * below use.
         */
        public static final String MG_TRAFFIC_PACKAGE_NAME = "com.mapgoo.diruite";
        public static final String RJ_TRAFFIC_PACKAGE_NAME = "com.galmero.traffic";

        /**
         * Every action string from here on starts with com.galmero.action, except
         * ACTION_START_FACTORY_TEST. Android matches intent actions case-sensitively, so
         * mixed-case values such as "com.galmero.action.Voice" must be used exactly as written.
         */
        public static final String MusicAction = "com.galmero.action.music";
        public static final String MovieAction = "com.galmero.action.movie";
        public static final String CallAction = "com.galmero.action.call";
        public static final String SettingsAction = "com.galmero.action.settings";
        public static final String SettingsMainAction = "com.galmero.action.settings_main";
        public static final String BluetoothAction = "com.galmero.action.bluetooth";
        public static final String RadioAction = "com.galmero.action.radio";
        public static final String VoiceAction = "com.galmero.action.Voice";
        public static final String FrontViewAction = "com.galmero.action.FrontView";
        public static final String ServiceUIAction = "com.galmero.action.ServiceUI";
        public static final String FrontCameraAction = "com.galmero.action.FrontCamera";
        public static final String RearCameraAction = "com.galmero.action.RearCamera";
        public static final String UpdateAction = "com.galmero.action.update";
        public static final String GPIOIntrAction = "com.galmero.action.gpio_intr";
        public static final String PassCodeAction = "com.galmero.action.passcode";
        public static final String TXZServiceAction = "com.galmero.action.txzservice";
        public static final String TXZVoiceAction = "com.galmero.action.txzvoice";
        public static final String HidedPackagesChanged = "com.galmero.action.hided_packages_changed";
        public static final String AppCrashAction = "com.galmero.action.app_crash";
        public static final String StopWatchDogAction = "com.galmero.action.stop_watch_dog";
        public static final String ChangeModelAction = "com.galmero.action.change_model_action";
        public static final String SetModelAction = "com.galmero.action.set_model_action";
        public static final String RequireFullScreen = "com.galmero.action.require_fullscreen";
        public static final String ReleaseFullScreen = "com.galmero.action.release_fullscreen";
        public static final String DroidCarServiceAction = "com.galmero.action.DroidCarService";
        public static final String RequireLargeScreen = "com.galmero.action.require_largescreen";
        public static final String ReleaseLargeScreen = "com.galmero.action.release_largescreen";
        public static final String AllAppsAction = "com.galmero.action.all_apps";
        /**
         * ShutdownCommunication keeps the prefix but uses a mixed-case suffix, so a sender and a
         * receiver must both spell it with the same capitals.
         */
        public static final String ShutdownCommunication = "com.galmero.action.ShutdownCommunication";
        public static final String PickBootLogoAction = "com.galmero.action.pick_boot_logo";
        public static final String SetBootLogoAction = "com.galmero.action.set_boot_logo";

        //Ford protocol action
        public static final String SYNCAction = "com.galmero.action.ford.sync";
        /**
         * Together with SYNCAction, these share the longer prefix com.galmero.action.ford., which
         * keeps the protocol-specific actions grouped apart from the general ones.
         */
        public static final String FordUsbAction = "com.galmero.action.ford.usb";
        public static final String FordCDAction = "com.galmero.action.ford.cd";
        public static final String FordRadioAction = "com.galmero.action.ford.radio";
        public static final String FordDSPAction = "com.galmero.action.ford.dsp";

        //Bluemusic
        public static final String BlueMusicAction = "com.galmero.action.bluemusic";

        /**
         * MCUProgramAction and ShellAction are plain action strings with the common prefix.
         * Nothing in this class ties them to any other constant.
         */
        public static final String MCUProgramAction = "com.galmero.action.MCUProgram";

        public static final String ShellAction = "com.galmero.action.shell";

        /**
         * This action does not use the com.galmero.action prefix, so a filter built on that prefix
         * will not match it.
         */
        public static final String ACTION_START_FACTORY_TEST = "ro.yunovo.start.FACTORY_TEST";

        /**
         * TextViewAction repeats the word Action inside its own string, which is part of the exact
         * value that has to be matched.
         */
        public static final String TextViewAction = "com.galmero.action.TextViewAction";
        public static final String DroidCarServiceStarted = "com.galmero.action.DroidCarServiceStarted";

        public static final String LauncherAction = "com.galmero.action.launcher";

        //VehicleSettings services
        public static final String VehicleSettingsServiceAction = "com.galmero.action.VehicleSettingsService";

        /**
         * The three call-state actions are separate strings. A receiver interested in every call
         * state needs all three in its filter.
         */
        public static final String IncomingAction = "com.galmero.action.incoming";
        public static final String OutgoingAction = "com.galmero.action.outgoing";
        public static final String TalkingAction = "com.galmero.action.talking";

        //for TPMS
        public static final String TPMSAction = "com.galmero.action.tpms";

        //for VoiceService
        public static final String VoiceServiceAction = "com.galmero.action.VoiceService";

        public static final String AudioFocusAction = "com.galmero.action.audio_focus";

        public static final String UtilAction = "com.galmero.action.util";

        /**
         * The state-change actions use the ACTION_ naming style but the same prefix as the rest.
         * Their values are distinct from every other action in this class.
         */
        public static final String ACTION_GEAR_CHANGED = "com.galmero.action.gear_changed";
        public static final String ACTION_REVERSE_STATE_CHANGED = "com.galmero.action.reverse_state_changed";
        public static final String ACTION_ACC_STATE_CHANGED = "com.galmero.action.acc_state_changed";

        public static final String ACTION_BT_CONNECTION_STATE_CHANGED = "com.galmero.action.bt_connection_state_changed";

        /**
         * These voice actions use the lowercase segment "voice.", which is a different string from
         * VoiceAction's "Voice" because intent matching is case-sensitive.
         */
        public static final String ACTION_VOICE_COMMAND = "com.galmero.action.voice.command";
        public static final String ACTION_VOICE_READY = "com.galmero.action.voice.ready";
        public static final String ACTION_VOICE_ADD_CUSTOM_COMMAND = "com.galmero.action.voice.add_command";
    }

    /* 组件名 */
    public static class Component
    {
        /**
         * Built once, when Component is first initialized. It names one activity by explicit
         * package and class, so an Intent carrying it goes to that class without intent-filter
         * resolution.
         */
        public static final ComponentName MusicComponentName = new ComponentName("com.galmero.apps.music", "com.galmero.apps.music.MusicActivity");
    }

    /* CAN来源 */
    public static class CAN
    {
        /**
         * The CAN channel ids are bytes, so they can go straight into a command byte without a
         * cast.
         */
        public static final byte CAN1 = 1;
        public static final byte CAN2 = 2;
    }

    /* 指令来源 */
    public static class McuCommandSource
    {
        /**
         * byte is signed, so (byte) 0xFE is stored as -2 and COM_ON_MCU as -5. Comparing either
         * with an int read from a buffer needs a byte on both sides or a mask: (MCU & 0xFF) ==
         * 0xFE is true, but MCU == 0xFE is false.
         */
        public static final byte MCU = (byte) 0xFE;
        /**
         * These alias the CAN constants instead of repeating 1 and 2, so a change in CAN carries
         * over here.
         */
        public static final byte CAN1 = CAN.CAN1;
        public static final byte CAN2 = CAN.CAN2;
        /**
         * 0x21 and 0x22 are below 0x7F and fit a signed byte without a cast, unlike 0xFE and 0xFB
         * above.
         */
        public static final byte ADD_USER_CAN = 0x21;
        public static final byte QUERY_USER_CAN = 0x22;
        public static final byte COM_ON_MCU = (byte) 0xFB;

        /**
         * GMCAN and GMCOM continue the small values after CAN2 and differ from every other source
         * code in this class.
         */
        public static final byte GMCAN = 3;
        public static final byte GMCOM = 4;
    }


    /**
     * cap
     */
    public static class Cap
    {
        /**
         * The capability keys are lowercase strings. Each value is distinct, so an equals check
         * picks out one capability.
         */
        public static final String VehicleInfo = "vehicle_info";
        public static final String OnStar = "onstar";
        public static final String AC_Control = "ac_control";
        public static final String VehicleSetting = "vehicle_settings";
        public static final String TPMS = "tpms";
        public static final String RadarSound = "radar_sound";
        public static final String Hidden = "hidden";
        public static final String FMTransmitter = "fm_transmitter";
        public static final String NaviGPIO = "navi_gpio";
    }

    /**
     * HubPlayState
     */
    public static class HubPlayState
    {
        /**
         * Play states are strings rather than ints, compared with equals.
         */
        public static final String Playing = "playing";
        public static final String Paused = "paused";
        public static final String Prepared = "prepared";
    }


    /* message BROADCASTS */
    public static class Broadcast
    {
        /**
         * The app messages from 10086 to 10093 sit above this base. Every other code in Broadcast
         * is below 10000 except Call.
         */
        public static final int AppMessageBase = 10000;

        /**
         * Message codes are grouped by range: Media 100s, Settings 200s, MediaHub 300s, Hardware
         * 400s, Vehicle 500s, Audio 600s, Phone 700s, CarCamera 750s, Debug 800s and ServiceUI
         * 900s. The codes from 1 to 51 form the system group.
         */
        public static final int Init_Base = 1;
        public static final int Init_AllCompleted = 2;

        public static final int MCU_ACC_StateChanged = 3;
        public static final int Work_ACC_StateChanged = 4;

        public static final int SystemWillShutdown = 5;
        public static final int Shutdown = 6;
        public static final int Reboot = 7;
        public static final int StopDroidService = 8;
        public static final int EnterStandby = 9;
        public static final int ExitStandby = 10;
        public static final int ToggleBackLight = 11;//屏幕背光控制
        public static final int ToggleMute = 12;//切换Mute状态
        public static final int CameraVisible = 13;//视频窗口前台开启
        public static final int CameraInvisible = 14;//视频窗口进入后台
        public static final int FrontCameraClose = 15;//停止打开前置
        public static final int RearCameraClose = 16;//停止打开后置
        public static final int FrontCameraClosed = 17;//确定停止前置
        public static final int RearCameraClosed = 18;//确定停止后置
        public static final int FrontCameraOpened = 19;//前置已打开
        public static final int RearCameraOpened = 20;//后置已打开

        /**
         * These are listed out of numeric order (25, 24, 23). Only the values matter, and the gaps
         * at 21, 22, 30 and 40 are codes that no constant takes.
         */
        public static final int CameraSignalStateChanged = 25; //通知camera信号变化
        public static final int QueryCameraSignal = 24;//查询camera
        public static final int DoWorkFirstWorkAcc = 23;//工作模式第一次上电
        public static final int CameraReady = 26;//Camera Ready
        public static final int CameraPowerKeep = 27;//Camera power keep
        public static final int Dump = 28;
        public static final int CommunicationAvailable = 29;//通知Communication可用了
        public static final int CANSendEnabled = 31;//CAN发送Enabled
        public static final int CANSendDisabled = 32;//CAN发送Disabled
        public static final int CANSendWillDisabled = 33;//CAN发送将要Disabled
        public static final int ForceTurnOnDisplay = 34;//强制开启屏幕
        public static final int LauncherStarted = 35;//Launcher开始
        public static final int NavBarVisible = 36;//NavBar可见
        public static final int NavBarInvisible = 37;//NavBar不可见
        public static final int SystemSuspendRequire = 38;//系统请求挂起
        public static final int CameraFormatChanged = 39;//camera format changed
        public static final int SavePreferences = 41;

        //Settings
        public static final int SettingsBase = 200;
        /**
         * The Settings group runs from 200 up to 220. SettingsResetDefault, declared later, also
         * takes 203 in this range.
         */
        public static final int SettingsChanged = 201;
        public static final int SharedVarChanged = 202;//共享变量更改
        public static final int KeySettingsChanged = 204;
        public static final int ModelChanged = 205;
        public static final int ExportPreferences = 206;
        public static final int ImportPreferences = 207;
        public static final int ImportPreferencesSuccess = 208;
        public static final int PreferencesReady = 220;

        //PhoneBase
        public static final int PhoneBase = 700;
        /**
         * The Phone group continues from PhoneBase 700. These codes are ints, so they stay
         * distinct from the strings in Action.
         */
        public static final int CallStateChanged = 701;//通话状态更改
        public static final int NewCallFromVoice = 702;

        //Vehicle
        public static final int VehicleState = 500;
        public static final int VehicleStateReverse = 501;
        public static final int DoorStateChanged = 502;
        public static final int ACStateChanged = 503;
        public static final int FordCANACC = 504;
        public static final int ACDriverTempChanged = 505;//主驾空调温度变化
        public static final int ACPassengerTempChanged = 506;
        public static final int ACFanChanged = 507;

        //Audio
        public static final int AudioBase = 600;
        public static final int AudioGetManagerSettings = 601;
        public static final int AudioSetManagerSettings = 602;

        //Media
        public static final int MediaBase = 100;
        public static final int MediaVideoSourceChanged = 101;
        public static final int MediaAudioSourceChanged = 102;// 音源切换
        public static final int MediaNaviSoundBegin = 104;
        public static final int MediaNaviSoundEnd = 105;
        public static final int MediaVolumeChangedFromUser = 106;
        public static final int MediaAudioFocusChange = 107;// 通知子音源切换
        public static final int MediaSystemSoundInd = 108;
        public static final int MediaAudioTrackInd = 109;
        public static final int MediaRadioShutdown = 110;
        public static final int MediaMuteChanged = 111;
        public static final int MeidaAllMixSouceRemoved = 111;
        public static final int MediaUserChangeVolume = 112;
        public static final int MediaVolumeChanged = 113;
        public static final int MediaMediaSourceChangedByVR = 114;
        public static final int MediaVolumeUp = 115;
        public static final int MediaVolumeDown = 116;
        public static final int MediaVolumeMute = 117;
        public static final int MediaVolumeUnMute = 118;
        public static final int MediaSetSourceVolume = 120;
        public static final int MediaGetSourceVolume = 121;
        public static final int MediaCameraSourceWillChange = 122;
        public static final int MediaXposedEvent = 150;

        //MediaHub
        public static final int MediaHubBase = 300;
        public static final int MediaHubPlayStateChanged = 301;
        public static final int MediaHubActivatedChanged = 302;
        public static final int MediaHubMediaInfo = 303;
        public static final int MediaHubReActiveAudioSource = 304;
        public static final int MediaHubNext = 305;
        public static final int MediaHubPrev = 306;
        public static final int MediaHubPause = 307;
        public static final int MediaHubResume = 308;
        public static final int MediaHubClientWillUnregister = 309;
        public static final int MediaHubSYNCActive = 310;

        /**
         * LocaleChanged sits in the low system range even though it is declared here, and
         * SettingsResetDefault belongs to the Settings range.
         */
        public static final int LocaleChanged = 51;//语言切换
        public static final int SettingsResetDefault = 203;//恢复出厂设置

        //Hardware
        public static final int Misc = 400;
        /**
         * The Hardware group starts at Misc 400 and runs without gaps to 416.
         */
        public static final int KeyTouchKey = 401;
        public static final int SetBootLogo = 402;
        public static final int GetT132Params = 403;
        public static final int SetT132Params = 404;
        public static final int FMTransmitterStateChanged = 405;
        public static final int TouchCalibrateStart = 406;
        public static final int TouchCalibrateEnd = 407;
        public static final int TouchCalibrateConfig = 408;
        public static final int GPIOEvent = 409;
        public static final int AddForegroundPackage = 410;
        public static final int RemoveForegroundPackage = 411;
        public static final int RawKeyEvent = 412;
        public static final int MonitorTouchEvent = 413;//触摸事件
        public static final int ExitMonitorTouchEvent = 414;
        public static final int TouchEvent = 415;
        public static final int McuPortsGot = 416;

        //CarCamera
        public static final int CarCameraBase = 750;
        /**
         * The CarCamera group starts at 750, so it sits between the Phone codes (700 to 702) and
         * the Debug codes (800 to 804).
         */
        public static final int CarCameraHeartbeat = 751;
        public static final int CarCameraClose = 752;
        public static final int CarCameraClosed = 753;
        public static final int CarCameraClick = 754;

        //Debug
        public static final int Test = 800;
        /**
         * Within Broadcast, this int field obscures java.lang.String wherever a name could mean a
         * variable. An expression such as String.valueOf(x) inside this class resolves to the
         * field and does not compile, so write java.lang.String there. Type positions such as
         * SparseArray<String> still mean the class.
         */
        public static final int String = 801;
        public static final int DebugItemClick = 802;
        public static final int AddDebugItem = 803;
        public static final int GetDebugItem = 804;

        //ServiceUI
        public static final int ServiceUIBase = 900;
        /**
         * The ServiceUI group runs from 901 to 905 above its base of 900.
         */
        public static final int DisableDoorUI = 901;
        public static final int DisableACUI = 902;
        public static final int DisableVolumeUI = 903;
        public static final int FordACControl = 904;
        public static final int SwipeBarCommand = 905;

        //App messages
        public static final int MUSIC_STATE_CHANGE = 10086;
        public static final int RESET_CLIENT = 10087;
        public static final int STOP_BT_MUSIC = 10088;
        public static final int ChangeMusicMode = 10089;
        public static final int KillThirdMusic = 10090;
        public static final int PlayingBuleToothMusic = 10091;
        public static final int VoiceCommand = 10092;
        public static final int Phonebook_changed = 10093;

        /**
         * Integer.MAX_VALUE is 2147483647, the largest int, so no code can be placed above Call.
         * Adding one to it wraps around to Integer.MIN_VALUE.
         */
        public static final int Call = Integer.MAX_VALUE;

        /**
         * Maps each message code to the name of its field. It is declared before the static block
         * because static initializers run in textual order. Declared after, the field would still
         * be null when the loop calls put.
         */
        public static final SparseArray<String> nameValues = new SparseArray<>();

        // maps every int constant above to its field name
        static {
            // getDeclaredFields returns only Broadcast's own fields, and the check for the
            // primitive int type skips nameValues itself. For example, AppMessageBase stores key
            // 10000 with the name "AppMessageBase". When two fields share a value, only one name
            // stays in the SparseArray, the one put last. Java does not specify the order in which
            // getDeclaredFields returns fields.
            for (Field field : Broadcast.class.getDeclaredFields()) {
                if (field.getType() == int.class) {
                    try {
                        String name = field.getName();
                        // For a static field, Field.getInt ignores its argument, so passing the
                        // name string works and is never read as an instance. For Call, this
                        // stores key 2147483647 with value "Call".
                        nameValues.put(field.getInt(name), name);
                    } catch (IllegalAccessException e) {
                        // A field that cannot be read is logged and skipped. Its code is left
                        // without a name, and initialization of Broadcast carries on.
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Returns the field name, or null when no constant has that value, because SparseArray.get
         * returns null for a missing key. For example, getName(701) returns "CallStateChanged" and
         * getName(30) returns null.
         */
        public static String getName(int key)
        {
            return nameValues.get(key);
        }
    }

    /**
     * key codes
     * codeToTitle: key code to key code name
     * titleToCode: key code name to key code
     */
    public static class KeyCodes {
        /**
         * Both maps are declared ahead of the static block for the same textual-order reason as
         * nameValues. The int codes are boxed, and ArrayMap matches keys with equals, so a boxed
         * value equal to a constant finds it.
         */
        public static final ArrayMap<Integer, String> codeToTitle = new ArrayMap<>();
        public static final ArrayMap<String, Integer> titleToCode = new ArrayMap<>();

        /** Key codes define **/
        public static final int Key_None = 0;
        /**
         * The helper constants Key_None, Key_Base, Key_ModelKey, Key_StringKey, Key_Model_Key_Base
         * and the Key_Script values are int fields too, so they also get entries in both maps. For
         * example, fromString("Key_Base") returns 10 and getName(1000) returns
         * "Key_Model_Key_Base".
         */
        public static final int Key_Base = 10;
        public static final int Key_ModelKey = 1;
        public static final int Key_StringKey = 2;
        public static final int Key_Model_Key_Base = 1000;
        public static final int Key_Script_Base = Key_Base + 200;        //210
        public static final int Key_Script_Fn = Key_Script_Base + 1;        //211
        public static final int Key_Script_Max = Key_Base + 250;        //260

        /**
         * The codes from Key_Home 12 to Key_PageSwitch 46 are consecutive with no gaps, so 47 to
         * 59 have no name.
         */
        public static final int Key_Home = 12;
        public static final int Key_Back = 13;
        public static final int Key_Menu = 14;
        public static final int Key_Power = 15;
        public static final int Key_Vol_Up = 16;
        public static final int Key_Vol_Down = 17;
        public static final int Key_Mode = 18;
        public static final int Key_Source = 19;
        public static final int Key_Mute = 20;
        public static final int Key_Siri = 21;
        public static final int Key_Phone = 22;
        public static final int Key_Phone_Hangup = 23;
        public static final int Key_Navi = 24;
        public static final int Key_Music = 25;
        public static final int Key_Video = 26;
        public static final int Key_CD = 27;
        public static final int Key_Radio = 28;
        public static final int Key_Aux = 29;
        public static final int Key_Eject = 30;
        public static final int Key_EQ = 31;
        public static final int Key_APP_Switch = 32;
        public static final int Key_Settings = 33;
        public static final int Key_AMS = 34;
        public static final int Key_AM = 35;
        public static final int Key_FM = 36;
        public static final int Key_BTMusic = 37;
        public static final int Key_Browser = 38;
        public static final int Key_Display = 39;
        public static final int Key_Car = 40;
        public static final int Key_Apps = 41;
        public static final int Key_AC = 42;
        public static final int Key_RightCamera = 43;
        public static final int Key_Panoramic = 44;
        public static final int Key_CarInfo = 45;
        public static final int Key_PageSwitch = 46;

        /**
         * Key_Ok to Key_PageUp run from 64 to 74 without gaps. The arrow keys declared next take
         * 60 to 63, just below this block.
         */
        public static final int Key_Ok = 64;
        public static final int Key_Prev = 65;
        public static final int Key_Next = 66;
        public static final int Key_TuneLeft = 67;
        public static final int Key_TuneRight = 68;
        public static final int Key_Play = 69;
        public static final int Key_Pause = 70;
        public static final int Key_Stop = 71;
        public static final int Key_PlayPause = 72;
        public static final int Key_PageDown = 73;
        public static final int Key_PageUp = 74;

        public static final int Key_Up = 62;
        public static final int Key_Down = 63;
        public static final int Key_Left = 60;
        public static final int Key_Right = 61;

        //Keycodes for standard numbers
        public static final int Key_0 = 89;
        /**
         * Digits 1 to 9 follow Key_1 + (d - 1), for example d = 5 gives 84, which is Key_5. Key_0
         * does not follow that rule: it is 89, after Key_9 88. The symbols take 90 to 92, with
         * Key_Plus at 91 ahead of Key_Asterisk at 92.
         */
        public static final int Key_1 = 80;
        public static final int Key_2 = 81;
        public static final int Key_3 = 82;
        public static final int Key_4 = 83;
        public static final int Key_5 = 84;
        public static final int Key_6 = 85;
        public static final int Key_7 = 86;
        public static final int Key_8 = 87;
        public static final int Key_9 = 88;
        public static final int Key_Pound = 90;
        public static final int Key_Asterisk = 92;
        public static final int Key_Plus = 91;

        //Ford
        public static final int Key_Ford_Menu1 = 122;
        /**
         * The Ford keys take 120 to 127: Key_Ford_TA 120, Key_Ford_Sound 121, the four menus 122
         * to 125, then clock and play/pause.
         */
        public static final int Key_Ford_Menu2 = 123;
        public static final int Key_Ford_Menu3 = 124;
        public static final int Key_Ford_Menu4 = 125;
        public static final int Key_Ford_TA = 120;
        public static final int Key_Ford_Sound = 121;

        public static final int Key_Ford_Clock = 126;
        public static final int Key_Ford_PlayPause = 127;

        static {
            // Fills both maps from the int fields, the same way Broadcast does. No two key
            // constants share a value, so codeToTitle and titleToCode are exact inverses, for
            // example 64 maps to "Key_Ok" and back. A field that cannot be read is logged and left
            // out of both maps.
            for (Field field : KeyCodes.class.getDeclaredFields()) {
                if (field.getType() == int.class) {
                    try {
                        String name = field.getName();
                        int value = field.getInt(name);
                        codeToTitle.put(value, name);
                        titleToCode.put(name, value);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Unlike Broadcast.getName, this never returns null. An unknown code returns the
         * four-letter string "null", so getName(47) returns "null" while getName(0) returns
         * "Key_None".
         */
        public static String getName(int code)
        {
            String name = codeToTitle.get(code);
            if (name != null) {
                return name;
            }
            return "null";
        }

        /**
         * @param title Key Title
         * @return keycode if it exists, otherwise return Key_None
         */
        public static int fromString(String title)
        {
            // The lookup matches the field name exactly and with case: "Key_Ok" gives 64 and
            // "key_ok" gives 0. Since "Key_None" also gives 0, a result of Key_None alone cannot
            // tell a missing title from that name.
            Integer keyCode = titleToCode.get(title);
            if (keyCode != null) {
                return keyCode;
            }
            return Key_None;
        }
    }

    /**
     * service names
     */
    public static class ServiceNames
    {
        /**
         * Each value is spelled exactly like its field name, so a name read as text can be
         * compared straight with these constants.
         */
        public static final String Platform = "Platform";
        public static final String Key = "Key";
        public static final String Hardware = "Hardware";
        public static final String Bluetooth = "Bluetooth";
        public static final String FMTransmitter = "FMTransmitter";
        public static final String DVR = "DVR";
        public static final String Car = "Car";
        public static final String CANBox = "CANBox";
        public static final String TPMS = "TPMS";
        public static final String Log = "Log";
        public static final String Firewall = "Firewall";
        public static final String ProductTest = "ProductTest";
        public static final String Radio = "Radio";
        public static final String Media = "Media";
        public static final String MediaHub = "MediaHub";
        public static final String Communication = "Communication";
        public static final String Debug = "Debug";
        public static final String AppPreference = "AppPreference";
        public static final String Preference = "Preference";
        public static final String Luxgen = "Luxgen";
        public static final String SystemInfo = "SystemInfo";
        public static final String SharedVariable = "SharedVariable";
        public static final String WXOfficialAccount = "WXOfficialAccount";
        public static final String Message = "Message";
    }


    /**
     * video sources
     */
    public static class VideoSource
    {
        /**
         * Sources are numbered 1 to 8, and no constant takes 0, so 0 or any value above 8 falls to
         * "Unknown" in toString.
         */
        public static final int Android = 1;
        public static final int Rear = 2;
        public static final int Front = 3;
        public static final int Aux = 4;
        public static final int MHL = 5;
        public static final int DTV = 6;
        public static final int DVD = 7;
        public static final int DVR = 8;

        /**
         * Being static and taking an int, this overloads rather than overrides Object.toString().
         * VideoSource.toString(2) returns "Rear", and toString(0) or toString(9) returns
         * "Unknown".
         */
        public static String toString(int videoSource) {
            switch (videoSource) {
                case Android:
                    return "Android";
                case Rear:
                    return "Rear";
                case Front:
                    return "Front";
                case Aux:
                    return "Aux";
                case MHL:
                    return "MHL";
                case DTV:
                    return "DTV";
                case DVD:
                    return "DVD";
                case DVR:
                    return "DVR";
                default:
                    return "Unknown";
            }
        }
    }

    //acc states
    public static class AccState{
        /**
         * ACC states are 0, 1 and 2, with OFF as 0, so a zero-initialized int field reads as OFF.
         */
        public static final int OFF = 0;
        public static final int BOOT_ACC = 1;
        public static final int WORK_ACC = 2;
    }

}
