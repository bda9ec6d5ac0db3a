/*
 * Keeps login, account and app-settings values in PreferUtils under fixed string keys, as paired
 * put and get methods, with the default for each key supplied at read time. Several getters turn a
 * stored string into a boolean by comparing it with "1" or "0". Login state lives in two places:
 * the stored session string that isLogin checks, and a static flag held only in memory.
 * clearSession resets both of them, but it leaves the account, user ID and other stored values in
 * place.
 */
package com.melnetix.util;

import android.content.Context;
import android.text.TextUtils;

public class JFLoginSessionUtils {
	/**
	 * The constructor is private, so the class is never instantiated and is used only through its
	 * static methods.
	 */
	private JFLoginSessionUtils() {
	}
	//当前是否已登陆
	private static boolean isJFLogin = false;

	public static void putUserAccount(String userAccount) {
		PreferUtils.put("userAccount", userAccount);
	}

	public static String getUserAccount() {
		return PreferUtils.getString("userAccount", "");
	}

	public static void putMobile(String mobile) {
		PreferUtils.put("mobile", mobile);
	}

	public static String getMobile() {
		return PreferUtils.getString("mobile", "");
	}

	public static void putBindMobileTip(boolean tip) {
		PreferUtils.put("isOrNotTip", tip);
	}

	public static boolean getBindMobileTip() {
		// Defaults to true, so the tip counts as enabled until false is stored.
		return PreferUtils.getBoolean("isOrNotTip", true);
	}

	public static void putLoginPassword(String loginPassword) {
		PreferUtils.put("loginPassword", loginPassword);
	}

	public static String getLoginPassword() {
		return PreferUtils.getString("loginPassword", "");
	}

	public static boolean isPayPasswordFlag() {
		// Only a stored "0" gives false; an unset key reads as "" and so gives true.
		return !TextUtils.equals(PreferUtils.getString("payPasswordFlag", ""), "0");
	}

	public static void putRealFlag(String realFlag) {
		PreferUtils.put("realFlag", realFlag);
	}

	public static boolean isRealFlag() {
		// True only for exactly "1"; an unset key, "0" or any other text gives false.
		return TextUtils.equals(PreferUtils.getString("realFlag", ""), "1");
	}


	/*region 实名认证打开登录关闭控制参数**/
			
	//1，登录阶段是否需要弹实名窗口，
	public static void putIsLoginOpenRealNamePage(boolean isLoginOpenRealNamePage) {
		// Each of the four switches in this region is stored under its own key and reads as false
		// until set.
		PreferUtils.put("isLoginOpenRealNamePage", isLoginOpenRealNamePage);
	}
	public static boolean isLoginOpenRealNamePage() {
		return PreferUtils.getBoolean("isLoginOpenRealNamePage", false);
	}

	//2，登录阶段实名页是否可关闭，
	public static void putIsLoginRealNamePageCloseAble(boolean loginRealNamePageCloseAble) {
		PreferUtils.put("loginRealNamePageCloseAble", loginRealNamePageCloseAble);
	}
	public static boolean isLoginRealNamePageCloseAble() {
		return PreferUtils.getBoolean("loginRealNamePageCloseAble", false);
	}

	//3，支付阶段是否需要弹实名窗口
	public static void putIsPayOpenRealNamePage(boolean payOpenRealNamePage) {
		PreferUtils.put("payOpenRealNamePage", payOpenRealNamePage);
	}
	public static boolean isPayOpenRealNamePage() {
		return PreferUtils.getBoolean("payOpenRealNamePage", false);
	}

	//4，支付阶段实名页是否可关闭，
	public static void putIsPayRealNamePageCloseAble(boolean payRealNamePageCloseAble) {
		PreferUtils.put("payRealNamePageCloseAble", payRealNamePageCloseAble);
	}
	public static boolean isPayRealNamePageCloseAble() {
		return PreferUtils.getBoolean("payRealNamePageCloseAble", false);
	}

			
	/*endregion*/

	//是否强制实名制
	public static void putForceRealFlag(String realForceFlag) {
		PreferUtils.put("realForceFlag", realForceFlag);
	}

	public static boolean isForceRealFlag() {
		return TextUtils.equals(PreferUtils.getString("realForceFlag", ""), "1");
	}

	//是否弹实名提示
	public static void putRealNameDisplay(String realNameDisplay) {
		PreferUtils.put("realNameDisplay", realNameDisplay);
	}

	public static String getRealNameDisplay() {
		return PreferUtils.getString("realNameDisplay", "");
	}

	public static void putAutomaticLogin(boolean flag) {
		PreferUtils.put("automaticLogin", flag);
	}

	public static boolean getAutomaticLogin() {
		// Defaults to true, so automatic login is on until false is stored.
		return PreferUtils.getBoolean("automaticLogin", true);
	}

	public static void putSession(String session) {
		PreferUtils.put("session", session);
	}

	public static String getSession() {
		return PreferUtils.getString("session", "");
	}


	public static void clearSession() {
		// Clearing the session to "" makes isLogin return false straight away.
		PreferUtils.put("session", "");
		JFLoginSessionUtils.putJFLogin(false);
	}


	public static boolean isLogin() {
		// Login is judged only by whether a session string is stored, not by the in-memory flag
		// that isJFLogin returns.
		return !TextUtils.equals(getSession(), "");
	}

	public static void putChannleId(String line) {
		PreferUtils.put("channelId", line);
	}

	public static String getChannelId(Context applicationContext) {
		// The default channel ID is the "JF_APPID" meta-data value with "_654_1" appended; for
		// example, "abc" gives "abc_654_1". A value stored with putChannleId overrides it.
		return PreferUtils.getString("channelId", SystemUtils.getMetaData("JF_APPID", applicationContext) + "_654_1");
	}

	//玩币
	public static void putRemain(String remain) {
		PreferUtils.put("remain", remain);
	}

	public static String getRemain() {
		// The balance is kept as a string and defaults to "0".
		return PreferUtils.getString("remain", "0");
	}

	//是否已设置支付密码
	public static void putHasPayPwd(String hasPayPwd) {
		PreferUtils.put("hasPayPwd", hasPayPwd);
	}

	public static boolean getHasPayPwd() {
		// True only when "1" is stored; an unset key defaults to "0" and gives false.
		return TextUtils.equals("1", PreferUtils.getString("hasPayPwd", "0"));
	}

	public static void putDeviceId(String deviceId) {
		PreferUtils.put("deviceId", deviceId);
	}

	public static String getDeviceId() {
		// Reads as "1" when no device ID has been stored.
		return PreferUtils.getString("deviceId", "1");
	}

	public static void putPi(String pi) {
		PreferUtils.put("pi", pi);
	}

	public static String getPi() {
		return PreferUtils.getString("pi", "");
	}

	public static void putUserId(String userId) {
		PreferUtils.put("userId", userId);
	}

	public static String getUserId() {
		return PreferUtils.getString("userId", "");
	}

	public static void putSmallAccountId(String smallAccountId) {
		// The key starts with a capital S, and both methods must use this same spelling.
		PreferUtils.put("SmallAccountId", smallAccountId);
	}

	public static String getSmallAccountId() {
		return PreferUtils.getString("SmallAccountId", "");
	}

	public static void putAge(int age) {
		PreferUtils.put("age", age);
	}

	public static int getAge() {
		return PreferUtils.getInt("age", 0);
	}

	public static void putJfPrivacy(String jfPrivacy) {
		PreferUtils.put("JfPrivacy", jfPrivacy);
	}

	public static boolean getJfPrivacy() {
		// Defaults to "1", so this reads true when unset, unlike GongGaoTip, which defaults to
		// "0".
		return TextUtils.equals("1", PreferUtils.getString("JfPrivacy", "1"));
	}

	public static void putGongGaoTip(String GongGaoTip) {
		PreferUtils.put("GongGaoTip", GongGaoTip);
	}

	public static boolean getGongGaoTip() {
		return TextUtils.equals("1", PreferUtils.getString("GongGaoTip", "0"));
	}

	public static void putGonggaoTime(Long GonggaoTime) {
		PreferUtils.put("GonggaoTime", GonggaoTime);
	}

	public static boolean getGonggaoTime() {
		// True once more than 86,400,000 ms (24 hours) have passed since the stored time; an unset
		// time reads as 0, so the result is true. For example, a time stored 25 hours ago gives
		// true.
		return (System.currentTimeMillis() - PreferUtils.getLong("GonggaoTime", 0)> 24 * 3600 * 1000);
	}


	public static boolean getUserXieYiTip() {
		return PreferUtils.getBoolean("userXieYiTip", false);
	}

	public static void putUserXieYiTip(boolean userXieYiTip) {
		PreferUtils.put("userXieYiTip", userXieYiTip);
	}

	public static boolean getSwitchFlag() {
		return PreferUtils.getBoolean("SwitchFlag", false);
	}

	public static void putSwitchFlag(boolean SwitchFlag) {
		PreferUtils.put("SwitchFlag", SwitchFlag);
	}


	public static String getScreenInfo() {
		// Defaults to "2" when nothing has been stored.
		return PreferUtils.getString("ScreenInfo", "2");
	}

	public static void putScreenInfo(String screenInfo) {
		PreferUtils.put("ScreenInfo", screenInfo);
	}

    public static boolean isJFLogin() {
        // This flag is only a static field and is not persisted, so it reads false again after the
        // process restarts, even when a stored session remains.
        return isJFLogin;
    }

    public static void putJFLogin(boolean JFLogin) {
        // clearSession calls this with false.
        isJFLogin = JFLogin;
    }
}
