/*
 * Carries the refer, SDK version and device id that are set through the nested Builder.
 */
package com.fenterex.lib.model;

import com.example.nativeloader.NativeLoader;

/**
 * @note: SDK common params
 */
public class SDKCommonParams {
    public String refer;

    public String sVersion;

    public String dev;

    public boolean debugStatus;

    /**
     * Package-private, so code outside this package must use Builder. debugStatus always starts as
     * false.
     */
    SDKCommonParams(final Builder builder) {
        this.refer = builder.refer;
        this.sVersion = builder.sVersion;
        this.dev = builder.dev;
        this.debugStatus = false;
    }

    /**
     * @note: Builder
     */
    public static class Builder {
        //渠道号
        private String refer;
        //sdk版本号
        private String sVersion = NativeLoader.decode(new byte[]{}, new byte[]{});
        //设备id
        private String dev = "";

        /**
         * @param refer ref
         * @return Builder
         */
        public Builder setRefer(final String refer) {
            this.refer = refer;
            return this;
        }

        /**
         * @return SDKCommonParams
         */
        public SDKCommonParams build() {
            // Each call makes a new instance, and refer stays null if setRefer was never called.
            return new SDKCommonParams(this);
        }
    }
}
