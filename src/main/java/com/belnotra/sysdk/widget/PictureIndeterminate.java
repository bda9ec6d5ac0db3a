package com.belnotra.sysdk.widget;

/**
 * 可调速的加载动画
 */
public interface PictureIndeterminate {

    /**
     * 动画速度倍数，1为正常速度
     */
    void setAnimationSpeed(float scale);
}
