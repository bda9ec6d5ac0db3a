/*
 * Holds five non-null Strings: three H5_MOBILE_PAY variants, REPORT_DATA and PAY_QUERY.
 */
package com.belnotra.sysdk.entity

data class MapEntity(val H5_MOBILE_PAY:String,val REPORT_DATA:String,val H5_MOBILE_PAY1:String,val H5_MOBILE_PAY2:String,
                     val PAY_QUERY:String)
