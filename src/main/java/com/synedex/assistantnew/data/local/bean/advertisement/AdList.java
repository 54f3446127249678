package com.synedex.assistantnew.data.local.bean.advertisement;

import java.util.List;

/**
 * 广告推送与广告查询返回的数据：播报文字与广告列表
 */
public class AdList {
    private String ttsText;
    private List<ListBean> list;

    public String getTtsText() {
        return ttsText;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String link;//点击后打开的链接
        private boolean popup;//是否弹窗广告
        private int sort;
        private int stayTime;//停留时间，毫秒
        private String type;//image 或 video
        private String url;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public boolean isPopup() {
            return popup;
        }

        public void setPopup(boolean popup) {
            this.popup = popup;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getStayTime() {
            return stayTime;
        }

        public void setStayTime(int stayTime) {
            this.stayTime = stayTime;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
