/*
 * A function that does nothing, used where a completion handler is required.
 */
package com.belnotra.sysdk.ui.pay

object QueryPayResultNoop : () -> Unit {
    override fun invoke() {

    }
}
