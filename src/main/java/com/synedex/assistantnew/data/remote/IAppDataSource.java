package com.synedex.assistantnew.data.remote;

/**
 * Event IDs are not declared in numeric order; 22–28 and 38/39 are interleaved. Check for clashes
 * by value before adding a new one.
 */
public interface IAppDataSource {
    int EVENTID_WIFIAP_OPEN = 1;//打开wifi热点
    int EVENTID_APP_OPEN = 14;//应用启动
    int EVENTID_APP_CLOSE = 15;//应用退出
    int EVENTID_ASSISTANT = 21;//打开 1.故障虚拟项目首页列表全部 2.5个日常项目
    int EVENTID_LIVE_RESCUE = 18;//发起直播救援
    int EVENTID_TIRD_CHAT = 19;//发起三方会话
    int EVENTID_ROAD_RESCUE = 20;//发起道路救援
    int EVENTID_FAULT_LIGHT = 25;//发起故障灯诊断

    int EVENTID_DESK_ICON = 42;//桌面点击：1x1 标签上添加 title 值为桌面
    int EVENTID_VIDEO_CALL = 22;//打开 1.故障虚拟项目首页列表全部 项目查看视频介绍
    int EVENTID_ILLEGAL_SERV = 24;//打开 二类机能故障和三类严重故障
    int EVENTID_FAULT_ANSWER = 26;//发起远程故障问答
    int EVENTID_ALFTER_SALES = 23;//点击主界面售后进度
    int EVENTID_FAULT_MAN = 27;//打开服务人员详情页面
    int EVENTID_DEMO_MODEL = 28;//进入到体验模式中
    int EVENTID_MAIN_MEMBER = 29;//点击导航栏我的车行卡上传

    int EVENTID_GUARD_MEMU = 30;//点击导航栏车行卡上传
    int EVENTID_ROAD_MEMU = 31;//点击导航栏养路上传
    int EVENTID_MINE_MEMU_MINEINFO = 32;//点击导航栏我的信息

    int EVENTID_MINE_MEMU_MEMBER = 33;//点击导航栏我的会员

    int EVENTID_MINE_MEMU_BINDER = 34;//点击导航栏绑定设备

    int EVENTID_MINE_MEMU_MSG = 35;//点击导航栏消息中心

    int EVENTID_MINE_SETTING_HOME = 36;//点击导航栏主界面设置

    int EVENTID_MINE_SETTING_COMPAN = 37;//点击导航栏客服

    int EVENTID_MINE_MEMU = 39;//点击导航栏

    int EVENTID_TCP_CONN = 38;//TCP链接

    void uploadDataSource(int eventId, long recodeTime);// recodeTime 多来源用到

    void uploadDataSource(int eventId, long recodeTime, String operationType);//operationType 多来源用到

    /**
     * The type argument is expected to be an upload category value.
     */
    void startUpload(int type);
}
