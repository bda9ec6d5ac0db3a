/*
 * Holds one static Activity, set by attachContext, that SDK helpers read.
 */
package com.belnotra.sysdk.common.java;

import android.app.Activity;

public class ContextProvider {

    public static Activity context;

    public static void attachContext(Activity activity){
        context=activity;
    }
}
