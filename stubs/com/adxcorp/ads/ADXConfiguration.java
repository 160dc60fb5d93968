/* Stand-in for the ADX ads SDK (com.adxcorp.ads): plain placeholder, no network. */
package com.adxcorp.ads;

public final class ADXConfiguration {

    public enum GdprType {
        DIRECT_NOT_REQUIRED
    }

    final String appId;
    final GdprType gdprType;

    private ADXConfiguration(String appId, GdprType gdprType) {
        this.appId = appId;
        this.gdprType = gdprType;
    }

    public static class Builder {
        private String appId;
        private GdprType gdprType = GdprType.DIRECT_NOT_REQUIRED;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setGdprType(GdprType gdprType) {
            this.gdprType = gdprType;
            return this;
        }

        public ADXConfiguration build() {
            return new ADXConfiguration(appId, gdprType);
        }
    }
}
