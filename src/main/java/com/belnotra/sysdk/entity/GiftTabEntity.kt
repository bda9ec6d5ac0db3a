/*
 * Describes a gift tab by type and name.
 */
package com.belnotra.sysdk.entity

data class GiftTabEntity(val type:Int,val is_read:Int,val name:String){
    /**
     * True only when is_read equals 1.
     */
    val isRead:Boolean
        get() = is_read == 1
}
