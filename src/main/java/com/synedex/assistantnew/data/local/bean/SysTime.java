package com.synedex.assistantnew.data.local.bean;

/**
 * 服务器时间（毫秒）
 */
public class SysTime {
    private long time;

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "SysTime{" +
                "time=" + time +
                '}';
    }
}
