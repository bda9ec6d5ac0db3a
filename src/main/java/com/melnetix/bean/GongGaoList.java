/*
 * Holds a notice-list response made of code, msg and a Data wrapper around a list of GongGaoBean,
 * with getters that put empty values in place of nulls.
 */
package com.melnetix.bean;

import java.util.ArrayList;
import java.util.List;

public class GongGaoList {
    public String code;
    public String msg;
    public Data data;

    public Data getData() {
        // When data is missing, this returns a new Data that is never stored, so any change made
        // to it is lost.
        return data == null ? new Data() : data;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public class Data {
        public List<GongGaoBean> infoList;

        public List<GongGaoBean> getInfoList() {
            return infoList == null ? new ArrayList<GongGaoBean>() : infoList;
        }

        public void setInfoList(List<GongGaoBean> infoList) {
            this.infoList = infoList;
        }
    }
}
