/*
 * Holds one shared, eagerly created instance that exposes registration identifiers and service
 * items read through CheckUtil. Each identifier getter re-reads the registration record on every
 * call and stores the result in its field. When the record or the value is null, the getter
 * returns an empty string. Because of this, a value passed to a setter lasts only until the next
 * get. getServiceItemBean scans the renewal record for the item whose code occurs in an event
 * description. isVideo uses that item to test its service ability, and getRescuTypeWithEvent maps
 * an integer event code to a RescueType.
 */
package com.synedex.assistantnew.video;

import com.calvovel.ecarmediakit.RescueType;
import com.synedex.assistantnew.data.http.post.bean.ServiceItemBean;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;

/**
 * @Description: 用户信息
 */
public class UserInfo {
    private String cid;

    public String getCid() {
        if (getRegisterInfo() != null) {
            // Concatenating with "" turns the stored id into a String whatever its type.
            this.cid = getRegisterInfo().getCid()+"";
        }else {
            this.cid = "";
        }
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getImei() {
        // Each getRegisterInfo call fetches the record from CheckUtil again and also overwrites
        // registerInfo.
        if (getRegisterInfo() != null) {
            if (getRegisterInfo().getImei() != null) {
                imei = getRegisterInfo().getImei();
            }else {
                imei = "";
            }

        }else {
            this.imei = "";
        }
        return imei;
    }

    public String getIccid() {
        if (getRegisterInfo() != null) {
            // The iccid is taken from the record's imsi field.
            if (getRegisterInfo().getImsi() != null) {
                this.iccid = getRegisterInfo().getImsi();
            }else {
                iccid = "";
            }
        }else {
            this.iccid = "";
        }
        return iccid;
    }

    public String getMobile() {
        if (getRegisterInfo() != null) {
            if (getRegisterInfo().getMobile() != null) {
                mobile = getRegisterInfo().getMobile();
            }else {
                mobile = "";
            }

        }else {
            mobile = "";
        }
        return mobile;
    }

    public String getTerminalId() {
        if (getRegisterInfo() != null) {
            if (getRegisterInfo().getTerminalid() != null) {
                terminalId = getRegisterInfo().getTerminalid();
            }else {
                terminalId = "";
            }
        }else {
            terminalId = "";
        }
        return terminalId;
    }

    public String getPlatformsTerminalId() {
        if (getRegisterInfo() != null) {
            if (getRegisterInfo().getPlatformsTerminalId() != null) {
                platformsTerminalId = getRegisterInfo().getPlatformsTerminalId();
            }else {
                platformsTerminalId = "";
            }
        }else {
            platformsTerminalId = "";
        }
        return platformsTerminalId;
    }
    private static final int AUDIO = 0X01;
    /**
     * Service ability value that isVideo treats as a video service.
     */
    private static final int VIDEO = 0X02;



    public CheckBean.RegisterInfoBean getRegisterInfo() {
        // Overwrites any value given to setRegisterInfo, so after a get the field matches what
        // CheckUtil returned.
        registerInfo = CheckUtil.getInstance().getRegisterInfoBean();

        return registerInfo;
    }

    public ServiceItemBean getServiceItemBean(String eventDesc) {
        CheckBean.RenewBean renewBean = CheckUtil.getInstance().getRenewBean();

        if (renewBean != null) {
            // Takes the first item whose code is a substring of eventDesc. eventDesc must be
            // non-null when the list has items, or contains throws.
            for (ServiceItemBean serviceItemBean : renewBean.getServiceItem()) {
                if (eventDesc.contains(serviceItemBean.getItemCode())) {
                    this.serviceItemBean = serviceItemBean;
                    break;
                }
            }
        }
        // When nothing matches, or renewBean is null, this returns what an earlier call stored, or
        // null if no call has matched yet.
        return serviceItemBean;
    }


    private String imei;
    private String iccid;
    private String mobile;
    private String terminalId;

    private String platformsTerminalId;

    private CheckBean.RegisterInfoBean registerInfo;

    private ServiceItemBean serviceItemBean;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setPlatformsTerminalId(String platformsTerminalId) {
        this.platformsTerminalId = platformsTerminalId;
    }

    public void setRegisterInfo(CheckBean.RegisterInfoBean registerInfo) {
        this.registerInfo = registerInfo;
    }

    /**
     * Created when the class loads. The private constructor makes this the only instance.
     */
    private static final UserInfo OUR_INSTANCE = new UserInfo();

    public static UserInfo getInstance() {
        return OUR_INSTANCE;
    }

    public boolean isVideo(String eventDesc) {
        // Runs the lookup twice, and the second result is the one whose ability is compared with
        // VIDEO.
        return getServiceItemBean(eventDesc) != null && getServiceItemBean(eventDesc).getServiceAbility() == VIDEO;
    }

    public RescueType getRescuTypeWithEvent(int eventType) {
        RescueType rescueType = null;
        // Example: 3 gives the road rescue type. 5 builds a type with code "6" and 6 builds one
        // with code "7", both named Navi. 0 and any code outside 1 to 6 fall to
        // buildArtificialServiceRescueType.
        switch (eventType) {
            case 1:
                rescueType = RescueType.buildNaviRescueType();

                break;
            case 2:
                rescueType = RescueType.buildFatigueAccompanyRescueType();
                break;
            case 3:
                rescueType = RescueType.buildRoadRescueType();
                break;
            case 4:
                rescueType = RescueType.buildLifeRescueType();
                break;
            case 5:
                rescueType = new RescueType("6", "Navi");
                break;
            case 6:
                rescueType = new RescueType("7", "Navi");
                break;
            case 0:
            default:
                rescueType = RescueType.buildArtificialServiceRescueType();
                break;
        }


        return rescueType;
    }

    private UserInfo() {
    }
}
