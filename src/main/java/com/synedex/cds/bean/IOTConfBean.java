/*
 * A plain configuration holder whose shape follows the nested key and value listing in its doc
 * comment. Each sub-object of that listing has its own static nested class with getters, setters
 * and a toString. No parsing, defaults or checks happen here, so every field holds whatever a
 * caller or mapper assigns: 0 for numbers and null for strings and nested beans until set. Unlike
 * the other beans in this package, it is not Parcelable.
 */
package com.synedex.cds.bean;

public class IOTConfBean {


    /**
     * acUpload : {"uploadCount":1,"uploadPeriod":10000}
     * collectPeriod : 15000
     * expireDuration : 7890000
     * nomalUpload : {"uploadCount":2,"uploadPeriod":300000}
     * offUpload : {"keepCount":1}
     * accOn : {"mode":1,"period":60000}
     * thresholdTime : 600
     */

    private AcUploadBean acUpload;
    /**
     * This is an int, so values must fit in a signed 32-bit range. The sample 7890000 shown for
     * expireDuration fits easily.
     */
    private int collectPeriod;
    private int expireDuration;
    /**
     * The field and type names keep the spelling "nomal", so any key mapped to this field must use
     * that spelling too.
     */
    private NomalUploadBean nomalUpload;
    private OffUploadBean offUpload;
    /**
     * This field is absent from the sample listing above, so configs shaped like that sample leave
     * it null.
     */
    private ServerBean server;
    private AccOn accOn;
    /**
     * This is the only top-level numeric field declared long, while the periods and counts are
     * int. The sample value is 600.
     */
    private long thresholdTime;
    /**
     * The token has no counterpart in the sample listing and stays null unless set.
     */
    private String token;

    public AcUploadBean getAcUpload() {
        return acUpload;
    }

    public void setAcUpload(AcUploadBean acUpload) {
        this.acUpload = acUpload;
    }

    public int getCollectPeriod() {
        return collectPeriod;
    }

    public void setCollectPeriod(int collectPeriod) {
        this.collectPeriod = collectPeriod;
    }

    public int getExpireDuration() {
        return expireDuration;
    }

    public void setExpireDuration(int expireDuration) {
        this.expireDuration = expireDuration;
    }

    public NomalUploadBean getNomalUpload() {
        return nomalUpload;
    }

    public void setNomalUpload(NomalUploadBean nomalUpload) {
        this.nomalUpload = nomalUpload;
    }

    public OffUploadBean getOffUpload() {
        return offUpload;
    }

    public void setOffUpload(OffUploadBean offUpload) {
        this.offUpload = offUpload;
    }

    public ServerBean getServer() {
        return server;
    }

    public void setServer(ServerBean server) {
        this.server = server;
    }

    public AccOn getAccOn() {
        return accOn;
    }

    public void setAccOn(AccOn accOn) {
        this.accOn = accOn;
    }

    public long getThresholdTime() {
        return thresholdTime;
    }

    public void setThresholdTime(long thresholdTime) {
        this.thresholdTime = thresholdTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    /**
     * Nested beans print through their own toString, so an unset one prints as "null" rather than
     * failing.
     */
    @Override
    public String toString() {
        return "IOTConfBean{" +
                "acUpload=" + acUpload +
                ", collectPeriod=" + collectPeriod +
                ", expireDuration=" + expireDuration +
                ", nomalUpload=" + nomalUpload +
                ", offUpload=" + offUpload +
                ", server=" + server +
                ", accOn=" + accOn +
                ", thresholdTime=" + thresholdTime +
                ", token='" + token + '\'' +
                '}';
    }

    /**
     * This has the same two int fields as NomalUploadBean but is a separate type. The sample
     * values are uploadCount 1 and uploadPeriod 10000, against 2 and 300000 for the normal case.
     */
    public static class AcUploadBean {
        /**
         * uploadCount : 1
         * uploadPeriod : 10000
         */

        private int uploadCount;
        private int uploadPeriod;

        public int getUploadCount() {
            return uploadCount;
        }

        public void setUploadCount(int uploadCount) {
            this.uploadCount = uploadCount;
        }

        public int getUploadPeriod() {
            return uploadPeriod;
        }

        public void setUploadPeriod(int uploadPeriod) {
            this.uploadPeriod = uploadPeriod;
        }

        @Override
        public String toString() {
            return "AcUploadBean{" +
                    "uploadCount=" + uploadCount +
                    ", uploadPeriod=" + uploadPeriod +
                    '}';
        }
    }

    /**
     * The shape is identical to AcUploadBean, so a change to one does not reach the other.
     */
    public static class NomalUploadBean {
        /**
         * uploadCount : 2
         * uploadPeriod : 300000
         */

        private int uploadCount;
        private int uploadPeriod;

        public int getUploadCount() {
            return uploadCount;
        }

        public void setUploadCount(int uploadCount) {
            this.uploadCount = uploadCount;
        }

        public int getUploadPeriod() {
            return uploadPeriod;
        }

        public void setUploadPeriod(int uploadPeriod) {
            this.uploadPeriod = uploadPeriod;
        }

        @Override
        public String toString() {
            return "NomalUploadBean{" +
                    "uploadCount=" + uploadCount +
                    ", uploadPeriod=" + uploadPeriod +
                    '}';
        }
    }

    /**
     * Holds a single count. The sample value is keepCount 1.
     */
    public static class OffUploadBean {
        /**
         * keepCount : 1
         */

        private int keepCount;

        public int getKeepCount() {
            return keepCount;
        }

        public void setKeepCount(int keepCount) {
            this.keepCount = keepCount;
        }

        @Override
        public String toString() {
            return "OffUploadBean{" +
                    "keepCount=" + keepCount +
                    '}';
        }
    }

    /**
     * The port is kept as a String, matching the host type, so a caller that needs a number has to
     * parse it and handle text that is not numeric. The doc comment lists port 10000 but no host.
     */
    public static class ServerBean {
        /**
         * port : 10000
         */

        private String host;
        private String port;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        @Override
        public String toString() {
            return "ServerBean{" +
                    "host='" + host + '\'' +
                    ", port='" + port + '\'' +
                    '}';
        }
    }

    /**
     * The sample values are mode 1 and period 60000. Both fields are plain ints with no range
     * check.
     */
    public static class AccOn {
        /**
         * mode : 1
         * period : 60000
         */

        private int mode;
        private int period;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }

        @Override
        public String toString() {
            return "AccOn{" +
                    "mode=" + mode +
                    ", period=" + period +
                    '}';
        }
    }
}
