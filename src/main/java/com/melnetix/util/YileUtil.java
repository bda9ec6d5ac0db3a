package com.melnetix.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备标识与按年龄生成的身份证号
 */
public class YileUtil {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";
    private static Context mContext;

    /**
     * Must run first: getAndroidId throws without this context, while getMacAddress only returns
     * an empty string.
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 按出生日期(yyyyMMdd)生成一个校验位正确的18位身份证号
     */
    public static String getIdCard(String birthday) {
        String body = "110101" + birthday + "001";
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum += (body.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return body + ID_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * 年龄对应的出生日期(yyyyMMdd)：今天往前推 age 年
     */
    public static String getBirthdayByAge(int age) {
        // Going back from 29 February lands on 28 February when the target year has no such day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -age);
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(calendar.getTime());
    }

    public static String getAndroidId() {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * 本机保存的 uuid，第一次使用时生成
     */
    public static String getUUID2() {
        // Kept in preferences under "jfuuid", so the same value returns on every launch until that
        // entry is cleared.
        String uuid = PreferUtils.getString("jfuuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            PreferUtils.put("jfuuid", uuid);
        }
        return uuid;
    }

    public static String getMacAddress() {
        try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static String getUniqueID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The same ANDROID_ID and build fingerprint always give the same name-based UUID. A null
        // ANDROID_ID enters the hash as the text "null".
        return UUID.nameUUIDFromBytes((androidId + Build.FINGERPRINT).getBytes()).toString();
    }
}
