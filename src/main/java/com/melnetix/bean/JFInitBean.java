/*
 * Aggregate init response whose getData never returns null. A missing data block reads as isSwitch
 * false and switchType "".
 */
package com.melnetix.bean;

/**
 * 聚合初始化 {code, msg, data: {isSwitch, switchType}}
 */
public class JFInitBean extends BaseResult {

    private Data data;

    public Data getData() {
        return data == null ? new Data() : data;
    }

    public static class Data {
        private boolean isSwitch;
        private String switchType = "";

        public boolean isSwitch() {
            return isSwitch;
        }

        public String getSwitchType() {
            return switchType;
        }
    }
}
