/*
 * Routes the host game's SDK calls to a channel class loaded by reflection, and passes that
 * channel's results back to the game's callback. The constructor loads the channel and settles the
 * channel name. `init` then builds the HTTP helpers and the callback adapter and starts a remote
 * init; its completion calls `continueFlow`, which starts the channel's own init. Login, pay, role
 * sync and lifecycle calls mostly go straight to the channel. The nested callback writes session
 * data into the `SessionUtils` singleton and reports to the game. `init` must run before any
 * method that uses `activity`, `httpUtil`, `httpHandle` or `mCallBack`.
 */
package com.zalbetro.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalbetro.sdk.manager.http.ChannelHttpHandle;
import com.zalbetro.sdk.manager.http.ChannelHttpUtil;
import com.zalbetro.sdk.manager.ui.activity.ZalbetroPermissionActivity;
import com.zalbetro.sdk.manager.util.ActActivityUtils;
import com.zalbetro.sdk.manager.util.IntentUtils;
import com.zalbetro.sdk.manager.util.JFInitUtil;
import com.zalbetro.sdk.manager.util.SessionUtils;
import com.zalbetro.sdk.manager.util.heartBeat.FcmPayUtil;
import com.melnetix.annotation.ChannelName;
import com.melnetix.base.ChannelBaseManager;
import com.melnetix.base.ChannelBaseProxy;
import com.melnetix.base.IChannelInterface;
import com.melnetix.bean.ChannelLoginResult;
import com.melnetix.bean.ChannelPayBean;
import com.melnetix.bean.ChannelPayResult;
import com.melnetix.bean.ChannelRoleInfo;
import com.melnetix.inter.ICallBack2Zalbetro;
import com.melnetix.inter.ICallBack2Manager;
import com.melnetix.util.Constance;
import com.melnetix.util.DataUtils;
import com.melnetix.util.JFLoginSessionUtils;
import com.melnetix.util.PreferUtils;
import com.melnetix.util.ResourceUtils;
import com.melnetix.util.YileUtil;
import com.google.gson.Gson;
import com.melnetix.xutils.x;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ChannelManager extends ChannelBaseManager {
    private static final String TAG = "zalbetro_manager";

    /**
     * Shared by `showPay`, which serialises the pay bean for logging, and by `onActivityResult`,
     * which parses the returned `channel_info` JSON into a Map.
     */
    private final Gson mGson = new Gson();
    /**
     * 渠道回调接口
     */
    private IChannelInterface mChannelInterface;

    /**
     * 掘风的回调接口
     */
    private ICallBack2Zalbetro mCallBack;

    /***
     * 渠道manager的回调接口实现类
     */
    private ChannelManagerCallback mManagerCallback;

    /**
     * Set only by `init`. `continueFlow`, `channelPay`, `onSwitch`, the splash branch of
     * `onActivityResult` and the callback adapter use this stored activity, not an activity passed
     * to them.
     */
    private Activity activity;

    private String mChannelName;

    /**
     * http请求工具类
     */
    private ChannelHttpUtil httpUtil;

    /**
     * 回调请求工具类
     */
    private ChannelHttpHandle httpHandle;

    /** 活动页面跳转的工具类 */
    private ActActivityUtils actActivityUtils;

    /**
     * Preferences are opened and the channel is loaded before `ResourceUtils` receives the
     * context. If loading the channel fails, `mChannelInterface` stays null, so the forwarding
     * methods below depend on that load having succeeded.
     */
    public ChannelManager(Context context) {
        PreferUtils.openFile(context);
        initManager(context);
        ResourceUtils.mContext = context;
    }

    /***
     * 初始化
     * 
     * @param context
     */
    private void initManager(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            // The class name is fixed, and the class is resolved through the given context's class
            // loader. The cast to `IChannelInterface` is unchecked, so a class of another type is
            // only detected when it is later used.
            Class<IChannelInterface> class_ = (Class<IChannelInterface>) classLoader
                    .loadClass("com.zalbetro.sdk.channel.ChannelImp");
            ChannelName channelName = class_.getAnnotation(ChannelName.class);
            if (channelName != null) {
                mChannelName = channelName.name();
            }
            // `newInstance` needs an accessible no-argument constructor; otherwise
            // `IllegalAccessException` or `InstantiationException` is caught below.
            mChannelInterface = class_.newInstance();

            // Fallback example: with no annotation, or with `@ChannelName(name = "")`, the name
            // becomes whatever `getThirdType()` returns.
            if (mChannelName == null || "".equals(mChannelName)) {
                mChannelName = mChannelInterface.getThirdType();
            }
            DataUtils.setChannelName(mChannelName);

            // `init` later reads the channel name back from `SessionUtils`, and `syncInfo` sends
            // it as `thirdType`.
            SessionUtils.getInstance().setChannelName(mChannelName);

            Log.d(TAG, String.format("channel name = %s", mChannelName));

            // 初始化渠道跳转窗口的工具类
            actActivityUtils = new ActActivityUtils(context, this);

        } catch (ClassNotFoundException e) {
            // Only a missing class gets a visible toast; the other two reflection failures are
            // just printed.
            Toast.makeText(context, "com.zalbetro.sdk.channel.ChannelImp 渠道文件缺失", Toast.LENGTH_LONG).show();
            Log.e(TAG, "com.zalbetro.sdk.channel.ChannelImp 渠道文件缺失");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Activity activity, final String appId, final String appKey, ICallBack2Zalbetro callBack) {
        // The app key is masked in the log, while the app id and callback are printed as they are.
        Log.d("JFSDK", "init() called with: activity = [" + activity + "], appId = [" + appId + "], appKey = [***"
                + "], callBack = [" + callBack + "]");
        this.activity = activity;

        // Built first because `ChannelHttpUtil`, created below, takes this handle.
        httpHandle = new ChannelHttpHandle(activity, mChannelInterface, callBack);

        x.Ext.init(activity.getApplication());
        YileUtil.init(activity);
        // `mCallBack` and `activity` must both be set before `ChannelManagerCallback` is
        // constructed. Its constructor reads `manager.activity` for the class loader and passes
        // `manager.getCallback()` to the login manager.
        mCallBack = callBack;
        mManagerCallback = new ChannelManagerCallback(ChannelManager.this);
        mChannelInterface.setCallback(mManagerCallback);
        httpUtil = new ChannelHttpUtil(activity, httpHandle, this); // 初始化http

        // App id and key are stored in the session before the remote init runs.
        SessionUtils.getInstance().setJFAppid(appId);
        SessionUtils.getInstance().setJFAppkey(appKey);

        JFInitUtil jfInitUtil = new JFInitUtil();
        jfInitUtil.jfInit(activity, appId, SessionUtils.getInstance().getChannelName(),
                new JFInitUtil.JFInitCallback() {
                    @Override
                    public void onFinish(boolean isSwitch, String switchType) {
                        // `isSwitch` is ignored here; only the switch type is stored, then the
                        // flow continues.
                        SessionUtils.getInstance().setSwitchType(switchType);
                        continueFlow();
                    }
                });
    }

    /**
     * If init data is already in the session, the channel is initialised with it directly.
     * Otherwise `httpUtil.init()` runs the request instead.
     */
    public void continueFlow() {
        Log.d("JFSDK", "continueFlow() called");
        if (!SessionUtils.getInstance().getInitData().isEmpty()) {
            mChannelInterface.init(activity, SessionUtils.getInstance().getInitData());
        } else {
            httpUtil.init();
        }
    }

    @Override
    public void doLogin(Activity activity) {
        // The switch flag is set by `onSwitchAccount`. When it is set, the channel's login UI is
        // skipped and the token from the switched account is saved instead.
        if (SessionUtils.getInstance().isSwitch()) {
            saveToken();
        } else {
            mChannelInterface.doLogin(activity);
        }
        // 切换完成后再设置为false
        SessionUtils.getInstance().setSwitch(false);
    }

    @Override
    public void saveToken() {
        httpUtil.saveToken();
    }

    private void exitGame() {
        httpUtil.exitGame();
    }

    @Override
    public void syncInfo(ChannelRoleInfo roleInfo) {
        // The role is posted to the server first and then handed to the channel. `serverId` and
        // `serverName` are taken from the `getService*` getters, and `type` is sent as its decimal
        // string.
        Map<String, String> params = new HashMap<>();
        params.put("roleId", roleInfo.getRoleId());
        params.put("roleName", roleInfo.getRoleName());
        params.put("serverId", roleInfo.getServiceId());
        params.put("serverName", roleInfo.getServiceName());
        params.put("level", roleInfo.getLevel());
        params.put("attach", roleInfo.getAttach());
        params.put("jfGameId", SessionUtils.getInstance().getJFAppid());
        params.put("thirdType", SessionUtils.getInstance().getChannelName());
        params.put("type", String.valueOf(roleInfo.getType()));
        httpUtil.saveRoleInfo(params);
        Log.d("Jfsdk_ABGame", "syncInfo() called with: roleInfo = [" + roleInfo + "]");
        mChannelInterface.syncInfo(roleInfo);
    }

    @Override
    public void logoutLogin() {
        mChannelInterface.logoutLogin();
    }

    @Override
    public void exitLogin(Activity activity) {
        mChannelInterface.exitLogin(activity);
    }

    @Override
    public void showFloatView(Activity activity) {
        mChannelInterface.showFloatView(activity);
    }

    @Override
    public void removeFloatView() {
        mChannelInterface.removeFloatView();
    }

    @Override
    public void showPay(ChannelPayBean bean) {// 显示支付页面

        Log.d(TAG, String.format("sdk 调用 param = %s", mGson.toJson(bean)));

        // `showPay` never calls the channel itself; `channelPay` is the method that hands an order
        // to the channel. If `JFLoginSessionUtils.isJFLogin()` is true, the order info is saved
        // directly; otherwise `checkFcm` runs first.
        FcmPayUtil payUtil = new FcmPayUtil(activity, bean, mCallBack, this);
        if (JFLoginSessionUtils.isJFLogin()) {
            payUtil.saveOrderInfo();
        } else {
            payUtil.checkFcm();
        }

    }

    @Override
    public void channelPay(ChannelPayBean bean) {
        // Uses the activity stored by `init` rather than taking one as a parameter.
        mChannelInterface.showPay(activity, bean);
    }

    @Override
    public void onSwitch() {
        mChannelInterface.switchAccount(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        mChannelInterface.onCreate(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        mChannelInterface.onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        mChannelInterface.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mChannelInterface.onStop(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mChannelInterface.onResume(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        mChannelInterface.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mChannelInterface.onPause(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        mChannelInterface.onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {

        Log.d("ZALBETRO_BASE", "onActivityResult() called with: context = [" + activity + "], requestCode = ["
                + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");

        // The three request checks are independent ifs, and the channel receives every result
        // last. In this branch, `data` must carry a `channel_info` JSON string. It is parsed into
        // a Map, and the channel init reruns on the UI thread with the manager's stored activity.
        if (requestCode == ZalbetroPermissionActivity.SPLASH_INIT_REQUEST && resultCode == ZalbetroPermissionActivity.SPLASH_INIT_RESULT) {
            final String channel_info = data.getStringExtra("channel_info");
            // 从返回数据中接收渠道信息，重新执行init
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mChannelInterface.init(ChannelManager.this.activity, mGson.fromJson(channel_info, Map.class));
                }
            });
        }

        // Matches on request code alone, whatever the result code, and reruns init from the
        // session's stored init data.
        if (requestCode == IntentUtils.CHANNEL_SPLASH_REQUEST) {
            Log.d("ZALBETRO_BASE", "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = ["
                    + resultCode + "], data = [" + data + "]");
            httpHandle.backToInit(SessionUtils.getInstance().getInitData());// 重新执行一遍初始化
        }

        // 交给登录管理类处理
        if (requestCode == Constance.JF_LOGIN_REQUEST) {
            // `mLoginManager` stays null when its reflective load failed, so the forward is
            // guarded.
            if (mManagerCallback.mLoginManager != null) {
                mManagerCallback.mLoginManager.onActivityResult(activity, requestCode, resultCode, data);
            }
        }

        mChannelInterface.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Activity activity) {
        mChannelInterface.onBackPressed(activity);
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
        mChannelInterface.onConfigurationChanged(application, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mChannelInterface.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mChannelInterface.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void appOnCreate(Application application, Context context) {
        mChannelInterface.appOnCreate(application, context);
    }

    @Override
    public void appAttachBaseContext(Context context) {
        mChannelInterface.appAttachBaseContext(context);
    }

    /***
     * 根据当前活动页面的类型跳转对应的页面
     * 
     * @param activity
     *            当前活动页面
     * @param entryId
     *            当前页面的entryId
     * @param type
     *            当前关闭页面, 对应的活动文件类型
     */
    @Override
    public void openActPage(Activity activity, String entryId, String type) {
        actActivityUtils.openActPage(activity, entryId, type);
    }

    @Override
    public void openThirdAct(Object... object) {
        mChannelInterface.openThirdAct(object);
    }

    public ChannelHttpUtil getHttpUtil() {
        return httpUtil;
    }

    public ICallBack2Zalbetro getCallback() {
        return mCallBack;
    }

    public IChannelInterface getChannelInterface() {
        return mChannelInterface;
    }

    /**
     * Adapter the channel and the login manager report to. It updates the session and then
     * notifies the game callback held by the manager.
     */
    public static class ChannelManagerCallback implements ICallBack2Manager {

        public ChannelManager mManager;
        /**
         * Null if any step of the reflective load in the constructor throws.
         */
        public ChannelBaseProxy mLoginManager;

        public ChannelManagerCallback(ChannelManager manager) {
            mManager = manager;

            // A single catch covers all steps. An exception after `newInstance` leaves
            // `mLoginManager` set, but possibly without its callbacks wired.
            try {
                ClassLoader classLoader = manager.activity.getClassLoader();
                Class<ChannelBaseProxy> class_ = (Class<ChannelBaseProxy>) classLoader
                        .loadClass("com.zalbetro.sdk.channel.login.manager.LoginManager");
                Constructor<ChannelBaseProxy> constructor = class_.getConstructor();
                mLoginManager = constructor.newInstance();

                mLoginManager.setCallback(this);

                // The method is looked up by name with one `ICallBack2Zalbetro` parameter, and is
                // invoked with the game's callback so the login manager can report to it.
                Method method = class_.getMethod("setCallBack2Juefeng", ICallBack2Zalbetro.class);
                method.setAccessible(false);
                method.invoke(mLoginManager, manager.getCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInitSuccess(String appId) {
            Log.d(TAG, String.format("初始化成功 appid = %s", appId));

            // The channel's app id is stored before the game learns init succeeded.
            SessionUtils.getInstance().setThirdAppid(appId);
            mManager.getCallback().onInitSuccess();
        }

        @Override
        public void onInitFail(String msg) {
            Log.d(TAG, "初始化失败");
            mManager.getCallback().onInitFail(msg);

        }

        @Override
        public void onLoginSuccess(ChannelLoginResult result) {

            Log.d(TAG, String.format("登录成功 userId = %s", result.getUserId()));

            // An empty user id leaves any earlier third user id in place.
            if (!TextUtils.isEmpty(result.getUserId())) { // 渠道userid不为空（部分渠道没有这个值，切换账号建议一直展示登录界面）
                SessionUtils.getInstance().setThirdUserId(result.getUserId());
            }

            SessionUtils.getInstance().setThirdToken(result.getToken());
            SessionUtils.getInstance().setUserName(result.getUsername());

            // 用户实名信息
            SessionUtils.getInstance().setAge(result.getAge());
            SessionUtils.getInstance().setBirthday(result.getBirthday());
            SessionUtils.getInstance().setPi(result.getPi());
            // 需要确认是身份证号还是用户名
            if (result.getIdCard() != null && result.getIdCard().length() > 0) {
                SessionUtils.getInstance().setUserIdCard(result.getIdCard());
            } else if (result.getAge() > 0) {
                SessionUtils.getInstance().setUserIdCard(YileUtil.getIdCard(YileUtil.getBirthdayByAge(result.getAge())));
            }

            SessionUtils.getInstance().setChannelToken(result.getChannelToken());
            // The third app id from init is overwritten only by a non-empty app id from the login
            // result.
            if (result.getAppId() != null && !"".equals(result.getAppId()))
                SessionUtils.getInstance().setThirdAppid(result.getAppId());
            // 保存token
            mManager.saveToken();

        }

        @Override
        public void onLoginFail(String msg) {
            Log.d(TAG, String.format("登录失败 msg = %s", msg));
            mManager.getCallback().onLoginFail(msg);
        }

        @Override
        public void onPaySuccess(ChannelPayResult result) {

            Log.d(TAG, String.format("支付成功 result = %s", new Gson().toJson(result)));

            mManager.getCallback().onPaySuccess(result);
        }

        @Override
        public void onPayFailure(String order_id, String msg) {

            Log.d(TAG, String.format("支付失败 code = %s， msg = %s", order_id, msg));

            mManager.getCallback().onPayFailure(order_id, msg);
        }

        @Override
        public void onLogout() {
            Log.d(TAG, "登录退出");
            // The server-side exit request is issued before the game is told of the logout;
            // `onExit` below uses the same order.
            mManager.exitGame();
            mManager.getCallback().onLogout();
        }

        @Override
        public void onExit() {
            Log.d(TAG, "退出游戏");
            mManager.exitGame();
            mManager.getCallback().onExit();
        }

        @Override
        public void onCancelExit() {
            Log.d(TAG, "取消退出游戏");
            mManager.getCallback().onCancelExit();
        }

        @Override
        public void onSwitchAccount(ChannelLoginResult result) {

            Log.d(TAG, String.format("切换账号成功 userId = %s", result.getUserId()));

            SessionUtils.getInstance().setSwitch(true);

            if (!TextUtils.isEmpty(result.getUserId())) { // 渠道userid不为空（部分渠道没有这个值，切换账号建议一直展示登录界面）
                SessionUtils.getInstance().setThirdUserId(result.getUserId());
            }

            SessionUtils.getInstance().setThirdToken(result.getToken());
            SessionUtils.getInstance().setUserName(result.getUsername());
            // 用户实名信息
            SessionUtils.getInstance().setAge(result.getAge());
            SessionUtils.getInstance().setBirthday(result.getBirthday());
            SessionUtils.getInstance().setPi(result.getPi());
            // 需要确认是身份证号还是用户名
            if (result.getIdCard() != null && result.getIdCard().length() > 0) {
                SessionUtils.getInstance().setUserIdCard(result.getIdCard());
            } else if (result.getAge() > 0) {
                SessionUtils.getInstance().setUserIdCard(YileUtil.getIdCard(YileUtil.getBirthdayByAge(result.getAge())));
            }
            SessionUtils.getInstance().setChannelToken(result.getChannelToken());

            mManager.getCallback().onLogout();
        }

        @Override
        public void onUseJFLogin() {
            // Starts the login manager's login with the activity stored by the manager's `init`.
            mLoginManager.doLogin(mManager.activity);
        }
    }

}
