/*
 * Keeps one process-wide ChannelManager, created on first request with the current Application
 * found by reflection, so callers never supply a Context.
 */
package com.zalbetro.sdk.juefengsdk;

import android.content.Context;

import com.zalbetro.sdk.manager.ChannelManager;

/**
 * 持有唯一的渠道管理类
 */
public class ZalbetroChannelFactory {

    private static ZalbetroChannelFactory instance;
    private ChannelManager channelManager;

    private ZalbetroChannelFactory() {
    }

    public static synchronized ZalbetroChannelFactory getInstance() {
        if (instance == null) {
            instance = new ZalbetroChannelFactory();
        }
        return instance;
    }

    /**
     * This method is synchronized like getInstance, so concurrent first calls still build only one
     * manager.
     */
    public synchronized ChannelManager getChannelManager() {
        if (channelManager == null) {
            channelManager = new ChannelManager(currentApplication());
        }
        return channelManager;
    }

    // JFSDK 不传上下文，取当前进程的 Application
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            // Any reflection failure becomes an IllegalStateException, so getChannelManager throws
            // instead of building a manager without a Context.
            throw new IllegalStateException("no application", e);
        }
    }
}
