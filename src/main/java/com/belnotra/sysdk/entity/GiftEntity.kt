/*
 * Holds one gift pack's name, logo, texts and counts.
 */
package com.belnotra.sysdk.entity

/**
 * card alone is mutable and starts null.
 */
data class GiftEntity(val id:String,val pack_name:String,val pack_counts:Int,
                      val pack_used_counts:Int,val pack_logo:String,
                      val pack_abstract:String,val pack_method:String,
                      val pack_rule:String,val pack_notice:String,var card:String? = null)
