/*
 * Package-private contract between the public BelnoTraGame facade and BelnoTraGameImpl. The facade
 * holds the implementation as this type, and code outside the package cannot implement it.
 */
package com.belnotra.sysdk.main;

import android.app.Activity;
import android.content.Context;

import com.belnotra.sysdk.callback.ExitGameCallback;
import com.belnotra.sysdk.callback.LoginCallback;
import com.belnotra.sysdk.callback.PayCallback;
import com.belnotra.sysdk.callback.SwitchAccountCallback;
import com.belnotra.sysdk.callback.VerifyNameCallback;
import com.belnotra.sysdk.entity.PayParams;
import com.belnotra.sysdk.entity.RoleInfo;
import com.belnotra.sysdk.http.callback.InitCallback;

/**
 * 魔玩SDK接口类
 */
interface IBelnoTraGame {

    void init(Activity activity, BelnoTraConfig config, InitCallback callback);

    void registerSwitchAccountCallback(SwitchAccountCallback callback);

    void registerExitGameCallback(ExitGameCallback callback);

    void exitGame(Activity activity);

    void onDestroyed(Context context);

    void login(Activity activity, LoginCallback loginCallback);

    void pay(Activity activity, PayParams payParams, PayCallback callback);

    /**
     * 提交角色信息
     */
    void submitRoleInfo(Activity activity, RoleInfo roleInfo);

    /**
     * Called from init with the same activity; requests storage and phone-state permissions when
     * they are missing.
     */
    void initPermission(Activity activity);

    /**
     * The facade forwards the host activity's permission results here.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * The facade also uses this to gate the real-name dialog.
     */
    boolean isLogin();

    void showVerifyNameDialog(Activity activity, VerifyNameCallback callback);

    void logout();

}
