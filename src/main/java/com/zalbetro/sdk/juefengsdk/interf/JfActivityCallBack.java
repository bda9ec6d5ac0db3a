/*
 * Callbacks to the game: open its recharge page, or show or hide the activity entry with a given
 * id.
 */
package com.zalbetro.sdk.juefengsdk.interf;

/**
 * 活动页面的回调
 */
public interface JfActivityCallBack {

    void openRechargePage();

    void onChangeActState(String entryId, boolean show);
}
