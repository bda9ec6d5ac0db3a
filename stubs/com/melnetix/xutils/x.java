/*
 * Stand-in for xUtils3's entry point as repackaged under com.melnetix.xutils (the library is not served by any
 * registry here): the application holder and the HTTP manager, with only the members this project calls.
 */
package com.melnetix.xutils;

import android.app.Application;

public final class x {

    private static final HttpManager HTTP = new HttpManager();

    private x() {
    }

    public static Application app() {
        return Ext.app;
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static class Ext {
        private static Application app;

        public static void init(Application app) {
            Ext.app = app;
        }
    }
}
