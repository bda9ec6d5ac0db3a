/*
 * Works out a channel string for the running app from its installed APK at
 * applicationInfo.sourceDir, and returns "1" when nothing usable is found. Both public lookups
 * first ask ChannelUtils2 with that path and use any non-empty answer. Otherwise they take the
 * name of the first entry that contains "META-INF/gpextension_", as found by getFileName2, and cut
 * a token out of it. getChannel also checks SdkRepositoryInterface before anything else and passes
 * what it finds to setChannel, while getExt never touches that store.
 */
package com.belnotra.sysdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ChannelUtils {
    /**
     * Returns the second "_"-separated part of the entry's last path segment:
     * "META-INF/gpextension_abc_9" gives the segment "gpextension_abc_9" and the result "abc".
     */
    public static String getExt(Context context) {
        if (context == null) {
            return "1";
        }
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;

        String channelV2 = ChannelUtils2.getChannel(sourceDir);

        if (!TextUtils.isEmpty(channelV2)) {//如果能够获取到渠道号，直接返回
            return channelV2;
        }
        try {
            String name = getFileName2(sourceDir);
            LogUtils.e("getExt:name:" + name);
            String[] nameSplit = name.split("/");
            String text = nameSplit[nameSplit.length - 1];
            LogUtils.e("getExt:text:" + text);
            String[] gpextension = text.split("_");
            // When no entry matched, getFileName2 yields "1", which has no "_", so this check
            // returns "1".
            if (gpextension.length < 2) {
                return "1";
            }
            String channel = gpextension[1];
            LogUtils.e("getExt:b:" + channel);
            return channel;
        } catch (Exception e) {
            e.printStackTrace();
            return "1";
        }


    }

    /**
     * Unlike getExt, takes the last "_"-separated part of the segment and keeps only the text
     * before its first "-": "META-INF/gpextension_abc_101-2" gives "101". The exception path
     * returns "1" without storing it.
     */
    public static String getChannel(Context context) {
        if (context == null) {
            return "1";
        }
        String channel = SdkRepositoryInterface.getInstance().getChannel();
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;

        String channelV2 = ChannelUtils2.getChannel(sourceDir);

        if (!TextUtils.isEmpty(channelV2)) {//如果能够获取到渠道号，直接返回
            SdkRepositoryInterface.getInstance().setChannel(channelV2);
            return channelV2;
        }
        try {
            String name = getFileName2(sourceDir);
            LogUtils.e("name:" + name);
            String[] nameSplit = name.split("/");
            String text = nameSplit[nameSplit.length - 1];
            LogUtils.e("text:" + text);
            String[] gpextension = text.split("_");
            // split always returns at least one element, so a name with no "_" passes through
            // whole: the "1" default becomes the channel "1" and is stored.
            String suffix = gpextension[gpextension.length - 1];
            LogUtils.e("b:" + suffix);
            String[] suffixParts = suffix.split("-");
            channel = suffixParts[0];
            SdkRepositoryInterface.getInstance().setChannel(channel);
            return channel;
        } catch (Exception e) {
            e.printStackTrace();
            return "1";
        }
    }


    /**
     * 在APK中查找 META-INF/gpextension_ 开头的条目名，找不到时返回 "1"
     */
    public static String getFileName2(String path) {
        // Stays "1" unless a matching entry is seen, so an unreadable file and an archive without
        // the entry both yield "1".
        String name = "1";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(path);
            Enumeration<?> enumeration = zipfile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry elem = (ZipEntry) enumeration.nextElement();
                String entryName = elem.getName();
                // Scanning stops at the first entry whose name contains "../", so a matching entry
                // listed after it is never returned.
                if (entryName.contains("../")) {
                    break;
                }
                // This is a substring test, so the match can sit anywhere in the name, and the
                // full entry name is returned.
                if (entryName.contains("META-INF/gpextension_")) {
                    name = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return name;
    }

    /**
     * 以流的方式在APK中查找 META-INF/gpextension_ 开头的条目名
     */
    private static String getFileName(String path) throws IOException {
        String name = "1";
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        ZipInputStream zis = new ZipInputStream(in);
        ZipEntry entry;
        // Reads entries in stream order instead of through ZipFile's directory, and IOException
        // goes to the caller.
        while ((entry = zis.getNextEntry()) != null) {
            String entryName = entry.getName();
            if (entryName.contains("META-INF/gpextension_")) {
                name = entryName;
                break;
            }
        }
        in.close();
        zis.closeEntry();
        return name;
    }
}
