/*
 * Stand-in for the support library's ActivityCompat as repackaged under com.zalbetro.support.v4:
 * only the member this project calls.
 */
package com.zalbetro.support.v4.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {
}
