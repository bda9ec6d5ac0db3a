/*
 * Holds the Calls passed to add, so that clear can cancel every one that has been executed but not
 * yet cancelled and then forget them all.
 */
package com.belnotra.sysdk.http

import retrofit2.Call

class CallStores {

    private val mCalls = ArrayList<Call<*>>()

    fun add(call: Call<*>) = mCalls.add(call)

    fun clear() {
        for (call in mCalls) {
            if (!call.isCanceled && call.isExecuted) {
                call.cancel()
            }
        }
        mCalls.clear()
    }

}
