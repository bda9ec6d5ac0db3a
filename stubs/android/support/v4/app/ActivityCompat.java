/*
 * Stand-in for the Android support library's ActivityCompat (support-compat), which no registry here serves:
 * only the member this project calls, handed on to the framework.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
