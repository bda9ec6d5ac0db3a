/*
 * Holds SDK configuration and session values on a lazily created shared instance from getInstance,
 * and exposes them to JavaScript in a WebView through methods marked @JavascriptInterface. Native
 * code fills the state first, through init with the server's InitEntity plus setChannel,
 * setMachineCode, setDiscount and setPayParams, and page scripts then read it back as strings and
 * booleans. User ids and account details are not cached here; they are looked up from UserHelper
 * on each call. Cookie methods act directly on the app-wide WebView CookieManager. Fields are
 * volatile because bridge calls arrive on a WebView background thread rather than the thread that
 * set them.
 */
package com.belnotra.sysdk.ui.pay;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import com.belnotra.sysdk.common.java.ContextProvider;
import com.belnotra.sysdk.common.java.SdkConstants;
import com.belnotra.sysdk.database.UserHelper;
import com.belnotra.sysdk.entity.InitEntity;
import com.belnotra.sysdk.entity.PayParams;
import com.belnotra.sysdk.entity.SmallUserInfoEntity;
import com.belnotra.sysdk.utils.DeviceConstant;
import com.belnotra.sysdk.utils.Logger;
import com.belnotra.sysdk.utils.PermissionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatcoinPayInterface {

    private volatile String discount;
    private volatile String adLinkUrl;
    private volatile String adImageUrl;
    private volatile String box_url;
    /**
     * These defaults (true here, false for displayAd) apply only until init runs, which overwrites
     * every one of these flags.
     */
    private volatile boolean platformMoneyEnabled = true;
    private volatile boolean displayAd = false;
    private volatile boolean registerEnabled = true;
    private volatile boolean nameAuthEnabled = true;
    private volatile boolean bindMobileEnabled = true;
    private volatile boolean hasNewActivity = false;
    private volatile boolean forceRealName = false;
    private volatile int rebate;
    private volatile PayParams payParams = null;
    /**
     * Returned by getMachineCode until setMachineCode replaces it; it is separate from the device
     * id that getAndroidId reads from DeviceConstant.
     */
    private volatile String machineCode = "0000_0000_0000_0000";
    private volatile String channel;
    private static volatile PlatcoinPayInterface instance;

    public PlatcoinPayInterface() {
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }



    public boolean hasNewActivity() {
        return hasNewActivity;
    }

    public void setHasNewActivity(boolean hasNewActivity) {
        this.hasNewActivity = hasNewActivity;
    }

    public boolean isForceRealName() {
        return forceRealName;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getBox_url() {
        return box_url;
    }

    /**
     * rebate keeps the raw server value, so only exactly 1 counts; 0, 2 or any other number gives
     * false.
     */
    public boolean isToAppRebate() {
        return rebate == 1;
    }

    /**
     * Starts as the empty string and changes only through init, when activity info is present, or
     * through setLastActivityId.
     */
    private volatile String lastActivityId = "";

    public String getLastActivityId() {
        return lastActivityId;
    }

    public void setLastActivityId(String lastActivityId) {
        this.lastActivityId = lastActivityId;
    }

    /**
     * Copies each value from one InitEntity, so calling it again replaces the previous config;
     * every integer flag becomes true only when it equals 1, e.g. a register_enabled of 0 or 2
     * both leave registerEnabled false. initEntity must not be null.
     */
    public void init(InitEntity initEntity) {
        discount = initEntity.getDiscount();
        platformMoneyEnabled = initEntity.getPlatform_money_enabled() == 1;
        adLinkUrl = initEntity.getAd_url();
        adImageUrl = initEntity.getAd_pic();
        displayAd = initEntity.getIsdisplay_ad() == 1;
        registerEnabled = initEntity.getRegister_enabled() == 1;
        nameAuthEnabled = initEntity.getName_auth_enabled() == 1;
        bindMobileEnabled = initEntity.getBind_mobile_enabled() == 1;
        box_url = initEntity.getBox_url();
        rebate = initEntity.getRebate();
        forceRealName = initEntity.isRealName();
        // With no activity info, hasNewActivity is cleared and lastActivityId is kept; with
        // activity info, only lastActivityId is updated and hasNewActivity keeps whatever
        // setHasNewActivity last stored.
        if (initEntity.getActivity_info() == null) {
            hasNewActivity = false;
        } else {
            lastActivityId = initEntity.getActivity_info().getId();
        }
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, the inner
     * check stops two racing first callers from each building one, and volatile on instance
     * publishes the finished object to other threads.
     */
    public static PlatcoinPayInterface getInstance() {
        if (instance == null) {
            synchronized (PlatcoinPayInterface.class) {
                if (instance == null) {
                    instance = new PlatcoinPayInterface();
                }
            }
        }
        return instance;
    }

    @JavascriptInterface
    public String getAppId() {
        return SdkConstants.APP_ID;
    }

    @JavascriptInterface
    public String getAppKey() {
        return SdkConstants.CLIENT_KEY;
    }

    @JavascriptInterface
    public String getChannel() {
        return channel;
    }

    @JavascriptInterface
    public String getSystem() {
        return "1";
    }

    @JavascriptInterface
    public String getMaker() {
        return DeviceConstant.getMAKER();
    }

    @JavascriptInterface
    public String getMobileModel() {
        return DeviceConstant.getMODEL();
    }

    @JavascriptInterface
    public String getMachineCode() {
        return machineCode;
    }

    @JavascriptInterface
    public String getAndroidId() {
        return DeviceConstant.getMathine_code();
    }

    @JavascriptInterface
    public String getAdLinkUrl() {
        return adLinkUrl;
    }

    @JavascriptInterface
    public String getAdImageUrl() {
        return adImageUrl;
    }

    @JavascriptInterface
    public boolean isDisplayAd() {
        return displayAd;
    }

    @JavascriptInterface
    public boolean isRegisterEnabled() {
        return registerEnabled;
    }

    @JavascriptInterface
    public boolean isNameAuthEnabled() {
        return nameAuthEnabled;
    }

    @JavascriptInterface
    public boolean isBindMobileEnabled() {
        return bindMobileEnabled;
    }

    @JavascriptInterface
    public boolean isPlatformMoneyEnabled() {
        return platformMoneyEnabled;
    }

    @JavascriptInterface
    public String getDiscount() {
        return discount;
    }

    @JavascriptInterface
    public String getVersionName() {
        return SdkConstants.SDK_VERSION;
    }

    @JavascriptInterface
    public String getPayParams() {
        // Serializes payParams with toJson once for the log and again for the result; the page
        // gets an empty string, not null, when setPayParams was never called or was given null.
        Logger.d(payParams == null ? "" : payParams.toJson());
        return payParams != null ? payParams.toJson() : "";
    }

    @JavascriptInterface
    public String getUid() {
        // Read fresh on each call, so the page sees the current login; the empty string means no
        // small user info is stored.
        SmallUserInfoEntity smallUserInfo = UserHelper.getSmallUserInfo();
        if (smallUserInfo != null) {
            return smallUserInfo.getUid();
        }

        return "";
    }

    @JavascriptInterface
    public String getCUid() {
        SmallUserInfoEntity smallUserInfo = UserHelper.getSmallUserInfo();
        if (smallUserInfo != null) {
            return smallUserInfo.getApp_uid();
        }
        return "";
    }

    @JavascriptInterface
    public void closePlatformPay(boolean isQuery, String orderId) {
        Logger.d("closePlatformPay");
    }

    @JavascriptInterface
    public void setCookies(String url, String value) {
        // Any exception is printed and swallowed, so the script gets no sign that the cookie was
        // not stored.
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, value);
            // flush exists from API 21 and writes the cookie to persistent storage at once instead
            // of waiting for the WebView's own sync.
            if (Build.VERSION.SDK_INT > 20) {
                cookieManager.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getCookies(String url) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // CookieManager returns null when the url has no cookies; the empty string below is
            // reached only after an exception.
            return cookieManager.getCookie(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @JavascriptInterface
    public void removeCookies() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // Clears every cookie in the app's WebView store, not just those of one url.
            cookieManager.removeAllCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getAccount(String key) {
        // Account details come back only while read-storage permission is granted, otherwise the
        // empty string; with permission the result looks like
        // {"account":"name","mobile":"number"}.
        if (PermissionUtils.hasReadStoragePermission(ContextProvider.context)) {
            JSONObject jsonObject=new JSONObject();
            // Each put has its own try so a failure on one key still keeps the other; org.json
            // drops a key whose value is null, so a missing username or mobile is simply absent.
            // UserHelper.getUserInfo() must return a user here.
            try {
                jsonObject.put("account",UserHelper.getUserInfo().getUsername());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("mobile",UserHelper.getUserInfo().getMobile());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
        return "";
    }
    /**
     * Builds the same JSON as the one-argument overload under the same permission check.
     */
    @JavascriptInterface
    public String getAccount() {
        if (PermissionUtils.hasReadStoragePermission(ContextProvider.context)) {
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("account",UserHelper.getUserInfo().getUsername());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("mobile",UserHelper.getUserInfo().getMobile());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
        return "";
    }
}
