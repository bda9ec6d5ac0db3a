/*
 * Aggregate API response that adds an untyped data payload and a ThirdData block holding ts and
 * signature.
 */
package com.melnetix.bean;

/**
 * 聚合接口返回 {code, msg, data, thirdData}
 */
public class FusionBean extends BaseResult {

    private Object data;
    private ThirdData thirdData;

    public Object getData() {
        return data;
    }

    public ThirdData getThirdData() {
        // Never returns null. When the response has no block, it gives a fresh ThirdData whose
        // fields are both null.
        return thirdData == null ? new ThirdData() : thirdData;
    }

    public static class ThirdData {
        private String ts;
        private String signature;

        public String getTs() {
            return ts;
        }

        public String getSignature() {
            return signature;
        }
    }
}
