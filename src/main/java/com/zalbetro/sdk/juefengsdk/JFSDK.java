/*
 * Bridges a game to a channel SDK, reached through ZalbetroChannelFactory, on Android. The game
 * calls the singleton's init, login, role-sync and pay methods, and each one hands off to the
 * channel manager through runnables or messages on main-looper handlers. The channel reports back
 * through the callBack object, whose own handler turns each event into a call on the game's
 * SDKEventListener or JfActivityCallBack on the main thread. The game must call init first,
 * because it stores the listener, app id and key that later callbacks and payments read. Role info
 * from syncInfo is kept and later fills in or overrides order fields at pay time.
 */
package com.zalbetro.sdk.juefengsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zalbetro.sdk.juefengsdk.interf.JfActivityCallBack;
import com.zalbetro.sdk.juefengsdk.interf.SDKEventListener;
import com.zalbetro.sdk.juefengsdk.interf.VerifiedListener;
import com.zalbetro.sdk.juefengsdk.services.bean.JfOrderInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.JfRoleInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.LoginErrorMsg;
import com.zalbetro.sdk.juefengsdk.services.bean.LogincallBack;
import com.zalbetro.sdk.juefengsdk.services.bean.PayFaildInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.PaySuccessInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.UserInfo;
import com.zalbetro.sdk.manager.util.SessionUtils;
import com.melnetix.bean.ChannelLoginResult;
import com.melnetix.bean.ChannelPayBean;
import com.melnetix.bean.ChannelPayResult;
import com.melnetix.bean.ChannelRoleInfo;
import com.melnetix.inter.ICallBack2Zalbetro;
import com.melnetix.util.SystemUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton holding the state shared by all calls. Most lifecycle methods just
 * check for a null activity and forward the call to the current channel manager.
 */
public class JFSDK {

    private String TAG = JFSDK.class.getSimpleName();

    private JFSDK() {
    }

    private static JFSDK instance;
    /**
     * Read from metadata in init. The channel's init receives both values, and payRunnable appends
     * appId to every CP order id.
     */
    private String appId, appKey;
    /**
     * Set only by init. Every channel event except the activity-page ones is delivered to it, so
     * it must be set before the channel calls back.
     */
    private SDKEventListener mSdkEventListener;
    /**
     * The activity that initRunnable and loginRunnable pass to the channel. It is read when the
     * runnable runs, not when it is posted.
     */
    private Activity mContext;
    /**
     * Last order given to showPay. payRunnable reads it when it runs, so it always uses the most
     * recently stored order.
     */
    private JfOrderInfo mOrderInfo;
    /**
     * Receives recharge-page and activity-state events. It must be set through setActivityCallBack
     * before the channel sends either event.
     */
    private JfActivityCallBack jfActivityCallBack;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet, so the first
     * caller creates it and later calls return the same object.
     */
    public static JFSDK getInstance() {
        if (instance == null) {
            synchronized (JFSDK.class) {
                if (instance == null) {
                    instance = new JFSDK();
                }
            }
        }
        return instance;
    }

    /**
     * SDK初始化
     *
     * @param context          上下文
     * @param sdkEventListener 初始化监听
     */
    public void init(Activity context, SDKEventListener sdkEventListener, boolean isAuto) {
        Log.d(TAG, String.format("sdk2 初始化 context = %s", context));
        // With a null context nothing is stored, so the listener, app id and key keep their
        // earlier values (or stay null) and the channel is never initialised.
        if (context == null) {
            return;
        }
        mSdkEventListener = sdkEventListener;
        // The app id and app key are looked up with SystemUtils.getMetaData under the keys
        // JF_APPID and JF_APPKEY, using the given activity.
        appId = SystemUtils.getMetaData("JF_APPID", context);
        appKey = SystemUtils.getMetaData("JF_APPKEY", context);
        mContext = context;
        // Posting to the main-looper handler makes the channel init run on the main thread even
        // when init is called from another thread. The result comes back through callBack.
        handler.post(initRunnable);
    }


    public void init(Activity context, SDKEventListener sdkEventListener) {
        Log.d(TAG, "init() called with: context = [" + context + "], sdkEventListener = [" + sdkEventListener + "]");
        // Same as the three-argument form with isAuto set to false.
        init(context, sdkEventListener, false);
    }

    public void initData() {

    }


    /**
     * SDK登录
     *
     * @param activity .
     */
    public void doLogin(Activity activity) {
        mContext = activity;
        Log.d(TAG, String.format("sdk 登录 context = %s", activity));
        if (activity == null) {
            return;
        }
        // The channel login runs later on the main thread with whatever mContext holds at that
        // moment. Success or failure arrives through callBack's onLoginSuccess or onLoginFail.
        handler.post(loginRunnable);
    }


    /**
     * 同步用户信息
     *
     * @param roleInfo 同步用户游戏信息
     */
    public void syncInfo(JfRoleInfo roleInfo) {
        // Kept so that later showPay calls can fill in server name, role name and level, and
        // payRunnable can override mismatching order fields.
        this.info = roleInfo;
        Log.d(TAG, String.format("syncInfo call param = %s", mGson.toJson(roleInfo)));
        // The message keeps the default what value of 0. The outer handler does not check what and
        // treats every message's obj as a JfRoleInfo.
        Message message = Message.obtain();
        message.obj = roleInfo;
        handler.sendMessage(message);
    }

    /**
     * @param map  角色信息
     * @param type 上报类型
     */
    public void syncInfo(Map<String, String> map, int type) {
        Log.d(TAG, String.format("sdk 同步用户信息 param = %s, type = %s", mGson.toJson(map), type));

        // Fields the map does not supply get fixed placeholder values, and the role creation time
        // is the moment of this call.
        JfRoleInfo info = new JfRoleInfo();
        info.setVipLevel(1);
        info.setPartyId("no_part");
        info.setGameRolePower(1);
        info.setPartyName("1");
        // The int type is stored as a string, for example 2 becomes "2". The outer handler parses
        // it back with Integer.parseInt.
        info.setType(type + "");
        info.setExperience("0");
        info.setRoleCreateTime(System.currentTimeMillis());

        // Keys that are missing from the map leave the matching field null, and the role info is
        // still sent on to syncInfo.
        info.setRoleId(map.get("roleId"));
        info.setRoleName(map.get("roleName"));
        info.setServerId(map.get("serverId"));
        info.setServerName(map.get("serverName"));
        info.setGameRoleLevel(map.get("level"));
        info.setAttach(map.get("attach"));

        syncInfo(info);
    }


    /**
     * 支付
     *
     * @param jfOrderInfo 支付的参数
     */
    public void showPay(Activity context, JfOrderInfo jfOrderInfo) {
        Log.d(TAG, String.format("sdk 支付 param = %s", mGson.toJson(jfOrderInfo)));
        if (context == null) {
            return;
        }
        // Only the latest order is kept. If showPay is called twice before payRunnable runs, the
        // payment uses the second order.
        this.mOrderInfo = jfOrderInfo;
        handler.post(payRunnable);
    }

    /**
     * Calls verifiedSuccess immediately on the caller's thread with age 18, resumeGame true and
     * the user id from SessionUtils. No channel is contacted.
     */
    public void verified(Activity context, boolean b, VerifiedListener verifiedListener) {
        UserInfo userInfo = new UserInfo();
        userInfo.age = 18;
        userInfo.uid = SessionUtils.getInstance().getJFUserId();
        userInfo.resumeGame = true;
        verifiedListener.verifiedSuccess(userInfo);
    }

    public void showPay(Activity context, String productName, String productDesc,
                        String money, String gameArea, String gameRole,
                        String remark, String cpOrderNo) {

        Log.d(TAG, "showPay() called with: context = [" + context + "], productName = [" + productName + "], productDesc = [" + productDesc + "], money = [" + money + "], gameArea = [" + gameArea + "], gameRole = [" + gameRole + "], remark = [" + remark + "], cpOrderNo = [" + cpOrderNo + "]");
        if (context == null) {
            return;
        }
        // Builds a JfOrderInfo from the plain strings. gameArea becomes the server id and gameRole
        // the role id.
        final JfOrderInfo jfOrderInfo = new JfOrderInfo();
        jfOrderInfo.setGoodsName(productName);
        jfOrderInfo.setGoodsDes(productDesc);
        jfOrderInfo.setPrice(money);
        jfOrderInfo.setServerId(gameArea);
        // Server name, role name and level come from the last syncInfo, and stay null if no role
        // has been synced yet.
        jfOrderInfo.setServerName(info == null ? null : info.getServerName());
        jfOrderInfo.setRoleId(gameRole);
        jfOrderInfo.setRoleName(info == null ? null : info.getRoleName());
        jfOrderInfo.setRemark(remark);
        jfOrderInfo.setLevel(info == null ? null : info.getGameRoleLevel());
        jfOrderInfo.setCpOrderId(cpOrderNo);
        // VIP and goods id are always the fixed value "1" in this overload.
        jfOrderInfo.setVip("1");
        jfOrderInfo.setGoodsId("1");
        // Delegates to the object overload, which checks context again and queues payRunnable.
        showPay(context, jfOrderInfo);

    }

    /**
     * Only the callback is stored. The recharge-page and activity-state cases in callBack's
     * handler use it.
     */
    public void setActivityCallBack(Activity activity, JfActivityCallBack jfActivityCallBack) {
        this.jfActivityCallBack = jfActivityCallBack;
    }

    public void openActPage(Activity context, String entryId, String type) {
        // Forwarded as-is to the channel manager, with no null check on context.
        ZalbetroChannelFactory.getInstance()
                .getChannelManager()
                .openActPage(context, entryId, type);
    }

    public void openThirdAct(Object... args) {
        Log.d(TAG, "openThirdAct call");
        ZalbetroChannelFactory.getInstance().getChannelManager().openThirdAct(args);
    }

    public void showFloatView(Activity context) {
        Log.d(TAG, "showFloatView() called with: context = [" + context + "]");
        ZalbetroChannelFactory.getInstance().getChannelManager().showFloatView(context);
    }

    public void removeFloatView() {
        ZalbetroChannelFactory.getInstance().getChannelManager().removeFloatView();
    }

    /**
     * 登出
     */
    public void logoutLogin(Activity activity) {
        Log.d(TAG, String.format("sdk 退出登录 activity = %s", activity));
        // The activity is only logged. The channel's logoutLogin takes no arguments, and the
        // result comes back through callBack.onLogout.
        ZalbetroChannelFactory
                .getInstance()
                .getChannelManager()
                .logoutLogin();
    }

    public void exitLogin(Activity context) {
        Log.d(TAG, "exitLogin() called with: context = [" + context + "]");

        ZalbetroChannelFactory
                .getInstance()
                .getChannelManager()
                .exitLogin(context);
    }


    public void switchAccount(Activity context) {
        Log.d(TAG, "switchAccount() called with: context = [" + context + "]");
        // Maps to the channel's onSwitch. The channel's onSwitchAccount callback only logs, so the
        // game hears nothing from this path.
        ZalbetroChannelFactory
                .getInstance()
                .getChannelManager()
                .onSwitch();
    }

    public void onCreate(Activity context) {
        Log.d(TAG, "onCreate() called with: context = [" + context + "]");
        // Like the other activity lifecycle methods, this returns quietly on a null activity so
        // the channel never receives null.
        if (context == null) {
            return;
        }

        ZalbetroChannelFactory
                .getInstance()
                .getChannelManager()
                .onCreate(context);
    }

    public void onResume(Activity context) {
        Log.d(TAG, "onResume() called with: context = [" + context + "]");
        if (context == null) {
            return;
        }
        ZalbetroChannelFactory
                .getInstance()
                .getChannelManager()
                .onResume(context);
    }

    public void onPause(Activity context) {
        Log.d(TAG, "onPause() called with: context = [" + context + "]");
        if (context == null) {
            return;
        }
        ZalbetroChannelFactory
                .getInstance()
                .getChannelManager()
                .onPause(context);
    }

    public void onStart(Activity context) {
        Log.d(TAG, "onStart() called with: context = [" + context + "]");
        if (context == null) {
            return;
        }
        ZalbetroChannelFactory
                .getInstance()
                .getChannelManager()
                .onStart(context);
    }

    public void onRestart(Activity context) {
        Log.d(TAG, "onRestart() called with: context = [" + context + "]");
        if (context == null) {
            return;
        }
        ZalbetroChannelFactory
                .getInstance()
                .getChannelManager()
                .onRestart(context);
    }

    public void onStop(Activity context) {
        Log.d(TAG, "onStop() called with: context = [" + context + "]");
        if (context == null) {
            return;
        }
        ZalbetroChannelFactory
                .getInstance()
                .getChannelManager()
                .onStop(context);
    }

    public void onDestroy(Activity context) {
        Log.d(TAG, "onDestroy() called with: context = [" + context + "]");
        if (context == null) {
            return;
        }
        ZalbetroChannelFactory
                .getInstance()
                .getChannelManager()
                .onDestroy(context);
    }

    public void onNewIntent(Activity context, Intent intent) {
        Log.d(TAG, "onNewIntent() called with: context = [" + context + "], intent = [" + intent + "]");
        if (context == null) {
            return;
        }
        ZalbetroChannelFactory
                .getInstance()
                .getChannelManager()
                .onNewIntent(context, intent);
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() called with: context = [" + context + "], requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        if (context == null) {
            return;
        }
        ZalbetroChannelFactory
                .getInstance()
                .getChannelManager()
                .onActivityResult(context, requestCode, resultCode, data);
    }

    public void onBackPressed(Activity context) {
        Log.d(TAG, "onBackPressed() called with: context = [" + context + "]");
        if (context == null) {
            return;
        }
        ZalbetroChannelFactory
                .getInstance()
                .getChannelManager()
                .onBackPressed(context);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged() called with: hasFocus = [" + hasFocus + "]");
        // There is no activity to check, so the call is always forwarded.
        ZalbetroChannelFactory
                .getInstance()
                .getChannelManager()
                .onWindowFocusChanged(hasFocus);
    }

    public void appOnCreate(Application application, Context context) {
        Log.d(TAG, "appOnCreate() called with: application = [" + application + "], context = [" + context + "]");
        // Only context is checked, so application may reach the channel as null.
        if (context == null) {
            return;
        }
        ZalbetroChannelFactory
                .getInstance()
                .getChannelManager()
                .appOnCreate(application, context);
    }

    public void appAttachBaseContext(Context context) {
        Log.d(TAG, "appAttachBaseContext() called with: context = [" + context + "]");
        if (context == null) {
            return;
        }
        ZalbetroChannelFactory
                .getInstance()
                .getChannelManager()
                .appAttachBaseContext(context);
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged() called with: application = [" + application + "], configuration = [" + newConfig + "]");

        // Forwarded without any null check on application or newConfig.
        ZalbetroChannelFactory
                .getInstance()
                .getChannelManager()
                .onConfigurationChanged(application, newConfig);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult() called with: activity = [" + activity + "], requestCode = [" + requestCode + "], permissions = [" + permissions + "], grantResults = [" + grantResults + "]");
        if (activity == null) {
            return;
        }
        ZalbetroChannelFactory
                .getInstance()
                .getChannelManager()
                .onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Most recent role from syncInfo, or null until the first sync. It is shared by showPay and
     * payRunnable.
     */
    private JfRoleInfo info;

    //设置回调
    private final ICallBack2Zalbetro callBack = new ICallBack2Zalbetro() {

        // Channel callbacks can arrive on any thread. Most of them post a message so the game's
        // listener is called on the main thread.
        @Override
        public void onInitSuccess() {
            Log.d(TAG, "初始化成功");
            handler.sendEmptyMessage(INIT_SUCCESS);
        }

        @Override
        public void onInitFail(String msg) {
            Log.d(TAG, "初始化失败");
            handler.sendEmptyMessage(INIT_FAIL);
        }


        @Override
        public void onLoginSuccess(ChannelLoginResult result) {
            Log.d(TAG, String.format("渠道登录成功 result = %s", mGson.toJson(result)));
            Message message = Message.obtain();
            message.what = LOGIN_SUCCESS;
            message.obj = result;
            handler.sendMessage(message);
        }

        @Override
        public void onLoginFail(String msg) {
            Log.d(TAG, String.format("渠道登录失败 result = %s", msg));
            Message message = Message.obtain();
            message.what = LOGIN_FAIL;
            message.obj = msg;
            handler.sendMessage(message);
        }

        @Override
        public void onPaySuccess(ChannelPayResult payResult) {
            Log.d(TAG, String.format("渠道支付成功 result = %s", mGson.toJson(payResult)));
            Message message = Message.obtain();
            message.what = PAY_SUCCESS;
            message.obj = payResult;
            handler.sendMessage(message);
        }

        @Override
        public void onPayFailure(String code, String msg) {
            Log.d(TAG, String.format("渠道支付失败 code = %s， msg = %s", code, msg));
            Message message = Message.obtain();
            message.what = PAY_FAIL;
            message.obj = msg;
            handler.sendMessage(message);
        }

        @Override
        public void onExit() {
            Log.d(TAG, "渠道退出游戏");
            handler.sendEmptyMessage(EXIT);
        }

        // Unlike the other events, this calls the listener directly on the channel's calling
        // thread, without going through the handler.
        @Override
        public void onCancelExit() {
            Log.d(TAG, "渠道取消退出游戏");
            mSdkEventListener.onCancleExit("渠道取消退出游戏");
        }

        @Override
        public void onLogout() {
            Log.d(TAG, "渠道退出登录");
            handler.sendEmptyMessage(LOGOUT);
        }

        @Override
        public void onSwitchAccount(ChannelLoginResult result) {
            // Only logged. No message is sent, so the game's listener is not told about a switched
            // account.
            Log.d(TAG, String.format("渠道切换账号成功 result = %s", mGson.toJson(result)));
        }


        @Override
        public void openRechargePage() {
            handler.sendEmptyMessage(OPEN_RECHARGE);
        }


        @Override
        public void onChangeActState(String entryId, boolean show) {
            // Packs the entry id and the show flag into a map, because a Message carries a single
            // obj. The CHANGE_ACT case unpacks it by the same two keys.
            Map<String, Object> map = new HashMap<>();
            map.put("entryId", entryId);
            map.put("state", show);
            Message message = Message.obtain();
            message.what = CHANGE_ACT;
            message.obj = map;
            handler.sendMessage(message);
        }

        // Message codes used only by the handler inside callBack. They just need to differ from
        // one another in that switch.
        public static final int INIT_SUCCESS = 0x000000a1,
                INIT_FAIL = 0x000000a2,
                LOGIN_SUCCESS = 0x000000a3,
                LOGIN_FAIL = 0x000000a4,
                PAY_SUCCESS = 0x000000a5,
                PAY_FAIL = 0x000000a6,
                EXIT = 0x000000a7,
                LOGOUT = 0x000000a8,
                OPEN_RECHARGE = 0x000000a9,
                CHANGE_ACT = 0x00000a10;

        // 渠道回调切回主线程后再通知游戏
        private final Handler handler = new Handler(Looper.getMainLooper()) {
            // Inside callBack, the name handler refers to this handler, which shadows the outer
            // one. So channel events and role-sync messages go to separate handlers.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case INIT_SUCCESS:
                        mSdkEventListener.onInitSuccess("初始化成功", true);
                        break;
                    case INIT_FAIL:
                        mSdkEventListener.onInitFaild("初始化失败");
                        break;
                    // Converts the channel login result for the game. The token and user id are
                    // passed through, and the third constructor argument is true only when the
                    // reported age is positive.
                    case LOGIN_SUCCESS:
                        ChannelLoginResult loginResult = (ChannelLoginResult) msg.obj;
                        LogincallBack logincallBack;
                        logincallBack = new LogincallBack(loginResult.getUserId(),
                                "", loginResult.getToken(), loginResult.getAge() > 0, loginResult.getAge());
                        // Overrides the adult flag using age alone: an age of 17 gives false, and
                        // 18 or more gives true. An unreported age of 0 also gives false.
                        logincallBack.isAdult = !(loginResult.getAge() < 18);
                        mSdkEventListener.onLoginSuccess(logincallBack);
                        break;
                    case LOGIN_FAIL:
                        // The channel gives only a message, so the error code is always -1.
                        mSdkEventListener.onLoginFailed(new LoginErrorMsg(-1, String.valueOf(msg.obj)));
                        break;
                    case PAY_SUCCESS:
                        ChannelPayResult payResult = (ChannelPayResult) msg.obj;
                        // The channel's order id is passed in both the first and last positions of
                        // PaySuccessInfo. Role, server and goods fields are copied from the
                        // channel result.
                        mSdkEventListener.onPaySuccessCallback(new PaySuccessInfo(payResult.getOrderId(), payResult.getRoleId(),
                                payResult.getServiceId(), payResult.getGoodName(), payResult.getGoodDesc(),
                                payResult.getOrderId()));
                        break;
                    case PAY_FAIL:
                        // As with login, the failure code is fixed at "-1". The channel's own code
                        // is only logged by onPayFailure.
                        mSdkEventListener.onPayFaildCallback(new PayFaildInfo("-1", String.valueOf(msg.obj)));
                        break;
                    case EXIT:
                        mSdkEventListener.onExit("渠道退出游戏");
                        break;
                    case LOGOUT:
                        mSdkEventListener.onLogoutLogin();
                        break;
                    case OPEN_RECHARGE:
                        jfActivityCallBack.openRechargePage();
                        break;
                    case CHANGE_ACT:
                        Map<String, Object> data = (Map<String, Object>) msg.obj;
                        // Reads back the two keys put into the map by onChangeActState. The state
                        // value is cast back to Boolean.
                        jfActivityCallBack.onChangeActState(String.valueOf(data.get("entryId")), (Boolean) data.get("state"));
                        break;
                }
            }
        };
    };


    /**
     * Run on the main thread. It passes the values stored by init and callBack, so channel results
     * flow into the message handler above.
     */
    private final Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            ZalbetroChannelFactory.getInstance().getChannelManager().init(mContext, appId, appKey, callBack);
        }
    };

    // 登录
    private final Runnable loginRunnable = new Runnable() {
        // Uses mContext as it is when the runnable runs, set by the most recent init or doLogin.
        @Override
        public void run() {
            ZalbetroChannelFactory.getInstance().getChannelManager().doLogin(mContext);
        }
    };


    // 角色信息与订单不一致时以已同步的角色信息为准
    private final Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The CP order id gets an underscore and the app id appended. For example, order
                // "A100" with app id "77" is sent as "A100_77".
                final ChannelPayBean payBean = new ChannelPayBean()
                        .setCpOrderId(String.format("%s_%s", mOrderInfo.getCpOrderId(), appId))
                        .setGoodDesc(mOrderInfo.getGoodsDes())
                        .setGoodName(mOrderInfo.getGoodsName())
                        .setRoleName(info == null || info.getRoleName().equals(mOrderInfo.getRoleName()) ? mOrderInfo.getRoleName() : info.getRoleName())
                        .setLevel(mOrderInfo.getLevel())
                        .setMoney(mOrderInfo.getPrice())
                        .setRoleId(info == null || info.getRoleId().equals(mOrderInfo.getRoleId()) ? mOrderInfo.getRoleId() : info.getRoleId())
                        .setServiceId(info == null || info.getServerId().equals(mOrderInfo.getServerId()) ? mOrderInfo.getServerId() : info.getServerId())
                        .setServiceName(info == null || info.getServerName().equals(mOrderInfo.getServerName()) ? mOrderInfo.getServerName() : info.getServerName())
                        .setRemarkInfo(mOrderInfo.getRemark())
                        .setJfGameId(SessionUtils.getInstance().getJFAppid())
                        .setGoodsId(mOrderInfo.getGoodsId());
                ZalbetroChannelFactory.getInstance().getChannelManager().showPay(payBean);
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
        }
    };


    /**
     * Used only to turn arguments and channel results into JSON strings for logging.
     */
    private Gson mGson = new Gson();

    // 角色信息同步到渠道
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        // This outer handler only carries role-sync messages sent by syncInfo. It converts
        // JfRoleInfo to ChannelRoleInfo on the main thread and sends it to the channel.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JfRoleInfo info = (JfRoleInfo) msg.obj;
            try {
                final ChannelRoleInfo channelRoleInfo = new ChannelRoleInfo();
                channelRoleInfo.setRoleId(info.getRoleId())
                        .setExperience(info.getExperience())
                        .setVipLevel(info.getVipLevel())
                        .setPartyId(info.getPartyId())
                        .setRoleName(info.getRoleName())
                        .setServiceId(info.getServerId())
                        .setServiceName(info.getServerName())
                        .setGameRolePower(info.getGameRolePower())
                        .setType(Integer.parseInt(info.getType()))
                        .setLevel(info.getGameRoleLevel())
                        .setAttach(info.getAttach());
                ZalbetroChannelFactory.getInstance().getChannelManager().syncInfo(channelRoleInfo);
            } catch (Exception e) {
                // Any failure in the conversion is logged, and the role info is not sent to the
                // channel.
                Log.e(TAG, "" + e.getMessage());
            }
        }
    };
}
