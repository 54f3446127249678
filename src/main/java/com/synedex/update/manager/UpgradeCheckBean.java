package com.synedex.update.manager;

/**
 * 检查更新接口的返回
 */
public class UpgradeCheckBean {

    private String success;
    private DataBean data;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int msgId;
        private int versionCode;
        private String versionName;
        private String versionDesc;
        private String fileUrl;
        private String md5;
        /**
         * 1 强制升级
         */
        private int upgradeStatus;

        public int getMsgId() {
            return msgId;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getVersionDesc() {
            return versionDesc;
        }

        public void setVersionDesc(String versionDesc) {
            this.versionDesc = versionDesc;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public int getUpgradeStatus() {
            return upgradeStatus;
        }

        public void setUpgradeStatus(int upgradeStatus) {
            this.upgradeStatus = upgradeStatus;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "msgId=" + msgId +
                    ", versionCode=" + versionCode +
                    ", versionName='" + versionName + '\'' +
                    ", versionDesc='" + versionDesc + '\'' +
                    ", fileUrl='" + fileUrl + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", upgradeStatus=" + upgradeStatus +
                    '}';
        }
    }
}
