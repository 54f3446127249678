/*
 * Lists product types, each with a fixed integer code that MachineConfig compares, as a string,
 * against the configured device value.
 */
package com.synedex.machine;

/**
 * 产品类型
 */
public enum DeviceType {

    Recorder(27),
    FirstScene(33),
    HuLianYiDong(35),
    HuLianHuTong(38),
    LinTu(39),
    QiCheng(46),
    HeBu(54),
    Tencent_DingWei(51),
    Tencent_PuFangDa(55),
    BYD(57);

    DeviceType(int code) {
        this.code = code;
    }

    final int code;

    public int getCode() {
        return code;
    }
}
