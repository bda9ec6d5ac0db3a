/*
 * Holds the game's startup settings (app ID, client key, log switch and screen orientation), fixed
 * once built through the nested Builder. Callers chain create(), the setters and build(); the
 * private constructor leaves no other way to make one.
 */
package com.belnotra.sysdk.main;

public class BelnoTraConfig {
    private String appId; // 魔玩游戏ID
    private String clientKey; // 魔玩游戏秘钥
    private boolean logEnable; // SDK日志输出开关
    private int screenType; // 游戏横竖屏设置，1为横屏，2为竖屏

    private BelnoTraConfig(Builder builder) {
        this.appId = builder.appId;
        this.clientKey = builder.clientKey;
        this.logEnable = builder.logEnable;
        this.screenType = builder.screenType;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public int getScreenType() {
        return screenType;
    }

    public String getAppId() {
        return appId;
    }

    public String getClientKey() {
        return clientKey;
    }

    /**
     * build does no checks: a screenType never set stays 0, which is neither landscape nor
     * portrait, and unset strings stay null.
     */
    public static class Builder {
        String appId;
        String clientKey;
        boolean logEnable;
        int screenType;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setClientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        public Builder setLogEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        /**
         * 设置游戏横竖屏，必填项（1为横屏，2为竖屏）
         */
        public Builder setScreenType(int screenType) {
            this.screenType = screenType;
            return this;
        }

        /**
         * Copies the current values, so changing the builder afterwards leaves configs already
         * built unchanged.
         */
        public BelnoTraConfig build() {
            return new BelnoTraConfig(this);
        }

    }

    public static Builder create() {
        return new Builder();
    }
}
