/*
 * Records user actions and page timings to StatService. upEvent turns an ots code (handUp, 1,
 * enterEvent, getMorePag, payType, notNet) and a sub code 1 to 6 for the service into a label. It
 * sends that label as the onclick property of the custom event buttonOnclickEvent, or sends a
 * caller's label unchanged. addUpTime starts or ends the timed event addUpTimeEvent, tagged with a
 * page label. The many String constants are labels for callers, and several equal the labels
 * upEvent builds, so both routes report the same text.
 */
package com.synedex.assistantnew.data.remote;

import android.util.Log;

import com.synedex.assistantnew.BaseApplication;
import com.tencent.stat.StatService;

import java.util.Properties;

public class  AppDataEvent {


    /**
     * Unlike the constants below, these are not final, so any code can reassign them.
     */
    public static String vip_buy = "会员进入付款页";
    public static String activityEvent = "激活";
    public static String renewEvent = "续费";
    public static String immediateRenewalEvent = "立即续费道路救援";
    public static String scanCodeToWechatEvent = "扫码进入微信续费页面";
    public static String adsEvent = "进入运营广告位";

    //数据追踪
    public static final String ServiceFragment="服务页面";
    public static final String InteractFragment="互动页面";
    public static final String VipFragment="会员页面";
    public static final String SettingFragment="设置页面";
    public static final String BigScreenRevisionActivity="应用存在时长";
    public static final String BuyProductDialog="会员购买也支付页";
    public static final String BuyDrivingBagDialog="微信支付宝付款页";
    public static final String LoadingActivity="加载页";
    public static final String LiveActivityLifeRescue ="生命救援";
    public static final String LiveActivityDrivingAccompany ="陪驾宝";
    public static final String LiveActivityRoadRescue ="道路救援";
    public static final String LiveActivityPPT ="一键通导航";
    public static final String LiveActivitySettingCompany ="设置公司";
    public static final String LiveActivitySettingHome ="设置家";



    /**
     * Values of ots in upEvent; the sub code there picks the service.
     */
    public static final int handUp=0;
    /**
     * Not final, so it cannot be a case label. upEvent matches the literal 1 instead, and
     * reassigning this field would not change that branch.
     */
    public static int immediateOpening=1;
    public static final int enterEvent=2;
    public static final int getMorePag=3;
    public static final int payType=4;
    public static final int notNet=5;


    //视客相伴服务启动 和平台建立连接
    public static final String evebttdTcpConn ="视客相伴服务启动 和平台建立连接";



    /**
     * Passes ots -1, which matches no case, so the given label is sent as is. A null label reaches
     * setProperty, and Properties throws NullPointerException for a null value.
     */
    public static void upEvent(String event){
        upEvent(-1,-1,event);
    }
    /**
     * ots must be one of the six codes; any other leaves the label null, with the same
     * NullPointerException in setProperty.
     */
    public static void upEvent(int ots, int sub){
        upEvent(ots,sub,null);
    }
    /**
     * For a known ots the switch always overwrites event, so a caller's label is used only when
     * ots matches no case. Example: upEvent(enterEvent, 3) sends the same text as roadRescueEvent,
     * and upEvent(handUp, 9) sends an empty label.
     */
    public static void upEvent(int ots, int sub,String event){
        switch (ots){
            case handUp:
                if (sub==1){
                    event="取消一键通服务";
                }else if (sub==2){
                    event="取消陪驾宝服务";
                }else if (sub==3){
                    event="取消道路救援服务";
                }else if (sub==4){
                    event="取消生命救援服务";
                }else if (sub==5){
                    event="取消设置家服务";
                }else if (sub==6){
                    event="取消设置公司服务";
                }else {
                    event="";
                }
                break;
            // Sub 2 gives the buyOverlayPackageEvent text. Every other sub, including out-of-range
            // ones, gives the immediateOpeningEvent text.
            case 1:
                if (sub==2){
                    event="购买叠加包";
                }else {
                    event="立即开通道路救援";
                }
                break;
            case enterEvent:
                if (sub==1){
                    event="进入一键通";
                }else if (sub==2){
                    event="进入陪驾宝";
                }else if (sub==3){
                    event="进入道路救援";
                }else if (sub==4){
                    event="进入生命救援";
                }else if (sub==5){
                    event="设置家";
                }else if (sub==6){
                    event="设置公司";
                }else {
                    event="";
                }
                break;
        // Only sub 2 gives the driving-accompany package label; subs 1 and 3 to 6 all give the
        // getMoreRoadRescuePackageEvent text.
        case getMorePag:
            if (sub==1){
                event="获取更多道路救援套餐";
            }else if (sub==2){
                event="获取更多陪驾宝套餐";
            }else if (sub==3){
                event="获取更多道路救援套餐";
            }else if (sub==4){
                event="获取更多道路救援套餐";
            }else if (sub==5){
                event="获取更多道路救援套餐";
            }else if (sub==6){
                event="获取更多道路救援套餐";
            }else {
                event="";
            }
            break;
        // Same split: sub 2 gives selectDrivingAccompanyWxOrAlipayEvent, and subs 1 and 3 to 6
        // give selectRoadRescueWxOrAlipayEvent.
        case payType:
            if (sub==1){
                event="微信支付宝购买道路救援";
            }else if (sub==2){
                event="微信支付宝购买陪驾包";
            }else if (sub==3){
                event="微信支付宝购买道路救援";
            }else if (sub==4){
                event="微信支付宝购买道路救援";
            }else if (sub==5){
                event="微信支付宝购买道路救援";
            }else if (sub==6){
                event="微信支付宝购买道路救援";
            }else {
                event="";
            }
            break;
            // Subs 1 to 4 follow the enterEvent order of services, while subs 5 and 6 both give
            // the notNetNaviEvent text.
            case notNet:
                if (sub==1){
                    event="一键通网络异常弹框";
                }else if (sub==2){
                    event="陪驾宝网络异常弹框";
                }else if (sub==3){
                    event="道路救援网络异常弹框";
                }else if (sub==4){
                    event="生命救援网络异常弹框";
                }else if (sub==5){
                    event="一键通网络异常弹框";
                }else if (sub==6){
                    event="一键通网络异常弹框";
                }else {
                    event="";
                }
                break;
        }
        //常用key-value型自定义事件，id为统计事件字符串id。
        Properties prop = new Properties();
        prop.setProperty("onclick", event);
        // Every upEvent call ends here with BaseApplication.getInstance() as the Context, so
        // callers need not pass one.
        StatService.trackCustomKVEvent(BaseApplication.getInstance(),"buttonOnclickEvent",prop);
        Log.d("TAG", "数据埋点");
    }

    /**
     * Sub codes as in upEvent: 5 is home and 6 is company. Any other sub sends an empty pageTime.
     */
    public static void addUpTime(int state, int sub){
        // Starts empty so an unknown sub still yields a non-null pageTime, which setProperty
        // needs.
        String event = "";
        // Labels equal the LiveActivity constants: 1 LiveActivityPPT, 2
        // LiveActivityDrivingAccompany, 3 LiveActivityRoadRescue, 4 LiveActivityLifeRescue, 5
        // LiveActivitySettingHome, 6 LiveActivitySettingCompany.
        switch (sub){
            case 1:
                event="一键通导航";
                break;
            case 2:
                event="陪驾宝";
                break;
            case 3:
                event="道路救援";
                break;
            case 4:
                event="生命救援";
                break;
            case 5:
                event="设置家";
                break;
            case 6:
                event="设置公司";
                break;
        }
        addUpTime(state,event);
    }
    /**
     * pageTime must not be null, because Properties rejects null values.
     */
    public static void addUpTime(int state, String pageTime){
        Properties prop = new Properties();
        prop.setProperty("pageTime", pageTime);
        // Only state 0 begins the timing, and any other value, not just 1, ends it, so a page is
        // timed by a pair of calls whose first has state 0.
        if (state==0){
            StatService.trackCustomBeginKVEvent(BaseApplication.getInstance(),"addUpTimeEvent",prop);
        }else {
            StatService.trackCustomEndKVEvent(BaseApplication.getInstance(),"addUpTimeEvent",prop);
        }

    }

    /**
     * 立即接通
     */
    public static final String immediateConnectEvent = "立即接通";

    /**
     * 下次再说
     */
    public static final String nextTimeEvent = "下次再说";

    /**
     * 启动陪聊
     */
    public static final String startDrivingAccompanyEvent = "启动陪聊";

    /**
     * 忽略陪聊
     */
    public static final String ignoreDrivingAccompanyEvent = "忽略陪聊";

    /**
     * 静音
     */
    public static final String muteEvent = "静音";

    /**
     * 取消静音
     */
    public static final String cancelMuteEvent = "取消静音";

    /**
     * 挂断陪驾宝服务
     */
    public static final String hangUpDrivingAccompanyEvent = "取消陪驾宝服务";

    /**
     * 体验陪驾宝
     */
    public static final String experienceEvent = "体验陪驾宝";

    /**
     * 回拨
     */

    public static final String callBackEvent = "回拨";

    /**
     * 开始导航
     */

    public static final String startNaviEvent = "开始导航";

    /**
     * 取消导航
     */

    public static final String cancelNaviEvent = "取消导航";

    /**
     * 挂断一键通服务
     *
     */

    public static final String hangUpNaviEvent = "取消一键通服务";

    /**
     * 发起被动救助
     */

    public static final String startLifeRescueEvent = "发起被动救助";

    /**
     * 挂断生命救援服务
     */

    public static final String hangUpLifeRescueEvent = "取消生命救援服务";

    /**
     * 取消被动救助
     */

    public static final String cancelLifeRescueEvent = "取消被动救助";

    public static final String scanCodeToRenewalEvent = "扫码到公众号续费页面";

    public static final String scanCodeToActivityEvent = "扫码到公众号激活页面";

    /**
     * Equals the label upEvent(enterEvent, 3) builds; naviEvent, drivingAccompanyEvent and
     * lifeRescueEvent likewise equal subs 1, 2 and 4.
     */
    public static final String roadRescueEvent = "进入道路救援";

    public static final String lifeRescueEvent = "进入生命救援";

    public static final String naviEvent = "进入一键通";

    public static final String drivingAccompanyEvent = "进入陪驾宝";

    /**
     * Equals upEvent(getMorePag, 2). getMoreRoadRescuePackageEvent below matches every other sub
     * from 1 to 6, and the two payment labels follow the same split under payType.
     */
    public static final String getMoreDrivingAccompanyPackageEvent = "获取更多陪驾宝套餐";

    public static final String selectDrivingAccompanyWxOrAlipayEvent = "微信支付宝购买陪驾包";

    public static final String getMoreRoadRescuePackageEvent = "获取更多道路救援套餐";

    public static final String selectRoadRescueWxOrAlipayEvent = "微信支付宝购买道路救援";

    /**
     * Equals upEvent(handUp, 6), and the two hang-up labels below equal subs 5 and 3.
     * hangUpNaviEvent, hangUpDrivingAccompanyEvent and hangUpLifeRescueEvent above equal subs 1, 2
     * and 4.
     */
    public static final String hangUpSettingCompanyEvent = "取消设置公司服务";

    public static final String hangUpSettingHomeEvent = "取消设置家服务";

    public static final String hangUpRoadRescueEvent = "取消道路救援服务";

    /**
     * settingCompanyEvent and settingHomeEvent equal upEvent(enterEvent, 6) and
     * upEvent(enterEvent, 5), and also the addUpTime labels for subs 6 and 5.
     */
    public static final String settingCompanyEvent = "设置公司";

    public static final String settingHomeEvent = "设置家";

    public static final String renewablePackageEvent = "点击可续费套餐";

    public static final String buyEvent = "点击购买";

    public static final String memberEvent = "点击会员";

    public static final String serviceEvent = "点击服务";

    public static final String openWifiEvent = "打开网络";

    public static final String closeDownAppEvent = "关闭手机下载app二维码";

    /**
     * The four network-error labels equal upEvent(notNet, sub): driving accompany is sub 2, life
     * rescue sub 4 and road rescue sub 3, while the navigation label serves subs 1, 5 and 6.
     */
    public static final String notNetDrivingAccompanyEvent = "陪驾宝网络异常弹框";

    public static final String notNetLifeRescueEvent = "生命救援网络异常弹框";

    public static final String notNetNaviEvent = "一键通网络异常弹框";

    public static final String notNetRoadRescuesEvent = "道路救援网络异常弹框";

    /**
     * 立即开通道路救援
     */
    public static final String immediateOpeningEvent = "立即开通道路救援";

    public static final String interactScanCodeEvent = "绑定设备成功";

    /**
     * 跳转界面描述:互动页面
     */

    public static final String interactEvent = "点击互动";

    /**
     * 跳转界面描述:视频链接
     */

    public static final String videoUrlEvent = "视频链接";

    /**
     * 跳转界面描述:图片链接
     */

    public static final String imageUrlEvent = "图片链接";

    /**
     * 跳转界面描述:更新用户信息
     */
    public static final String improveCustomerInfoEvent = "更新用户信息";

    /**
     * 跳转界面描述:添加车辆信息
     */
    public static final String addCarInfoEvent = "用户添加爱车信息";

    /**
     * 购买叠加包。
     */
    public static final String buyOverlayPackageEvent = "购买叠加包";

    /**
     * 新版本。升级
     */
    public static final String updateNewAppEvent = "新版本升级";

    /**
     * 立即更新。
     */
    public static final String immediateUpdateEvent = "立即更新";

    /**
     * 跳转界面描述:手机接入
     */

    public static final String connectPhoneEvent = "手机接入";

    public static final String openFlowRateEvent = "用户开通流量";

    /**
     * 清除缓存
     */
    public static final String clearCashEvent = "清除缓存";

    /**
     * 扫码下载手机APP
     */
    public static final String scanCodeDownAppEvent = "扫码下载手机APP";

    /**
     * 进入设置
     */
    public static final String settingEvent = "进入设置";


}
