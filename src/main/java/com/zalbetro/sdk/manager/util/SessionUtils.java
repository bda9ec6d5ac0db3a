/*
 * Holds one run's session state in a lazily created singleton. String values sit in one map under
 * fixed keys, while the init data, switch flag and age are separate fields. Setting the
 * third-party user id also passes it to DataUtils. The map and fields live only in memory and are
 * filled by setters before the request classes read them.
 */
package com.zalbetro.sdk.manager.util;

import com.melnetix.util.DataUtils;
import com.melnetix.util.JFLoginSessionUtils;
import com.melnetix.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * 本次运行的会话信息（聚合与渠道），字符串取值为空时返回 ""
 */
public class SessionUtils {

    private static SessionUtils instance;
    /**
     * Only getInstance is synchronized; this map and the other fields are read and written without
     * locking.
     */
    private final Map<String, String> values = new HashMap<>();
    private Map<String, String> initData = new HashMap<>();
    private boolean isSwitch;
    private int age;

    private SessionUtils() {
    }

    public static synchronized SessionUtils getInstance() {
        if (instance == null) {
            instance = new SessionUtils();
        }
        return instance;
    }

    private String get(String key) {
        String value = values.get(key);
        // A stored null also reads as an empty string, so setUserName(null) followed by
        // getUserName() gives "".
        return value == null ? "" : value;
    }

    public String getJFUserId() {
        return get("jfUserId");
    }

    public void setJFUserId(String jfUserId) {
        values.put("jfUserId", jfUserId);
    }

    public String getJFAppid() {
        return get("jfAppid");
    }

    public void setJFAppid(String jfAppid) {
        values.put("jfAppid", jfAppid);
    }

    public String getJFAppkey() {
        return get("jfAppkey");
    }

    public void setJFAppkey(String jfAppkey) {
        values.put("jfAppkey", jfAppkey);
    }

    public String getChannelName() {
        return get("channelName");
    }

    public void setChannelName(String channelName) {
        values.put("channelName", channelName);
    }

    public void setSwitchType(String switchType) {
        values.put("switchType", switchType);
    }

    public Map<String, String> getInitData() {
        return initData;
    }

    public void setInitData(Map<String, String> initData) {
        // A null map is replaced by a new empty one, so getInitData never returns null. Any other
        // map is kept as the same object, so later changes by its owner show here.
        this.initData = initData == null ? new HashMap<String, String>() : initData;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    public void setSwitch(boolean isSwitch) {
        this.isSwitch = isSwitch;
    }

    public String getThirdAppid() {
        return get("thirdAppid");
    }

    public void setThirdAppid(String thirdAppid) {
        values.put("thirdAppid", thirdAppid);
    }

    public String getThirdUserId() {
        return get("thirdUserId");
    }

    public void setThirdUserId(String thirdUserId) {
        values.put("thirdUserId", thirdUserId);
        // The same id is also given to DataUtils, so code that reads it from there sees it too.
        DataUtils.setThirdUserId(thirdUserId);
    }

    public String getThirdToken() {
        return get("thirdToken");
    }

    public void setThirdToken(String thirdToken) {
        values.put("thirdToken", thirdToken);
    }

    public String getUserName() {
        return get("userName");
    }

    public void setUserName(String userName) {
        values.put("userName", userName);
    }

    /**
     * This value is 0 until setAge runs; ChannelHttpUtil copies it into the login result.
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        values.put("birthday", birthday);
    }

    public String getPi() {
        return get("pi");
    }

    public void setPi(String pi) {
        values.put("pi", pi);
    }

    public String getUserIdCard() {
        return get("userIdCard");
    }

    public void setUserIdCard(String userIdCard) {
        values.put("userIdCard", userIdCard);
    }

    public String getChannelToken() {
        return get("channelToken");
    }

    public void setChannelToken(String channelToken) {
        values.put("channelToken", channelToken);
    }

    /**
     * 渠道号
     */
    public String getChannelId() {
        // The channel id is not kept in the session map; it is read from JFLoginSessionUtils on
        // every call.
        return JFLoginSessionUtils.getChannelId(x.app());
    }
}
