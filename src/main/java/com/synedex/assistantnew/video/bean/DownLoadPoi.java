package com.synedex.assistantnew.video.bean;

/**
 * 下发目的地的返回：data 为目的地
 */
public class DownLoadPoi {
    private NavigationBean data;

    public NavigationBean getData() {
        return data;
    }
}
