/*
 * Holds one floating-banner entry that Gson can build from JSON and that the LitePal base class
 * can store, with string getters that route each stored value through
 * JavaClassUtil.getNonNullString. The static floatTailFilter predicate then sorts out entries that
 * lack the text or time window needed for display. The filter and toString read the raw fields, so
 * they still see nulls that the getters would not hand back.
 */
package com.synedex.assistantnew.register;

import android.text.TextUtils;

import androidx.core.util.Predicate;

import com.synedex.common.interfaces.HasId;
import com.synedex.common.utils.JavaClassUtil;
import com.google.gson.Gson;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class SuspensionBean extends LitePalSupport implements Serializable,HasId {

    private long id;
    private String description;
    /**
     * Start and end times are boxed, so a time missing from the JSON stays null rather than
     * becoming 0, and floatTailFilter depends on that to reject entries without a time window.
     */
    private Long startTime;
    private Long endTime;
    /**
     * A primitive int, so an absent mode in the parsed JSON leaves it at 0.
     */
    private int mode;
    private String icon;
    private Integer priority;
    private String url;
    private String createTime;
    private String code;
    private String chatTimes;
    private String flowValue;
    private int surDays;
    private String expireDate;
    private String noNetworkIcon;

    /**
     * Parses a JSON string into a new bean with a fresh Gson instance; keys that match no field
     * are skipped, and fields with no key keep their Java defaults.
     */
    public static SuspensionBean objectFromData(String str) {

        return new Gson().fromJson(str, SuspensionBean.class);
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDescription() {
        return JavaClassUtil.getNonNullString(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getIcon() {
        return JavaClassUtil.getNonNullString(icon);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getUrl() {
        return JavaClassUtil.getNonNullString(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateTime() {
        return JavaClassUtil.getNonNullString(createTime);
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCode() {
        return JavaClassUtil.getNonNullString(code);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getChatTimes() {
        return JavaClassUtil.getNonNullString(chatTimes);
    }

    public void setChatTimes(String chatTimes) {
        this.chatTimes = chatTimes;
    }

    public String getFlowValue() {
        return JavaClassUtil.getNonNullString(flowValue);
    }

    public void setFlowValue(String flowValue) {
        this.flowValue = flowValue;
    }

    public String getExpireDate() {
        return JavaClassUtil.getNonNullString(expireDate);
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public int getSurDays() {
        return surDays;
    }

    public void setSurDays(int surDays) {
        this.surDays = surDays;
    }

    public String getNoNetworkIcon() {
        return JavaClassUtil.getNonNullString(noNetworkIcon);
    }

    public void setNoNetworkIcon(String noNetworkIcon) {
        this.noNetworkIcon = noNetworkIcon;
    }

    /**
     * 过滤无效跑马灯
     */
    public static Predicate<SuspensionBean> floatTailFilter = new Predicate<SuspensionBean>() {
        // Rejects null beans, a description that is null or of length zero (TextUtils.isEmpty
        // covers both), and a missing start or end time; for example, a bean with description
        // "sale", startTime 100 and endTime null fails.
        @Override
        public boolean test(SuspensionBean suspensionBean) {
            return !(suspensionBean == null || TextUtils.isEmpty(suspensionBean.description)||suspensionBean.startTime==null||suspensionBean.endTime==null);
        }
    };

    @Override
    public String toString() {
        // Prints the raw fields, so unset strings show as null here even though their getters pass
        // them through getNonNullString.
        return "SuspensionBean{" +
                "id=" + id +
                ", description='" + description + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", mode=" + mode +
                ", icon='" + icon + '\'' +
                ", priority=" + priority +
                ", url='" + url + '\'' +
                ", createTime='" + createTime + '\'' +
                ", code='" + code + '\'' +
                ", chatTimes='" + chatTimes + '\'' +
                ", flowValue='" + flowValue + '\'' +
                ", surDays=" + surDays +
                ", expireDate='" + expireDate + '\'' +
                ", noNetworkIcon='" + noNetworkIcon + '\'' +
                '}';
    }


}
