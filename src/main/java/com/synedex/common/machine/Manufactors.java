/*
 * Enumerates device manufacturers, each pairing a numeric code with a display name. codeOf turns a
 * string code into a constant by parsing it with StringUtil.parseInt and scanning all constants
 * for a matching code. It falls back to ECAR when nothing matches, so an unknown code comes back
 * the same as code 0. Codes are unique but not contiguous.
 */
package com.synedex.common.machine;

import com.synedex.common.utils.StringUtil;

public enum Manufactors {

    ECAR(0,"翼卡"),

    RUI_LIAN(1,"瑞联"),

    AI_MI(2,"艾米"),

    FJ_ANPEI(3,"发掘-安培"),

    LU_SHENG(4,"路盛"),

    JING_HUA(5,"京华"),

	DPJ_WEI_SHI_TE(6,"威仕特"),

    XIN_RUI(8,"新锐"),

    XIAO_JING(9, "小镜"),

    SAN_QI(10, "三旗"),

    RUI_XING(11, "锐行"),

    HANG_SHENG(12, "航盛"),

    PIN_WANG(13, "品网"),

    YUN_ZHI_YI_LIAN(14,"云智易联"),

    DA_XUN(15, "达迅伟业"),

    ZHONG_ZHENG_XIN(16, "中正新"),

    AN_ZHI_CHE_MI(17, "安智车米"),

    AI_PEI_KE(18, "爱培科"),

    KANG_KAI_SI(19, "康凯斯"),

    BAO_SHENG_ZHI_YUAN(20, "宝胜致远"),

    ZHUO_PAI_ZHONG_HONG(21,"卓派-众鸿"),

    JUN_TAI_DA(22, "骏泰达"),

    YI_TI_SHU_KE(23, "一体数科后视镜"),

    QI_CHENG(24, "启程"),


    HONG_QIN_DIAN_ZI(25, "洪擎电子"),

    WEI_QUN(26, "伟群"),

    PU_FANG_DA(27, "普方达"),

    LU_SHEN(28, "路珅"),

    YI_JIA_BING_YI(29, "一甲丙益"),

    LING_DU_FA_JUE(30,"凌度-发掘"),

    AN_PEI(31, "安培"),

    PULIAN(32,"普联"),

    YI_JIAN_LIAN(33, "易见联"),


    DPJ_ZHUO_XING_WEI(34, "大屏机-卓兴威"),

    SHEN_ZHI_HUI(35, "深智慧"),


    JING_WEI_ZHI_DA(36, "经纬智达"),

    ZHI_DA_JING_WEI(37, "智达经纬"),

    KA_LA(38,"卡拉"),

    TIAN_QI(39,"天启"),

    HBS_HUD(40,"好帮手HUD"),

    ALI_YUN(41,"阿里云"),

    WEI_PAI_HU_LIAN(42, "微派互联"),

    DA_XUN_SOFIA(43, "达迅 索菲亚"),

    RUI_CHENG(44, "锐承"),

    DPJ_HAO_BANG_SHOU(45, "好帮手大屏机"),

    DPJ_NUO_WEI_DA(46, "大屏机-八方达-诺威达"),

    DPJ_GESHI_FYTONG(47, "大屏机-格仕-方易通"),

    DPJ_HENG_CHANG_TONG(48, "大屏机-恒昌通"),

   	DPJ_HONG_CHANG_FU(49, "大屏机-鸿昌福"),

   	JIU_DIAN_YANG_GUANG(50, "后视镜-九点阳光"),

    LU_XING_ZHE(51, "后视镜-路行者"),

    LIAN_MAI_KE_JI(52, "后视镜-联脉科技"),

    LU_XING_JI(53, "后视镜-路行记"),

    YUN_ZHI_YI_LIAN_NO_BT(54,"云智易联无蓝牙"),

    ZHEN_SHAN(55,"臻善"),

	DPJ_ANG_JIU(56,"昂久"),

	DPJ_XING_YING_TONG(57,"行影通"),
	
	DPJ_ZHANG_XUN(58,"大屏机-格仕-掌讯"),
	
	DPJ_NUO_WEI_DA_BDYDZ(59,"诺威达_北斗云定制"),
	
	DPJ_DI_EN_JIE(60,"迪恩杰"),

    HT_ANPEI(61, "恒泰-安培"),
	
	FEI_GE(62, "飞歌"),
	
	DPJ_RUI_XIN(63, "睿芯"),
	
	DING_WEI(64, "鼎微"),
	
	DPJ_SHI_TENG(65, "仕腾"),
	
	DPJ_WO_TE_WO_DE(66, "沃特沃德"),
	
	CHENG_FANG_ZHI_TONG(67, "城方智通"),
	
	QI_HOO_360(68, "奇虎360"),
	
	HE_ZHI_XIN(69, "合智芯"),
	
	HAI_WEI_SHEN_LONG(70, "海威神龙"),

    YOU_QING(72, "优擎"),

    ZHI_HUI_PAI(73, "智慧派"),

    CHE_YUN_WU_LIAN(74, "车云物联"),

    QI_DING(75, "启碇"),
	
    RUI_JIE_CHE_LIAN(76, "锐捷车联"),
	
    YING_MO_TE(77, "英莫特"),

    ZHI_XING_CHANG_LIAN(78, "智行畅联科技"),

	HUA_YANG(79,"华阳"),
	
	DPJ_WEI_YI_DE(80,"威益德大屏机"),
	
	DPJ_HENG_CHEN(81,"恒晨大屏机"),
	
	XUN_CHI(82,"迅驰"),
	
	QU_XING_HU_DONG(83,"趣行互动"),
	
	FU_JI_YA_HBS(84,"弗吉亚好帮手"),
	
	QI_HANG_SHI_XUN(85,"启航视讯"),
	
	HE_BU(86,"合步"),
	
	Tencent_LianTong(87,"腾讯&联通项目"),

    BYD(89, "比亚迪"),

    ZHANG_RUI(90, "掌锐"),

    YI_LIAN_HUI_TONG(91, "易连汇通"),

	BEI_DOU_XING_TONG(92, "北斗星通"),

    ZHI_XING_ZHI_MEI(93, "智行至美"),

    HAI_ZHEN_QI_CHE(94, "海圳汽车"),

    HAI_CHE_CHE_AN(95, "车车安（比心通信）"),

    XIN_LIAN(96, "欣联"),

    KE_SAI_WEI(97, "科赛威"),

    MEI_XING(98, "美行"),

    SI_WEI(100, "四维"),

    HANG_CHANG(101, "航畅"),

    JING_AN_CHI(104, "景安弛"),

    SIRUI_TONGCHUANG(108,"思锐同创"),

    WANG_YONG(109,"网用"),

    ZI_QI(110,"紫旗"),

	JIN_TAI_YI(111,"金泰谊"),

	YUAN_CHENG(112, "源诚"),

    /**
     * DEVICE_TOTAL uses 1000, well above the highest manufacturer code of 112, so codeOf("1000")
     * returns it and not the ECAR fallback.
     */
    DEVICE_TOTAL(1000, "Total"),
	

	/**
	 * The lone semicolon ends the constant list; Java accepts the trailing comma after
	 * DEVICE_TOTAL.
	 */
	;

    /**
     * The code that codeOf compares against. Several codes have no constant, for example 7, 71, 88
     * and 99.
     */
    int mIntValue;
    /**
     * Display name returned by getName, kept exactly as written in each constant.
     */
    String mName;

    Manufactors(int intValue, String name){
        mIntValue = intValue;
        mName = name;
    }
    
    public int getIntValue() {
        return mIntValue;
    }

    public String getName() {
        return mName;
    }

    /**
     * Scans values() linearly, so the first constant with an equal code wins. For example, "15"
     * gives DA_XUN, while "7" matches nothing and gives ECAR.
     */
    public static Manufactors codeOf(String intStr) throws IllegalArgumentException {
        int intValue = StringUtil.parseInt(intStr);
        for (Manufactors state : Manufactors.values()) {
            if (state.getIntValue() == intValue) {
                return state;
            }
        }
        return Manufactors.ECAR;
    }
}
