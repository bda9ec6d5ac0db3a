/*
 * Stand-in for the support library's ContextCompat as repackaged under com.zalbetro.support.v4:
 * only the member this project calls.
 */
package com.zalbetro.support.v4.content;

public class ContextCompat extends android.support.v4.content.ContextCompat {
}
