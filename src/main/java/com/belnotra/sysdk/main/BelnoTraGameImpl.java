/*
 * Carries out the SDK work behind the BelnoTraGame facade, as a lazily created singleton. init
 * stores the activity in ContextProvider and asks for storage and phone-state permissions. It then
 * copies the log flag, app id, client key and screen type from the config into global settings and
 * hands off to InitManager. Callbacks passed in by the game are stored on the shared
 * CallbackManager, and the login, pay, real-name and exit flows open SDK dialogs or activities.
 * Login state comes from UserHelper, and submitRoleInfo and logout depend on it.
 */
package com.belnotra.sysdk.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belnotra.sysdk.callback.CallbackManager;
import com.belnotra.sysdk.callback.ExitGameCallback;
import com.belnotra.sysdk.callback.LoginCallback;
import com.belnotra.sysdk.callback.PayCallback;
import com.belnotra.sysdk.callback.SwitchAccountCallback;
import com.belnotra.sysdk.callback.VerifyNameCallback;
import com.belnotra.sysdk.common.Config;
import com.belnotra.sysdk.common.constant.Constant;
import com.belnotra.sysdk.common.java.ContextProvider;
import com.belnotra.sysdk.common.java.SdkConstants;
import com.belnotra.sysdk.database.UserHelper;
import com.belnotra.sysdk.database.UserInfoDao;
import com.belnotra.sysdk.entity.MapEntity;
import com.belnotra.sysdk.entity.PayParams;
import com.belnotra.sysdk.entity.RoleInfo;
import com.belnotra.sysdk.entity.SmallUsername;
import com.belnotra.sysdk.entity.UserInfoDaoEntity;
import com.belnotra.sysdk.http.InitManager;
import com.belnotra.sysdk.http.PayUrlManager;
import com.belnotra.sysdk.http.RoleInfoSubmitManager;
import com.belnotra.sysdk.http.callback.InitCallback;
import com.belnotra.sysdk.http.callback.PayUrlCallback;
import com.belnotra.sysdk.manager.FloatViewManager;
import com.belnotra.sysdk.ui.pay.PayCenterActivity;
import com.belnotra.sysdk.ui.pay.PayDialogActivity;
import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface;
import com.belnotra.sysdk.utils.DialogUtils;
import com.belnotra.sysdk.utils.LogUtils;
import com.belnotra.sysdk.utils.PermissionUtils;
import com.belnotra.sysdk.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class BelnoTraGameImpl implements IBelnoTraGame {

    private static final int CODE_LOGIN_PERMISSION = 0x0400;
    public static BelnoTraGameImpl instance;

    /**
     * Created on the first call and reused after that; BelnoTraGame's static initializer makes
     * that first call.
     */
    public static BelnoTraGameImpl getInstance() {
        if (instance == null) {
            instance = new BelnoTraGameImpl();
        }
        return instance;
    }

    /**
     * 初始化方法
     */
    @Override
    public void init(Activity activity, BelnoTraConfig config, InitCallback callback) {
        Log.i("BelnoTraGame", "魔玩初始化开始");
        ContextProvider.attachContext(activity);
        LogUtils.d("魔玩初始化权限代码执行开始");
        // Permissions are only requested here; init does not wait for the user's answer, so the
        // config steps below run at once.
        initPermission(activity);
        LogUtils.d("魔玩初始化权限代码执行结束");
        Config.LOG_ENABLE = config.isLogEnable();
        LogUtils.d("魔玩SDK v8.2 初始化参数校验开始");
        // An empty app id is only logged: SdkConstants.APP_ID keeps its previous value and init
        // continues. The client key check below follows the same rule.
        if (TextUtils.isEmpty(config.getAppId())) {
            LogUtils.d("请初始化AppId参数");
        } else {
            SdkConstants.APP_ID = config.getAppId();
            LogUtils.d("已初始化参数appId：" + config.getAppId());
        }
        if (TextUtils.isEmpty(config.getClientKey())) {
            LogUtils.d("请初始化clientKey参数");
        } else {
            SdkConstants.CLIENT_KEY = config.getClientKey();
            LogUtils.d("已初始化参数clientKey");
        }
        // Screen type 0 means unset and leaves SdkConstants.SCREEN_TYPE unchanged. Any other value
        // is stored, with 1 logged as landscape and 2 as portrait, so a value of 3 is stored but
        // logs nothing.
        if (config.getScreenType() == 0) {
            LogUtils.d("请初始化screenType参数");
        } else {
            SdkConstants.SCREEN_TYPE = config.getScreenType();
            if (config.getScreenType() == 1) {
                LogUtils.d("已初始化参数screenType：ScreenType.LANDSCAPE");
            } else if (config.getScreenType() == 2) {
                LogUtils.d("已初始化参数screenType：ScreenType.PORTRAIT");
            }
        }
        LogUtils.d("魔玩初始化参数校验结束");
        // Preferences are set up after all constants are copied and before InitManager starts; the
        // InitCallback is passed straight through and is not called here.
        PreferencesHelper.init(activity);
        InitManager.init(activity, callback);
    }

    @Override
    public void registerSwitchAccountCallback(SwitchAccountCallback callback) {
        // Replaces any earlier callback; passing null clears it, and logout then skips the
        // notification.
        CallbackManager.getInstance().switchAccountCallback = callback;
    }

    @Override
    public void registerExitGameCallback(ExitGameCallback callback) {
        CallbackManager.getInstance().exitGameCallback = callback;
    }

    @Override
    public void exitGame(Activity activity) {
        // Only shows the exit dialog; the ExitGameCallback is set separately through
        // registerExitGameCallback.
        DialogUtils.showExitGameDialog(activity);
    }

    @Override
    public void onDestroyed(Context context) {
        FloatViewManager.getInstance().onDestroy(context);
    }

    @Override
    public void login(Activity activity, LoginCallback loginCallback) {
        // The callback is stored before any dialog opens, so it is in place whichever dialog is
        // shown.
        CallbackManager.getInstance().loginCallback = loginCallback;
        // The local login record is read only with storage read permission. Example: if permission
        // is granted, a last user is stored and Constant.IS_AUTO_LOGIN is true, the auto-login
        // dialog opens; if either of the last two fails, the plain login dialog opens.
        if (PermissionUtils.hasReadStoragePermission(activity)) {
            //检测到有本地登录记录，自动登录;
            UserInfoDao userInfoDao = new UserInfoDao(activity);
            UserInfoDaoEntity lastLoginUserInfo = userInfoDao.getLastLoginUserInfo();
            if (lastLoginUserInfo != null && Constant.IS_AUTO_LOGIN) {
                DialogUtils.showAutoLoginDialog(activity);
            } else {
                DialogUtils.showLoginDialog(activity);
            }
        } else {
            DialogUtils.showLoginDialog(activity);
        }

    }

    /**
     * 支付接口
     */
    @Override
    public void pay(Activity activity, PayParams payParams, PayCallback payCallback) {
        LogUtils.d("开启支付，参数：" + payParams.toJson());
        // Config.PAY_MODE_H5 selects the web pay center; otherwise the native PayDialogActivity is
        // started with the params directly.
        if (Config.PAY_MODE_H5) {
            // Pay URLs are fetched only while either one is still empty; once both are set, later
            // payments take the else branch and open the pay center at once.
            if (TextUtils.isEmpty(SdkConstants.PAY_CENTER_URL) || TextUtils.isEmpty(SdkConstants.PAY_QUERY_URL)) {
                //更新支付地址
                PayUrlManager.getPayUrl(activity, new PayUrlCallback() {
                    @Override
                    public void onGetPayUrl(MapEntity payUrlEntity) {
                        // When Config.DEBUG is set, fixed test addresses replace the values
                        // returned by the server.
                        if (Config.DEBUG) {
                            SdkConstants.PAY_CENTER_URL = "http://sdk.example/api/H5sdk/pay2.html";
                            SdkConstants.PAY_QUERY_URL = "http://sdk.example/index.php?g=api&m=pay&a=payQuery";
                        } else {
                            SdkConstants.PAY_CENTER_URL = payUrlEntity.getH5_MOBILE_PAY1();
                            SdkConstants.PAY_QUERY_URL = payUrlEntity.getPAY_QUERY();
                            SdkRepositoryInterface.getInstance().setPayParams(payParams);
                        }
                        // Started from inside the callback, so the pay center opens only when
                        // onGetPayUrl is called.
                        PayCenterActivity.start(activity, payParams);
                    }
                });
            } else {
                SdkRepositoryInterface.getInstance().setPayParams(payParams);
                PayCenterActivity.start(activity, payParams);
            }
        } else {
            PayDialogActivity.Companion.start(activity, payParams);
        }
        // The pay callback is stored last, after the start call in each of the three branches.
        CallbackManager.getInstance().payCallback = payCallback;
    }

    /**
     * 提交角色信息到官方后台
     */
    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo) {
        // This is the same login gate the facade uses for real-name checks; role info is sent only
        // for a logged-in user.
        if (!isLogin()) {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        RoleInfoSubmitManager.submitRoleInfo(activity, roleInfo);
    }

    /**
     * 初始化权限方法
     */
    @Override
    public void initPermission(Activity activity) {
        // Runtime permissions exist from API 23 on; on lower API levels nothing is requested.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
            };

            List<String> mPermissionList = new ArrayList<>();
            // 逐个判断你要的权限是否已经通过
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    // 添加还未授予的权限到mPermissionList中
                    mPermissionList.add(permission);
                }
            }

            // If any of the three permissions is missing, the full array is requested with code
            // 1895, not only the missing ones.
            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                ActivityCompat.requestPermissions(activity, permissions, 1895);
            }
        }

    }

    /**
     * 获取权限的回调方法
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public boolean isLogin() {
        // A non-null small-user record from UserHelper counts as logged in.
        if (UserHelper.getSmallUserInfo() == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void showVerifyNameDialog(Activity activity, VerifyNameCallback callback) {
        // Reads the user from UserHelper twice and needs it to be non-null; the facade checks
        // isLogin before it calls here. The callback is stored after the dialog is shown.
        DialogUtils.showRealNameDialog(activity, new SmallUsername(UserHelper.getSmallUserInfo().getApp_uid(), UserHelper.getSmallUserInfo().getUsername()), 6, true);
        CallbackManager.getInstance().verifyNameCallback = callback;
    }

    @Override
    public void logout() {
        // The user is cleared before the game is notified through the switch-account callback.
        UserHelper.logout();
        //通知游戏切换账号
        SwitchAccountCallback callback = CallbackManager.getInstance().switchAccountCallback;
        if (callback != null) {
            callback.onSwitchAccount();
        }
    }

}
