/*
 * Stand-in for the Tencent COS Android SDK's service settings (com.tencent.cos.xml), which no registry
 * serves here. The folder bucket of CosXmlService has no region, protocol or timeouts, so the builder
 * takes the settings the app gives and keeps none.
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {

    public static class Builder {

        public Builder setRegion(String region) {
            return this;
        }

        public Builder setAppidAndRegion(String appid, String region) {
            return this;
        }

        public Builder isHttps(boolean https) {
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public Builder setConnectionTimeout(int connectionTimeoutMs) {
            return this;
        }

        public Builder setSocketTimeout(int socketTimeoutMs) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig();
        }
    }
}
