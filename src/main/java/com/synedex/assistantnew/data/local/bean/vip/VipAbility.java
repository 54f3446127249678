/*
 * Builds fixed catalogues of feature entries and groups them into lists that are picked by a
 * string key. Each entry pairs a short label and icon with the title, subtitle, icon and body text
 * of a detail dialog. Class initialisation creates the entries in static blocks, fills four shared
 * lists, then registers those lists in a map that getList reads. The custom-service and chat
 * entries are the same objects in several lists, so setDialogData on either changes what every
 * list containing it shows. Lists are handed out directly, so all callers share one mutable state.
 */
package com.synedex.assistantnew.data.local.bean.vip;

import com.synedex.assistantnew.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipAbility implements Serializable {
    /**
     * The label pair and the dialog fields are stored separately so that setDialogData can replace
     * the dialog title, subtitle and content while the label text, label icon and dialog icon stay
     * as built.
     */
    private String labelText;
    private int labelIcon;
    private String dialogTitle;
    private String dialogSubTitle;
    private int dialogIcon;
    private String dialogContent;
    /**
     * Each feature name serves as both label text and dialog title, except chat, which uses
     * CHAT_TITLE. Unlimited flow has two subtitle/content pairs, QS and ZZ, so the same label
     * reads differently per list.
     */
    public static final String UN_LIMIT_FLOW = "无限流量";
    public static final String SUBTITLE_UN_LIMIT_FLOW_QS = "支持在线音乐、Wifi热点";
    public static final String CONTENT_UN_LIMIT_FLOW_QS = "精准云端语音识别、实时路况、云电子狗、在线音乐、在线电台，WIFI热点共享等…";
    public static final String SUBTITLE_UN_LIMIT_FLOW_ZZ = "支持WiFi热点、下载、视频播放（腾讯视频、爱奇艺等）";
    public static final String CONTENT_UN_LIMIT_FLOW_ZZ = "畅享流量（100G/月，超出限速）"
            + "\n精准云端语音识别、实时路况、云电子狗、在线音乐、在线电台，WIFI热点共享等…"
            + "\n支持视频：爱奇艺、腾讯视频、优酷视频、抖音、快手直播等不限使用范围";

    public static final String PERSON_CAR_INTERACT = "人车互动";
    public static final String SUBTITLE_PERSON_CAR_INTERACT = "防盗通知/行车轨迹/爱车位置";
    public static final String CONTENT_PERSON_CAR_INTERACT = "包含以下6项手机互联功能（微信公众号服务，免应用安装）\n"
            + "①在线查车 / ②轨迹回放 / ③移动提醒\n"
            + "④一键接人 / ⑤防盗通知 / ⑥驾驶行为报告\n"
            + "更多功能持续开发中，后续微信公众号无需升级自动增加";

    public static final String FUEL_CHARGING_DISCOUNT = "加油折扣";
    public static final String CONTENT_FUEL_CHARGING_DISCOUNT = "全国超过300个城市，覆盖油站超过5000家，加油折扣低至8折，具体折扣以页面展示为准";
    public static final String SUBTITLE_FUEL_CHARGING_DISCOUNT = "全国覆盖城市300+,覆盖油站5000+";

    public static final String CUSTOM_SERVICE = "人工客服";
    public static final String CONTENT_CUSTOM_SERVICE = "1对1专属人工服务\n" +
                                                        "可以随时呼叫专属于您的客服小妹\n" +
                                                        "帮您导航，订酒店、订机票，订饭店，查天气，查股票…\n" +
                                                        "7×24小时在线（全年不休）";
    public static final String SUBTITLE_CUSTOM_SERVICE = "7×24小时人工在线客服";

    public static final String RESCUE_SERVICE = "救援服务";
    public static final String SUBTITLE_RESCUE_SERVICE = "紧急生命救援、免费道路救援";
    public static final String CONTENT_RESCUE_SERVICE = "道路救援包含：\n" +
                                                            "免费拖车、紧急送油、路边换胎、充电搭电、路边快修\n"+
                                                            "生命救援包含：\n" +
                                                            "7X24小时专业医疗救助\n" +
                                                            "专业急救医疗专家“贴身”救援\n" +
                                                            "救护车免费调度";

    public static final String ROAD_RESCUE = "道路救援";
    public static final String SUBTITLE_ROAD_RESCUE = "全年无休，有求必应";
    public static final String CONTENT_ROAD_RESCUE = "道路救援包含：\n" +
            "免费拖车、紧急送油、路边换胎、充电搭电、路边快修";

    public static final String LIFE_RESCUE = "生命救援";
    public static final String SUBTITLE_LIFE_RESCUE = "专业救援团队，守护您的行车安全";
    public static final String CONTENT_LIFE_RESCUE = "生命救援包含：\n7X24小时专业医疗救助\n专业急救医疗专家“贴身”救援\n救护车免费调度";

    public static final String CHAT = "真人陪聊";
    public static final String SUBTITLE_CHAT = "出行陪伴，旅途不孤单";
    public static final String CHAT_TITLE = "真人陪聊（需购买陪聊包）";
    public static final String CONTENT_CHAT = "客服真人一对一陪伴您驾驶，有人陪伴的旅途，不孤单";

    /**
     * Private, so every instance comes from the static initialisers below. The two int arguments
     * are drawable resource ids, one for the label and one for the dialog.
     */
    private VipAbility(String labelText, int labelIcon, String dialogTitle
            , String dialogSubTitle, int dialogIcon, String dialogContent) {
        this.labelText = labelText;
        this.labelIcon = labelIcon;
        this.dialogTitle = dialogTitle;
        this.dialogSubTitle = dialogSubTitle;
        this.dialogIcon = dialogIcon;
        this.dialogContent = dialogContent;
    }

    private VipAbility() {
    }

    public String getLabelText() {
        return labelText;
    }

    public int getLabelIcon() {
        return labelIcon;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogSubTitle() {
        return dialogSubTitle;
    }

    public int getDialogIcon() {
        return dialogIcon;
    }

    public String getDialogContent() {
        return dialogContent;
    }

    /**
     * Filled once during class initialisation. The insertion order in the static block is the
     * order callers iterate.
     */
    public static final List<VipAbility> QS_ABILITY_LIST = new ArrayList<>();

    public static final List<VipAbility> ZZ_ABILITY_LIST = new ArrayList<>();

    /**
     * 其它终端
     */
    public static final List<VipAbility> EXTERNAL_ABILITY_LIST = new ArrayList<>();

    /**
     * 非亿车SIM卡
     */
    public static final List<VipAbility> NOT_ECAR_SIM_ABILITY_LIST = new ArrayList<>();


    /**
     * One shared instance, placed in the QS, ZZ and NOT_ECAR_SIM lists. It is declared above the
     * static block because static initialisers run in textual order; below it, the block would add
     * null.
     */
    private static final VipAbility customService = new VipAbility(CUSTOM_SERVICE
            , R.drawable.icon_custom_service
            , CUSTOM_SERVICE
            , SUBTITLE_CUSTOM_SERVICE, R.drawable.icon_custom_service, CONTENT_CUSTOM_SERVICE);

    /**
     * The same object sits in QS, ZZ and EXTERNAL lists. The lists hold the reference taken at
     * initialisation, so assigning a new value to this field later does not change what those
     * lists contain.
     */
    public static VipAbility chat = new VipAbility(CHAT
            , R.drawable.icon_chat
            , CHAT_TITLE
            , SUBTITLE_CHAT, R.drawable.icon_chat, CONTENT_CHAT);

    static {
        // QS and ZZ entries share label and title strings but differ in icons, and for unlimited
        // flow also in subtitle and content.
        VipAbility qs_unLimitFlow = new VipAbility(UN_LIMIT_FLOW
                , R.drawable.icon_un_limit_flow_qs
                , UN_LIMIT_FLOW, SUBTITLE_UN_LIMIT_FLOW_QS, R.drawable.dialog_icon_un_limit_flow_qs, CONTENT_UN_LIMIT_FLOW_QS);

        VipAbility qs_personCarInteract = new VipAbility(PERSON_CAR_INTERACT
                , R.drawable.icon_person_car_interact_qs
                , PERSON_CAR_INTERACT, SUBTITLE_PERSON_CAR_INTERACT, R.drawable.dialog_icon_person_car_interact_qs, CONTENT_PERSON_CAR_INTERACT);

        VipAbility qs_fuelChargingDiscount = new VipAbility(FUEL_CHARGING_DISCOUNT
                , R.drawable.icon_fuel_charging_discount_qs
                , FUEL_CHARGING_DISCOUNT, SUBTITLE_FUEL_CHARGING_DISCOUNT, R.drawable.dialog_icon_fuel_charging_discount_qs, CONTENT_FUEL_CHARGING_DISCOUNT);

        VipAbility qs_rescueService = new VipAbility(RESCUE_SERVICE
                , R.drawable.icon_rescue_service_qs
                , RESCUE_SERVICE, SUBTITLE_RESCUE_SERVICE, R.drawable.dialog_icon_rescue_service_qs, CONTENT_RESCUE_SERVICE);

        // Six entries in a fixed order: unlimited flow, person-car interaction, fuel discount,
        // custom service, rescue, chat. The ZZ list below follows the same order with its own icon
        // set.
        QS_ABILITY_LIST.add(qs_unLimitFlow);
        QS_ABILITY_LIST.add(qs_personCarInteract);
        QS_ABILITY_LIST.add(qs_fuelChargingDiscount);
        QS_ABILITY_LIST.add(customService);
        QS_ABILITY_LIST.add(qs_rescueService);
        QS_ABILITY_LIST.add(chat);


        VipAbility zz_unLimitFlow = new VipAbility(UN_LIMIT_FLOW
                , R.drawable.icon_un_limit_flow_zz
                , UN_LIMIT_FLOW, SUBTITLE_UN_LIMIT_FLOW_ZZ, R.drawable.dialog_icon_un_limit_flow_zz, CONTENT_UN_LIMIT_FLOW_ZZ);

        VipAbility zz_personCarInteract = new VipAbility(PERSON_CAR_INTERACT
                , R.drawable.icon_person_car_interact_zz
                , PERSON_CAR_INTERACT, SUBTITLE_PERSON_CAR_INTERACT, R.drawable.dialog_icon_person_car_interact_zz, CONTENT_PERSON_CAR_INTERACT);

        VipAbility zz_fuelChargingDiscount = new VipAbility(FUEL_CHARGING_DISCOUNT
                , R.drawable.icon_fuel_charging_discount_zz
                , FUEL_CHARGING_DISCOUNT, SUBTITLE_FUEL_CHARGING_DISCOUNT, R.drawable.dialog_icon_fuel_charging_discount_zz, CONTENT_FUEL_CHARGING_DISCOUNT);

        VipAbility zz_rescueService = new VipAbility(RESCUE_SERVICE
                , R.drawable.icon_rescue_service_zz
                , RESCUE_SERVICE, SUBTITLE_RESCUE_SERVICE, R.drawable.dialog_icon_rescue_service_zz, CONTENT_RESCUE_SERVICE);

        ZZ_ABILITY_LIST.add(zz_unLimitFlow );
        ZZ_ABILITY_LIST.add(zz_personCarInteract);
        ZZ_ABILITY_LIST.add(zz_fuelChargingDiscount);
        ZZ_ABILITY_LIST.add(customService);
        ZZ_ABILITY_LIST.add(zz_rescueService);
        ZZ_ABILITY_LIST.add(chat);

        // This list holds only the chat entry.
        EXTERNAL_ABILITY_LIST.add(chat);

        VipAbility lifeRescue = new VipAbility(LIFE_RESCUE
                , R.drawable.icon_life_rescue
                , LIFE_RESCUE, SUBTITLE_LIFE_RESCUE, R.drawable.dialog_icon_life_rescue, CONTENT_LIFE_RESCUE);

        // Reuses the ZZ rescue drawables for both its label and dialog icon rather than having its
        // own.
        VipAbility roadRescue = new VipAbility(ROAD_RESCUE
                , R.drawable.icon_rescue_service_zz
                , ROAD_RESCUE, SUBTITLE_ROAD_RESCUE, R.drawable.dialog_icon_rescue_service_zz, CONTENT_ROAD_RESCUE);

        // Three entries: the shared custom-service entry followed by the two split rescue entries
        // built just above.
        NOT_ECAR_SIM_ABILITY_LIST.add(customService);
        NOT_ECAR_SIM_ABILITY_LIST.add(lifeRescue);
        NOT_ECAR_SIM_ABILITY_LIST.add(roadRescue);
    }

    /**
     * Declared after the first static block but before the second, so it is already a live HashMap
     * when the second block fills it.
     */
    private static final Map<String, List<VipAbility>> DATA = new HashMap<String, List<VipAbility>>();

    static {
        // Maps four keys to the four lists; for example getList("za") returns ZZ_ABILITY_LIST and
        // getList("zb") returns the one-entry external list.
        DATA.put("qs", QS_ABILITY_LIST);
        DATA.put("za", ZZ_ABILITY_LIST);
        DATA.put("zb", EXTERNAL_ABILITY_LIST);
        DATA.put("renew_pro_code_not_ecar_sim", NOT_ECAR_SIM_ABILITY_LIST);
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it persist for every later
     * caller with the same key. An unknown key, or null, which HashMap accepts, yields an
     * immutable empty list instead of null, so callers can iterate without a null check.
     */
    public static List<VipAbility> getList(String key) {
        List<VipAbility> list = DATA.get(key);
        if (list != null) return list;
        else return Collections.emptyList();
    }

    /**
     * Overwrites only title, subtitle and content from desc; the dialog icon and label fields keep
     * their built values. Because entries are shared, calling this on customService updates it in
     * the QS, ZZ and NOT_ECAR_SIM lists at once.
     */
    public void setDialogData(VipProductDesc desc) {
        this.dialogTitle = desc.getTitle();
        this.dialogSubTitle = desc.getSubTitle();
        this.dialogContent = desc.getContent();
    }
}
