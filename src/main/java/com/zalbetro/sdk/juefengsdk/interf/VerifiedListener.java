/*
 * Receives the user's info once real-name verification succeeds.
 */
package com.zalbetro.sdk.juefengsdk.interf;

import com.zalbetro.sdk.juefengsdk.services.bean.UserInfo;

/**
 * 实名认证回调
 */
public interface VerifiedListener {

    void verifiedSuccess(UserInfo userInfo);
}
