/*
 * Keeps the SDK's persistent flags and strings in one private SharedPreferences file, held in a
 * static field that init must fill before any other method runs. Every write goes through apply(),
 * which updates the in-memory values at once and saves to disk in the background, so a read right
 * after a write sees the new value. The notice methods key their data by the uid from
 * UserHelper.getUserInfo(), with an empty suffix when no user is found. They record the last day a
 * notice was shown as "year-month-day" text built from TimeUtils, and each isShowNotice check
 * compares that text with today to allow one showing per day per account.
 */
package com.belnotra.sysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.belnotra.sysdk.database.UserHelper;
import com.belnotra.sysdk.entity.UserInfo;

public class PreferencesHelper {

	/**
	 * Null until init runs; every accessor dereferences it, so calling any of them first throws
	 * NullPointerException.
	 */
	private static SharedPreferences sp;

    public static void init(Activity context) {
        sp = context.getApplication().getSharedPreferences("belnotra_game", Context.MODE_PRIVATE);
    }

    public static boolean isAgreePrivate() {
        return sp.getBoolean("is_agree_private", false);
    }

    public static void setAgreePrivate(boolean bool) {
        sp.edit().putBoolean("is_agree_private", bool).apply();
    }

    public static boolean isFirstBoot() {
        // Defaults to false when the key was never written.
        return sp.getBoolean("is_first_boot", false);
    }

    public static void setFirstBoot(boolean bool) {
        sp.edit().putBoolean("is_first_boot", bool).apply();
    }

    public static void setAccount(String account) {
        sp.edit().putString("account", account).apply();
    }

    public static String getAccount() {
        // Missing string keys come back as "" rather than null, here and in getString.
        return sp.getString("account", "");
    }

    public static void setMobile(String mobile) {
        sp.edit().putString("mobile", mobile).apply();
    }

    public static String getMobile() {
        return sp.getString("mobile", "");
    }

    public static void setAuthLoginToken(String tokenId) {
        sp.edit().putString("auth_login_token", tokenId).apply();
    }
    public static void clearAuthLoginToken() {
        sp.edit().remove("auth_login_token").apply();
    }

    public static String getAuthLoginToken() {
        return sp.getString("auth_login_token", "");
    }

    public static void setAuthLoginUserId(String userId) {
        sp.edit().putString("auth_login_user_id", userId).apply();
    }
    public static void clearAuthLoginUserId() {
        sp.edit().remove("auth_login_user_id").apply();
    }

    public static String getAuthLoginUserId() {
        return sp.getString("auth_login_user_id", "");
    }

    public static void setPassword(String password) {
        sp.edit().putString("password", password).apply();
    }

    public static String getPassword() {
        return sp.getString("password", "");
    }

    public static void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return sp.getString(key, "");
    }

    public static boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean bool) {
        sp.edit().putBoolean(key, bool).apply();
    }

    public static void setImei(String imei) {
        sp.edit().putString("imei", imei).apply();
    }

    public static String getImei() {
        return sp.getString("imei", "");
    }

    public static boolean isShowNotice1() {
        // Defaults to true when the key was never written. This is one global boolean, separate
        // from the per-account date written by setShowNotice1().
        return sp.getBoolean("is_show_fanli", true);
    }

    public static void setShowNotice1(boolean bool) {
        setBoolean("is_show_fanli", bool);
    }

    /**
     * Stores today's date under "isShowNotice1_" plus the uid, or under "isShowNotice1_" alone
     * when no user is known.
     */
    public static void setShowNotice1() {
        String strLoginAccountTag = "";
        UserInfo currentUserInfo = UserHelper.getUserInfo();
        if (currentUserInfo != null) {
            strLoginAccountTag = "" + currentUserInfo.getUid();
        }
        String strYear = TimeUtils.getCurrentYear() + "";
        String strMonth = TimeUtils.getCurrentMonth() + "";
        int currentDay = TimeUtils.getCurrentDay();
        setString("isShowNotice1_" + strLoginAccountTag, strYear + "-" + strMonth + "-" + currentDay);
    }

    /**
     * Removes only the entry for the current account; dates stored for other accounts stay.
     */
    public static void clearShowNotice1() {
        String strLoginAccountTag = "";
        UserInfo currentUserInfo = UserHelper.getUserInfo();
        if (currentUserInfo != null) {
            strLoginAccountTag = "" + currentUserInfo.getUid();
        }
        sp.edit().remove("isShowNotice1_" + strLoginAccountTag).apply();
    }

    public static void clearShowNotice2() {
        String strLoginAccountTag = "";
        UserInfo currentUserInfo = UserHelper.getUserInfo();
        if (currentUserInfo != null) {
            strLoginAccountTag = "" + currentUserInfo.getUid();
        }
        sp.edit().remove("isShowNotice2_" + strLoginAccountTag).apply();
    }
    public static void clearShowNotice3() {
        String strLoginAccountTag = "";
        UserInfo currentUserInfo = UserHelper.getUserInfo();
        if (currentUserInfo != null) {
            strLoginAccountTag = "" + currentUserInfo.getUid();
        }
        sp.edit().remove("isShowNotice3_" + strLoginAccountTag).apply();
    }

    /**
     * 是否显示通知2弹窗
     */
    public static boolean isShowNotice2() {
        boolean isShow = true;
        String strDate = "";
        //拿用户ID，如果没有登录就不账号ID
        UserInfo currentUserInfo = UserHelper.getUserInfo();
        if (currentUserInfo != null) {
            //已经登录了
            strDate = "" + currentUserInfo.getUid();
        }
        // strDate first holds the uid suffix, then the stored date for that key.
        strDate = getString("isShowNotice2_" + strDate);
        if (TextUtils.isEmpty(strDate)) {//没有登录或者没有该字段就显示一次
            return true;
        }

        String[] split = strDate.split("-");
        // A value with fewer than three parts leaves isShow true, and a non-numeric part makes
        // parseInt throw NumberFormatException to the caller.
        if (split.length >= 3) {
            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]);
            int day = Integer.parseInt(split[2]);

            int currentYear = TimeUtils.getCurrentYear();
            int currentMonth = TimeUtils.getCurrentMonth();
            int currentDay = TimeUtils.getCurrentDay();
            // True when any of year, month or day is greater than the stored one, and false for
            // the same date. For example, a stored "2024-4-9" and today 2024, 4, 10 give true
            // through the day test, while today 2024, 4, 9 gives false.
            isShow = currentYear > year || currentMonth > month || currentDay > day;
            if(isShow) {
                // The flag key joins year, month and day without separators, such as
                // "is_second_day_clear_notice2202449". It marks that today's clearing already ran,
                // so the id list is wiped only on the first true result of the day.
                boolean cleared = getBoolean("is_second_day_clear_notice2" + currentYear + currentMonth + currentDay);
                Log.i("notice2Ids","isClear:" + cleared);
                if(!cleared) {
                    clearNotice2Ids();
                    // Because apply() updates memory at once, this read already reflects the
                    // removal just made.
                    String notice2Ids = getNotice2Ids();
                    Log.i("notice2Ids", notice2Ids);
                    //否则第一次进入第二天弹窗，需要清除已保存的所有没来得及点击的弹窗
                    sp.edit().remove("is_second_day_clear_notice2" + year + month + day).apply();
                    setBoolean("is_second_day_clear_notice2" + currentYear + currentMonth + currentDay,true);
                }
            }
        }
        return isShow;
    }


    /**
     * 是否显示通知3弹窗
     */
    public static boolean isShowNotice3() {
        // Follows the same flow as isShowNotice2, against "isShowNotice3_" keys and the notice3 id
        // list.
        boolean isShow = true;
        String strDate = "";
        //拿用户ID，如果没有登录就不账号ID
        UserInfo currentUserInfo = UserHelper.getUserInfo();
        if (currentUserInfo != null) {
            //已经登录了
            strDate = "" + currentUserInfo.getUid();
        }
        strDate = getString("isShowNotice3_" + strDate);
        if (TextUtils.isEmpty(strDate)) {//没有登录或者没有该字段就显示一次
            return true;
        }

        String[] split = strDate.split("-");
        if (split.length >= 3) {

            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]);
            int day = Integer.parseInt(split[2]);

            int currentYear = TimeUtils.getCurrentYear();
            int currentMonth = TimeUtils.getCurrentMonth();
            int currentDay = TimeUtils.getCurrentDay();
            isShow = currentYear > year || currentMonth > month || currentDay > day;
            if(isShow) {
                boolean cleared = getBoolean("is_second_day_clear_notice3" + currentYear + currentMonth + currentDay);
                if(!cleared) {
                    clearNotice3Ids();
                    //否则第一次进入第二天弹窗，需要清除已保存的所有没来得及点击的弹窗
                    sp.edit().remove("is_second_day_clear_notice3" + year + month + day).apply();
                    setBoolean("is_second_day_clear_notice3" + currentYear + currentMonth + currentDay,true);
                }
            }
        }
        return isShow;
    }

    /**
     * 记录今天已显示通知3弹窗
     */
    public static void setShowNotice3() {
        // Builds "year-month-day" with the zero-based month from TimeUtils, so 2024, 4, 9 gives
        // "2024-4-9"; the empty appends change nothing.
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(TimeUtils.getCurrentYear());
        sb.append("-");
        sb.append("");
        sb.append(TimeUtils.getCurrentMonth());
        sb.append("-");
        sb.append(TimeUtils.getCurrentDay());

        String strLoginAccountTag = "";// 无登录账号，与无账号的传递为空ID一致

        UserInfo currentUserInfo = UserHelper.getUserInfo();
        if (currentUserInfo != null) {
            strLoginAccountTag = "" + currentUserInfo.getUid();
        }
        setString("isShowNotice3_" + strLoginAccountTag, sb.toString());// 每天（每个账号）只显示一次
    }

    /**
     * 记录今天已显示通知2弹窗
     */
    public static void setShowNotice2() {
        // Writes the same date text as setShowNotice3, stored under the "isShowNotice2_" key that
        // isShowNotice2 reads.
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(TimeUtils.getCurrentYear());
        sb.append("-");
        sb.append("");
        sb.append(TimeUtils.getCurrentMonth());
        sb.append("-");
        sb.append(TimeUtils.getCurrentDay());

        String strLoginAccountTag = "";// 无登录账号，与无账号的传递为空ID一致

        UserInfo currentUserInfo = UserHelper.getUserInfo();
        if (currentUserInfo != null) {
            strLoginAccountTag = "" + currentUserInfo.getUid();
        }
        setString("isShowNotice2_" + strLoginAccountTag, sb.toString());// 每天（每个账号）只显示一次
    }

    /**
     * 今天是否需要显示初始化通知
     */
    public static boolean isTodayShowInitNotice() {
        // Unlike the notice 2 and 3 checks, this date is global rather than per account, and no id
        // list is cleared.
        boolean isShow = true;
        String strDate = getString("isShowInitNotice");

        if (TextUtils.isEmpty(strDate)) {//没有该字段就显示一次
            return true;
        }

        String[] split = strDate.split("-");
        // Fewer than three parts leaves isShow true.
        if (split.length >= 3) {

            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]);
            int day = Integer.parseInt(split[2]);

            int currentYear = TimeUtils.getCurrentYear();
            int currentMonth = TimeUtils.getCurrentMonth();
            int currentDay = TimeUtils.getCurrentDay();
            isShow = currentYear > year || currentMonth > month || currentDay > day;
        }
        return isShow;
    }

    /**
     * 设置今天显示了通知
     */
    public static void setTodayShowAllInitNoticeTemp() {
        // Writes the date in the form isTodayShowInitNotice parses, so that check returns false
        // for the rest of today.
        StringBuilder sb = new StringBuilder();
        sb.append(TimeUtils.getCurrentYear());
        sb.append("-");
        sb.append(TimeUtils.getCurrentMonth());
        sb.append("-");
        sb.append(TimeUtils.getCurrentDay());
        String currentDateStr = sb.toString();
        setString("isShowInitNotice", currentDateStr);
    }

    public static void cleaTodayShowInitNotice() {
        // After removal the check reads "" and returns true again.
        sp.edit().remove("isShowInitNotice").apply();
    }

    public static void clearShowInitNoticeIds() {
        sp.edit().remove("init_notice_ids").apply();
    }

    /**
     * Appends "_" plus the id unless the stored text already contains it as a substring. Starting
     * from "", "7" gives "_7", then "9" gives "_7_9", and "7" again leaves it unchanged.
     */
    public static void setShowInitNoticeIds(String id) {
        String init_notice_ids = getString("init_notice_ids");
        if (!init_notice_ids.contains(id)) {
            init_notice_ids = init_notice_ids + "_" + id;
        }
        setString("init_notice_ids", init_notice_ids);
    }

    public static String getShowInitNoticeIds() {
        return getString("init_notice_ids");
    }

    /**
     * Uses the same append rule as setShowInitNoticeIds, but on a per-account key: "notice2_ids"
     * joined to the uid with no separator. isShowNotice2 wipes this list on the first true result
     * of a new day.
     */
    public static void setNotice2Ids(String id) {
        String currentUserId = "";
        UserInfo currentUserInfo = UserHelper.getUserInfo();
        if (currentUserInfo != null) {
            currentUserId = currentUserInfo.getUid();
        }

        String init_notice_ids = getString("notice2_ids" + currentUserId);
        if (!init_notice_ids.contains(id)) {
            init_notice_ids = init_notice_ids + "_" + id;
        }
        setString("notice2_ids" + currentUserId, init_notice_ids);
    }

    public static String getNotice2Ids() {
        String currentUserId = "";
        UserInfo currentUserInfo = UserHelper.getUserInfo();
        if (currentUserInfo != null) {
            currentUserId = currentUserInfo.getUid();
        }
        return getString("notice2_ids" + currentUserId);
    }

    public static void clearNotice2Ids() {
        String currentUserId = "";
        UserInfo currentUserInfo = UserHelper.getUserInfo();
        if (currentUserInfo != null) {
            currentUserId = currentUserInfo.getUid();
        }
        sp.edit().remove("notice2_ids" + currentUserId).apply();
    }

    public static void clearNotice3Ids() {
        String currentUserId = "";
        UserInfo currentUserInfo = UserHelper.getUserInfo();
        if (currentUserInfo != null) {
            currentUserId = currentUserInfo.getUid();
        }
        sp.edit().remove("notice3_ids" + currentUserId).apply();
    }


    /**
     * The per-account "notice3_ids" list, built the same way and wiped by isShowNotice3 on a new
     * day.
     */
    public static void setNotice3Ids(String id) {
        String currentUserId = "";
        UserInfo currentUserInfo = UserHelper.getUserInfo();
        if (currentUserInfo != null) {
            currentUserId = currentUserInfo.getUid();
        }

        String init_notice_ids = getString("notice3_ids" + currentUserId);
        if (!init_notice_ids.contains(id)) {
            init_notice_ids = init_notice_ids + "_" + id;
        }
        setString("notice3_ids" + currentUserId, init_notice_ids);
    }

    public static String getNotice3Ids() {
        String currentUserId = "";
        UserInfo currentUserInfo = UserHelper.getUserInfo();
        if (currentUserInfo != null) {
            currentUserId = currentUserInfo.getUid();
        }
        return getString("notice3_ids" + currentUserId);
    }
}
