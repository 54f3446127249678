/*
 * Holds the data of a check result as one Serializable tree: a CheckBean root with config, event,
 * register, SIM, renewal, suspension and terminal-suspend parts, plus an int SIM status. Every
 * nested class is a plain bean with the default constructor, getters and setters, so it can be
 * filled field by field by reflection or copied by Java serialization. Most String getters pass
 * their field through JavaClassUtil.getNonNullString, while every toString prints the raw fields,
 * so a getter result and the log text can differ for a missing value. Flags arrive as text,
 * booleans or small int codes, and nothing here interprets them.
 */
package com.synedex.assistantnew.register;

import com.synedex.assistantnew.data.http.post.bean.ServiceExpBean;
import com.synedex.assistantnew.data.http.post.bean.ServiceItemBean;
import com.synedex.assistantnew.data.http.post.bean.StringPair;
import com.synedex.common.utils.JavaClassUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Each part is an independent reference that stays null until its setter runs, and only simStatus
 * is a primitive. No serialVersionUID is declared, so Java serialization derives one from the
 * class shape, and adding, removing or retyping a field in this class makes copies serialized
 * before the change fail to read back.
 */
public class CheckBean implements Serializable{

    private ConfigBean config;
    private EventBean event;
    private RegisterInfoBean registerInfo;
    private SimInfoBean simInfo;
    private RenewBean renew;
    private SuspensionBean suspension;
    private TerminalSuspendConfig terminalSuspendConfig;
    // 0:开卡, 1:停卡, 3:退卡, 4: 过户
    private int simStatus;

    /**
     * Returns the stored reference, not a copy, so setters called on the result change this
     * CheckBean too; the same holds for every object getter in this tree.
     */
    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public EventBean getEvent() {
        return event;
    }

    public void setEvent(EventBean event) {
        this.event = event;
    }

    public RegisterInfoBean getRegisterInfo() {
        return registerInfo;
    }

    public void setRegisterInfo(RegisterInfoBean registerInfo) {
        this.registerInfo = registerInfo;
    }

    public SimInfoBean getSimInfo() {
        return simInfo;
    }

    public void setSimInfo(SimInfoBean simInfo) {
        this.simInfo = simInfo;
    }

    public RenewBean getRenew() {
        return renew;
    }

    public void setRenew(RenewBean renew) {
        this.renew = renew;
    }

    public SuspensionBean getSuspension() {
        return suspension;
    }

    public void setSuspension(SuspensionBean suspension) {
        this.suspension = suspension;
    }

    /**
     * Returns 0 when never set, which is the same value as code 0 in the list above, so an absent
     * status and that code cannot be told apart here; code 2 is not in the listed set.
     */
    public int getSimStatus() {
        return simStatus;
    }

    /**
     * Accepts any int; nothing limits the value to the listed codes.
     */
    public void setSimStatus(int simStatus) {
        this.simStatus = simStatus;
    }

    public CheckBean.TerminalSuspendConfig getTerminalSuspendConfig() {
        return terminalSuspendConfig;
    }

    public void setTerminalSuspendConfig(CheckBean.TerminalSuspendConfig terminalSuspendConfig) {
        this.terminalSuspendConfig = terminalSuspendConfig;
    }

    /**
     * A title plus start and end values held as long. The sample above has the end 1000 below the
     * start, and nothing here checks their order, so code comparing the two has to allow either
     * order.
     */
    public static class TerminalSuspendConfig implements Serializable{
        /**
         * suspendTitle : 欠费停机
         * suspendStartTime : 1564544716000
         * suspendEndTime : 1564544715000
         */

        private String suspendTitle;
        /**
         * Primitive longs default to 0, so an unset start or end reads 0 rather than null.
         */
        private long suspendStartTime;
        private long suspendEndTime;

        /**
         * Returns the raw field with no JavaClassUtil call, unlike the String getters of
         * RenewBean, RegisterInfoBean, EventBean and most of SimInfoBean, so it can return null.
         */
        public String getSuspendTitle() {
            return suspendTitle;
        }

        public void setSuspendTitle(String suspendTitle) {
            this.suspendTitle = suspendTitle;
        }

        public long getSuspendStartTime() {
            return suspendStartTime;
        }

        public void setSuspendStartTime(long suspendStartTime) {
            this.suspendStartTime = suspendStartTime;
        }

        public long getSuspendEndTime() {
            return suspendEndTime;
        }

        public void setSuspendEndTime(long suspendEndTime) {
            this.suspendEndTime = suspendEndTime;
        }

        /**
         * Prints both times as raw numbers, without any formatting.
         */
        @Override
        public String toString() {
            return "TerminalSuspendConfig{" +
                    "suspendTitle='" + suspendTitle + '\'' +
                    ", suspendStartTime=" + suspendStartTime +
                    ", suspendEndTime=" + suspendEndTime +
                    '}';
        }
    }

    /**
     * Renewal state: a success flag and service time texts, an optional ServiceConfigBean, and the
     * product and service-item lists, all set independently by setters.
     */
    public static class RenewBean implements Serializable {

        /**
         * success : true
         * serviceValidity : 剩余服务时长1年-12个月
         * serviceTimes : 剩余服务took
         * isExpire : false
         * productInfo : [{"productId":"19","productName":"赠送套餐","price":"0","payType":"free"},{"productId":"20","productName":"套餐1","price":"600","payType":"qrpay"},{"productId":"21","productName":"套餐2","price":"3800","payType":"qrpay"},{"productId":"22","productName":"套餐3","price":"1200","payType":"qrpay"}]
         * serviceItem : [{"rownum_":1,"alarmType":0,"alarmName":"震动报警","alarmTypeName":"无线震动报警","status":1,"statusItemId":15,"tagId":285},{"rownum_":2,"alarmType":0,"alarmName":"断电报警","alarmTypeName":"无线断电报警","status":1,"statusItemId":15,"tagId":286},{"rownum_":3,"alarmType":0,"alarmName":"劫持报警","alarmTypeName":"无线劫持报警","status":1,"statusItemId":15,"tagId":292},{"rownum_":4,"alarmType":0,"alarmName":"拖动报警","alarmTypeName":"无线拖动报警","status":1,"statusItemId":15,"tagId":293},{"rownum_":5,"alarmType":0,"alarmName":"围栏报警","alarmTypeName":"无线围栏报警","status":1,"statusItemId":15,"tagId":288},{"rownum_":6,"alarmType":0,"alarmName":"碰撞报警","alarmTypeName":"无线碰撞报警","status":1,"statusItemId":15,"tagId":289},{"rownum_":7,"alarmType":0,"alarmName":"超速报警","alarmTypeName":"无线超速报警","status":1,"statusItemId":15,"tagId":290},{"rownum_":8,"alarmType":1,"alarmName":"剪线报警","alarmTypeName":"有线剪线报警","status":1,"statusItemId":15,"tagId":256},{"rownum_":9,"alarmType":1,"alarmName":"震动报警","alarmTypeName":"有线震动报警","status":1,"statusItemId":15,"tagId":257},{"rownum_":10,"alarmType":1,"alarmName":"拖动报警","alarmTypeName":"有线拖动报警","status":1,"statusItemId":15,"tagId":258},{"rownum_":11,"alarmType":2,"alarmName":"长离线报警","alarmTypeName":"长离线报警","status":1,"statusItemId":15,"tagId":0},{"rownum_":12,"alarmType":3,"alarmName":"异常熄火报警","alarmTypeName":"异常熄火报警","status":1,"statusItemId":15,"tagId":1},{"rownum_":13,"alarmType":3,"alarmName":"疲劳驾驶报警","alarmTypeName":"疲劳驾驶报警","status":1,"statusItemId":15,"tagId":17},{"rownum_":14,"alarmType":3,"alarmName":"碰撞报警","alarmTypeName":"碰撞报警","status":1,"statusItemId":15,"tagId":18},{"rownum_":15,"alarmType":3,"alarmName":"位移报警","alarmTypeName":"位移报警","status":1,"statusItemId":15,"tagId":19},{"rownum_":16,"alarmType":3,"alarmName":"“#”号键报警","alarmTypeName":"“#”号键报警","status":1,"statusItemId":15,"tagId":20},{"rownum_":17,"alarmType":3,"alarmName":"原地打火报警","alarmTypeName":"原地打火报警","status":1,"statusItemId":15,"tagId":21},{"rownum_":18,"alarmType":3,"alarmName":"电池低电压报警","alarmTypeName":"电池低电压报警","status":1,"statusItemId":15,"tagId":22},{"rownum_":19,"alarmType":3,"alarmName":"疑似拆除接线报警","alarmTypeName":"疑似拆除接线报警","status":1,"statusItemId":15,"tagId":23},{"rownum_":20,"alarmType":3,"alarmName":"车锁行程开关报警","alarmTypeName":"车锁行程开关报警","status":1,"statusItemId":15,"tagId":24},{"rownum_":21,"alarmType":3,"alarmName":"电控锁异常报警","alarmTypeName":"电控锁异常报警","status":1,"statusItemId":15,"tagId":25},{"rownum_":22,"alarmType":3,"alarmName":"风扇异响","alarmTypeName":"风扇异响","status":1,"statusItemId":15,"tagId":64},{"rownum_":23,"alarmType":3,"alarmName":"主机断电报警","alarmTypeName":"主机断电报警","status":1,"statusItemId":15,"tagId":128},{"rownum_":24,"alarmType":5,"alarmName":"服务到期预警","alarmTypeName":"服务到期预警","status":1,"statusItemId":15,"tagId":0},{"rownum_":25,"alarmType":5,"alarmName":"长离线报警","alarmTypeName":"长离线报警","status":1,"statusItemId":15,"tagId":0},{"rownum_":26,"alarmType":5,"alarmName":"终端欠费报警","alarmTypeName":"终端欠费报警","status":1,"statusItemId":15,"tagId":0},{"rownum_":27,"alarmType":5,"alarmName":"卡欠费报警","alarmTypeName":"卡欠费报警","status":1,"statusItemId":15,"tagId":0}]
         */

        private String success;
        private String serviceValidity;
        private String serviceTimes;
        /**
         * Kept as text such as "false" from the sample, not a boolean, so a check must compare
         * strings, for example "true".equals(getIsExpire()); Boolean.parseBoolean gives true only
         * for "true" in any letter case and false for everything else.
         */
        private String isExpire;
        private ServiceConfigBean serviceConfig;
        /**
         * Can be null when never set, because getProductInfo returns the list without the guard
         * that the String getters use.
         */
        private List<ProductInfoBean> productInfo;
        /**
         * Elements are ServiceItemBean objects; for Java serialization of a RenewBean to succeed,
         * that class and any list implementation used here must be Serializable too, or writing
         * throws NotSerializableException.
         */
        private List<ServiceItemBean> serviceItem;

        public String getSuccess() {
            return JavaClassUtil.getNonNullString(success);
        }

        /**
         * Stores whatever text arrives, null included; any handling of null happens only when the
         * value is read back through getSuccess.
         */
        public void setSuccess(String success) {
            this.success = success;
        }

        /**
         * The value is display text like the sample's remaining-duration phrase, not a number, so
         * no arithmetic applies to it.
         */
        public String getServiceValidity() {
            return JavaClassUtil.getNonNullString(serviceValidity);
        }

        public void setServiceValidity(String serviceValidity) {
            this.serviceValidity = serviceValidity;
        }

        public String getServiceTimes() {
            return JavaClassUtil.getNonNullString(serviceTimes);
        }

        public void setServiceTimes(String serviceTimes) {
            this.serviceTimes = serviceTimes;
        }

        public String getIsExpire() {
            return JavaClassUtil.getNonNullString(isExpire);
        }

        public void setIsExpire(String isExpire) {
            this.isExpire = isExpire;
        }

        /**
         * Returned unguarded and null until set, so chaining getServiceConfig().getMessage() needs
         * a null check on the first call.
         */
        public ServiceConfigBean getServiceConfig() {
            return serviceConfig;
        }

        public void setServiceConfig(ServiceConfigBean serviceConfig) {
            this.serviceConfig = serviceConfig;
        }

        /**
         * Returns the list itself, so adding or removing items through it changes this bean.
         */
        public List<ProductInfoBean> getProductInfo() {
            return productInfo;
        }

        public void setProductInfo(List<ProductInfoBean> productInfo) {
            this.productInfo = productInfo;
        }

        public List<ServiceItemBean> getServiceItem() {
            return serviceItem;
        }

        public void setServiceItem(List<ServiceItemBean> serviceItem) {
            this.serviceItem = serviceItem;
        }

        /**
         * Prints raw fields, so a null success shows as the text null, whatever getSuccess returns
         * for it.
         */
        @Override
        public String toString() {
            return "RenewBean{" +
                    "success='" + success + '\'' +
                    ", serviceValidity='" + serviceValidity + '\'' +
                    ", serviceTimes='" + serviceTimes + '\'' +
                    ", isExpire='" + isExpire + '\'' +
                    ", serviceConfig=" + serviceConfig +
                    ", productInfo=" + productInfo +
                    ", serviceItem=" + serviceItem +
                    '}';
        }

        /**
         * A mobile and a message, both read through JavaClassUtil.getNonNullString; the sample
         * carries only the message.
         */
        public static class ServiceConfigBean implements Serializable{
            /**
             * message : 账户余额不足
             */

            private String mobile;
            private String message;

            public String getMobile() {
                return JavaClassUtil.getNonNullString(mobile);
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getMessage() {
                return JavaClassUtil.getNonNullString(message);
            }

            public void setMessage(String message) {
                this.message = message;
            }

            @Override
            public String toString() {
                return "ServiceConfigBean{" +
                        "mobile='" + mobile + '\'' +
                        ", message='" + message + '\'' +
                        '}';
            }
        }

        /**
         * One product entry whose id and price are both text, for example "19" and "600", so
         * numeric use needs Integer.parseInt or similar, which throws NumberFormatException on
         * text that is not a number.
         */
        public static class ProductInfoBean implements Serializable{
            /**
             * productId : 19
             * productName : 赠送套餐
             * price : 0
             * payType : free
             */

            private String productId;
            private String productName;
            private String price;
            /**
             * Free text; the sample has "free" and "qrpay", and nothing here limits it to those.
             */
            private String payType;

            /**
             * Ids compare as strings unless parsed: "100".compareTo("19") is negative, so sorting
             * by id text puts 100 before 19.
             */
            public String getProductId() {
                return JavaClassUtil.getNonNullString(productId);
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public String getProductName() {
                return JavaClassUtil.getNonNullString(productName);
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            /**
             * Same issue with prices: as strings "3800" sorts before "600", so sorting or summing
             * must happen on parsed numbers.
             */
            public String getPrice() {
                return JavaClassUtil.getNonNullString(price);
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getPayType() {
                return JavaClassUtil.getNonNullString(payType);
            }

            public void setPayType(String payType) {
                this.payType = payType;
            }

            @Override
            public String toString() {
                return "ProductInfoBean{" +
                        "productId='" + productId + '\'' +
                        ", productName='" + productName + '\'' +
                        ", price='" + price + '\'' +
                        ", payType='" + payType + '\'' +
                        '}';
            }
        }

    }

    /**
     * Identity and membership data: token, names and image, the int cid and skxbCid, mobile, imsi,
     * imei, terminal ids, app key, plan name, membership fields and the serviceExp list.
     */
    public static class RegisterInfoBean implements Serializable{
        /**
         * token : (用于登录四川平台,可为空）
         * userImage : (为空取默认,用于登录四川平台）
         * wechatName : (为空取默认,用于登录四川平台）
         * cid : 0 (商户id)
         * mobile : (注册的手机号)
         * imsi : 0
         * memberTips : "开通会员日志回放更清晰、安全提醒无时差、月度行驶报告轻松管理"
         * memberLevel : 0 不是会员  1千公里会员 2万公里会员 3  10万公里会员
         * memLevelName : 普通会员
         * skxbCid :4 (增城cid）
         * mealName :2.51G流量
         * serviceExp  : [{"serviceInfo":"使用实时&历史定位、电子围栏等功能查看车辆行驶轨迹、安置地点等的位置信息","serviceName":"位置服务","SorderName":"使用实时定位","iconUrl":"url"}]
         */

        private String token;
        private String niceName;
        private String userImage;
        private String wechatName;
        /**
         * int, so a missing value reads 0, the same as the sample's 0.
         */
        private int cid;
        private String mobile;
        /**
         * Held as text although the sample shows 0; as text any leading zeros survive, which an
         * int would drop.
         */
        private String imsi;
        private String imei;
        private String platformsTerminalId;
        private String appKey;
        private String terminalid;
        private int skxbCid;
        private String mealName;
        private String deviceMobile;
        private String memberTips;
        /**
         * An instance created with new starts at 1, not the int default 0, so if nothing sets it
         * the level reads as 1, not 0, which the codes above list as not a member.
         */
        private int memberLevel=1;
        private String memLevelName;
        /**
         * Returned unguarded by getServiceExp, so it can be null until set.
         */
        private List<ServiceExpBean> serviceExp;

        public String getToken() {
            return JavaClassUtil.getNonNullString(token);
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getNiceName() {
            return JavaClassUtil.getNonNullString(niceName);
        }

        public void setNiceName(String niceName) {
            this.niceName = niceName;
        }

        public String getUserImage() {
            return JavaClassUtil.getNonNullString(userImage);
        }

        public void setUserImage(String userImage) {
            this.userImage = userImage;
        }

        public String getWechatName() {
            return JavaClassUtil.getNonNullString(wechatName);
        }

        public void setWechatName(String wechatName) {
            this.wechatName = wechatName;
        }

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        /**
         * Separate from deviceMobile here and from SimInfoBean's mobileNumer; nothing in this tree
         * keeps these values in step.
         */
        public String getMobile() {
            return JavaClassUtil.getNonNullString(mobile);
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getImsi() {
            return JavaClassUtil.getNonNullString(imsi);
        }

        public void setImsi(String imsi) {
            this.imsi = imsi;
        }

        public String getImei() {
            return JavaClassUtil.getNonNullString(imei);
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getPlatformsTerminalId() {
            return JavaClassUtil.getNonNullString(platformsTerminalId);
        }

        public void setPlatformsTerminalId(String platformsTerminalId) {
            this.platformsTerminalId = platformsTerminalId;
        }

        public int getMemberLevel() {
            return memberLevel;
        }

        public void setMemberLevel(int memberLevel) {
            this.memberLevel = memberLevel;
        }

        public String getMemLevelName() {
            return JavaClassUtil.getNonNullString(memLevelName);
        }

        public void setMemLevelName(String memLevelName) {
            this.memLevelName = memLevelName;
        }

        public String getMemberTips() {
            return JavaClassUtil.getNonNullString(memberTips);
        }

        public void setMemberTips(String memberTips) {
            this.memberTips = memberTips;
        }

        public String getAppKey() {
            return JavaClassUtil.getNonNullString(appKey);
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getTerminalid() {
            return JavaClassUtil.getNonNullString(terminalid);
        }

        public void setTerminalid(String terminalid) {
            this.terminalid = terminalid;
        }

        /**
         * Like cid, an int that reads 0 when unset.
         */
        public int getSkxbCid() {
            return skxbCid;
        }

        public void setSkxbCid(int skxbCid) {
            this.skxbCid = skxbCid;
        }

        public String getMealName() {
            return JavaClassUtil.getNonNullString(mealName);
        }

        public void setMealName(String mealName) {
            this.mealName = mealName;
        }

        public String getDeviceMobile() {
            return JavaClassUtil.getNonNullString(deviceMobile);
        }

        public void setDeviceMobile(String deviceMobile) {
            this.deviceMobile = deviceMobile;
        }

        public List<ServiceExpBean> getServiceExp() {
            return serviceExp;
        }

        public void setServiceExp(List<ServiceExpBean> serviceExp) {
            this.serviceExp = serviceExp;
        }

        /**
         * Leaves out memberTips, memberLevel and memLevelName, so log lines from this method never
         * show the membership fields.
         */
        @Override
        public String toString() {
            return "RegisterInfoBean{" +
                    "token='" + token + '\'' +
                    ", niceName='" + niceName + '\'' +
                    ", userImage='" + userImage + '\'' +
                    ", wechatName='" + wechatName + '\'' +
                    ", cid=" + cid +
                    ", mobile='" + mobile + '\'' +
                    ", imsi='" + imsi + '\'' +
                    ", imei='" + imei + '\'' +
                    ", platformsTerminalId='" + platformsTerminalId + '\'' +
                    ", appKey='" + appKey + '\'' +
                    ", terminalid='" + terminalid + '\'' +
                    ", skxbCid=" + skxbCid +
                    ", mealName='" + mealName + '\'' +
                    ", deviceMobile='" + deviceMobile + '\'' +
                    ", serviceExp=" + serviceExp +
                    '}';
        }
    }

    /**
     * Four strings, a bind URL and version and two image addresses, each read through
     * JavaClassUtil.getNonNullString.
     */
    public static class EventBean implements Serializable{
        /**
         * bindUrl : url
         * bindVersion : 1.0
         * lowImage : url
         * highImge : url
         */

        private String bindUrl;
        /**
         * Text such as "1.0"; compared as strings, "1.10".compareTo("1.9") is negative, so version
         * order needs the parts parsed as numbers.
         */
        private String bindVersion;
        private String lowImage;
        private String highImge;

        public String getBindUrl() {
            return JavaClassUtil.getNonNullString(bindUrl);
        }

        public void setBindUrl(String bindUrl) {
            this.bindUrl = bindUrl;
        }

        public String getBindVersion() {
            return JavaClassUtil.getNonNullString(bindVersion);
        }

        public void setBindVersion(String bindVersion) {
            this.bindVersion = bindVersion;
        }

        public String getLowImage() {
            return JavaClassUtil.getNonNullString(lowImage);
        }

        public void setLowImage(String lowImage) {
            this.lowImage = lowImage;
        }

        public String getHighImge() {
            return JavaClassUtil.getNonNullString(highImge);
        }

        public void setHighImge(String highImge) {
            this.highImge = highImge;
        }

        @Override
        public String toString() {
            return "EventBean{" +
                    "bindUrl='" + bindUrl + '\'' +
                    ", bindVersion='" + bindVersion + '\'' +
                    ", lowImage='" + lowImage + '\'' +
                    ", highImge='" + highImge + '\'' +
                    '}';
        }
    }

    /**
     * SIM card details held mostly as display or flag text: times, plan names, flow amounts with
     * unit suffixes and yes/no strings, plus int freeFlow, boolean hasSubsidy, the Validity object
     * and a boxed authorType.
     */
    public static class SimInfoBean implements Serializable{

        /**
         * registerTime : 1501003802000
         * registerTimeStr : 2017-07-26
         * expiresTime : 1502222203000
         * combo : 2.5元套餐
         * callType : 暂无数据
         * hasSubsidy : false
         * usedFlow : 537.502M
         * usableTime : 0分钟
         * isBack : false //是否过户
         * srcCombo : 2G10资费套餐
         * cardOwner : //卡所有者
         * authStatus : true  //认证状态
         * temporary : false  //卡临时状态
         * wifispot : 无WIFI热点
         * apn : DUN
         * freeFlow : 0  //0：非免费卡 1：免费卡
         * cardcap : 100  流量上限M，assis只处理用量告警60%，80%，100%的状态
         * usableFlow : 12.5G
         * isExpires : false
         * validityMap : {"Available":true,"desc":"剩余60天两个月，剩余6个月两个月"}
         * authorType : 1  0：没认证 1：个人实名认证  2：企业认证
         */

        private String registerTime;
        /**
         * getRegisterTimeStr returns this field directly, without JavaClassUtil, unlike
         * getRegisterTime and the other time getters, so it can be null.
         */
        private String registerTimeStr;
        private String expiresTime;
        private String combo;
        private String callType;
        /**
         * The only real boolean flag in this bean; the other yes/no values are strings.
         */
        private boolean hasSubsidy;
        /**
         * An amount with its unit, such as "537.502M" in the sample, so Double.parseDouble on it
         * throws NumberFormatException; the suffix has to be split off first.
         */
        private String usedFlow;
        private String usableTime;
        /**
         * Yes/no text like temporary, authStatus and isExpires; "true".equals(getIsBack()) is the
         * check, since the field is not a boolean.
         */
        private String isBack;
        private String srcCombo;
        private String cardOwner;
        private String authStatus;
        private String temporary;
        private String mobileNumer;
        private String wifispot;
        private String apn;
        /**
         * int code that reads 0 when unset, which the sample codes list as a non-free card.
         */
        private int freeFlow;
        /**
         * A cap held as text, e.g. "100"; anything working out a usage share must parse it first,
         * so 80 used against "100" gives 80 * 100 / 100 = 80 percent.
         */
        private String cardcap;
        /**
         * The sample suffix here is "12.5G" while usedFlow shows "537.502M", so comparing the two
         * needs the units converted first.
         */
        private String usableFlow;
        private String isExpires;
        private Validity validityMap;
        // 0：没认证 1：个人实名认证  2：企业认证
        private Integer authorType;

        public String getRegisterTime() {
            return JavaClassUtil.getNonNullString(registerTime);
        }

        public void setRegisterTime(String registerTime) {
            this.registerTime = registerTime;
        }

        public String getRegisterTimeStr() {
            return registerTimeStr;
        }

        public void setRegisterTimeStr(String registerTimeStr) {
            this.registerTimeStr = registerTimeStr;
        }

        /**
         * Text though the sample holds a long number; converting needs Long.parseLong, which
         * throws NumberFormatException on empty text.
         */
        public String getExpiresTime() {
            return JavaClassUtil.getNonNullString(expiresTime);
        }

        public void setExpiresTime(String expiresTime) {
            this.expiresTime = expiresTime;
        }

        public String getCombo() {
            return JavaClassUtil.getNonNullString(combo);
        }

        public void setCombo(String combo) {
            this.combo = combo;
        }

        public String getCallType() {
            return JavaClassUtil.getNonNullString(callType);
        }

        public void setCallType(String callType) {
            this.callType = callType;
        }

        public boolean isHasSubsidy() {
            return hasSubsidy;
        }

        public void setHasSubsidy(boolean hasSubsidy) {
            this.hasSubsidy = hasSubsidy;
        }

        public String getUsedFlow() {
            return JavaClassUtil.getNonNullString(usedFlow);
        }

        public void setUsedFlow(String usedFlow) {
            this.usedFlow = usedFlow;
        }

        public String getUsableTime() {
            return JavaClassUtil.getNonNullString(usableTime);
        }

        public void setUsableTime(String usableTime) {
            this.usableTime = usableTime;
        }

        public String getIsBack() {
            return JavaClassUtil.getNonNullString(isBack);
        }

        public void setIsBack(String isBack) {
            this.isBack = isBack;
        }

        public String getSrcCombo() {
            return JavaClassUtil.getNonNullString(srcCombo);
        }

        public void setSrcCombo(String srcCombo) {
            this.srcCombo = srcCombo;
        }

        public String getCardOwner() {
            return JavaClassUtil.getNonNullString(cardOwner);
        }

        public void setCardOwner(String cardOwner) {
            this.cardOwner = cardOwner;
        }

        public String getAuthStatus() {
            return JavaClassUtil.getNonNullString(authStatus);
        }

        public void setAuthStatus(String authStatus) {
            this.authStatus = authStatus;
        }

        public String getTemporary() {
            return JavaClassUtil.getNonNullString(temporary);
        }

        public void setTemporary(String temporary) {
            this.temporary = temporary;
        }

        public String getMobileNumer() {
            return JavaClassUtil.getNonNullString(mobileNumer);
        }

        public void setMobileNumer(String mobileNumer) {
            this.mobileNumer = mobileNumer;
        }

        public String getWifispot() {
            return JavaClassUtil.getNonNullString(wifispot);
        }

        public void setWifispot(String wifispot) {
            this.wifispot = wifispot;
        }

        public String getApn() {
            return JavaClassUtil.getNonNullString(apn);
        }

        public void setApn(String apn) {
            this.apn = apn;
        }

        public int getFreeFlow() {
            return freeFlow;
        }

        public void setFreeFlow(int freeFlow) {
            this.freeFlow = freeFlow;
        }

        public String getCardcap() {
            return JavaClassUtil.getNonNullString(cardcap);
        }

        public void setCardcap(String cardcap) {
            this.cardcap = cardcap;
        }

        public String getUsableFlow() {
            return JavaClassUtil.getNonNullString(usableFlow);
        }

        public void setUsableFlow(String usableFlow) {
            this.usableFlow = usableFlow;
        }

        /**
         * A separate field from RenewBean's isExpire, in a different class, and nothing links
         * their values.
         */
        public String getIsExpires() {
            return JavaClassUtil.getNonNullString(isExpires);
        }

        public void setIsExpires(String isExpires) {
            this.isExpires = isExpires;
        }

        /**
         * Returned unguarded; null until set.
         */
        public Validity getValidityMap() {
            return validityMap;
        }

        public void setValidityMap(Validity validityMap) {
            this.validityMap = validityMap;
        }

        /**
         * Returns the boxed value, null when never set, and null is distinct from code 0; unboxing
         * it into an int without a check throws NullPointerException.
         */
        public Integer getAuthorType() {
            return authorType;
        }

        public void setAuthorType(Integer authorType) {
            this.authorType = authorType;
        }

        @Override
        public String toString() {
            return "SimInfoBean{" +
                    "registerTime='" + registerTime + '\'' +
                    ", registerTimeStr='" + registerTimeStr + '\'' +
                    ", expiresTime='" + expiresTime + '\'' +
                    ", combo='" + combo + '\'' +
                    ", callType='" + callType + '\'' +
                    ", hasSubsidy=" + hasSubsidy +
                    ", usedFlow='" + usedFlow + '\'' +
                    ", usableTime='" + usableTime + '\'' +
                    ", isBack='" + isBack + '\'' +
                    ", srcCombo='" + srcCombo + '\'' +
                    ", cardOwner='" + cardOwner + '\'' +
                    ", authStatus='" + authStatus + '\'' +
                    ", temporary='" + temporary + '\'' +
                    ", mobileNumer='" + mobileNumer + '\'' +
                    ", wifispot='" + wifispot + '\'' +
                    ", apn='" + apn + '\'' +
                    ", freeFlow=" + freeFlow +
                    ", cardcap='" + cardcap + '\'' +
                    ", usableFlow='" + usableFlow + '\'' +
                    ", isExpires='" + isExpires + '\'' +
                    ", validityMap=" + validityMap +
                    ", authorType=" + authorType +
                    '}';
        }
    }

    /**
     * Display switches: promote images as StringPair entries, a list of named boolean flags, the
     * int autoPop and autoPlay codes, two booleans, a boxed showSuspend code and a QR code URL.
     */
    public static class ConfigBean implements Serializable{
        /**
         * promoteImages : url
         * list : [{"value":false,"key":"sosIcon"},{"value":false,"key":"openPopop"},{"value":false,"key":"autoPlay"},{"value":false,"key":"autoPlayRing"},{"value":true,"key":"showAlarm"},{"value":true,"key":"excuteCmd"},{"value":true,"key":"showTrack"},{"value":true,"key":"showLocation"},{"value":true,"key":"feedback"},{"value":true,"key":"showHistoryRecord"},{"value":true,"key":"pollInterval"},{"value":true,"key":"youCardStop"},{"value":true,"key":"youServiceStop"},{"value":true,"key":"showRenewDialog"}]
         * promoteImages : [{key,value}]
         * autoPop: 1: 需要自动弹窗　0: 不需要自动弹窗　弹窗顺序顺序 产品活动　赠送会员＼＼赠送流量
         * autoPlay: 1: 需要自动播放 2: 不需要自动播放 顺序是产品收表宣传， 会员宣传
         *
         */

        private List<StringPair> promoteImages;
        /**
         * Flags live as ListBean key/value entries instead of fields, so finding one means
         * scanning the list; nothing stops a key from repeating, and then which entry a scan meets
         * first depends on list order.
         */
        private List<ListBean> list;
        /**
         * Reads 0 when unset, which the codes above treat as no automatic pop-up.
         */
        private int autoPop;
        /**
         * The codes are 1 and 2, so an unset value of 0 matches neither: a check written as
         * autoPlay == 1 treats 0 as off, while autoPlay != 2 treats it as on.
         */
        private int autoPlay;
        // 为true的时候服务到期提管显示为服务到期提醒，为false的时候显示为卡到期的提醒
        private boolean hasRenewIn24Hours;
        // 为true的时候需要显示授权信息，false不显示
        private boolean validityLessThan7Days;
        // 1: 表示显示对应的功能入口; 0: 不显示对应的功能入口; -1: 不传此字段的时候认为不显示对应功能入口; 功能1,功能2,功能3之间互斥，不能同时存在,如果同时存在，认为所有空中断都不显示;
        // 功能1：EPC1->终端暂停： 需要存在称多个终端暂停配置，才可以显示
        // 功能2：EPC1->暂停空中： 此处需要根据服务到期剩余天数，来做是否显示暂停空中的天数
        // 功能3：EPC2暂停空中
        private Integer showSuspend;
        // 授权二维码跳转地址
        private String authQRCodeUrl;

        public int getAutoPop() {
            return autoPop;
        }

        public void setAutoPop(int autoPop) {
            this.autoPop = autoPop;
        }

        public int getAutoPlay() {
            return autoPlay;
        }

        public void setAutoPlay(int autoPlay) {
            this.autoPlay = autoPlay;
        }

        /**
         * false when never set, which the note above ties to the card-expiry wording.
         */
        public boolean isHasRenewIn24Hours() {
            return hasRenewIn24Hours;
        }

        public void setHasRenewIn24Hours(boolean hasRenewIn24Hours) {
            this.hasRenewIn24Hours = hasRenewIn24Hours;
        }

        /**
         * Returns the raw field without JavaClassUtil, so it can be null.
         */
        public String getAuthQRCodeUrl() {
            return authQRCodeUrl;
        }

        public void setAuthQRCodeUrl(String authQRCodeUrl) {
            this.authQRCodeUrl = authQRCodeUrl;
        }

        /**
         * false when never set, so by default the authorization info is not shown.
         */
        public boolean isValidityLessThan7Days() {
            return validityLessThan7Days;
        }

        public void setValidityLessThan7Days(boolean validityLessThan7Days) {
            this.validityLessThan7Days = validityLessThan7Days;
        }

        /**
         * Can return null when never set, since the field is boxed; code that counts only 1 as
         * shown treats null, 0 and -1 alike, but unboxing a null here to an int throws
         * NullPointerException.
         */
        public Integer getShowSuspend() {
            return showSuspend;
        }

        public void setShowSuspend(Integer showSuspend) {
            this.showSuspend = showSuspend;
        }

        /**
         * A list of StringPair entries, null until set, returned by reference.
         */
        public List<StringPair> getPromoteImages() {
            return promoteImages;
        }

        public void setPromoteImages(List<StringPair> promoteImages) {
            this.promoteImages = promoteImages;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "ConfigBean{" +
                    "autoPop=" + autoPop +
                    ", autoPlay=" + autoPlay +
                    ", promoteImages=" + promoteImages +
                    ", list=" + list +
                    ", hasRenewIn24Hours=" + hasRenewIn24Hours +
                    ", validityLessThan7Days=" + validityLessThan7Days +
                    ", showSuspend=" + showSuspend +
                    ", authQRCodeUrl='" + authQRCodeUrl + '\'' +
                    '}';
        }

        /**
         * One named flag; value is a primitive boolean, so an entry whose value was never set
         * reads false.
         */
        public static class ListBean implements Serializable {
            /**
             * value : false
             * key : sosIcon
             */

            private boolean value;
            private String key;

            public boolean isValue() {
                return value;
            }

            public void setValue(boolean value) {
                this.value = value;
            }

            /**
             * Returned raw, so the key can be null; compare with "sosIcon".equals(getKey())
             * instead of calling equals on the key.
             */
            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            @Override
            public String toString() {
                return "ListBean{" +
                        "value=" + value +
                        ", key='" + key + '\'' +
                        '}';
            }
        }
    }

    /**
     * Calls toString on each part, so one call renders the whole tree; null parts print as null,
     * and suspension prints whatever its own type's toString gives.
     */
    @Override
    public String toString() {
        return "CheckBean{" +
                "config=" + config +
                ", event=" + event +
                ", registerInfo=" + registerInfo +
                ", simInfo=" + simInfo +
                ", renew=" + renew +
                ", suspension=" + suspension +
                ", terminalSuspendConfig=" + terminalSuspendConfig +
                ", simStatus=" + simStatus +
                '}';
    }
}
