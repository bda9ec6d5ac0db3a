/*
 * Wraps a StringBuilder whose chained appends write a configurable replacement, empty by default,
 * in place of null arguments.
 */
package com.belnotra.sysdk.utils;

public class UIStringBuilder {

    public static final String EMPITY_REPLACE_TYPE = "";
    private StringBuilder builder = new StringBuilder();
    private String nullReplaced = "";

    public UIStringBuilder append(CharSequence str){
        if(str == null) {
            builder.append(nullReplaced);
        } else {
            builder.append(str);
        }
        return this;
    }

    public void setNullReplaceStr(String replaceStr) {
        // A null replacement becomes empty, so nullReplaced stays non-null for append.
        if(replaceStr == null) {
            replaceStr = "";
        }

        this.nullReplaced = replaceStr;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
