/*
 * Models a login response: a code and msg, plus a nested Data holding the token, identity,
 * real-name and payment fields, age, and a list of GongGaoBean notices. The String getters in Data
 * turn a null into an empty string, but the outer getters and getNoticeList return values
 * unchanged, so callers must still null-check getData and the notice list.
 */
package com.melnetix.bean;

import java.util.List;

public class LoginBean {

    /**
     * code and msg get no null mapping, so getCode and getMsg may return null, unlike the
     * GongGaoList getters.
     */
    private String code;
    private String msg;
    private Data data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns data as stored, which may be null, unlike GongGaoList.getData, which puts a fresh
     * object in its place.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Joins the raw fields, so a missing value prints as null. When data is present, it is printed
     * through Data.toString.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * This is a non-static inner class, so each Data instance is tied to an enclosing LoginBean.
     */
    public class Data {

        private String token;
        private String userId;
        private String userName;
        private String mobile;
        private String remain;
        private String isProve;
        private String realName;
        private String cardId;
        private String portrait;
        private String hasPayPwd;
        private String activeTime;
        private String loginSuccessData;
        private String birthday;
        private String forceRealName;
        private String pi;
        /**
         * A primitive int, so an age that was never set reads as 0 and cannot be told apart from a
         * real zero.
         */
        private int age;

        private List<GongGaoBean> noticeList;

        /**
         * Every String getter in Data uses the same pattern: a null field comes back as an empty
         * string, while the field itself stays null.
         */
        public String getActiveTime() {
            return activeTime == null ? "" : activeTime;
        }

        public void setActiveTime(String activeTime) {
            this.activeTime = activeTime;
        }

        public String getBirthday() {
            return birthday == null ? "" : birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getCardId() {
            return cardId == null ? "" : cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getHasPayPwd() {
            return hasPayPwd == null ? "" : hasPayPwd;
        }

        public void setHasPayPwd(String hasPayPwd) {
            this.hasPayPwd = hasPayPwd;
        }

        public String getIsProve() {
            return isProve == null ? "" : isProve;
        }

        public void setIsProve(String isProve) {
            this.isProve = isProve;
        }

        public String getLoginSuccessData() {
            return loginSuccessData == null ? "" : loginSuccessData;
        }

        public void setLoginSuccessData(String loginSuccessData) {
            this.loginSuccessData = loginSuccessData;
        }

        public String getMobile() {
            return mobile == null ? "" : mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getPortrait() {
            return portrait == null ? "" : portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getRealName() {
            return realName == null ? "" : realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getRemain() {
            return remain == null ? "" : remain;
        }

        public void setRemain(String remain) {
            this.remain = remain;
        }

        public String getToken() {
            return token == null ? "" : token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUserId() {
            return userId == null ? "" : userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName == null ? "" : userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getForceRealName() {
            return forceRealName == null ? "" : forceRealName;
        }

        public void setForceRealName(String forceRealName) {
            this.forceRealName = forceRealName;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getPi() {
            return pi == null ? "" : pi;
        }

        public void setPi(String pi) {
            this.pi = pi;
        }

        /**
         * Reads the raw fields rather than the getters, so unset strings show as null here even
         * though the getters return empty strings.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "token='" + token + '\'' +
                    ", userId='" + userId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", remain='" + remain + '\'' +
                    ", isProve='" + isProve + '\'' +
                    ", realName='" + realName + '\'' +
                    ", cardId='" + cardId + '\'' +
                    ", portrait='" + portrait + '\'' +
                    ", hasPayPwd='" + hasPayPwd + '\'' +
                    ", activeTime='" + activeTime + '\'' +
                    ", loginSuccessData='" + loginSuccessData + '\'' +
                    ", birthday='" + birthday + '\'' +
                    ", forceRealName='" + forceRealName + '\'' +
                    ", pi='" + pi + '\'' +
                    ", age=" + age +
                    '}';
        }

        /**
         * Unlike the String getters, this returns the list as stored, which is null if it was
         * never set, so callers that iterate over it need a null check.
         */
        public List<GongGaoBean> getNoticeList() {
            return noticeList;
        }

        /**
         * Keeps the caller's list reference without copying it, so later changes to that list show
         * through getNoticeList.
         */
        public void setNoticeList(List<GongGaoBean> noticeList) {
            this.noticeList = noticeList;
        }
    }
}
