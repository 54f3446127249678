/*
 * Holds one banner page: where to load it from, whether it is an image or a video, the link a
 * click opens, and a stay time.
 */
package com.synedex.assistantnew.bannermul;

public class PageBean {
    /**
     * 图片类型
     */
    public static final int DATA_TYPE_IMAGE = 1;
    /**
     * 视频类型
     */
    public static final int DATA_TYPE_VIDEO = 2;
    /**
     * 加载地址，本地url/网络url
     */
    private final String path;
    /**
     * 数据类型
     */
    private final int type;
    /**
     * 广告内容
     */
    public String adUrl;

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public int getDelayed() {
        return delayed;
    }

    /**
     * Stay time from the server's ad entry, or 3000 for the default ad.
     */
    public int delayed;


    public PageBean(String path, int type, String adUrl, int delayed) {
        this.path = path;
        this.type = type;
        this.adUrl = adUrl;
        this.delayed = delayed;
    }
}
